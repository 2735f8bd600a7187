package com.dordario.doutu.stickerview;

import android.content.Context;

public class Utility {

    /**
     * Longest side, in pixels, of a picture to save: upperLimit, or less when a square ARGB bitmap
     * of that side would take more than a quarter of the heap.
     */
    public static int maxSizeForSave(Context context, float upperLimit) {
        int memorySide = (int) Math.sqrt(Runtime.getRuntime().maxMemory() / 4 / 4);
        return (int) Math.min(upperLimit, memorySide);
    }
}
