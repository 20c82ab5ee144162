/*
 * Builds the list of wallpaper IDs for a category and puts it into the looping view pager. init
 * takes the IDs either from an API call parsed asynchronously, or from the local favorites, saved,
 * latest or all lists. start then attaches a ThumbnailPagerAdapter and a page-change listener, and
 * creates the shared PageNavigation that shows the current page and the page count. The class
 * extends ThumbnailActivity but is created with new, so it uses its own inherited categoryList and
 * wallpaperData, while pageNavigation is the activity's static field.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.uphyca.android.loopviewpager.LoopViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

import net.norvadex.connection.AsyncGet;
import net.norvadex.connection.AsyncGetCallback;
import net.norvadex.util.Utils;

class ThumbnailPager extends ThumbnailActivity {

    private Activity mActivity;
    private Context mContext;
    private LoopViewPager mViewPager;
    private ThumbnailPagerAdapter mPagerAdapter;
    /**
     * Holds the IDs split from the last API response; clear drops it.
     */
    private String[] asyncGetParams;

    public ThumbnailPager(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    public void init(final boolean isMainCategory, final int categoryId) {
        // urlからデータを取得する
        if (wallpaperData.needConnectionForCategoryApi(isMainCategory, categoryId)) {
            final ProgressBar progressBar = (ProgressBar) mActivity.findViewById(R.id.progress_bar);
            progressBar.setIndeterminate(true);
            progressBar.getIndeterminateDrawable().setColorFilter(
                    0xffc33f46, PorterDuff.Mode.MULTIPLY
            );

            // APIのurlを取得
            final String apiUrl = wallpaperData.getCategoryApiUrl(isMainCategory, categoryId);

            // サブスレッド開始
            AsyncGet asyncGet = new AsyncGet(new AsyncGetCallback() {
                @Override
                public void onPreExecute() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onProgressUpdate(int progress) {
                    // Do nothing
                }

                @Override
                public void onPostExecute(String result) {
                    // A null result, as on a network error, is handled as an empty answer: the
                    // spinner is hidden and the pager stays unset.
                    if (result == null) result = "";

                    progressBar.setVisibility(View.GONE);

                    // HTMLが返ってきた場合はデータが取得できなかったとみなし描画しない
                    int codeIndex = result.indexOf("<html>");

                    if (!result.equals("") && codeIndex == -1) {
                        // With limit 0, trailing empty strings are dropped. Example: "12, 40, 7"
                        // becomes the items 12, 40 and 7.
                        asyncGetParams = result.split(", ", 0);

                        for (String param : asyncGetParams) {
                            if (param != null && !param.equals("")) {
                                final int contentId = Integer.valueOf(param);

                                // IDs above WallpaperData.wallpaperNum are skipped, so only IDs up
                                // to that count reach the grid.
                                if (contentId > WallpaperData.wallpaperNum) continue;

                                // Appends to the inherited list, which is only replaced, never
                                // cleared, in this class.
                                categoryList.add(contentId);
                            }
                        }

                        if (!Utils.isEmptyList(categoryList)) {
                            // 人気カテゴリの場合はソートしない
                            if (!wallpaperData.isPopularCategory(isMainCategory, categoryId)) {
                                Collections.sort(categoryList);  // ID昇順で並び変え
                                // Example: [12, 40, 7] is sorted to [7, 12, 40] and reversed to
                                // [40, 12, 7]. Popular categories keep the server's order.
                                Collections.reverse(categoryList);  // 降順に変更 -> 新しい順
                            }
                            start(categoryList, false);
                        }
                    }
                }

                @Override
                public void onCancelled() {
                    // Do nothing
                }
            });

            try {
                // The request runs off the main thread; the callbacks above update the views when
                // it finishes.
                asyncGet.execute(apiUrl);
            } catch (Error e) {
                Log.e("ThumbnailPager", "Error: " + e);
            }
        }
        // urlからデータを取得しない（ファイルから取得する）
        else {
            if (wallpaperData.isFavoriteCategory(isMainCategory, categoryId)) {
                LinkedHashSet<Integer> listWithoutDuplicates = new LinkedHashSet<>(wallpaperData.getFavoriteList());
                // The LinkedHashSet drops repeated IDs but keeps first-seen order. Example: [5, 3,
                // 5, 8] becomes [5, 3, 8].
                categoryList = new ArrayList<>(listWithoutDuplicates);
            }
            else if (wallpaperData.isSavedCategory(isMainCategory, categoryId)) {
                LinkedHashSet<Integer> listWithoutDuplicates = new LinkedHashSet<>(wallpaperData.getSavedList());
                categoryList = new ArrayList<>(listWithoutDuplicates);
            }
            else if (wallpaperData.isLatestCategory(isMainCategory, categoryId)) {
                categoryList = wallpaperData.getLatestList();
            }
            else if (wallpaperData.isAllCategory(isMainCategory, categoryId)) {
                categoryList = wallpaperData.getAllList();
            }

            // If no category test matched, categoryList stays empty and nothing is shown. Only the
            // favorites category passes true, which makes the content adapter skip the favorite
            // icon.
            if (!Utils.isEmptyList(categoryList)) start(categoryList, wallpaperData.isFavoriteCategory(isMainCategory, categoryId));
        }
    }

    private void start(ArrayList<Integer> categoryList, boolean isFavoriteList) {
        if (Utils.isEmptyList(categoryList)) return;

        // The download result can arrive after clear has nulled the activity; in that case nothing
        // is built.
        if (mActivity == null) return;

        mViewPager = (LoopViewPager) mActivity.findViewById(R.id.pager);
        mPagerAdapter = new ThumbnailPagerAdapter(
                mActivity.getFragmentManager(), mActivity, mContext, categoryList, isFavoriteList
        );
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(
                new LoopViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {
                        // Do nothing
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Do nothing
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        try {
                            // Updates the navigation when a swipe settles. The null checks and the
                            // catch cover a pager that has been cleared in the meantime.
                            if (state == LoopViewPager.SCROLL_STATE_SETTLING && getViewPager() != null && getPagerAdapter() != null)
                                pageNavigation.show(getPageId(), getPageNum());
                        } catch (NullPointerException e) {
                            Log.e("ThumbnailPager", "Error: " + e);
                        }
                    }
                }
        );

        pageNavigation = new PageNavigation(mActivity, mContext);
        pageNavigation.init();
        // The first display uses the current item, normally 0, and the page count from the
        // adapter.
        pageNavigation.show(getPageId(), getPageNum());
    }

    public void clear() {
        // Detaching the adapter lets the pager drop its page views before the references below are
        // nulled.
        if (mViewPager != null) mViewPager.setAdapter(null);

        mPagerAdapter = null;
        asyncGetParams = null;
        mContext = null;
        mActivity = null;
    }

    protected LoopViewPager getViewPager() {
        return mViewPager;
    }

    protected ThumbnailPagerAdapter getPagerAdapter() {
        return mPagerAdapter;
    }

    protected int getPageId() {
        // Gives 0 when no pager has been built yet, so navigation can be asked before start.
        return getViewPager() == null ? 0 : getViewPager().getCurrentItem();
    }

    protected int getPageNum() {
        // A page count, not an image count: each page holds up to nine thumbnails.
        return getPagerAdapter() == null ? 0 : getPagerAdapter().getCount();
    }

}
