package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;

import net.norvadex.ad.AdMobBanner;

/**
 *  AdMob広告の作成、表示、再開、停止、破棄、再読み込みを担う基底Activityクラスです。
 *  @see Globals
 */
public class Ad extends Activity {
	/**
	 * showAd is read once, when the object is built. When it is false every instance method
	 * returns at once, so mAdView stays null; the static size helpers are not affected.
	 */
	private Globals globals = new Globals();
	// true:on false:off
	private boolean showAd = globals.showAd();
	// コンストラクタ
	public Ad(Activity activity) {
		mActivity = activity;
	}
	// バナー広告
	private Activity mActivity;
	private AdMobBanner mAdView;
	/**
	 * バナー広告を読み込みます。
	 */
	public void load() {
		if(!showAd) { return; }
		// The layout holding R.id.ad must already be set. changeVisibility does not null-check
		// mAdView, so load has to run before it.
		mAdView = (AdMobBanner)mActivity.findViewById(R.id.ad);
		mAdView.create(mActivity);
	}
	/**
	 * バナー広告の表示・非表示を切り替えます。
	 * @param isActive boolean 表示する場合true、非表示にする場合false
	 */
	public void changeVisibility(boolean isActive) {
		if(!showAd) { return; }
		mAdView.changeVisibility(isActive);
	}
	/**
	 * 広告のx軸方向における受け取り可能幅（ピクセル値）を取得します。
	 * @param mContext Context インスタンス
	 * @param isLandscape boolean 横向きの場合true、縦向きの場合false
	 * @return int 広告の受け取り可能幅（ピクセル値）
	 * @see AdMobBanner#getWidthInPixels(Context, boolean)
	 */
	public static int getWidthInPixels(Context mContext, boolean isLandscape) {
		return AdMobBanner.getWidthInPixels(mContext, isLandscape);
	}
	/**
	 * 広告のy軸方向における受け取り可能幅（ピクセル値）を取得します。
	 * @param mContext Context インスタンス
	 * @param isLandscape boolean 横向きの場合true、縦向きの場合false
	 * @return int 広告の受け取り可能幅（ピクセル値）
	 * @see AdMobBanner#getHeightInPixels(Context, boolean)
	 */
	public static int getHeightInPixels(Context mContext, boolean isLandscape) {
		return AdMobBanner.getHeightInPixels(mContext, isLandscape);
	}
	// AdMob
	// 再開
	public void restart() {
		if(!showAd) { return; }
		if(mAdView != null) { mAdView.restart(); }
	}
	// 停止
	public void pause() {
		if(!showAd) { return; }
		if(mAdView != null) { mAdView.pause(); }
	}
	// 破棄
	public void destroy() {
		if(!showAd) { return; }
		if(mAdView != null) { mAdView.destroy(); }
	}
	// 再読み込み
	public void reload() {
		// The current banner is torn down before it is looked up and created again. When load
		// never ran, destroy does nothing.
		destroy();
		load();
	}
}
