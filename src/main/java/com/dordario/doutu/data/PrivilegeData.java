package com.dordario.doutu.data;

/**
 * One VIP privilege shown by PrivilegeAdapt: a drawable id, a title and a detail line.
 */
public class PrivilegeData {
    private int icon_id;
    private String title;
    private String detail;

    public PrivilegeData(int iconId, String title, String detail) {
        this.icon_id = iconId;
        this.title = title;
        this.detail = detail;
    }

    public int getIcon_id() {
        return icon_id;
    }

    public String getTile() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
