/*
 * Feeds a RecyclerView grid from a list of image path strings. Each image cell is inflated from
 * grid_img_item, given equal left and right margins computed once from the screen width, and
 * filled with a rounded image loaded through DrawableCaches for its path. A tap on a cell opens
 * CollageActivity with that path as the "img_path" extra. A footer type holding a hidden progress
 * bar is selected for the position just past the last path.
 */
package com.dordario.doutu.adapter;

import android.content.Context;
import android.content.Intent;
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

import com.dordario.doutu.CollageActivity;
import com.dordario.doutu.DrawableCaches;
import com.dordario.doutu.R;
import com.dordario.doutu.Tool.GetURLImg;

import java.util.List;

public class ImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> paths;
    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * Horizontal margin in pixels for each side of an item, fixed at construction from the display
     * metrics.
     */
    private final int space;
    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder.
     */
    private int FOOTER=0;
    private int NORMAL=1;

    public ImgAdapter(Context context,List<String> items) {
        this.context=context;
        this.paths =items;

        DisplayMetrics displayMetrics=context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Screen width minus 20dp and 330dp, split six ways and rounded, never below zero.
        // Example: density 3, width 1080 gives 1080-60-990=30, 30/6=5, so 5px; width 720 goes
        // negative and yields 0.
        space = Math.max((int) ((displayMetrics.widthPixels - (int) (density * 20 + 0.5f) -
                (int) (density*330+0.5f)) / 6f + 0.5f), 0);
    }
    @Override
    public int getItemViewType(int position) {
        // Only the index equal to the list size is a footer; every real index is a normal item.
        if (position == paths.size())
            return FOOTER;
        else
            return NORMAL;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than NORMAL gets a footer holder.
        if(viewType==NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.grid_img_item, viewGroup, false);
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
            // The loading indicator is always hidden before the image is set.
            item.load.setVisibility(View.GONE);
            // The image comes from DrawableCaches keyed by this path, then is applied rounded to
            // the cell.
            GetURLImg.setRoundImage(DrawableCaches.getDrawable(context,paths.get(position)),item.packageImg);
            // The listener captures the bound position, and the path is read from the list at tap
            // time.
            item.itemView.setOnClickListener(view -> {
                Intent intent=new Intent(context, CollageActivity.class);
                intent.putExtra("img_path",paths.get(position));
                context.startActivity(intent);
            });
        }
        else  {
            FootViewHolder footViewHolder=(FootViewHolder)holder;
            // The footer's progress bar is hidden whenever it is bound.
            footViewHolder.progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Count equals the number of paths, with no extra slot added.
        return paths.size();
    }



    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.grid_item_img)
        ImageView packageImg;
        @BindView(R.id.grid_item_load)
        ImageView load;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The cast needs a RecyclerView using GridLayoutManager; inflating with the parent
            // supplies its params.
            GridLayoutManager.LayoutParams layoutParams=(GridLayoutManager.LayoutParams)view.getLayoutParams();
            // Both sides get the same space, so item spacing is symmetric.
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
