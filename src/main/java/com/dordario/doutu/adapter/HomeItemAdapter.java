/*
 * An outer list whose row kinds come from typeList. An entry of 1 becomes a row holding a nested
 * three-column grid of sticker packages, and any other value becomes a footer with its spinner
 * hidden. Each grid holder gets its own StickAdapt over the same packageDataList when created, so
 * binding only asks it to redraw. After packageDataList changes, notifyItemChangedByType(1)
 * rebinds the grid row and so redraws the nested grid.
 */
package com.dordario.doutu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.doutu.R;
import com.dordario.doutu.data.StickPackageData;

import java.util.List;

public class HomeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final int PackageGird = 1;
    private final int TYPE_FOOTER = 0;

    private List<Integer> typeList;
    private List<StickPackageData> packageDataList;
    private Activity context;
    @Override
    public int getItemViewType(int position) {

        // Any value other than 1, not only 0, gives the footer type.
        if(typeList.get(position) == PackageGird)
            return PackageGird;
        else
            return TYPE_FOOTER;

    }
    /**
     * typeList is kept by reference, and its size is the row count.
     */
    public HomeItemAdapter(List<Integer> typeList, Activity context, List<StickPackageData> packageDataList){
        this.typeList = typeList;
        this.context = context;
        this.packageDataList = packageDataList;
    }

    @Override
    public int getItemCount() {
        return typeList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PackageGird){
            View view = LayoutInflater.from(context).inflate(R.layout.gird,parent,false);
            GirdViewHolder holder = new GirdViewHolder(view);
            // The layout manager and nested adapter are built once per holder, and later binds
            // reuse them.
            GridLayoutManager mLayoutManager = new GridLayoutManager(context, 3);
            holder.gridView.setLayoutManager(mLayoutManager);
            StickAdapt adapt = new StickAdapt(context,packageDataList);
            holder.gridView.setAdapter(adapt);
            return holder;
        }
        else{
            View view = LayoutInflater.from(context).inflate(R.layout.footer, parent, false);
            return new FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        if(holder_ instanceof GirdViewHolder){
            GirdViewHolder holder = (GirdViewHolder) holder_;
            // Redraws every cell of the nested grid each time this row is bound.
            holder.gridView.getAdapter().notifyDataSetChanged();
        }
        else{
            FootViewHolder holder = (FootViewHolder) holder_;
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    public class GirdViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.recycler)
        RecyclerView gridView;
        public GirdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
    public class FootViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;
        public FootViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
    public void notifyItemChangedByType(int type){
        // indexOf returns the first match, so only the first row of that type refreshes. For
        // example, typeList [1, 0] with type 0 refreshes position 1.
        notifyItemChanged(typeList.indexOf(type));
    }
}
