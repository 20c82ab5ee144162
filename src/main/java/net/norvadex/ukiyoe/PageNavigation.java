/*
 * Shows the current page number as a short toast, centred near the bottom of the screen and raised
 * above the ad when one is shown. init computes the vertical offset once, show replaces any
 * earlier toast with a new one, and clear cancels it and drops the references.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import net.norvadex.device.ScreenManager;

class PageNavigation extends ThumbnailPager {

    private static final int MARGIN_Y_DP = 18;

    private MessageToast mNavigation;
    private ScreenManager screenManager;

    private int offsetY;

    private Activity mActivity;
    private Context mContext;

    public PageNavigation(Activity activity, Context context) {
        super(activity, context);

        mActivity = activity;
        mContext = context;
    }

    public void init() {
        screenManager = new ScreenManager(mContext);
        screenManager.init();

        int marginY = screenManager.getPixelsByDp(MARGIN_Y_DP);

        int adHeight = Ad.getHeightInPixels(mContext, screenManager.isTablet());
        // Example: if 18 dp maps to 36 px and the ad is 100 px tall, offsetY is 136; with no ad
        // shown it is 36.
        offsetY = marginY + (globals.showAd()? adHeight : 0);
    }

    public void show(int pageId, int numPages) {

        // Cancels the previous page toast so that only the newest count stays on screen.
        remove();

        // pageId is zero-based: pageId 0 with numPages 12 is shown as "1 / 12".
        int pageIdForHuman = pageId + 1;
        String message = pageIdForHuman + " / " + numPages;

        mNavigation = new MessageToast(mActivity);
        mNavigation.show(message, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offsetY, false);
    }

    public void remove() {
        if (mNavigation != null) {
            mNavigation.cancel();
        }
    }

    @Override
    public void clear() {

        remove();

        screenManager = null;

        mNavigation = null;

        mContext = null;
        mActivity = null;

    }
}
