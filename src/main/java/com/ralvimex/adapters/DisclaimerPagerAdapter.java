/*
 * Feeds a view pager with two kinds of disclaimer tab fragments, taking the tab titles and the
 * page count from its caller.
 */
package com.ralvimex.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralvimex.fragments.FirstTabFragment;
import com.ralvimex.fragments.SecondTabFragment;

public class DisclaimerPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence titles[];
    /**
     * Page count reported to the pager. titles must hold at least this many entries, or
     * getPageTitle indexes past the array.
     */
    int count;

    public DisclaimerPagerAdapter(FragmentManager fragmentManager, CharSequence[] titles, int count) {
        super(fragmentManager);
        this.titles = titles;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives the first tab; every other position, e.g. 1 or 2, gives a new
        // SecondTabFragment.
        if (position == 0) {
            return new FirstTabFragment();
        } else {
            return new SecondTabFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return count;
    }
}
