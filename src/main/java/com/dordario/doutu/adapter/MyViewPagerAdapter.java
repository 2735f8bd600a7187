/*
 * Serves a fixed array of fragments to a ViewPager, with the tab title at each index taken from a
 * parallel title array of at least the same length.
 */
package com.dordario.doutu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MyViewPagerAdapter extends FragmentPagerAdapter {
    Fragment[] fragmentArray;
    String[] titleArray;
    public MyViewPagerAdapter(FragmentManager fm,Fragment[] fragmentArray,String[] titleArray) {
        // With this behavior only the current page's fragment is moved to the resumed state.
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentArray=fragmentArray;
        this.titleArray=titleArray;
    }


    @Override
    public Fragment getItem(int i) {
        return fragmentArray[i];
    }

    @Override
    public int getCount() {
        return fragmentArray.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the same index as the fragment array.
        return titleArray[position];
    }

}
