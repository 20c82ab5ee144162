/*
 * Preloads and shows a startup interstitial through AdMobIntersBanner, gated by static flags in
 * Globals. preload must run before show, because show needs the banner that preload creates. After
 * this class or IntersAdByAction has shown an ad, both methods here do nothing.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;

import net.norvadex.ad.AdMobIntersBanner;

public class IntersAd extends Activity {
    private Activity mActivity;
    private Context mContext;
    private AdMobIntersBanner mIntersAd;
    private Globals globals = new Globals();
    /**
     * Read once at construction.
     */
    private boolean showAd = globals.showAd();

    public IntersAd(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    public void preload() {
        if (!showAd) return;

        if (!Globals.isLoadedIntersAd && !Globals.isLoadedActionIntersAd) {
            mIntersAd = new AdMobIntersBanner();
            mIntersAd.preload(mContext);
        }
    }

    public void show() {
        if (!showAd) return;

        if (!Globals.isLoadedIntersAd && !Globals.isLoadedActionIntersAd) {
            if (mIntersAd != null) {
                mIntersAd.show();
                Globals.isLoadedIntersAd = true;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        show();
    }
}
