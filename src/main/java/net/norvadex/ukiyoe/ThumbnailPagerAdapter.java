/*
 * Pager adapter that splits a category's ID list into pages of nine thumbnails and builds each
 * page as a GridView directly. It does not create fragments, even though its base class is
 * fragment-based. instantiateItem copies the page's slice of IDs, gives it to a
 * ThumbnailContentAdapter along with the full list, adds the grid to the container and returns it
 * as the page key. isViewFromObject and destroyItem then use that same view.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.uphyca.android.loopviewpager.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ThumbnailPagerAdapter extends FragmentStatePagerAdapter {

    private static final int THUMB_PAGE_NUM = 9;

    private Activity mActivity;
    private Context mContext;
    private ArrayList<Integer> mList;
    /**
     * Holds the grid most recently created or made primary; no method reads it.
     */
    private GridView mGridView;
    private LayoutInflater mInflater;
    private boolean isFavoriteList;

    public ThumbnailPagerAdapter(FragmentManager fm,
                                 Activity activity,
                                 Context context,
                                 ArrayList<Integer> list,
                                 boolean isFavoriteList) {
        super(fm);
        mActivity = activity;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
        this.isFavoriteList = isFavoriteList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ArrayList<Integer> pageList = new ArrayList<>();

        // Page p covers indices 9p to 9p+8. Example: with 20 IDs, page 2 covers 18 to 26, and only
        // 18 and 19 exist, so its grid has two cells.
        final int startId = THUMB_PAGE_NUM * position;
        final int endId = THUMB_PAGE_NUM * (position + 1);

        for (int i = startId ; i < endId; i++) {
            if (i < mList.size()) pageList.add(mList.get(i));
        }

        mGridView = (GridView) mInflater.inflate(R.layout.pager_thumbnail, null);
        final ThumbnailContentAdapter adapter = new ThumbnailContentAdapter(mActivity, mContext, mList, pageList, isFavoriteList);
        mGridView.setAdapter(adapter);
        container.addView(mGridView);

        return mGridView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mGridView = (GridView) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Fragment getItem(int position) { return null; }

    @Override
    public int getCount() {
        int remainder = (mList.size() % THUMB_PAGE_NUM);
        int quotient = mList.size() / THUMB_PAGE_NUM;
        // Rounds up. Example: 20 IDs gives quotient 2 and remainder 2, so 3 pages; 18 IDs gives 2;
        // an empty list gives 0.
        return (remainder > 0) ? quotient + 1 : quotient;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the grid view itself as the page object.
        return view == object;
    }
}
