/*
 * Shows every image from State.initDates in one flat grid, across all groups in order, with its
 * text as the caption. On a tap, the flat position is mapped back to a group and an index inside
 * it. The chosen group and image are stored in State, and EditorActivity opens to read them.
 * initDates is read once in initView, so the click mapping assumes the same array and group sizes
 * as the grid.
 */
package com.dordario.doutu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.dordario.doutu.data.InitData;
import com.dordario.doutu.data.State;

import java.util.ArrayList;
import java.util.List;

public class PaintFragment extends Fragment {
    private View rootView;
    private Activity mContext;

    public static Fragment newInstance() {
        return new PaintFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_paint, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        // list and titleList are filled together, so entry i of one belongs to entry i of the
        // other, and both are in grid order.
        List<Drawable> list = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        InitData[] initDates = State.getInstance().initDates;


        for (int j = 0; j < initDates.length; j++) {
            for (int k = 0; k < initDates[j].imgs.length; k++) {
                // Each drawable comes from DrawableCaches by the image's path; its title is added
                // at the same index.
                Drawable drawable = DrawableCaches.getDrawable(mContext, initDates[j].imgs[k].getPath());
                titleList.add(initDates[j].imgs[k].getText());
                list.add(drawable);
            }
        }
        final GridView gridView = rootView.findViewById(R.id.gird);
        gridView.setAdapter(new ImageAdapter(mContext, list, titleList, false));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position counts images across the groups: find group j and its image k
                int j = 0, k = position;
                // Example: with group sizes 3 and 4, position 5 gives k = 5 - 3 = 2 and j = 1.
                // Since 2 < 4, the loop stops at the third image of the second group.
                while (k >= initDates[j].imgs.length) {
                    k -= initDates[j].imgs.length;
                    j++;
                }
                // Both State fields are set before the editor starts. ImgData receives the image
                // and its index inside its group, not the flat grid position.
                State.getInstance().currentData = initDates[j];
                State.getInstance().setCurrentImgData(new Data.ImgData(initDates[j].imgs[k], k));
                startActivity(new Intent(mContext, EditorActivity.class));
            }
        });
    }
}
