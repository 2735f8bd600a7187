/*
 * Callback that passes a CanvasTextView to whatever records the selected view.
 */
package com.dordario.doutu.canvastext;

public interface ViewSelectedListener {

    void setSelectedView(CanvasTextView canvasTextView);
}
