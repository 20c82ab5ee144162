/*
 * Renders one category row for each name. Position + 1 gives the entire category ID, and
 * WallpaperData decides between the main and sub layouts. The icon is found by drawable name, so
 * main ID 3 loads icon_category_main3, while a sub row uses its converted sub ID after
 * icon_category_sub. Favorite and Saved rows with nothing stored are drawn in half-transparent
 * white, matching the rows that CategoryMenu ignores when tapped.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * カテゴリーメニューの作成を担うアダプタクラスです。
 */
public class CategoryMenuAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	private LayoutInflater mInflater;
	private ArrayList<String> mItems;
	/**
	 * This adapter uses its own WallpaperData instance for category classification and for the
	 * favorite and saved checks on every getView call.
	 */
	private WallpaperData wallpaperData = new WallpaperData();
	// コンストラクタ
	public CategoryMenuAdapter(Context context, ArrayList<String> items, Activity activity) {
		mContext = context;
		mItems = items;
		mInflater = LayoutInflater.from(context);
		mActivity = activity;
	}
	// アダプタの作成
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// カテゴリーID（1始まり）
		int categoryId = position + 1;
		// 主要カテゴリー判定
		boolean isMainCategory = wallpaperData.isMainCategory(categoryId);
		// レイアウトID 主要カテゴリー、サブカテゴリー
		int layoutId = isMainCategory ? R.layout.category_list_main : R.layout.category_list_sub;
		// アダプタ作成
		View view = mInflater.inflate(layoutId, null);
		// カテゴリーアイコンの設定
		ImageView icon = (ImageView)view.findViewById(R.id.icon);
		// カテゴリーアイコンのリソースをセット
		icon.setImageDrawable(getIconDrawable(categoryId, isMainCategory));
		// タイトル取得
		TextView title = (TextView)view.findViewById(R.id.title);
		// セルの生成
		title.setText(getItem(position));
		// テキストのスタイル変更
		title.setTypeface(null, Typeface.BOLD);
		// お気に入りがない場合
		if(wallpaperData.isFavoriteCategory(isMainCategory, categoryId) && !wallpaperData.isExistsFavorite()) {
			// Alpha 128 out of 255 gives roughly half opacity on white; the saved case below uses
			// the same tint.
			title.setTextColor(Color.argb(128, 255, 255, 255));
		}
		// 保存済がない場合
		if(wallpaperData.isSavedCategory(isMainCategory, categoryId) && !wallpaperData.isExistsSaved()) {
			title.setTextColor(Color.argb(128, 255, 255, 255));
		}
		// Every call inflates a new view with a null parent, and convertView is never used.
		return view;
	}
	// カテゴリーアイコン取得
	private Drawable getIconDrawable(int categoryId, boolean isMainCategory) {
		// アイコンID
		int iconId = isMainCategory ? categoryId : wallpaperData.getSubCategoryIdByEntireId(categoryId);
		// アイコンファイル名
		String iconName = isMainCategory ? "icon_category_main" : "icon_category_sub";
		// iconX.png
		int drawableId = mContext.getResources().getIdentifier(iconName + iconId, "drawable", mContext.getPackageName());
		// カテゴリーアイコンのリソースセット
		return ResourcesCompat.getDrawable(mContext.getResources(), drawableId, null);
	}
	// スタンダードメソッド
	@Override
	public int getCount() { return mItems.size(); }
	@Override
	public String getItem(int position) { return mItems.get(position); }
	/**
	 * The item ID is simply the row position.
	 */
	@Override
	public long getItemId(int position) { return position; }
}
