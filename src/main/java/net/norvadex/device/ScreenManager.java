package net.norvadex.device;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Reads the screen's size and density, and names the image size that fits it. init must run
 * before any other instance method.
 */
public class ScreenManager {
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;
    private static final int LARGE_TABLET_SMALLEST_WIDTH_DP = 720;

    private Context mContext;
    private DisplayMetrics mMetrics;
    private int smallestWidthDp;

    public ScreenManager(Context context) {
        mContext = context;
    }

    public void init() {
        mMetrics = mContext.getResources().getDisplayMetrics();
        smallestWidthDp = mContext.getResources().getConfiguration().smallestScreenWidthDp;
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public boolean isTablet() {
        return smallestWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }

    /**
     * A tablet gets a TabletDisplayType name by its smallest width; a phone gets the first
     * DisplayType whose width holds the screen's width in pixels, upright.
     */
    public String getDisplayTypeByWidth() {
        if (isTablet()) {
            return (smallestWidthDp >= LARGE_TABLET_SMALLEST_WIDTH_DP) ? TabletDisplayType.SW720P.getName() : TabletDisplayType.SW600P.getName();
        }

        int width = Math.min(mMetrics.widthPixels, mMetrics.heightPixels);
        for (DisplayType type : DisplayType.values()) {
            if (width <= type.maxWidth) return type.getName();
        }
        return DisplayType.XXXHDPI.getName();
    }

    public int getScreenWidth() {
        return mMetrics.widthPixels;
    }

    public float getDensity() {
        return mMetrics.density;
    }

    public int getPixelsByDp(int dp) {
        return Math.round(dp * mMetrics.density);
    }

    public enum DisplayType {
        MDPI("mdpi", 320),
        HDPI("hdpi", 480),
        XHDPI("xhdpi", 720),
        XXHDPI("xxhdpi", 1080),
        XXXHDPI("xxxhdpi", Integer.MAX_VALUE);

        private final String name;
        private final int maxWidth;

        DisplayType(String name, int maxWidth) {
            this.name = name;
            this.maxWidth = maxWidth;
        }

        public String getName() {
            return name;
        }
    }

    public enum TabletDisplayType {
        SW600P("sw600p"),
        SW720P("sw720p");

        private final String name;

        TabletDisplayType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Indexes of the phone image directories, in DisplayType order.
     */
    public enum DisplayTypeId {
        MDPI(0),
        HDPI(1),
        XHDPI(2),
        XXHDPI(3),
        XXXHDPI(4);

        private final int id;

        DisplayTypeId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Indexes of the tablet image directories, in TabletDisplayType order.
     */
    public enum TabletDisplayTypeId {
        SW600P(0),
        SW720P(1);

        private final int id;

        TabletDisplayTypeId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
