// Stand-in for the ImageSelector library's builder: keeps the options and opens the stand-in
// picker, which returns the chosen paths as the string list "select_result".
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private boolean useCamera = true;
        private boolean isSingle = false;
        private boolean canPreview = true;
        private boolean canSelectAll = false;

        public ImageSelectorBuilder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean isSingle) {
            this.isSingle = isSingle;
            return this;
        }

        public ImageSelectorBuilder canPreview(boolean canPreview) {
            this.canPreview = canPreview;
            return this;
        }

        public ImageSelectorBuilder canSelectAll(boolean canSelectAll) {
            this.canSelectAll = canSelectAll;
            return this;
        }

        /**
         * Only isSingle reaches the picker here; useCamera, canPreview and canSelectAll are stored
         * but ignored, whereas the library's picker applies them.
         */
        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(ImageSelectorActivity.IS_SINGLE, isSingle);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
