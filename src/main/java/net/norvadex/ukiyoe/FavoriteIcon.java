/*
 * Shows the favorite marker for the current image. init finds the icon view, and both visibility
 * methods ask WallpaperData whether the image ID from getImageId is a favorite. show keeps the
 * icon hidden for a non-favorite whatever its argument. changeIconVisibility uses GONE rather than
 * INVISIBLE, so the hidden icon gives up its layout space.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

class FavoriteIcon extends UserInterface {
	private Activity mActivity;
	private Context mContext;
	private ImageView mIcon;

	public FavoriteIcon(Activity activity, Context context) {
		super(activity, context);
		mActivity = activity;
		mContext = context;
	}
	
	@Override
	public void init() { mIcon = (ImageView)mActivity.findViewById(R.id.icon_favorite); }

	public void show(boolean isVisible) {
		// お気に入りファイルが存在しない場合
		if(!isFavorite()) {
			mIcon.setVisibility(View.INVISIBLE);
			return;
		}
		mIcon.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Only the favorite check decides the result here; unlike show, no visibility argument is
	 * taken into account.
	 */
	public void changeIconVisibility() {
		mIcon.setVisibility(isFavorite() ? View.VISIBLE : View.GONE);
	}

	private boolean isFavorite() {
		// 画像ID
		int imageId = getImageId();
		// 条件判定したものを返す
		return wallpaperData.isFavorite(mContext, imageId);
	}

	@Override
	public void clear() {
		mIcon = null;
		mContext = null;
		mActivity = null;
	}
}
