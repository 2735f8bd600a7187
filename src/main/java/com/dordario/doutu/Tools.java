/*
 * Converts density-independent pixels to pixels, so 10 dp at density 2.0 gives 20 px.
 */
package com.dordario.doutu;

import android.content.Context;

public class Tools {

    public static float dpTOpx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
