package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * 各Activityクラスの基底Activityクラスです。
 * @see Globals
 */
public class Gallery extends Activity {
	// Pager
	protected static Pager mainPager;
	/**
	 * These are static, so MainActivity and CategoryActivity share them. isMainScreen picks which
	 * pager and interface are in use.
	 */
	protected static Pager categoryPager;
	// UserInterface
	protected static UserInterface mainUserInterface;
	protected static UserInterface categoryUserInterface;
	// MainActivity or CategoryActivity
	protected static boolean isMainScreen = true;
	// 広告
	protected static Ad ad;
	// The main screen's banner, which ad points to again when a category screen closes.
	protected static Ad mainAd;
	// WallpaperData
	protected WallpaperData wallpaperData = new WallpaperData();
	// インタースティシャル広告
	protected static IntersAd intersAd;
	protected static IntersAdByAction intersAdByAction;
	// 画像解像度等の設定
	protected Globals globals = new Globals();
	/**
	 * 広告・Pager・UserInterface等のGalleryにおいて必須の要素を読み込みます。
	 * @param activity Activity インスタンス
	 * @param context Context インスタンス。画像リソースやイメージスライドなどの作成に必要です。
	 * @param categoryList ArrayList<Integer> Pager作成時に使用します。nullにしないでください。
	 * @param isMain boolean Pager作成時に使用します。
	 */
	public void init(Activity activity, Context context, ArrayList<Integer> categoryList, boolean isMain) {
		// 識別判定
		isMainScreen = isMain;
		// categoryList must not be null. Each call replaces the static pager and interface for its
		// screen.
		if(isMainScreen) {
			mainPager = new Pager(activity, context);
			mainPager.init(categoryList);
		}
		else {
			categoryPager = new Pager(activity, context);
			categoryPager.init(categoryList);
		}
		// UserInterface インスタンス
		if(isMainScreen) {
			mainUserInterface = new UserInterface(activity, context);
			// 各種ボタン類読み込み
			mainUserInterface.init();
		}
		else {
			categoryUserInterface = new UserInterface(activity, context);
			// 各種ボタン類読み込み
			categoryUserInterface.init();
		}
		// AdMob SDK
		ad = new Ad(activity);
		// ad and both interstitials are static, so the screen that called init last owns them.
		if(isMainScreen) { mainAd = ad; }
		ad.load();
		// インタースティシャル広告
		intersAd = new IntersAd(activity, context);
		intersAd.preload();
		intersAdByAction = new IntersAdByAction(activity, context);
		intersAdByAction.preload();
	}
	// 再開
	@Override
	public void onRestart() {
		// An interstitial may show on every restart. The category list is refreshed only on the
		// main screen.
		super.onRestart();
		// AdMob SDK
		if(ad != null) { ad.restart(); }
		// インタースティシャル広告の表示
		if(intersAd != null) { intersAd.show(); }
		// カテゴリーリストの更新
		if(!isMainScreen) { return; }
		if(mainUserInterface != null) { mainUserInterface.updateCategoryList(); }
	}
	// 停止
	@Override
	public void onPause() {
		// AdMob SDK
		if(ad != null) { ad.pause(); }
		// The banner is paused before the activity pauses.
		super.onPause();
	}
	// 破棄
	@Override
	public void onDestroy() {
		// AdMob SDK
		if(ad != null) { ad.destroy(); }
		// Only the category screen releases its pager and interface; the main ones stay alive.
		if(!isMainScreen) {
			// Pager
			if(categoryPager != null) {
				categoryPager.clear();
				categoryPager = null;
			}
			// UserInterface
			if(categoryUserInterface != null) {
				categoryUserInterface.clear();
				categoryUserInterface = null;
			}
			// CategoryActivityから戻った際の対処法
			isMainScreen = true;
			// This resets the shared flags and the banner so the main screen acts as main again
			// after a category screen closes.
			UserInterface.isDisplayed = true;
			ad = mainAd;
		}
		// super runs last, after the ad and views are released.
		super.onDestroy();
	}
}
