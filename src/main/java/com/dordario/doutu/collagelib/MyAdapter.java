package com.dordario.doutu.collagelib;

public class MyAdapter {

    /**
     * A colour swatch was chosen: its colour and its position.
     */
    public interface CurrentCollageIndexChangedListener {
        void onIndexChanged(int color, int position);
    }
}
