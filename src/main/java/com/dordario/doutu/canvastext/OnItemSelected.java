/*
 * Callback taking one int, passed as colorSelectedID, when an item is selected.
 */
package com.dordario.doutu.canvastext;

public interface OnItemSelected {

    void itemSelected(int colorSelectedID);
}
