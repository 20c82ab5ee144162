/*
 * Decides how the app starts from the ad-consent state. init first calls
 * Globals.initNonPersonalizedAdSetting, then asks the Consent SDK for the current status for one
 * publisher ID. Outside the EEA, with a stored personalized or non-personalized choice, or when
 * the update fails, it calls MainActivity.startApp directly. In any other case, load shows the
 * consent form, and its callbacks decide what happens next: a load error starts the app, a close
 * with a choice stores it and starts the app, and a close without a choice finishes the activity.
 * If the activity is finishing when the form loads, the form is not shown and the app is not
 * started.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

/*
 *  AdMob 同意フォーム
 */
class ConsentInformationManager extends MainActivity {
    // 同意フォーム
    private static ConsentForm consentForm;
    // TEST_MODE
    private static final boolean DEBUG_MODE = false;
    /*
     * 情報の取得
     */
    public static void init(final Activity activity, final Context context, final Context applicationContext) {
        // ConsentInformation
        final ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // NON_PERSONALIZED
        Globals.initNonPersonalizedAdSetting(context);
        // ユーザー情報更新
        consentInformation.requestConsentInfoUpdate(new String[]{"pub-XXXXXXXXXXXXXXXX"}, new ConsentInfoUpdateListener() {
            // 更新成功
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // EUユーザーの場合
                if(ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    // ConsentStatus
                    switch(consentStatus) {
                        // 同意状態の場合
                        case PERSONALIZED:
                        // Both stored choices share this branch and leave the ad setting as
                        // Globals.initNonPersonalizedAdSetting left it, because nothing here
                        // writes it again.
                        case NON_PERSONALIZED:
                            // メイン処理を発動
                            MainActivity.startApp(activity, context);
                            // Besides the non-EEA branch and a failed update, this is the only
                            // path to startApp in init.
                            break;
                        // 同意状態ではない場合
                        default:
                            // 同意フォーム発動
                            load(activity, context, applicationContext);
                            // With no stored choice inside the EEA, the app starts only after the
                            // form closes with a choice or fails to load.
                            break;
                    }
                }
                // EU以外のユーザーの場合
                else { MainActivity.startApp(activity, context); }
            }
            // 更新失敗
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.e("Error", "" + errorDescription);
                // The app starts with the stored ad setting.
                MainActivity.startApp(activity, context);
            }
        });
    }
    /*
     * 同意フォーム
     */
    private static void load(final Activity activity, final Context context, Context applicationContext) {
        // URL wellformed
        URL privacyUrl = null;
        // A MalformedURLException leaves privacyUrl null, and that null goes into the builder.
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
                            if(!((Activity)context).isFinishing() && !activity.isFinishing()) { consentForm.show(); }
                        }
                        // AdMob エラー
                        catch(WindowManager.BadTokenException e) { Log.e("Error", "" + e); }
                    }
                    // 読み込み失敗
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.e("onConsentFormError", "" + errorDescription);
                        // Without a form the app starts with the stored ad setting.
                        MainActivity.startApp(activity, context);
                    }
                    // 同意フォームが開始された時
                    @Override
                    public void onConsentFormOpened() {}
                    // 同意フォームが終了された時
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // ConsentStatus
                        switch(consentStatus) {
                            // パーソナルド広告を受け取る場合
                            case PERSONALIZED:
                                // 広告設定登録
                                Globals.setNonPersonalizedAdSetting(context, false);
                                // Each chosen status stores its setting and then breaks out to the
                                // shared startApp call after the switch; for example,
                                // NON_PERSONALIZED stores true and then starts the app.
                                break;
                            // 非パーソナルド広告を受け取る場合
                            case NON_PERSONALIZED:
                                // 広告設定登録
                                Globals.setNonPersonalizedAdSetting(context, true);
                                break;
                            // その他（同意していないなど）
                            default:
                                // Any other status, such as UNKNOWN, ends the activity and returns
                                // before startApp, so the app does not start.
                                activity.finish();
                                return;
                        }
                        // メイン処理を発動
                        MainActivity.startApp(activity, context);
                    }
                })
                // PERSONALIZED
                .withPersonalizedAdsOption()
                // NON_PERSONALIZED
                .withNonPersonalizedAdsOption()
                // build
                .build();
        // Loading runs in the background; onConsentFormLoaded shows the form only if both
        // activities are still active when it finishes.
        consentForm.load();
    }
}
