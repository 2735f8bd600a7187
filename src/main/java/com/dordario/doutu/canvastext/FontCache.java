package com.dordario.doutu.canvastext;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Cache class for reusing typefaces that have been used before.
 * For example, if "arial.ttf" is used in a view, and another view also wants to use "arial.ttf",
 * using this class will provide a Typeface much more quickly for the second view.
 */
public class FontCache {

    // Cache being used to store font Strings -> Typefaces
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    /**
     * This is what will be called from other classes
     * Given a font asset (ex. "arial.ttf") and a context,
     * will return a typeface.
     * @param context useful for finding the asset folder
     * @param fontPath String representation of font asset e.g. "arial.ttf"
     * @return requested Typeface, or Typeface.DEFAULT if fontPath is empty.
     */
    public static Typeface get(Context context, String fontPath) {
        // The lock makes the check and the create one step, so two threads asking for the same new
        // font build only one Typeface.
        synchronized (cache) {
            // fontPath must not be null. An empty path skips the asset lookup and returns the
            // default typeface uncached.
            if (!fontPath.equals("")) {
                if (!cache.containsKey(fontPath)) {
                    Typeface t = Typeface.createFromAsset(context.getAssets(), fontPath);
                    cache.put(fontPath, t);
                }
                return cache.get(fontPath);
            } else {
                return Typeface.DEFAULT;
            }
        }
    }
}
