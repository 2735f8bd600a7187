/*
 * Shows sticker images from State's init data in a RecyclerView and passes the tapped sticker's
 * bitmap to a listener. The constructor fills the path list for a category and then sizes the
 * bitmap array to match, so paths and bitmaps share indices. Binding loads each bitmap on first
 * use and keeps it in that array. The adapter handles clicks itself and uses the RecyclerView
 * captured in onAttachedToRecyclerView to turn a clicked view into a position.
 */
package com.dordario.doutu.stickerlib;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.doutu.DrawableCaches;
import com.dordario.doutu.MyApplication;
import com.dordario.doutu.R;
import com.dordario.doutu.data.InitData;
import com.dordario.doutu.data.State;

import java.util.ArrayList;
import java.util.List;

public class StickerPickerAdapter
    extends MyRecylceAdapterBase<StickerPickerAdapter.ViewHolder> implements View.OnClickListener
{
    final static String TAG="Adapter";

    List<String> paths = new ArrayList<>();
    Bitmap[] bitmapList;
    View selectedListItem;
    /**
     * -1 after setSelectedPositinVoid means nothing is selected; before any click or reset it
     * holds Java's default of 0.
     */
    int selectedPosition;

    MyAdapter.CurrentCollageIndexChangedListener listener;

    RecyclerView recylceView;

    @Override
    public void setSelectedPositinVoid() {
        selectedListItem=null;
        selectedPosition=-1;
    }

    public StickerPickerAdapter(MyAdapter.CurrentCollageIndexChangedListener l, int category) {
        listener=l;
        createStickerList(category);
    }

    /**
     * Category 0 takes entries 0 to 20 of initDates and category 1 takes entries 21 to 23. Any
     * other value leaves paths empty, so the adapter shows no items. initDates needs at least 21
     * or 24 entries for these loops.
     */
    private void createStickerList(int category) {
        InitData[] initDates=State.getInstance().initDates;
        if(category==0){
            for(int i=0; i<21; i++) {
                InitData initData = initDates[i];
                for (int j = 0; j < initData.imgs.length; j++) {
                    paths.add(initData.imgs[j].getPath());
                }
            }
        }else if(category==1){
            for(int i=21; i<24; i++) {
                InitData initData = initDates[i];
                for (int j = 0; j < initData.imgs.length; j++) {
                    paths.add(initData.imgs[j].getPath());
                }
            }
        }

        // bitmaps are loaded lazily in onBindViewHolder
        bitmapList=new Bitmap[paths.size()];
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each item view sends its clicks to this adapter's onClick rather than to the ViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_recycler_view_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.setCurrentCollageIndexChangedListener(listener);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Bitmap item = bitmapList[position];
        // A null slot means not loaded yet; once filled, the slot is reused on later binds instead
        // of being fetched again.
        if(item==null){
            item=DrawableCaches.getBitmap(MyApplication.getContext(), paths.get(position));
            bitmapList[position]=item;
        }
        holder.setItem(item);

    }

    @Override
    public int getItemCount() {
        // The count comes from the bitmap array, which is sized from paths, so the two always
        // agree.
        return bitmapList.length;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        recylceView=recyclerView;
    }


    @Override
    public void onClick(View v) {
        // Turns the clicked item view into its adapter position through the RecyclerView stored at
        // attach time.
        int position=recylceView.getChildPosition(v);

        if(selectedListItem!=null) {
            Log.d(TAG, "selectedListItem " + position);
        }

        Log.d(TAG, "onClick " + position);
        // The listener gets the bitmap cached at that position, which is filled once that item has
        // been bound.
        listener.onIndexChanged(bitmapList[position]);

        selectedPosition=position;
        selectedListItem=v;
    }



    public static class ViewHolder extends RecyclerView.ViewHolder{
        final static String TAG="ViewHolder";
        ImageView stickerPickerView;
        private Bitmap item;
        MyAdapter.CurrentCollageIndexChangedListener viewHolderListener;

        private void setCurrentCollageIndexChangedListener(MyAdapter.CurrentCollageIndexChangedListener l) {
            viewHolderListener=l;
        }

        public void setItem(Bitmap bitmap) {
            item=bitmap;
            stickerPickerView.setImageBitmap(item);
        }

        /**
         * Looks up the image view once per holder, so setItem can set bitmaps without searching
         * the layout again.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            stickerPickerView=itemView.findViewById(R.id.sticker_picker_view);

        }
    }
}
