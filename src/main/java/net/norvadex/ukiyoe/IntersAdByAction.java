/*
 * Preloads and shows an action-triggered interstitial through AdMobIntersBanner. Unlike IntersAd,
 * it ignores the Globals flags, and each preload replaces the banner with a new one. show does
 * nothing before preload, and it sets Globals.isLoadedActionIntersAd, which then stops IntersAd
 * from loading or showing.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;

import net.norvadex.ad.AdMobIntersBanner;

public class IntersAdByAction extends Activity {
    private Activity mActivity;
    private Context mContext;
    private AdMobIntersBanner mIntersAd;
    private Globals globals = new Globals();
    private boolean showAd = globals.showAd();

    public IntersAdByAction(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    public void preload() {
        if (!showAd) return;

        mIntersAd = new AdMobIntersBanner();
        mIntersAd.preload(mContext);
    }

    public void show() {
        if (!showAd) return;

        if (mIntersAd != null) {
            mIntersAd.show();
            Globals.isLoadedActionIntersAd = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        show();
    }
}
