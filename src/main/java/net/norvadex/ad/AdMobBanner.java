/*
 * Hosts at most one AdMob banner inside a frame and passes the screen's lifecycle on to it. create
 * empties the frame, adds a new AdView that fills it and starts a load. pause, restart and destroy
 * act on that view when there is one. destroy also empties the frame and drops the view, so a
 * later create begins afresh.
 */
package net.norvadex.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The layout's banner area: create puts a new AdMob banner in it and loads it.
 */
public class AdMobBanner extends FrameLayout {
    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final int BANNER_HEIGHT_DP = 50;
    private static final int LANDSCAPE_BANNER_HEIGHT_DP = 32;

    /**
     * Null before create and after destroy, which is why pause, restart and destroy check it
     * first.
     */
    private AdView mAdView;

    public AdMobBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void create(Activity activity) {
        removeAllViews();
        mAdView = new AdView(activity);
        mAdView.setAdUnitId(BANNER_AD_UNIT_ID);
        addView(mAdView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * INVISIBLE keeps the banner's space in the layout.
     */
    public void changeVisibility(boolean isActive) {
        setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
    }

    public void restart() {
        if (mAdView != null) mAdView.resume();
    }

    public void pause() {
        if (mAdView != null) mAdView.pause();
    }

    public void destroy() {
        if (mAdView != null) mAdView.destroy();
        removeAllViews();
        mAdView = null;
    }

    public static int getWidthInPixels(Context context, boolean isLandscape) {
        // The display's full width in pixels, whichever way isLandscape is set.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightInPixels(Context context, boolean isLandscape) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 50 dp at density 2.0 gives 100 px, and the landscape 32 dp at density 1.5
        // gives 48 px.
        return Math.round((isLandscape ? LANDSCAPE_BANNER_HEIGHT_DP : BANNER_HEIGHT_DP) * density);
    }
}
