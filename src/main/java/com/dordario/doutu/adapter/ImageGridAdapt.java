/*
 * A grid of picked image paths with a trailing extra cell, up to nine images. Each image cell
 * shows its delete button, and deleting an image edits the list passed to refresh and redraws the
 * grid.
 */
package com.dordario.doutu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageUtil;
import com.donkingliang.imageselector.utils.UriUtils;
import com.donkingliang.imageselector.utils.VersionUtils;
import com.dordario.doutu.R;

import java.util.List;

public class ImageGridAdapt extends BaseAdapter {

    private List<String> imgs;
    private Context context;
    public ImageGridAdapt(Context context){
        this.context = context;
    }


    @Override
    public int getCount() {

        // Counts: null gives only the extra cell, 3 paths give 4 cells, and 9 paths give 9 cells
        // with no extra cell.
        if (imgs==null){
            return 1;
        }
        if (imgs.size()==9){
            return imgs.size();
        }


        return (imgs.size()+1);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,final ViewGroup parent) {


        // A fresh view on every call means each delete listener captures the current position
        // after notifyDataSetChanged.
        View v = LayoutInflater.from(context).inflate(R.layout.img_item,parent,false);
        ImageView image = v.findViewById(R.id.image);
        ImageView delete = v.findViewById(R.id.delete);
        delete.setOnClickListener((view)->{
            // Removes from the list object given to refresh, so the caller's list shrinks too.
            imgs.remove(position);
            ImageGridAdapt.this.notifyDataSetChanged();
                });
        if(imgs!=null&&position<imgs.size()){
            System.out.println(imgs.get(position));
            delete.setVisibility(View.VISIBLE);
            // On Android Q, paths that are not cropped images load through a content Uri; other
            // paths load directly.
            if(VersionUtils.isAndroidQ()&&!ImageUtil.isCutImage(context,imgs.get(position))){
                Glide.with(context).load(UriUtils.getImageContentUri(context,imgs.get(position))).into(image);
            }
            else
                Glide.with(context).load(imgs.get(position)).into(image);

        }

        return v;
    }

    public void refresh(List<String> imgs){
        // Stored by reference, and the grid then redraws.
        this.imgs = imgs;
        this.notifyDataSetChanged();
    }
}
