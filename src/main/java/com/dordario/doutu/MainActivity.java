/*
 * Builds six fragment pages and shows them in a ViewPager with a TabLayout, titling each tab from
 * the main_tabs string array in the same order as the fragments.
 */
package com.dordario.doutu;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dordario.doutu.adapter.MyViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * The launcher: one tab for each top-level page.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: page i takes title i from main_tabs. The two grid pages differ only by
        // the number given to newInstance.
        Fragment[] fragments = {RecommendFragment.newInstance(), GirdFragment.newInstance(0),
                GirdFragment.newInstance(1), PaintFragment.newInstance(), AllVoiceFragment.newInstance(),
                MySettingFragment.newInstance()};
        ViewPager viewPager = findViewById(R.id.main_viewpager);
        // A limit equal to the page count keeps every page alive once it is created, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.length);
        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragments,
                getResources().getStringArray(R.array.main_tabs)));
        ((TabLayout) findViewById(R.id.main_tab)).setupWithViewPager(viewPager);
    }
}
