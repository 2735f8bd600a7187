/*
 * Subclass with no fields of its own, used to turn stored PofInfo records into PofItemInfo objects
 * that carry the same name, entry list and mode.
 */
package com.dordario.doutu.pof;

import cn.leancloud.LCObject;

import java.util.ArrayList;
import java.util.List;

public class PofItemInfo extends PofInfo {

    public PofItemInfo() {
    }

    public PofItemInfo(String name, List<LCObject> packageInfoList, int mode) {
        super(name, packageInfoList, mode);
    }


    /**
     * A null input gives an empty list rather than null; count and order follow the input, so
     * three records give three items at the same indices.
     */
    public static List<PofItemInfo> generatePofItemInfos(List<PofInfo> pofInfoList) {
        List<PofItemInfo> pofItemInfos = new ArrayList<>();
        if (pofInfoList != null) {
            for (int i = 0; i < pofInfoList.size(); i++) {
                pofItemInfos.add(getPofItemInfo(pofInfoList.get(i)));
            }
        }
        return pofItemInfos;
    }

    public static PofItemInfo getPofItemInfo(PofInfo pofInfo) {
        // The packageInfoList reference is passed along as is, so both objects share one list and
        // a change through either shows in the other.
        return new PofItemInfo(pofInfo.name, pofInfo.packageInfoList, pofInfo.mode);
    }

    @Override
    public String toString() {
        return "VofItemInfo{" +
                ", name='" + name + '\'' +
                ", mode=" + mode +
                '}';
    }
}
