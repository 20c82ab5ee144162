/*
 * Stand-in for the LoopViewPager library, which no registry serves: the support ViewPager with
 * its adapter's pages repeated many times over, starting in the middle, so that paging goes on
 * past either end. getCurrentItem gives the index in the adapter that was set.
 */
package com.uphyca.android.loopviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LoopViewPager extends ViewPager {
    private static final int LOOPS = 100;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        // Unlike the library, which loops without end, this stub offers count × 100 positions and
        // starts at count × 50: with 4 pages that is 400 positions from 200, so paging stops after
        // 200 steps back or 199 forward.
        if (adapter != null) setCurrentItem(adapter.getCount() * (LOOPS / 2), false);
    }

    @Override
    public int getCurrentItem() {
        LoopAdapter adapter = (LoopAdapter) getAdapter();
        int count = (adapter == null) ? 0 : adapter.mAdapter.getCount();
        return (count == 0) ? 0 : super.getCurrentItem() % count;
    }

    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter mAdapter;

        LoopAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
        }

        private int toReal(int position) {
            return position % mAdapter.getCount();
        }

        @Override
        public int getCount() {
            return mAdapter.getCount() * LOOPS;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }
    }
}
