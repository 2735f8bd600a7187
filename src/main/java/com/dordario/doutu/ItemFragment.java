/*
 * Shows one template category as a three-column RecyclerView grid. The id argument indexes
 * State.initDates, and each image path of that InitData is passed to ImgAdapter. Like
 * GirdFragment, it builds its view once, on the first onCreateView while mContext is null, and
 * returns the same view later.
 */
package com.dordario.doutu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.doutu.adapter.ImgAdapter;
import com.dordario.doutu.data.InitData;
import com.dordario.doutu.data.State;

import java.util.ArrayList;
import java.util.List;

public class ItemFragment extends Fragment {

    private RecyclerView recycler_view;
    private Context mContext;
    private View rootView;
    private int id;

   private List<Integer> types=new ArrayList<>();


    public static Fragment newInstance(int id){
        ItemFragment fragment=new ItemFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("id",id);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is null only before the first build, so later calls return the stored rootView
        // without rebuilding it.
        if (mContext == null) {
            mContext = getContext();
            rootView = inflater.inflate(R.layout.fragment_grid, container, false);
            // The id must be read before initView, which uses it as an index into State.initDates;
            // GirdFragment passes values from 0 or from 21.
            id=getArguments().getInt("id");
           initView();
        }
        return rootView;
    }


    private void initView(){

        List<String> imgPaths=new ArrayList<>();
        InitData initData = State.getInstance().initDates[id];

        // Paths keep the order of InitData.imgs, so adapter position i matches imgs[i].
        for(int i=0;i<initData.imgs.length;i++){
            imgPaths.add(initData.imgs[i].getPath());
        }

        recycler_view=rootView.findViewById(R.id.recycler_view);
        // Three columns, matching the three-per-row grid.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(mContext,3);
        recycler_view.setLayoutManager(gridLayoutManager);
        ImgAdapter imgAdapter=new ImgAdapter(mContext,imgPaths);
        recycler_view.setAdapter(imgAdapter);

    }



}
