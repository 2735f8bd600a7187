package com.dordario.doutu.stickerlib;

import android.graphics.Bitmap;

public class MyAdapter {

    /**
     * A sticker was chosen: its bitmap.
     */
    public interface CurrentCollageIndexChangedListener {
        void onIndexChanged(Bitmap bitmap);
    }
}
