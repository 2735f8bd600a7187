/*
 * Callback that hands a TextData to the listener on a single tap.
 */
package com.dordario.doutu.canvastext;

public interface SingleTap {
    void onSingleTap(TextData textData);
}
