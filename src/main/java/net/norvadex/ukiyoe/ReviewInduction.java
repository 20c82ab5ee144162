/*
 * Decides when to ask the user for a store review, and shows that prompt at most once. init loads
 * a preferences file and the saved action count into static fields. addCount raises and saves the
 * count until the prompt has been shown. show displays a dialog fragment only when the count
 * equals the configured threshold and the visited flag is unset, then saves the visited flag,
 * which stops both counting and showing. The dialog's buttons log the answer to Firebase
 * Analytics, and the positive button also opens the store page.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.norvadex.util.Utils;

/**
 * レビュー誘導クラス
 */
class ReviewInduction {

    private static final boolean DEBUG_MODE = false;

    // SharedPreferences関連の定数
    private static final String PREF_REVIEW_INDUCTION = "PREF_REVIEW_INDUCTION";
    private static final String PREF_KEY_REVIEW_COUNT = "PREF_KEY_REVIEW_COUNT";
    private static final String PREF_KEY_REVIEW_VISITED = "PREF_KEY_REVIEW_VISITED";

    /**
     * Set only by init. Every method that reads or writes the count or the visited flag
     * dereferences it, so init must run before any of them.
     */
    private static SharedPreferences sharedPreferences;

    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * In-memory copy of the saved count, loaded by init and written back on each increment, so
     * isTimesToDisplay can compare it without reading preferences.
     */
    private static int actionCount;

    /**
     * 初期化処理。
     *
     * @param context Context
     */
    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_REVIEW_INDUCTION, Context.MODE_PRIVATE);
        // Defaults to 0 when nothing has been saved yet, as on first launch.
        actionCount = sharedPreferences.getInt(PREF_KEY_REVIEW_COUNT, 0);

        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * アクションカウント増算処理。
     */
    public static void addCount() {
        // Once the prompt has been shown, the count stays fixed.
        if (isVisited()) return;
        actionCount = actionCount + 1;
        // The in-memory value is updated before the asynchronous apply, so a following
        // isTimesToDisplay call already sees the new count.
        sharedPreferences.edit().putInt(PREF_KEY_REVIEW_COUNT, actionCount).apply();
    }

    /**
     * 表示処理。
     *
     * @param activity Activity
     * @param context Context
     */
    public static void show(Activity activity, final Context context) {
        // Only an exact match passes. With a threshold of 3, calls made at counts 1 and 2 return
        // here, and a call at 3 goes on. If no call happens while the count is 3, later counts
        // never match.
        if (!isTimesToDisplay()) return;

        if (activity != null && context != null) {
            try {
                // The context is cast to Activity, so callers must pass an Activity. The dialog is
                // only shown while neither activity is finishing.
                if (!((Activity) context).isFinishing() && !activity.isFinishing()) {
                    DialogFragment dialogFragment = new ReviewInductionDialogFragment();
                    dialogFragment.show(activity.getFragmentManager(), "ReviewIntroduction");
                }
            } catch (WindowManager.BadTokenException e) {
                // BadTokenException means the window could not take the dialog; it is logged, and
                // the method still marks the prompt as visited.
                Log.e("Error", "" + e);
            }

            // Runs whenever both arguments are non-null, even if the dialog was skipped or failed,
            // so the prompt is attempted only once.
            setVisitedState(true);
        }
    }

    /**
     * レビュー誘導ダイアログを表示するタイミングかどうかを判定するメソッド。
     *
     * @return レビュー誘導ダイアログを表示するタイミングの場合はtrue、そうでない場合はfalse
     */
    public static boolean isTimesToDisplay() {
        // Example: with a threshold of 5 and the visited flag unset, a count of 5 returns true,
        // while a count of 4 or 6 returns false.
        return !isVisited() && actionCount == Globals.reviewAlertShowActionCount;
    }

    /**
     * 訪問状態設定処理。
     *
     * @param isVisited 訪問済みかを示すboolean
     */
    private static void setVisitedState(boolean isVisited) {
        sharedPreferences.edit().putBoolean(PREF_KEY_REVIEW_VISITED, isVisited).apply();
    }

    /**
     * 訪問済みかを判定する処理。
     * @return 訪問済みの場合はtrue、未訪問の場合はfalseを返す
     */
    public static boolean isVisited() {
        // Stays false until show has run with non-null arguments.
        return sharedPreferences.getBoolean(PREF_KEY_REVIEW_VISITED, false);
    }


    /**
     * Public and static, so the framework can recreate the fragment without an enclosing instance;
     * it reads the outer class's static analytics field.
     */
    public static class ReviewInductionDialogFragment extends DialogFragment {
        @NonNull @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            // Without an attached activity there is nothing to build the AlertDialog on, so the
            // base dialog is returned instead.
            if (activity == null) return super.onCreateDialog(savedInstanceState);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle(getString(R.string.alert_review_title))
                    .setMessage(getString(R.string.alert_review_message))
                    .setPositiveButton(
                            getString(R.string.alert_yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The analytics field is null until init runs; in that
                                        // case the answer is not logged, but the button still
                                        // works.
                                        if (firebaseAnalytics != null) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "yes");
                                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "review_alert");
                                            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                                        }
                                    } catch (Error e) {
                                        Log.e("Error", "" + e);
                                    }

                                    try {
                                        // Only a NullPointerException from opening the store URL
                                        // is caught and logged; any other exception is not caught
                                        // here.
                                        Utils.openUrl(activity, Globals.STORE_URL);
                                    } catch (NullPointerException e) {
                                        Log.e("Error", "" + e);
                                    }
                                }
                            }
                    ).setNegativeButton(
                            getString(R.string.alert_no),
                            new DialogInterface.OnClickListener() {
                                // The negative answer is only logged. A button tap closes the
                                // AlertDialog by default.
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        if (firebaseAnalytics != null) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "no");
                                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "review_alert");
                                            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                                        }
                                    } catch (Error e) {
                                        Log.e("Error", "" + e);
                                    }
                                }
                            }
                    );

            return alertDialogBuilder.create();
        }
    }
}
