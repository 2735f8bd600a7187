/*
 * Feeds a RecyclerView grid of voice packages from a list of PackageData that the caller supplies
 * and the adapter stores without copying. getItemViewType chooses a type per position,
 * onCreateViewHolder inflates either the package item layout or the footer layout, and
 * onBindViewHolder fills the item views from the package at that position. It also attaches a
 * click that hands the package and its lock icon to MyUtil.onPackageClick. The view holders get
 * their views through ButterKnife bindings.
 */
package com.dordario.doutu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.doutu.MyApplication;
import com.dordario.doutu.R;
import com.dordario.doutu.Tool.GetURLImg;
import com.dordario.doutu.Tool.MyUtil;
import com.dordario.doutu.data.PackageData;

import java.util.List;

public class VoiceAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder.
     */
    public static int FOOTER = 0;
    public static int NORMAL = 1;
    public static int AD = 2;

    private Activity context;
    private List<PackageData> packageDataList;
    private OnItemClickListener onItemClickListener;

    public VoiceAdapt(Activity context, List<PackageData> list) {
        this.context = context;
        this.packageDataList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer type applies only to the position equal to the list size, one past the last
        // entry; entries whose isNull flag is set get the AD type.
        if (position == packageDataList.size()) {
            return FOOTER;
        } else if (packageDataList.get(position).isNull) {
            return AD;
        }
        return NORMAL;
    }

    @Override
    public int getItemCount() {
        return packageDataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only NORMAL gets the package item; AD and FOOTER both get the footer layout and a
        // FootViewHolder.
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.voice_grid_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.footer, parent, false);
            return new FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The branch follows the holder class, so AD rows, which were created as FootViewHolder,
        // are bound like the footer.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final PackageData data = packageDataList.get(position);
            itemHolder.load.setVisibility(View.GONE);
            itemHolder.name.setText(data.getPackageName());
            GetURLImg.setRoundImage(data.getPackageThumbUrl(), itemHolder.packageImg);
            itemHolder.original.setVisibility(View.VISIBLE);
            itemHolder.recommend.setVisibility(View.GONE);
            itemHolder.num.setText(data.getListenString());
            // The VIP lock icon is used unless both the ad switch and the reward-ad switch of the
            // SDK are on, in which case the video lock icon is used instead.
            if (!MyApplication.mSdk.isAdOpen() || !MyApplication.mSdk.isRewardAdOpen()) {
                itemHolder.lock.setImageResource(R.drawable.vip_lock);
            } else {
                itemHolder.lock.setImageResource(R.drawable.icon_video_lock);
            }
            // Whichever icon was chosen, it is only visible when MyUtil reports the package as
            // locked.
            itemHolder.lock.setVisibility(MyUtil.isPackageLock(data) ? View.VISIBLE : View.GONE);
            itemHolder.itemView.setOnClickListener(view -> {
                MyUtil.onPackageClick(context, data, itemHolder.lock);
            });
        } else if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).progressBar.setVisibility(View.GONE);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.grid_item_load)
        ImageView load;//加载点

        @BindView(R.id.grid_item_jian)
        ImageView recommend;//简

        @BindView(R.id.grid_video_lock)
        ImageView lock;//上锁

        @BindView(R.id.grid_word_yuan)
        ImageView original;//原

        @BindView(R.id.grid_item_img)
        ImageView packageImg;

        @BindView(R.id.grid_item_num)
        TextView num;

        @BindView(R.id.grid_item_name)
        TextView name;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated binding; without it
            // onBindViewHolder would meet null views.
            ButterKnife.bind(this, itemView);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
