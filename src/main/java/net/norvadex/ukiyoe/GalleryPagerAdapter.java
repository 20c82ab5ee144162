/*
 * Feeds a looping view pager with plain inflated layouts, one per wallpaper id, instead of
 * fragments, so getItem never supplies pages. instantiateItem inflates a page, adds it to the
 * container and starts an asynchronous Glide load whose listener hides that page's spinner once
 * the image is ready. mLayout is shared state: it is set to each newly built page and then
 * replaced by the page the pager marks as primary. getCurrentImageView, getCurrentBitmap and
 * isLoadedImageView all read the page it holds.
 */
package net.norvadex.ukiyoe;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.uphyca.android.loopviewpager.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Integer> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout mLayout;
    private WallpaperData wallpaperData = new WallpaperData();

    public GalleryPagerAdapter(FragmentManager fm, Context context, ArrayList<Integer> imageIds) {
        super(fm);
        this.mContext = context;
        this.mList = imageIds;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and added by hand, so destroyItem must remove this same view;
        // isViewFromObject works because the layout itself is the key returned to the pager.
        mLayout = (LinearLayout) mInflater.inflate(R.layout.pager_main, null);
        container.addView(mLayout);

        final ImageView imageView = (ImageView) mLayout.findViewById(R.id.image);
        // The tag keeps the ImageView so getCurrentImageView can reach it from mLayout without
        // another lookup.
        mLayout.setTag(imageView);

        final ProgressBar progressBar = (ProgressBar) mLayout.findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#C33F46"), PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.VISIBLE);

        String url = wallpaperData.getUrl(mContext, mList, position, false);
        try {
            // Disk caching follows WallpaperData.useDiskCache, which the startup config sets; with
            // NONE these images are not kept on disk. An Error thrown while setting up the load is
            // swallowed, leaving the page with its spinner and no image.
            Glide.with(mContext).load(url)
                    .diskCacheStrategy(WallpaperData.useDiskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                    .centerCrop()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure as usual, so the
                            // spinner stays visible and the ImageView gets no drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide still set the drawable on imageView,
                            // which isLoadedImageView then detects.
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(imageView);
        } catch (Error e) {}

        return mLayout;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this for the page in view, so the getCurrent methods follow the visible
        // page rather than the last page built ahead of it.
        mLayout = (LinearLayout)object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object );
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public int getImageId(int position) {
        // Positions outside the list throw IndexOutOfBoundsException.
        return mList.get(position);
    }

    public ImageView getCurrentImageView() {
        if (mLayout == null) {
            // Before any page exists, callers get a new empty ImageView instead of null.
            return new ImageView(mContext);
        } else {
            return (ImageView)mLayout.getTag();
        }
    }

    public Bitmap getCurrentBitmap() {
        if (getCurrentImageView() != null) {
            try {
                getCurrentImageView().buildDrawingCache();
                // An Error while building the cache, such as running out of memory on a large
                // image, gives null.
                return getCurrentImageView().getDrawingCache();
            } catch (Error e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    /**
     * Each page has its own state: the page that shows is loaded once Glide has set its image.
     * Glide sets none when a load fails.
     */
    public boolean isLoadedImageView() {
        // With no page yet, the fresh ImageView has no drawable, so this returns false.
        return getCurrentImageView().getDrawable() != null;
    }
}
