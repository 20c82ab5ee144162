/*
 * Builds the slide-out category list and handles taps on its rows. init merges the main and sub
 * category names into one ListView, sets the category button to toggle the slide, and starts fade
 * and bound animations on that button. A tapped row's position becomes a main or sub category ID.
 * Favorite or Saved rows with nothing stored are ignored; any other tap logs a Firebase selection
 * event and opens ThumbnailActivity with that category. The static isOpen flag records the slide
 * state across all instances, and clear detaches the listeners and drops the references.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import net.norvadex.tween.TweenManager;
import net.norvadex.util.Utils;

/**
 * カテゴリーメニューの作成、スライドアニメーション、項目タッチ処理を担うクラスです。
 */
class CategoryMenu extends UserInterface {
	private Activity mActivity;
	private Context mContext;
	private GalleryContainerLayout mGalleryContainer;
	private ImageButton mButton;
	private ListView mList;
	private CategoryMenuAdapter mListAdapter;
	// Firebase
	private FirebaseAnalytics mFirebaseAnalytics;
	// スライドオプション
	public static boolean isOpen = false;
	// コンストラクタ
	public CategoryMenu(Activity activity, Context context) {
		super(activity, context);
		mActivity = activity;
		mContext = context;
	}
	/**
	 * カテゴリーメニューを作成します。
	 */
	@Override
	public void init() {
		mGalleryContainer = (GalleryContainerLayout)mActivity.findViewById(R.id.gallery_container);
		// The merged order has to match WallpaperData's entire category IDs, because the click
		// handler and the adapter both treat row position + 1 as that ID.
		setList(Utils.getMergedStringArray(
				mContext.getResources().getStringArray(R.array.category_list_main),
				mContext.getResources().getStringArray(R.array.category_list_sub)));
		mButton = (ImageButton)mActivity.findViewById(R.id.button_category);
		mButton.setVisibility(View.VISIBLE);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new state comes from the static isOpen flag, so every tap flips it.
				slide(!isOpen);
			}
		});
		TweenManager.startFadeAnimation(mButton, 200, 1, true);
		TweenManager.startBoundAnimation(mButton, 200, 201, 1.5f);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
	}
	/**
	 * カテゴリーリストを作成します。
	 * @param array String[] カテゴリーリスト要素
	 */
	private void setList(String[] array) {
		ArrayList<String> items = new ArrayList<>();
		for(int i = 0; i < array.length; i++) { items.add(array[i]); }
		mList = (ListView)mActivity.findViewById(R.id.category_list);
		mList.setFadingEdgeLength(0);
		mListAdapter = new CategoryMenuAdapter(mContext, items, mActivity);
		mList.setAdapter(mListAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Position 0 becomes entire ID 1. If WallpaperData says the ID is not a main category,
			// it is converted to a sub-category ID before every later check. A Favorite or Saved
			// row with nothing stored returns early, with no tracking and no navigation.
			// ThumbnailActivity receives the result through the isMainCategory and categoryId
			// extras.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// カテゴリーID（1始まり）
				int categoryId = position + 1;
				// 主要カテゴリー判定
				boolean isMainCategory = wallpaperData.isMainCategory(categoryId);
				// カテゴリーID取得
				if(!isMainCategory) { categoryId = wallpaperData.getSubCategoryIdByEntireId(categoryId); }
				// お気に入り
				if(wallpaperData.isFavoriteCategory(isMainCategory, categoryId) && !wallpaperData.isExistsFavorite()) { return; }
				// 保存済
				if(wallpaperData.isSavedCategory(isMainCategory, categoryId) && !wallpaperData.isExistsSaved()) { return; }
				// 選択追跡
				categorySelectionTracking(isMainCategory, categoryId);
				// サムネイル・アクティビティ
				Intent intent = new Intent(mActivity, ThumbnailActivity.class);
				// 主要カテゴリー判定
				intent.putExtra("isMainCategory", isMainCategory);
				// カテゴリーID
				intent.putExtra("categoryId", categoryId);
				// アクティビティ遷移
				mActivity.startActivity(intent);
				// アニメーション
				mActivity.overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
			}
		});
	}
	/**
	 * カテゴリー選択追跡を行います。
	 * @param isMain boolean 主要カテゴリーの場合true、それ以外の場合false
	 * @param categoryId int カテゴリーID
	 */
	private void categorySelectionTracking(boolean isMain, int categoryId) {
		String contentType = isMain ? "main_category" : "wallpaper_category";
		// IDs are 1-based, so they are shifted by one to index the name arrays; for example, sub
		// ID 2 logs subCategoryNameList[1]. The lookup sits outside the try, so an out-of-range ID
		// throws before any logging happens.
		String itemId = isMain ? WallpaperData.mainCategoryNameList[categoryId - 1] : WallpaperData.subCategoryNameList[categoryId - 1];
		try {
			// mFirebaseAnalytics is set at the end of init; while it is still null, tracking is
			// skipped and navigation continues.
			if(mFirebaseAnalytics != null) {
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
			}
		}
		catch(Error e) { Log.e("Error", "" + e); }
	}
	/**
	 * カテゴリーリストを更新します。
	 */
	public void updateList() {
		// Does nothing until setList has created the ListView. invalidateViews redraws the rows
		// through the adapter's getView, so the greyed Favorite and Saved rows match the current
		// data.
		if(mList == null) { return; }
		mList.invalidateViews();
	}
	/**
	 * スライドアニメーションを行います。
	 * @param slide boolean スライドする場合true、しない場合false 
	 */
	public void slide(boolean slide) {
		// The direction comes from the container Scroller's current offset, not from the argument;
		// the argument only sets the recorded isOpen value.
		mGalleryContainer.scroll();
		isOpen = slide;
	}
	/**
	 * トップボタンの表示・非表示を切り替えます。
	 * @param isEnable boolean 表示する場合true、非表示にする場合false
	 */
	public void show(boolean isEnable) {
		mButton.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
	}
	/**
	 * インスタンスの解放を行います。
	 */
	@Override
	public void clear() {
		// Removing the adapter and the item listener means the ListView no longer references this
		// menu or its activity.
		if(mList != null) {
			mList.setAdapter(null);
			mList.setOnItemClickListener(null);
		}
		mListAdapter = null;
		mGalleryContainer = null;
		if(mButton != null) { mButton.setOnClickListener(null); }
		mButton = null;
		mContext = null;
		mActivity = null;
	}
}
