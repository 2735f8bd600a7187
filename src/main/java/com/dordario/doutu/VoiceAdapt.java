/*
 * Adapter that shows a list of drawables as grid cells in a RecyclerView and keeps a separate
 * footer view type holding a progress bar. The constructor works out a horizontal spacing from the
 * screen width once, and every item holder applies it as its left and right margin.
 * getItemViewType picks the holder type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it in.
 */
package com.dordario.doutu;

import android.app.Activity;
import android.graphics.drawable.Drawable;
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

import java.util.List;

public class VoiceAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Drawable> drawables;
    private Activity context;
    /**
     * View type codes compared in getItemViewType and onCreateViewHolder.
     */
    private int FOOTER = 0;
    private int NORMAL = 1;
    private final int space;
    private OnItemClickListener onItemClickListener;

    public VoiceAdapt(Activity context, List<Drawable> drawables) {
        super();
        this.context = context;
        this.drawables = drawables;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts 20dp of side margins and 330dp of image width to pixels, rounding by adding 0.5
        // before truncation.
        int sideMargins = (int) (20 * displayMetrics.density + 0.5f);
        int imagesWidth = (int) (330 * displayMetrics.density + 0.5f);
        int margins = displayMetrics.widthPixels - sideMargins - imagesWidth;
        // Leftover width is split into six parts; e.g. density 2 and 1080 px gives 1080 - 40 - 660
        // = 380, and 380/6 + 0.5 gives 63 px. On screens narrower than the fixed widths it is
        // clamped to 0.
        space = Math.max((int) ((margins / 6f) + 0.5f), 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The slot one past the last drawable is the footer position.
        if(position == drawables.size()) {
            return FOOTER;
        } else {
            return NORMAL;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than NORMAL gets the footer layout.
        if(viewType == NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            View footView = LayoutInflater.from(context).inflate(R.layout.footer, parent, false);
            return new FootViewHolder(footView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            Drawable drawable = drawables.get(position);
            // The drawable is already in memory, so the loading indicator is hidden before the
            // image is set.
            itemViewHolder.load.setVisibility(View.GONE);
            itemViewHolder.packageImg.setImageDrawable(drawable);
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // Binding the footer always hides its progress bar.
            footViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.grid_item_load)
        ImageView load;
        @BindView(R.id.grid_item_img)
        ImageView packageImg;
        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The cast requires the RecyclerView to use a GridLayoutManager, since inflating
            // against the parent yields that manager's layout params.
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            params.leftMargin = space;
            params.rightMargin = space;
            itemView.setLayoutParams(params);
        }

    }

    class FootViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
