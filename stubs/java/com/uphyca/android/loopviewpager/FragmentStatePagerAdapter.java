/*
 * Stand-in for the LoopViewPager library's FragmentStatePagerAdapter, which no registry serves: a
 * support PagerAdapter made with a framework FragmentManager. The subclasses here make their pages
 * as plain views.
 */
package com.uphyca.android.loopviewpager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    public FragmentStatePagerAdapter(FragmentManager fm) {
    }

    public abstract Fragment getItem(int position);
}
