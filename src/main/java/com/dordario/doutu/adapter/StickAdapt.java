package com.dordario.doutu.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.doutu.MyApplication;
import com.dordario.doutu.R;
import com.dordario.doutu.Tool.GetURLImg;
import com.dordario.doutu.Tool.MyUtil;
import com.dordario.doutu.data.StickPackageData;

import java.util.List;

/**
 * Lists sticker packages in a RecyclerView grid. Each normal cell, inflated from grid_item with
 * symmetric side margins from the screen width, shows the package name, a rounded image loaded
 * from the package's URL and a lock icon. The lock's visibility comes from MyUtil.isPackageLock,
 * and its picture depends on the ad switches of MyApplication.mSdk. Taps are passed to
 * MyUtil.onStickPackageClick with the activity, the package data and the lock view.
 */
public class StickAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<StickPackageData> packageDataList;
    /**
     * Held as an Activity, which is passed on to the click handler.
     */
    private Activity context;
    private OnItemClickListener onItemClickListener;

    /**
     * Per-side item margin in pixels, computed once in the constructor.
     */
    private final int space;

    private int FOOTER=0;
    private int NORMAL=1;

    public StickAdapt(Activity context, List<StickPackageData> packageDataList) {
        this.context=context;
        this.packageDataList =packageDataList;

        DisplayMetrics displayMetrics=context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Same formula as the image grid: width minus 20dp and 330dp, divided by six, rounded,
        // floored at 0. Example: density 2, width 720 gives 720-40-660=20, 20/6+0.5=3.83, so 3px.
        space = Math.max((int) ((displayMetrics.widthPixels - (int) (density * 20 + 0.5f) -
                (int) (density*330+0.5f)) / 6f + 0.5f), 0);
    }
    @Override
    public int getItemViewType(int position) {
        // The footer is tied to the index right after the last package.
        if (position == packageDataList.size())
            return FOOTER;
        else
            return NORMAL;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every non-NORMAL type gets the footer layout.
        if(viewType==NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.grid_item, viewGroup, false);
            return new ItemViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(context).inflate(R.layout.footer, viewGroup, false);
            return new FootViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder) {
            ItemViewHolder item = (ItemViewHolder) holder;
            StickPackageData data= packageDataList.get(position);
            // The loading image is hidden on every bind.
            item.load.setVisibility(View.GONE);
            item.name.setText(data.getPackageName());
            GetURLImg.setRoundImage(data.getPackageImgUrl(),item.packageImg);
            // Shown only when MyUtil reports this package as locked; otherwise removed from
            // layout.
            item.lock.setVisibility(MyUtil.isPackageLock(data)?View.VISIBLE:View.GONE);
            // If either the ad switch or the reward-ad switch is off, the VIP lock is shown; only
            // with both on does the video lock appear.
            if(!MyApplication.mSdk.isAdOpen() || !MyApplication.mSdk.isRewardAdOpen()){
                item.lock.setImageResource(R.drawable.vip_lock);
            } else {
                item.lock.setImageResource(R.drawable.icon_video_lock);
            }
            // The data object captured here is the one bound at this position, not re-read at tap
            // time.
            item.itemView.setOnClickListener(view -> {
                MyUtil.onStickPackageClick(context,data,item.lock);
            });
        }
        else  {
            FootViewHolder footViewHolder=(FootViewHolder)holder;
            // The footer's progress bar is always hidden on bind.
            footViewHolder.progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Returns the package count alone.
        return packageDataList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.grid_item_img)
        ImageView packageImg;
        @BindView(R.id.grid_video_lock)
        ImageView lock;
        @BindView(R.id.grid_item_name)
        TextView name;
        @BindView(R.id.grid_item_load)
        ImageView load;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The cast holds only when the RecyclerView uses a GridLayoutManager, whose params the
            // inflater supplies.
            GridLayoutManager.LayoutParams layoutParams=(GridLayoutManager.LayoutParams)view.getLayoutParams();
            layoutParams.leftMargin=space;
            layoutParams.rightMargin=space;
            view.setLayoutParams(layoutParams);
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
