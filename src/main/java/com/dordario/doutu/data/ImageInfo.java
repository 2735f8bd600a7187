package com.dordario.doutu.data;

import cn.leancloud.LCFile;

import java.io.Serializable;

/**
 * Serializable holder for one LeanCloud file; id and URL are read straight from that file.
 */
public class ImageInfo implements Serializable {

    private LCFile voiceInfo;

    public ImageInfo(LCFile voiceInfo) {
        this.voiceInfo = voiceInfo;
    }

    public LCFile getVoiceInfo() {
        return voiceInfo;
    }

    public String getObjectId() {
        return voiceInfo.getObjectId();
    }

    public String getImageUrl() {
        return voiceInfo.getUrl();
    }

}
