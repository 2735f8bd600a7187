/*
 * RecyclerView adapter base, generic over the holder type, whose overrides do nothing: it reports
 * zero items, creates no holder and binds nothing.
 */
package com.dordario.doutu.collagelib;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecylceAdapterBase<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {


    public void setSelectedPositinVoid() {

    }


    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
