/*
 * Callback with no arguments, invoked through onRemove for a remove event.
 */
package com.dordario.doutu.canvastext;

public interface RemoveTextListener {

	void onRemove();

}
