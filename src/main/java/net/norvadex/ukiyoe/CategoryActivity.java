/*
 * Builds the category screen, but only when Globals.isConnected reports a connection. It reads a
 * start index and an image ID list from the launching Intent, turns them into a new list with
 * Utils.getLoopIntegerList, and passes that list to the shared Gallery init as a non-main screen.
 * It also logs a screen event to Firebase Analytics. If a permission request comes back granted
 * while ImageManager still reports that the SD card can't be used, it shows a restart dialog. On
 * destroy, its lists are cleared after Gallery has released the shared category pager and
 * interface.
 */
package net.norvadex.ukiyoe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import net.norvadex.device.ScreenManager;
import net.norvadex.image.ImageManager;
import net.norvadex.util.Utils;

/**
 * カテゴリー画面を作成します。
 * @see Gallery
 */
public class CategoryActivity extends Gallery {
	// Intent
	private Intent intent;
	// 静止画番号
	private int imageIndex = 0;
	// 静止画ID
	private ArrayList<Integer> imageList = new ArrayList<>();
	// ループリスト
	private ArrayList<Integer> loopList = new ArrayList<>();
	/* ============================================================
	 * 	オーバーライド
	 * ============================================================ */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		// ScreenManager実行
		ScreenManager.hideStatusBar(this);
		// ネットワーク接続状態判定
		if(Globals.isConnected(this, this)) {
			// Globals
			globals = (Globals)getApplication();
			// Intent
			intent = getIntent();
			// 静止画番号
			imageIndex = intent.getIntExtra("imageIndex", 0);
			// 静止画番号の配置
			imageList = intent.getIntegerArrayListExtra("imageList");
			// 静止画超越
			try {
				// The index must lie inside the list: for example, index 4 with a five-item list
				// passes, and index 5 does not. When the check fails, init never runs, and the
				// screen has no pager, buttons or ads.
				if(!Utils.isEmptyList(imageList) && imageIndex < imageList.size()) {
					// リスト置き換え
					loopList = Utils.getLoopIntegerList(imageList, imageIndex);
					// 残りの処理を実行
					init(this, this, loopList, false);
				}
			}
			catch(Error e) {
				// Only Error subclasses are caught here, so an exception from this block is not
				// handled by this catch.
				Log.e("Error", "" + e);
			}
			// Firebase サイト・アプリ計測
			try {
				FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
				firebaseAnalytics.logEvent("screen_category", null);
			}
			catch(Error e) {
				Log.e("Error", "" + e);
			}
		}
	}
	// 権限付与ダイアログ
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked; an empty result array, as from a cancelled request,
		// leaves the screen unchanged.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			ImageManager imageManager = new ImageManager();
			if(!imageManager.canUseSd()) {
				try {
					if(!isFinishing()) {
						// The isFinishing check keeps the dialog off an activity that is closing,
						// and the catch covers a window token that is already gone.
						new RestartAppDialogFragment().show(getFragmentManager(), "RestartAppInCategoryScreen");
					}
				}
				catch(WindowManager.BadTokenException e) {
					Log.e("Error", "" + e);
				}
			}
		}
	}
	// アプリ再起動ダイアログ
	public static class RestartAppDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.alert_app_restart_title))
					.setMessage(getString(R.string.alert_app_restart_message))
					.setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
						// The listener is empty, so OK only closes the dialog.
						public void onClick(DialogInterface dialog, int which) {}
					});
			return builder.create();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		intent = null;
		imageIndex = 0;
		// super.onDestroy runs first, so Gallery's shared cleanup finishes before these fields are
		// cleared.
		imageList.clear();
		imageList = null;
		loopList.clear();
		loopList = null;
	}
}
