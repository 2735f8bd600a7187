/*
 * Hosts a TabLayout bound to a ViewPager whose pages are ItemFragment grids. The id argument
 * chooses the tab set: 0 takes titles from R.array.body and gives pages ids from 0, while any
 * other value takes R.array.face and gives pages ids from 21. The views are built once, on the
 * first onCreateView while mContext is null, and the same rootView is returned on later calls.
 */
package com.dordario.doutu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class GirdFragment extends Fragment {

    private Context mContext;
    private int id;
    View rootView;
    public TabLayout tabLayout;
    private String[] mTabTitles;
    private Fragment[] mFragmentArrays;
    public ViewPager viewPager;

    /**
     * The id travels in the arguments Bundle, which is read in onCreateView.
     */
    public static Fragment newInstance(int id){
        GirdFragment fragment=new GirdFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("id",id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // mContext doubles as a built-once flag: when the view is requested again, the stored
        // rootView is returned and nothing is rebuilt.
        if (mContext == null) {

            mContext = getContext();
            id=getArguments().getInt("id");
            rootView = inflater.inflate(R.layout.fragment_tab, container, false);
            tabLayout = rootView.findViewById(R.id.tab_layout);
            viewPager = rootView.findViewById(R.id.tab_viewpager);
            initView(id);

        }
        return rootView;

    }


    private void initView(int num){

        if(num==0){
            mTabTitles=mContext.getResources().getStringArray(R.array.body);
            // Titles and fragments are index-aligned arrays of equal length, so getItem and
            // getPageTitle stay in step.
            mFragmentArrays=new Fragment[mTabTitles.length];
            for(int i=0;i<mTabTitles.length;i++){
                mFragmentArrays[i]=ItemFragment.newInstance(i);
            }


        }else{
            mTabTitles=mContext.getResources().getStringArray(R.array.face);
            mFragmentArrays=new Fragment[mTabTitles.length];
            // Face tabs are offset by 21, so face tab 0 opens ItemFragment 21 and tab 2 opens 23.
            for(int i=0;i<mTabTitles.length;i++){
                //21,22,23,...
                mFragmentArrays[i]=ItemFragment.newInstance(i+21);
            }
        }


        // Uses the child fragment manager because the pages are nested inside this fragment.
        MyViewPagerAdapter myViewPagerAdapter=new MyViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(myViewPagerAdapter);
        // Builds one tab per page, each labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Reads the outer arrays, so it must be created only after initView has filled them, as it is
     * here.
     */
    final class MyViewPagerAdapter extends FragmentPagerAdapter{

        public MyViewPagerAdapter(@NonNull FragmentManager fm) {
            //只有当前显示的Fragment会进入resumed状态
            super(fm,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initView instead of creating a new page on each call.
            return mFragmentArrays[position];
        }

        @Override
        public int getCount() {
            return mFragmentArrays.length;
        }

        //ViewPager与TabLayout绑定后，这里获取到PageTitle就是Tab的Text
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles[position];
        }
    }


}
