/*
 * A tab pager adapter that serves fragments and titles from two parallel lists filled by
 * addFragment, so index i of each list belongs to the same tab.
 */
package com.elveren.businessassist_gst.Core.order.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter (FragmentManager fm) {
        super(fm);
    }

    // No pager state is saved
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Arguments are set before anything is stored. If setArguments throws, neither list grows, so
     * fragments and titles keep the same length and order.
     */
    public void addFragment(Fragment fragment, String title, Bundle args) {
        try {
            fragment.setArguments(args);
            fragments.add(fragment);
            titles.add(title);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
