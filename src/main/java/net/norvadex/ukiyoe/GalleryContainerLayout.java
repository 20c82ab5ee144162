/*
 * Slides the gallery container sideways to reveal or hide the category menu. init computes one
 * fixed slide distance from the screen width, the density, and a factor chosen by tablet status or
 * default locale. scroll starts a Scroller animation, and computeScroll applies the Scroller
 * position on each frame until the animation ends. SCR_MAG is computed only once, when the class
 * loads, from the default locale at that moment.
 */
package net.norvadex.ukiyoe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.Locale;

import net.norvadex.device.ScreenManager;

/*
 * 	カテゴリーメニュースライドアニメーション
 */
public class GalleryContainerLayout extends LinearLayout {
	private Context mContext;
	// スクロールインスタンス
	private Scroller mScroller;
	// スクロール座標
	private int scrollX;
	// Constructor
	public GalleryContainerLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}
	// Constructor
	public GalleryContainerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	private void init() {
		// Scroller インスタンス
		mScroller = new Scroller(mContext);
		// ScreenManager
		ScreenManager manager = new ScreenManager(mContext);
		manager.init();
		float screenWidth = manager.getScreenWidth();
		// The slide distance is width minus mag × getDensity(). With width 1080, getDensity() 3.0
		// and mag 112, scrollX = 1080 − 336 = 744 pixels.
		float density = manager.getDensity();
		// tabletか否か判定
		float mag = manager.isTablet() ? SCR_MAG_TABLET : SCR_MAG;
		// スクロール座標
		scrollX = (int)(screenWidth - (mag * density));
	}
	// スライド
	public void scroll() {
		// The direction comes from the current offset. At 0, the container scrolls by −scrollX,
		// for example to −744. At a negative X, it scrolls by the opposite amount back to 0. Each
		// animation starts from wherever the Scroller currently is.
		int startX = mScroller.getCurrX();
		int startY = mScroller.getCurrY();
		// 負の値
		if(mScroller.getCurrX() < 0) { mScroller.startScroll(startX, startY, mScroller.getCurrX() * -1, 0, SCR_SPEED); }
		// 正の値
		else { mScroller.startScroll(startX, startY, scrollX * -1, 0, SCR_SPEED); }
		// invalidate leads to a draw, and the draw calls computeScroll, which starts stepping the
		// animation.
		invalidate();
	}
	@Override
	public void computeScroll() {
		// scrollTo moves the content to the Scroller's current point, and postInvalidate asks for
		// the next frame. Once computeScrollOffset returns false, the method returns and the loop
		// stops.
		if(mScroller.computeScrollOffset()) { scrollTo(mScroller.getCurrX(), mScroller.getCurrY()); }
		else { return; }
		postInvalidate();
	}
	// 解像度倍率設定
	private static int getScreenMag() {
		// 日本語・繁体字中国語の場合
		if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.TRADITIONAL_CHINESE.equals(Locale.getDefault())) { return 128; }
		// 英語・フランス語・イタリア語の場合
		if(Locale.ENGLISH.equals(Locale.getDefault()) || Locale.FRENCH.equals(Locale.getDefault()) || Locale.ITALIAN.equals(Locale.getDefault())) {
			// Locale.equals compares language, country and variant together, so Locale.ENGLISH
			// matches only a bare "en"; for example, en_US gets 96, and Locale.JAPAN matches only
			// ja_JP.
			return 112;
		}
		// その他の場合
		return 96;
	}
	// Scroller 速度
	private static final int SCR_SPEED = 500;
	// 画面幅スロットに対する倍率基準
	private static final int SCR_MAG = getScreenMag();
	// 画面幅スロットに対する倍率基準（タブレット用）
	private static final int SCR_MAG_TABLET = 256;
}
