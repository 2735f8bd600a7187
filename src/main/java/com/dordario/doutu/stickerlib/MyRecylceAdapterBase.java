/*
 * Base RecyclerView adapter with empty defaults, no items and no binding, plus a hook that
 * subclasses can override to clear their selection.
 */
package com.dordario.doutu.stickerlib;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecylceAdapterBase<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH>{

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Does nothing here; StickerPickerAdapter overrides it to reset its selected view and
     * position.
     */
    public void setSelectedPositinVoid(){};
}
