/*
 * Wraps Glide's RoundedCorners for one radius and hands it both the transform and the disk-cache
 * key, so images loaded with equal radii share cache entries.
 */
package com.dordario.doutu.Tool;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.security.MessageDigest;

/**
 * Rounds the corners of a loaded image; Glide's RoundedCorners does the work.
 */
public class GlideRoundTransform implements Transformation<Bitmap> {

    private final RoundedCorners roundedCorners;

    public GlideRoundTransform(int radius) {
        roundedCorners = new RoundedCorners(radius);
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        // RoundedCorners does the rounding, with the radius in pixels of the output bitmap.
        return roundedCorners.transform(context, resource, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key comes from RoundedCorners, so images with different radii are cached apart.
        roundedCorners.updateDiskCacheKey(messageDigest);
    }

    // Glide's caches compare transformations, so equal radii must be equal.
    @Override
    public boolean equals(Object o) {
        // Two wrappers are equal exactly when their RoundedCorners are. hashCode uses the same
        // object, so equal wrappers also hash alike.
        return o instanceof GlideRoundTransform && roundedCorners.equals(((GlideRoundTransform) o).roundedCorners);
    }

    @Override
    public int hashCode() {
        return roundedCorners.hashCode();
    }
}
