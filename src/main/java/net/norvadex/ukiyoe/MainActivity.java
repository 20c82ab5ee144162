/*
 * Runs the launch screen. It checks connectivity, fetches a config answer of comma-separated
 * values from Globals.API_URL, applies each valid field to static settings in WallpaperData and
 * Globals, and builds the gallery and tutorial. The static instance links the static startApp to
 * the live activity, so the async callback stores its state where onDestroy clears it. The
 * callback finishes setup on every path, including an empty answer or an error page, so in those
 * cases the app starts with its defaults. A granted storage permission can still lead to a restart
 * prompt when storage is not usable.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import net.norvadex.connection.AsyncGet;
import net.norvadex.connection.AsyncGetCallback;
import net.norvadex.device.ScreenManager;
import net.norvadex.image.ImageManager;

public class MainActivity extends Gallery {
    private String[] asyncGetParams;
    private Tutorial tutorial;
    private static MainActivity instance;

    /**
     * startApp calls startAsyncGetManager on this instance. The views it uses come from the
     * activity argument, while tutorial and asyncGetParams are stored on this instance, which is
     * the running activity from onCreate to onDestroy, so that onDestroy releases them.
     */
    public static MainActivity getInstance() {
        // Before onCreate or after onDestroy, this builds a MainActivity with new, which is not a
        // running activity.
        if (instance == null) {
            instance = new MainActivity();
        }

        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that getInstance returns this activity to startApp.
        instance = this;
        setContentView(R.layout.activity_main);
        ScreenManager.hideStatusBar(this);

        // Without a connection the user sees the error alert and nothing else in this method runs.
        if (Globals.isConnected(this, this)) {
            globals = (Globals)getApplication();

            ConsentInformationManager.init(this, this, this);

            //Log analytics
            try {
                // Analytics errors are logged and ignored so that they cannot stop startup.
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                firebaseAnalytics.logEvent("screen_main", null);
            } catch (Error e) {
                Log.e("Error", "" + e);
            }
        }
    }

    protected static void startApp(Activity activity, Context context) {
        MobileAds.initialize(activity.getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        MainActivity.getInstance().startAsyncGetManager(activity, context);
        PermissionManager.initWriteExternalStoragePermission(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is read, and an empty result array does nothing.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            ImageManager imageManager = new ImageManager();

            // If permission is granted but ImageManager still cannot use storage, the user is
            // asked to restart the app.
            if (!imageManager.canUseSd()) {
                try{
                    // The isFinishing check avoids a dialog on a closing activity; a
                    // BadTokenException from a window that is already gone is logged instead.
                    if (!isFinishing()) {
                        new MainActivity.RestartAppDialogFragment().show(this.getFragmentManager(), "RestartAppInMainScreen");
                    }
                } catch (WindowManager.BadTokenException e) {
                    Log.e("Error", "" + e);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        asyncGetParams = null;
        // Clearing the static instance stops getInstance from handing out this destroyed activity.
        instance = null;

        if (tutorial != null) {
            tutorial.clear();
            tutorial = null;
        }
    }

    private void startAsyncGetManager(final Activity activity, final Context context) {
        // Views come from the activity argument, so its layout must contain progress_bar, or the
        // next line fails.
        final ProgressBar progressBar = (ProgressBar)activity.findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#C33F46"), PorterDuff.Mode.MULTIPLY);

        AsyncGet asyncGet = new AsyncGet(new AsyncGetCallback() {
            @Override
            public void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressUpdate(int progress) {
                //Do nothing
            }

            @Override
            public void onPostExecute(String str) {
                // A null result, as on a network error, is handled as an empty answer: the
                // gallery starts with the default config.
                if (str == null) str = "";

                // Hidden first so that the spinner goes away on every path, including rejected
                // answers.
                progressBar.setVisibility(View.GONE);

                //Check error html
                int index = str.indexOf("<html>");

                // An answer that contains "<html>" anywhere, such as a server error page, skips
                // all parsing and keeps every default.
                if (!str.equals("") && (index == -1)) {
                    // Values are separated by a comma and a space, in ApiParams order. For
                    // example, "300, 1, s, 1, c, 3, 0, 4" gives 300 wallpapers, start id 1, disk
                    // cache on, an ad every 3 actions, no cap and a review alert at 4. From a
                    // missing or non-numeric field on, the fields keep their defaults.
                    try {
                        // A limit of 0 drops trailing empty fields, so "300, 1, " gives only two
                        // entries. Reading index 2 then throws ArrayIndexOutOfBoundsException,
                        // which is caught after the first two values are already applied.
                        asyncGetParams = str.split(", ", 0);

                        // Each field is applied only if it is non-empty and has no "<html>". An
                        // empty middle field, as in "300, , s", keeps the default start id, and
                        // parsing continues.
                        if (!asyncGetParams[ApiParams.WALLPAPER_NUM.getId()].equals("") && (asyncGetParams[ApiParams.WALLPAPER_NUM.getId()].indexOf("<html>") == -1)) {
                            WallpaperData.wallpaperNum = Integer.parseInt(asyncGetParams[ApiParams.WALLPAPER_NUM.getId()]);
                        }

                        if (!asyncGetParams[ApiParams.WALLPAPER_START_ID.getId()].equals("") && (asyncGetParams[ApiParams.WALLPAPER_START_ID.getId()].indexOf("<html>") == -1)) {
                            WallpaperData.wallpaperStartId = Integer.parseInt(asyncGetParams[ApiParams.WALLPAPER_START_ID.getId()]);
                        }

                        if (!asyncGetParams[ApiParams.STORAGE_URL.getId()].equals("") && (asyncGetParams[ApiParams.STORAGE_URL.getId()].indexOf("<html>") == -1)) {
                            WallpaperData.storageUrl = asyncGetParams[ApiParams.STORAGE_URL.getId()];
                        }

                        if (!asyncGetParams[ApiParams.USE_DISK_CACHE.getId()].equals("") && (asyncGetParams[ApiParams.USE_DISK_CACHE.getId()].indexOf("<html>") == -1)) {
                            // Only the value 1 turns the disk cache on; 0 or any other integer
                            // turns it off.
                            WallpaperData.useDiskCache = Integer.parseInt(asyncGetParams[ApiParams.USE_DISK_CACHE.getId()]) == 1;
                        }

                        if (!asyncGetParams[ApiParams.CATEGORY_API_URL.getId()].equals("") && (asyncGetParams[ApiParams.CATEGORY_API_URL.getId()].indexOf("<html>") == -1)) {
                            WallpaperData.categoryApiUrl = asyncGetParams[ApiParams.CATEGORY_API_URL.getId()];
                        }

                        if (!asyncGetParams[ApiParams.INTERS_AD_ACT_FREQ.getId()].equals("") && (asyncGetParams[ApiParams.INTERS_AD_ACT_FREQ.getId()].indexOf("<html>") == -1)) {
                            Globals.actionIntersAdFrequency = Integer.parseInt(asyncGetParams[ApiParams.INTERS_AD_ACT_FREQ.getId()]);
                        }

                        if (!asyncGetParams[ApiParams.INTERS_AD_ACT_MAX.getId()].equals("") && (asyncGetParams[ApiParams.INTERS_AD_ACT_MAX.getId()].indexOf("<html>") == -1)) {
                            Globals.actionIntersAdMax = Integer.parseInt(asyncGetParams[ApiParams.INTERS_AD_ACT_MAX.getId()]);
                        }

                        if (!asyncGetParams[ApiParams.REVIEW_ACT_CNT.getId()].equals("") && (asyncGetParams[ApiParams.REVIEW_ACT_CNT.getId()].indexOf("<html>") == -1)) {
                            Globals.reviewAlertShowActionCount = Integer.parseInt(asyncGetParams[ApiParams.REVIEW_ACT_CNT.getId()]);
                        }
                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                        Log.e("MainActivity", "Error: " + e);
                    }
                }

                // Runs after parsing on every path, so the stored action count is loaded even when
                // the config was rejected.
                Globals.initActionCount(context);

                wallpaperData.init(context);
                ArrayList<Integer> list = wallpaperData.getAllList();
                // The gallery is built from the full id list in wallpaperData, and only after that
                // is the tutorial created.
                init(activity, context, list, true);

                tutorial = new Tutorial(activity, context);
                tutorial.init();

                if (!tutorial.isComplete()) {
                    tutorial.show();
                }
            }

            @Override
            public void onCancelled() {
                //Do nothing
            }
        });

        try {
            // Errors thrown while starting the request are only logged.
            asyncGet.execute(Globals.API_URL);
        } catch (Error e) {
            Log.e("MainActivity", "Error: " + e);
        }
    }

    /**
     * Public and static so the framework can recreate the fragment; the OK button has no action of
     * its own and simply closes the dialog.
     */
    public static class RestartAppDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.alert_app_restart_title))
                    .setMessage(getString(R.string.alert_app_restart_message))
                    .setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            //Do nothing
                        }
                    });

            return builder.create();
        }
    }

    /**
     * Maps each config field to its position in the split answer; ids must follow the field order
     * of that answer.
     */
    private enum ApiParams {
        WALLPAPER_NUM(0),
        WALLPAPER_START_ID(1),
        STORAGE_URL(2),
        USE_DISK_CACHE(3),
        CATEGORY_API_URL(4),
        INTERS_AD_ACT_FREQ(5),
        INTERS_AD_ACT_MAX(6),
        REVIEW_ACT_CNT(7);

        private final int id;

        ApiParams(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
