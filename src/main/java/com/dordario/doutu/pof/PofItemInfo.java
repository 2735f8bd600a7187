package com.dordario.doutu.pof;

import cn.leancloud.LCObject;

import java.util.ArrayList;
import java.util.List;

public class PofItemInfo extends PofInfo {

    public PofItemInfo() {
    }

    public PofItemInfo(String name, List<LCObject> packageInfoList, int m) {
        super(name, packageInfoList, m);
    }


    /**
     * Makes one item per entry and keeps the input order. A null input gives an empty list, never
     * null.
     */
    public static List<PofItemInfo> generateVofItemInfos(List<PofInfo> vofInfoList) {
        List<PofItemInfo> vofItemInfos = new ArrayList<>();
        if (vofInfoList != null) {
            for (int i = 0; i < vofInfoList.size(); i++) {
                vofItemInfos.add(getVofItemInfo(vofInfoList.get(i)));
            }
        }
        return vofItemInfos;
    }

    public static PofItemInfo getVofItemInfo(PofInfo vofInfo) {
        // The item takes the source's list reference itself, so later changes to either list show
        // in both.
        PofItemInfo vofItemInfo = new PofItemInfo(vofInfo.name, vofInfo.packageInfoList, vofInfo.mode);
        return vofItemInfo;
    }

    @Override
    public String toString() {
        return "VofItemInfo{" +
                ", name='" + name + '\'' +
                ", mode=" + mode +
                '}';
    }
}
