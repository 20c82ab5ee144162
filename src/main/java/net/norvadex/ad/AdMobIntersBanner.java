/*
 * Holds one AdMob interstitial. Each preload replaces the held ad with a new one and starts its
 * load, and show displays it only once it reports loaded.
 */
package net.norvadex.ad;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An AdMob interstitial: preload loads it, show shows it once it has loaded.
 */
public class AdMobIntersBanner {
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private InterstitialAd mInterstitialAd;

    public void preload(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void show() {
        // Does nothing before the first preload or while the load is still under way.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) mInterstitialAd.show();
    }
}
