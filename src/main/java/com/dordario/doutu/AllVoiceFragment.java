/*
 * Hosts a tab bar over a view pager with one AllSortsFragment per entry in R.array.voice_tag,
 * where each tab's index is passed as that fragment's id.
 */
package com.dordario.doutu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordario.doutu.adapter.MyViewPagerAdapter;

public class AllVoiceFragment extends Fragment {
    View rootView;
    Activity mContext;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    private Fragment[] mFragmentArrays;
    private String[] mTabTitles;

    public static Fragment newInstance() {
        return new AllVoiceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.activity_all_sorts, container, false);
        initView();
        return rootView;
    }

    void initView() {
        tabLayout = rootView.findViewById(R.id.sorts_tab);
        viewPager = rootView.findViewById(R.id.sorts_viewpager);
        mTabTitles = getResources().getStringArray(R.array.voice_tag);
        // One page per tag title, so tab i gets id i, which AllSortsFragment maps to a feed for
        // 0–2 and to a tag filter otherwise.
        mFragmentArrays = new Fragment[mTabTitles.length];
        for (int i = 0; i < mFragmentArrays.length; i++) {
            mFragmentArrays[i] = AllSortsFragment.newInstance(i);
        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getChildFragmentManager(), mFragmentArrays, mTabTitles);
        viewPager.setAdapter(adapter);
        // TabLayout builds its tabs from the pager adapter and keeps the selected tab and the
        // current page in step.
        tabLayout.setupWithViewPager(viewPager);
    }


}
