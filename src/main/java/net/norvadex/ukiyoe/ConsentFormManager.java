/*
 * Loads and shows the ad consent form while the gallery is already running. load builds a
 * ConsentForm with a privacy URL, personalized and non-personalized options, and a listener that
 * shows the form after it loads, provided neither passed activity is finishing. When the form
 * closes with either choice, the listener stores the non-personalized ad setting through Globals
 * and reloads the shared Gallery banner so the new setting takes effect. The form sits in a static
 * field so the listener can call show on it; each call to load replaces it.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

/*
 *  AdMob 同意フォーム
 */
class ConsentFormManager extends Gallery {
    // 同意フォーム
    private static ConsentForm consentForm;
    /*
     * 初期化
     */
    public static void load(final Activity activity, final Context context, Context applicationContext) {
        // URL wellformed
        URL privacyUrl = null;
        // If the URL can't be built, privacyUrl stays null and is passed to the builder that way.
        try {
            // プライバシーポリシー
            privacyUrl = new URL("https://app.example/privacy/");
        }
        catch(MalformedURLException e) { e.printStackTrace(); }
        // 同意フォーム
        consentForm = new ConsentForm.Builder(applicationContext, privacyUrl)
                .withListener(new ConsentFormListener() {
                    // 読み込み成功
                    @Override
                    public void onConsentFormLoaded() {
                        // AdMob SDK
                        try {
                            // コンテンツ表示
                            if(!((Activity)context).isFinishing() && !activity.isFinishing()) {
                                // context is cast to Activity, so callers must pass an Activity
                                // there; a ClassCastException would not be caught by the
                                // BadTokenException handler below.
                                consentForm.show();
                            }
                        }
                        // AdMob エラー
                        catch(WindowManager.BadTokenException e) {
                            Log.e("Error", "" + e);
                        }
                    }
                    // 読み込み失敗
                    @Override
                    public void onConsentFormError(String errorDescription) { Log.e("onConsentFormError", "" + errorDescription); }
                    // 同意フォームが開始された時
                    @Override
                    public void onConsentFormOpened() {}
                    // 同意フォームが終了された時
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        switch(consentStatus) {
                            // パーソナルド広告を受け取る場合
                            case PERSONALIZED:
                                // 広告設定登録
                                Globals.setNonPersonalizedAdSetting(context, false);
                                // 広告再読み込み
                                if (Gallery.ad != null) { Gallery.ad.reload(); }
                                // Ad.reload destroys the current banner and loads it again, and it
                                // does nothing when Globals has ads turned off.
                                break;
                            // 非パーソナルド広告を受け取る場合
                            case NON_PERSONALIZED:
                                // 広告設定登録
                                Globals.setNonPersonalizedAdSetting(context, true);
                                // 広告再読み込み
                                if (Gallery.ad != null) { Gallery.ad.reload(); }
                                break;
                            // Any other status leaves both the stored setting and the banner
                            // unchanged.
                            default:
                                break;
                        }
                    }
                })
                // PERSONALIZED
                .withPersonalizedAdsOption()
                // NON_PERSONALIZED
                .withNonPersonalizedAdsOption()
                // build
                .build();
        // The form is not shown here; onConsentFormLoaded shows it once loading has finished.
        consentForm.load();
    }
    /*
     * EUユーザー判定
     */
    public static boolean isLocationInEeaOrUnknown(Context context) {
        // Returns the Consent SDK's flag for a request located in the EEA or of unknown location.
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }
}
