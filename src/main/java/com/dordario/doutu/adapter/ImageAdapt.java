/*
 * Shows LCFile images as grid cells with side margins sized to the screen, and opens a share
 * dialog for a tapped file. The constructor computes space once from the display metrics. Each
 * ItemViewHolder applies it as left and right margins when created. onBindViewHolder loads the
 * file's URL into the cell and wires the click. A position equal to the list size maps to the
 * footer type, whose progress bar is hidden when bound.
 */
package com.dordario.doutu.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leancloud.LCFile;

import com.dordario.doutu.R;
import com.dordario.doutu.Tool.GetURLImg;
import com.dordario.doutu.Tool.ShareDialog;

import java.util.List;

public class ImageAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<LCFile> imgDataList;
    private Activity context;
    private OnItemClickListener onItemClickListener;
    private final int space;



    private int FOOTER=0,NORMAL=1;


    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
    @Override
    public int getItemViewType(int position) {
        if(position == imgDataList.size())
            return FOOTER;
        else
            return NORMAL;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    public ImageAdapt(Activity context, List<LCFile> imgDataList){
        this.context = context;
        this.imgDataList = imgDataList;
        //设置间距：屏幕宽度减去20dp边距和330dp图片总宽度，再除以间隔数
        DisplayMetrics dm =context.getResources().getDisplayMetrics();
        // Rounds dp to pixels. At density 3, 20dp gives 60.5, truncated to 60, and 330dp gives
        // 990.
        float _20dp = dm.density * 20 + 0.5f;
        float _330dp = dm.density * 330 + 0.5f;
        // The leftover width is split six ways because each item takes space on both sides.
        // Example: 1080 px wide at density 3 gives 1080 − 60 − 990 = 30, then 30 / 6 + 0.5 = 5.5,
        // so 5 px. A narrower screen leaves a negative value, which Math.max clamps to 0.
        space = Math.max((int)((dm.widthPixels - (int)_20dp- (int)_330dp)/6.0f+0.5f),0);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == NORMAL){
            View view = LayoutInflater.from(context).inflate(R.layout.grid_img_item,parent,false);
            return new ItemViewHolder(view);
        }
        else{
            View view = LayoutInflater.from(context).inflate(R.layout.footer,parent,false);
            return new FootViewHolder(view);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            LCFile file = imgDataList.get(position);
            itemViewHolder.load.setVisibility(View.GONE);
            GetURLImg.setRoundImage(file.getUrl(),itemViewHolder.packageImg);

            itemViewHolder.itemView.setOnClickListener((v)->{
                // The share dialog gets the file's URL, its MIME type and a fixed caption.
                ShareDialog.showDialog(context,file.getUrl(),file.getMimeType(),"这个表情包不错哟~");});


        }
        else{
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            footViewHolder.progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return imgDataList.size();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.grid_item_img)
        ImageView packageImg;
        @BindView(R.id.grid_item_load)
        ImageView load;
        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // The cast needs the parent RecyclerView to use a GridLayoutManager, whose layout
            // params the inflate call produced. space is already set because the adapter's
            // constructor computes it.
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams)itemView.getLayoutParams();
            params.leftMargin=space;
            params.rightMargin=space;
            itemView.setLayoutParams(params);
        }
    }
    class FootViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;
        public FootViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }


}
