package com.dordario.doutu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Template images read from the assets, decoded once per path.
 */
public class DrawableCaches {

    private static final HashMap<String, Bitmap> bitmaps = new HashMap<>();

    /**
     * Null when the asset cannot be read.
     */
    public static synchronized Bitmap getBitmap(Context context, String path) {
        Bitmap bitmap = bitmaps.get(path);
        if (bitmap == null) {
            try (InputStream in = context.getAssets().open(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            bitmaps.put(path, bitmap);
        }
        return bitmap;
    }

    // A new drawable each time over the shared bitmap, so views don't share drawable state.
    public static Drawable getDrawable(Context context, String path) {
        Bitmap bitmap = getBitmap(context, path);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Pixel size of the image, 0x0 when it cannot be read.
     */
    public static Point getDrawableSize(Context context, String path) {
        Bitmap bitmap = getBitmap(context, path);
        return bitmap == null ? new Point() : new Point(bitmap.getWidth(), bitmap.getHeight());
    }
}
