/*
 * Grid adapter that builds square cells, each holding an image and a text. A cell's side is one
 * third of the screen width minus 20px. In collect mode the text is laid over the image using the
 * text box of the Data.imgs record at the same position, scaled to the cell. Drawables, texts and
 * Data.imgs must therefore be index-aligned there. Otherwise only the text is set.
 */
package com.dordario.doutu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private Context context;
    // 需要显示的图片
    private List<Drawable> drawables;
    private List<String> texts;
    private int gridWidth;
    private boolean isCollect;

    /**
     * Shared list taken from the Data singleton when the adapter is created; read only in collect
     * mode.
     */
    private List<Data.ImgData> imgDatas = Data.getInstance().imgs;

    public ImageAdapter(Context context, List<Drawable> drawables, List<String> texts,boolean isCollect) {
        this.context = context;
        this.drawables = drawables;
        this.texts = texts;
        this.isCollect=isCollect;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // For example, a 1080px-wide screen gives (1080 - 20) / 3 = 353px per cell, used for both
        // width and height.
        gridWidth = (outMetrics.widthPixels - 20) / 3;


    }

    @Override
    public int getCount() {
        return drawables.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new cell and sets it to the square grid size.
        View view = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
        ImageView iv = view.findViewById(R.id.grid_img);
        TextView textView = view.findViewById(R.id.grid_text);
        view.setLayoutParams(new AbsListView.LayoutParams(gridWidth, gridWidth));
        if (isCollect) {


            Data.ImgData imgData = imgDatas.get(position);
            Point point = DrawableCaches.getDrawableSize(context, imgData.originPath);
            // Multiplying by 1.0f forces float division; a 360px cell and a 720x480 image give
            // scale 0.5, so a box at x = 100 sits at 50px.
            float scale = gridWidth * 1.0f / Math.max(point.x, point.y);
            textView.setX(imgData.x * scale);
            textView.setY(imgData.y * scale);

            textView.setWidth((int) (imgData.width * scale));
            textView.setHeight((int) (imgData.height * scale));

            textView.setGravity(Gravity.CENTER);

            // A 1sp minimum lets long captions shrink to fit small cells.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 1, 38, 1, TypedValue.COMPLEX_UNIT_SP);
        }
        textView.setText(texts.get(position));
        iv.setImageDrawable(drawables.get(position));
        return view;
    }

}
