// Stand-in for the ImageSelector library's ImageUtil: a cut (cropped) image is one the selector
// wrote into its cache folder; the stand-in picker crops nothing.
package com.donkingliang.imageselector.utils;

import android.content.Context;

import java.io.File;

public class ImageUtil {

    public static boolean isCutImage(Context context, String path) {
        return path != null && path.startsWith(new File(context.getCacheDir(), "image_select").getAbsolutePath());
    }
}
