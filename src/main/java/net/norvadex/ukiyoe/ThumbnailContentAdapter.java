/*
 * Binds one pager page's thumbnails into a grid. Each cell loads its image with Glide, shows a
 * spinner until the image is ready, gets a random dark background, and may show a favorite icon.
 * Tapping a cell opens CategoryActivity with the whole category list and the image's index in it.
 * mPageList holds only this page's IDs, while mList holds the full list that is passed on.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Random;

public class ThumbnailContentAdapter extends BaseAdapter {

    private Activity mActivity;
    private Context mContext;
    /**
     * The full category list. It is used only to find an image's overall index and is passed whole
     * to the detail screen.
     */
    private ArrayList<Integer> mList = new ArrayList<>();
    /**
     * At most one page of IDs; getCount and getItem work on this list only.
     */
    private ArrayList<Integer> mPageList = new ArrayList<>();
    private LayoutInflater mInflater;
    private boolean isFavoriteList;

    /**
     * Holds the position being bound so getBackgroundColor can read it; getView sets it first.
     */
    private int thumbnailId;

    private WallpaperData wallpaperData = new WallpaperData();

    public ThumbnailContentAdapter(Activity activity,
                                   Context context,
                                   ArrayList<Integer> list,
                                   ArrayList<Integer> pageList,
                                   boolean isFavoriteList) {
        mActivity = activity;
        mContext = context;
        mList = list;
        mPageList = pageList;
        mInflater = LayoutInflater.from(mContext);
        this.isFavoriteList = isFavoriteList;
    }

    @Override
    public int getCount() {
        return mPageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPageList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports ID 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Must be set before getBackgroundColor and the URL lookup below, which both read this
        // field.
        thumbnailId = position;
        int imageIndex;
        ProgressBar progressBar;
        ImageView imageView;

        // A recycled view is bound again, for the position it now shows.
        if (view == null) {
            view = mInflater.inflate(R.layout.thumbnail, null);
        }

        // A new color is chosen on every bind, so a cell's background changes when it is rebound.
        view.setBackgroundColor(getBackgroundColor());

        final int imgId = mPageList.get(thumbnailId);
        // indexOf returns the first match, or -1 if the ID is missing from the full list. Example:
        // full list [40, 12, 7] with a page entry of 12 gives index 1.
        imageIndex = mList.indexOf(imgId);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().setColorFilter(
                Color.argb(89, 255, 255, 255), PorterDuff.Mode.MULTIPLY
        );
        // Made visible again on every bind, because a recycled cell may have hidden it for an
        // earlier image.
        progressBar.setVisibility(View.VISIBLE);

        imageView = (ImageView) view.findViewById(R.id.image);

        String url = wallpaperData.getUrl(mContext, mPageList, thumbnailId, true);

        try {
            Glide.with(mContext)
                    .load(url)
                    .diskCacheStrategy(WallpaperData.useDiskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure in its usual way; the
                            // spinner is not hidden here, so it stays visible.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Hides the spinner, and returning false lets Glide go on to put the
                            // image into the view.
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Error e) {
            // subthread / view.*
        }

        // お気に入りリストでない場合の処理
        if (!isFavoriteList) {
            boolean isFavorite = wallpaperData.isFavorite(mContext, imgId);
            ImageView favoriteIcon = (ImageView) view.findViewById(R.id.favorite_icon);
            // Set on every bind in both directions, so a recycled cell does not keep another
            // image's icon. In a favorites list this block is skipped and the icon is left as it
            // is.
            favoriteIcon.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
        }

        ImageButton button = (ImageButton) view.findViewById(R.id.button);
        // Replaced on each bind, so a recycled cell opens the image it currently shows.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, CategoryActivity.class);
                intent.putExtra("imageIndex", imageIndex);
                intent.putIntegerArrayListExtra("imageList", mList);
                try {
                    mActivity.startActivity(intent);
                } catch (Error e) {
                    // subthread / startActivity
                }
                // The slide animation is applied after startActivity, whether or not the start
                // threw.
                mActivity.overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
            }
        });
        return view;
    }

    private int getBackgroundColor() {
        // Even positions use 0.1 and odd positions 0.2. Each channel is nextInt(255), from 0 to
        // 254, times that factor, truncated. So channels reach 25 on even cells (254 × 0.1 = 25.4)
        // and 50 on odd ones (254 × 0.2 = 50.8).
        float alpha = (thumbnailId % 2 == 0) ? 0.1f : 0.2f;
        Random random = new Random();
        return Color.rgb(
                (int) (random.nextInt(255) * alpha),
                (int) (random.nextInt(255) * alpha),
                (int) (random.nextInt(255) * alpha)
        );
    }
}
