/*
 * Plain data holder for one stored package: a name, a list of LCObject entries and an integer mode
 * that stays 0 unless the three-argument constructor sets it.
 */
package com.dordario.doutu.pof;

import cn.leancloud.LCObject;

import java.util.List;

/**
 * 音频文件信息的基类
 */
public class PofInfo {
    public String name;//音频名字
    public List<LCObject> packageInfoList;//音频包信息
    public int mode = 0;

    public PofInfo() {
    }

    public PofInfo(String name, List<LCObject> packageInfoList, int mode) {
        this.name = name;
        this.packageInfoList = packageInfoList;
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "VofInfo{" +
                "name='" + name + '\'' +
                ", mode=" + mode +
                '}';
    }
}
