/*
 * Builds the fragment's view through the subclass's initView, then loads its data once through
 * initData after that view exists. onCreateView keeps the host activity in mActivity before
 * initView runs, so both initView and initData can use it.
 */
package com.dordario.doutu.infra.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment whose view comes from initView and whose data is loaded once by initData after it.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;

    public abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before initView is called, so subclasses may already use it while building their
        // view.
        mActivity = getActivity();
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after initView has returned the view, so initData can look up that view's
        // children.
        initData();
    }
}
