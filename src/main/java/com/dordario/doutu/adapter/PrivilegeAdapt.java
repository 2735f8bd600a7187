/*
 * Shows a list of PrivilegeData rows in a RecyclerView. Each normal row, inflated from
 * privilege_item, shows the entry's icon resource, title and detail text. A footer type with a
 * hidden progress bar is picked for the position equal to the list size. The FOOTER and NORMAL
 * codes are public static, so other code can read or change them.
 */
package com.dordario.doutu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.doutu.R;
import com.dordario.doutu.data.PrivilegeData;

import java.util.List;

public class PrivilegeAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<PrivilegeData> privilegeDataList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * Type codes shared by getItemViewType and onCreateViewHolder; changing one affects both.
     */
    public static int FOOTER=0;
    public static int NORMAL=1;

    public PrivilegeAdapt(Context context,List<PrivilegeData> privilegeDataList){
        this.privilegeDataList=privilegeDataList;
        this.context=context;

    }
    @Override
    public int getItemViewType(int position) {
        // A position equal to the list size is the footer slot; others index into the list.
        if (position == privilegeDataList.size())
            return FOOTER;
        else
            return NORMAL;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any viewType other than NORMAL falls through to the footer layout.
        if(viewType==NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.privilege_item, viewGroup, false);
            return new ItemViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(context).inflate(R.layout.footer, viewGroup, false);
            return new FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder=(ItemViewHolder)viewHolder;
            // The position must be a valid list index here, since get throws otherwise.
            PrivilegeData data=privilegeDataList.get(position);
            // The icon is a drawable resource id held in the data object.
            itemViewHolder.item_icon.setImageResource(data.getIcon_id());
            itemViewHolder.title.setText(data.getTile());
            itemViewHolder.detail.setText(data.getDetail());
        }
        else if(viewHolder instanceof FootViewHolder) {
            FootViewHolder footViewHolder=(FootViewHolder)viewHolder;
            // The footer's progress bar is always hidden on bind.
            footViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns only the number of data entries.
        return privilegeDataList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_icon)
        ImageView item_icon;

        @BindView(R.id.item_title)
        TextView title;

        @BindView(R.id.item_detail)
        TextView detail;

        /**
         * Binding fills the three annotated fields from the row layout.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;
        public FootViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
