/*
 * Holds app-wide static settings and counters: ad and review thresholds that the startup config
 * can change, counts of user actions, and two values kept in SharedPreferences, the action count
 * and the non-personalized ad flag. The init methods load the stored values, and the add and set
 * methods update memory first and then persist. init must therefore run before reads if values
 * from earlier sessions are to be seen. showIntersByAction combines the action count with the
 * frequency and cap to decide whether an action-triggered interstitial is due.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import net.norvadex.connection.NetworkManager;
import net.norvadex.util.Utils;

public class Globals extends Application {
    private static Globals instance;

    /**
     * A JVM system property of that name overrides the default endpoint.
     */
    public static final String API_URL = System.getProperty("ukiyoe.apiUrl", "https://api.wallpaper-maker.example/android/wallpaper_apps/ukiyo-e/1_3_1/?config=1");
    public static final String PRIVACY_POLICY_URL = "https://www.wallpaper-maker.example/privacy/";
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=net.norvadex.ukiyoe";

    //action ad intial value
    public static int reviewAlertShowActionCount = 4;
    public static int actionIntersAdFrequency = 3;
    public static int actionIntersAdMax = 0; //0: uncapped

    //count
    public static int actionIntersAdDisplayedCount = 0;
    public static int wallpaperSetCount = 0;
    public static int favoriteCount = 0;
    public static int saveCount = 0;

    //settings for disabling personalized ad
    private static final String PREF_NON_PERSONALIZED = "PREF_NON_PERSONALIZED";
    private static final String PREF_KEY_NON_PERSONALIZED = "PREF_KEY_NON_PERSONALIZED";
    public static boolean useNonPersonalizedAd = false;

    //action count
    private static final String PREF_ACTION_COUNT = "PREF_ACTION_COUNT";
    private static final String PREF_KEY_ACTION_COUNT = "PREF_KEY_ACTION_COUNT";
    private static int actionCount = 0;

    //ad
    private static final boolean SHOW_AD = true;
    public static boolean isLoadedIntersAd = false;
    public static boolean isLoadedActionIntersAd = false;

    /**
     * Creates a Globals object on first call; showIntersByAction uses it only to read showAd.
     */
    public static Globals getInstance() {
        if (instance == null) {
            instance = new Globals();
        }

        return instance;
    }

    /**
     * Shows the network error alert on the given activity before returning false, so callers only
     * need to stop.
     */
    public static boolean isConnected(Activity activity, Context context) {
        if (NetworkManager.isConnected(context)) {
            return true;
        }

        Utils.showSimpleAlert(
                activity,
                activity.getString(R.string.alert_network_error_title),
                activity.getString(R.string.alert_network_error_message));
        return false;
    }

    public static void initActionCount(Context context) {
        // A null context leaves the in-memory count unchanged; a missing stored value reads as 0
        // (mode 0 is MODE_PRIVATE).
        if (context != null) {
            try {
                //load action count
                actionCount = context.getSharedPreferences(PREF_ACTION_COUNT, 0).getInt(PREF_KEY_ACTION_COUNT, 0);
            } catch (NullPointerException e) {
                Log.e("Globals", "Error: " + e);
            }
        }
    }

    public static void addActionCount(Context context) {
        //add action count
        actionCount++;

        // The count rises in memory even with a null context, but it is then not saved and is lost
        // when the process ends; apply writes asynchronously.
        if (context != null) {
            try {
                //save action count
                context.getSharedPreferences(PREF_ACTION_COUNT, 0).edit().putInt(PREF_KEY_ACTION_COUNT, actionCount).apply();
            } catch (NullPointerException e) {
                Log.e("Globals", "Error: " + e);
            }
        }
    }

    public static int getActionCount() {
        return actionCount;
    }

    public boolean showAd() {
        return SHOW_AD;
    }

    public static boolean showIntersByAction() {
        if (!Globals.getInstance().showAd()) return false;
        // Example with frequency 3 and no cap: counts 0, 3 and 6 give true, while 4 and 5 give
        // false. With a cap of 2 and two ads already shown, the result is false whatever the
        // count. actionIntersAdFrequency must not be 0, since the modulo divides by it.
        if ((actionIntersAdMax != 0) && (actionIntersAdDisplayedCount >= actionIntersAdMax)) {
            return false;
        } else if (getActionCount() % actionIntersAdFrequency == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void initNonPersonalizedAdSetting(Context context) {
        if (context != null) {
            try {
                //load non-personalized ad flag
                useNonPersonalizedAd = context.getSharedPreferences(PREF_NON_PERSONALIZED, 0).getBoolean(PREF_KEY_NON_PERSONALIZED, false);
            } catch (NullPointerException e) {
                Log.e("Globals", "Error: " + e);
            }
        }
    }

    /**
     * Unlike the loader, this has no null check, so context and value must both be non-null.
     */
    public static void setNonPersonalizedAdSetting(Context context, Boolean value) {
        //set non-personalized ad flag
        useNonPersonalizedAd = value;

        //save non-personalized ad flag
        context.getSharedPreferences(PREF_NON_PERSONALIZED, 0).edit().putBoolean(PREF_KEY_NON_PERSONALIZED, useNonPersonalizedAd).apply();
    }
}
