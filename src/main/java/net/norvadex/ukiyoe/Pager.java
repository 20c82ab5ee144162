/*
 * Hosts the looping image pager for a list of wallpaper ids and passes gestures on to the active
 * screen's interface. A touch that barely moves toggles that screen's controls, and a swipe that
 * starts settling triggers the screen's onPageScroll; on the main screen, both also close the
 * category menu. The inherited isMainScreen flag is read on each event, so the same listeners
 * serve whichever screen is active. getPageId and getImageId turn the pager's current item into
 * the image id the other classes act on.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.uphyca.android.loopviewpager.LoopViewPager;

import java.util.ArrayList;

import net.norvadex.util.Utils;

class Pager extends Gallery {

    protected LoopViewPager mViewPager;
    protected GalleryPagerAdapter mPagerAdapter;

    private Context mContext;
    private Activity mActivity;

    public Pager(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    public void init(ArrayList<Integer> wallpaperList) {

        // An empty list leaves mViewPager and mPagerAdapter unset, and getPageId then reports 0.
        if (Utils.isEmptyList(wallpaperList)) {
            return;
        }

        mViewPager = (LoopViewPager) mActivity.findViewById(R.id.pager);

        mPagerAdapter = new GalleryPagerAdapter(mActivity.getFragmentManager(), mContext, wallpaperList);
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            private float pointX;
            private float pointY;

            // Maximum movement along each axis, in MotionEvent coordinates, for a touch to count
            // as a tap. The bounds are strict, so a move of exactly 50 is treated as a swipe.
            private int tolerance = 50;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pointX = event.getX();
                        pointY = event.getY();

                        break;

                    case MotionEvent.ACTION_MOVE:
                        // This case and the final return both give false, so the listener never
                        // consumes an event and the pager still receives every touch for swiping.
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Called on every ACTION_UP, whether the gesture turns out to be a tap or
                        // a swipe.
                        v.performClick();

                        // a tap, not a swipe: the finger stayed within the tolerance
                        boolean inRangeX = pointX + tolerance > event.getX()
                                && pointX - tolerance < event.getX();

                        boolean inRangeY = pointY + tolerance > event.getY()
                                && pointY - tolerance < event.getY();

                        if (inRangeX && inRangeY) {
                            if (isMainScreen) {
                                mainUserInterface.changeVisibility();
                            }
                            else {
                                categoryUserInterface.changeVisibility();
                            }

                            if (isMainScreen) {
                                mainUserInterface.closeCategoryMenu();
                            }
                        }

                        break;

                    default:
                        break;
                }

                return false;
            }
        });

        mViewPager.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // Only SETTLING is handled, which means the screen reacts once a released drag
                    // moves toward its final page; onPageSelected and onPageScrolled do nothing.
                    case LoopViewPager.SCROLL_STATE_SETTLING:
                        if (isMainScreen) {
                            if (mainUserInterface != null) {
                                mainUserInterface.onPageScroll();
                            }
                        }
                        else {
                            if (categoryUserInterface != null) {
                                categoryUserInterface.onPageScroll();
                            }
                        }

                        if (isMainScreen) {
                            if (mainUserInterface != null) {
                                mainUserInterface.closeCategoryMenu();
                            }
                        }

                        break;

                    default:
                        break;
                }
            }
        });
    }

    public void clear() {

        if (mViewPager != null) {
            // Setting the adapter to null detaches the pages from the pager. mViewPager itself is
            // kept, so getPageId can still read it after clear.
            mViewPager.setAdapter(null);
        }

        mPagerAdapter = null;

        mContext = null;
        mActivity = null;

    }

    public LoopViewPager getViewPager() {
        return mViewPager;
    }

    public GalleryPagerAdapter getPagerAdapter() {
        return mPagerAdapter;
    }

    public int getPageId() {
        // Returns 0 when init returned early and no pager was found.
        return (getViewPager() == null)? 0 : getViewPager().getCurrentItem();
    }

    public int getImageId() {
        // Maps the pager's current item to an image id through the adapter: for example, page 3
        // gives the id the adapter holds at position 3.
        return getPagerAdapter().getImageId(getPageId());
    }
}
