/*
 * Holds a LeanCloud file and exposes its objectId and URL, for use where a Serializable is needed.
 */
package com.dordario.doutu.data;

import cn.leancloud.LCFile;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    private LCFile file;

    public ImageInfo(LCFile file) {
        this.file = file;
    }

    public LCFile getFile() {
        return file;
    }

    public String getObjectId() {
        return file.getObjectId();
    }

    public String getImageUrl() {
        return file.getUrl();
    }

}
