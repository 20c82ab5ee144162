/*
 * Screen that shows one category's wallpapers as paged grids of thumbnails. onCreate stops after
 * the layout and status-bar setup if the connectivity check fails; otherwise it reads the category
 * from the intent and builds the pager, back button, banner ad, interstitial ad and first-run
 * tutorial. The pager, navigation, back button and ads are static fields, so ThumbnailPager, which
 * extends this class, shares pageNavigation with it. The lifecycle methods pause, resume and
 * release those parts, and onDestroy drops every reference.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import net.norvadex.device.ScreenManager;

public class ThumbnailActivity extends Activity {

    private static ThumbnailPager thumbnailPager;
    /**
     * Static and protected so ThumbnailPager, a subclass, can create it when it starts and the
     * activity can clear it on destroy.
     */
    protected static PageNavigation pageNavigation;
    private static BackButton backButton;
    private static Ad ad;
    private static IntersAd intersAd;
    private ThumbnailPagerTutorial thumbnailPagerTutorial;

    /**
     * The activity's own list; ThumbnailPager inherits a separate instance of this field and fills
     * that one.
     */
    protected ArrayList<Integer> categoryList = new ArrayList<>();

    protected WallpaperData wallpaperData = new WallpaperData();
    protected Globals globals = new Globals();

    private Intent intent;
    private boolean isMainCategory;
    private int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbnail);

        ScreenManager.hideStatusBar(this);

        // When offline, none of the parts below are created, which is why the lifecycle methods
        // null-check them.
        if (!Globals.isConnected(this, this)) return;

        globals = ((Globals) this.getApplication());

        intent = getIntent();
        isMainCategory = intent.getBooleanExtra("isMainCategory", false);
        // Without extras, the screen opens category 1 as a non-main category.
        categoryId = intent.getIntExtra("categoryId", 1);

        thumbnailPager = new ThumbnailPager(this, this);
        // May start an asynchronous download; the grid appears only when the data arrives.
        thumbnailPager.init(isMainCategory, categoryId);

        backButton = new BackButton(this);
        backButton.init();

        ad = new Ad(this);
        ad.load();

        intersAd = new IntersAd(this, this);
        intersAd.preload();

        thumbnailPagerTutorial = new ThumbnailPagerTutorial(this, this);
        thumbnailPagerTutorial.init();

        // The tutorial overlay appears only until the user has dismissed it once, as recorded in
        // its preferences.
        if (!thumbnailPagerTutorial.isComplete()) thumbnailPagerTutorial.show();

        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent("screen_thumbnail", null);
        } catch (Error e) {
            Log.e("Error", "" + e);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // onRestart runs each time the screen returns from being stopped, so the interstitial is
        // shown on every return, not on first entry.
        if (ad != null) ad.restart();

        if (intersAd != null) intersAd.show();
    }

    @Override
    public void onPause() {
        // The banner is paused before the base class pauses the activity.
        if (ad != null) ad.pause();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (ad != null) ad.destroy();
        // These are static, so they are nulled to keep them from holding this activity after it is
        // destroyed.
        ad = null;
        intersAd = null;

        if (thumbnailPager != null) {
            thumbnailPager.clear();
            thumbnailPager = null;
        }

        if (pageNavigation != null) {
            pageNavigation.clear();
            pageNavigation = null;
        }

        if (backButton != null) {
            backButton.clear();
            backButton = null;
        }

        categoryList.clear();
        // categoryList is nulled after clearing, so nothing may use it after onDestroy.
        categoryList = null;

        intent = null;
        wallpaperData = null;
        globals = null;

        if (thumbnailPagerTutorial != null) {
            thumbnailPagerTutorial.clear();
            thumbnailPagerTutorial = null;
        }

        super.onDestroy();
    }
}
