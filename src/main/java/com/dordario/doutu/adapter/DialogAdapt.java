/*
 * Lists PofItemInfo entries from State as rows, each showing a name and a voice count, and tracks
 * one chosen row. Row clicks go to the registered OnItemClickLinster with the holder and position.
 * choose(holder) records that row in chosen and moves the mark from lastHolder onto it.
 * onBindViewHolder redraws the mark from chosen, so recycled views only show it on the chosen
 * position.
 */
package com.dordario.doutu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.doutu.R;
import com.dordario.doutu.data.State;
import com.dordario.doutu.pof.PofItemInfo;

import java.util.List;

public class DialogAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<PofItemInfo> favoritesList;
    private OnItemClickLinster onItemClickLinster;
    public interface OnItemClickLinster{
        void onItemClick(ItemViewHolder holder, int i);
    }
    public void setOnItemClickListener(OnItemClickLinster listener) {
        this.onItemClickLinster = listener;
    }
    public DialogAdapt(Context context){
        this.context = context;
        // Rows come from State's list at construction, and getItemCount treats a null list as
        // empty.
        favoritesList = State.getInstance().getPackageInfoList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_item,parent,false);
        return new ItemViewHolder(view);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        ItemViewHolder holder = (ItemViewHolder) holder_;
        holder.name.setText(favoritesList.get(position).name);
        // A null packageInfoList is shown as zero entries.
        if(favoritesList.get(position).packageInfoList!=null){
            int num = favoritesList.get(position).packageInfoList.size();
            holder.num.setText(String.format("%d条语音",num));
        }else{
            holder.num.setText(String.format("%d条语音",0));
        }
        // A recycled holder shows the mark only if its new row is the chosen one.
        if (position == chosen) {
            // Binding the chosen row makes its holder lastHolder, so the next choose clears the
            // mark on the view that now shows it.
            lastHolder = holder;
            holder.choose.setImageResource(R.drawable.icon_signed);
            holder.choose.setColorFilter(context.getResources().getColor(R.color.main_color));
        } else {
            holder.choose.setImageResource(R.drawable.circle);
            holder.choose.clearColorFilter();
        }
        // position is captured when the row is bound, and each rebind replaces the listener.
        holder.itemView.setOnClickListener((v)->onItemClickLinster.onItemClick(holder,position));
    }


    @Override
    public int getItemCount() {
        return favoritesList!=null?favoritesList.size():0;
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.dialog_item_name)
        TextView name;
        @BindView(R.id.dialog_item_num)
        TextView num;
        @BindView(R.id.dialog_item_choose)
        ImageView choose;
        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
    ItemViewHolder lastHolder;
    /**
     * -1 matches no position, so no row is marked until choose runs. A holder with no adapter
     * position (NO_POSITION, -1) also leaves no row chosen for later binds.
     */
    int chosen = -1;
    public void choose(ItemViewHolder holder){
        chosen = holder.getAdapterPosition();
        // On the first choice there is no earlier mark to clear.
        if(lastHolder == null){
            lastHolder = holder;
            holder.choose.setImageResource(R.drawable.icon_signed);
            holder.choose.setColorFilter(context.getResources().getColor(R.color.main_color));
        }
        else{
            lastHolder.choose.setImageResource(R.drawable.circle);
            lastHolder.choose.clearColorFilter();
            holder.choose.setImageResource(R.drawable.icon_signed);
            holder.choose.setColorFilter(context.getResources().getColor(R.color.main_color));
            lastHolder = holder;
        }
    }
}
