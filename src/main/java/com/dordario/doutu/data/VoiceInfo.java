package com.dordario.doutu.data;

import cn.leancloud.LCObject;

/**
 * One voice of a package: a LeanCloud object with "name", "time" (length in ms) and "url".
 */
public class VoiceInfo {

    private LCObject voiceInfo;

    public VoiceInfo(LCObject voiceInfo) {
        this.voiceInfo = voiceInfo;
    }

    public LCObject getVoiceInfo() {
        return voiceInfo;
    }

    public String getObjectId() {
        return voiceInfo.getObjectId();
    }

    public String getVoiceName() {
        return voiceInfo.getString("name");
    }

    public long getVoiceTime() {
        return voiceInfo.getLong("time");
    }

    public String getVoiceUrl() {
        return voiceInfo.getString("url");
    }
}
