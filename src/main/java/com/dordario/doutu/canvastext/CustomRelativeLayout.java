/*
 * A RelativeLayout that can only be built in code, since its one constructor takes just a Context.
 */
package com.dordario.doutu.canvastext;

import android.content.Context;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
    }
}
