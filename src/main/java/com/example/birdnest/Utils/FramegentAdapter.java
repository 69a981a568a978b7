/*
 * Feeds a pager from the list given to the constructor: the count and each page are read straight
 * from it. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pages that are off screen are never
 * resumed.
 */
package com.example.birdnest.Utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments.
 */
public class FramegentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> list;

    public FramegentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
