// Stand-in for the perfectgames UI PrivacyDialog: only the addresses of the policy pages.
package com.perfectgames.ui;

public class PrivacyDialog {
    private static final String BASE = "https://doutu-help.example/privacy/";

    public static String getUserUrl() {
        return BASE + "user.html";
    }

    public static String getPrivacyUrl() {
        return BASE + "privacy.html";
    }

    public static String getSdkUrl() {
        return BASE + "sdk.html";
    }

    public static String getPermUrl() {
        return BASE + "perm.html";
    }

    // The collected-info list of a guest, a WeChat user or a QQ user.
    public static String getInfoUrl(boolean login, boolean wx, boolean qq) {
        if (login && wx) {
            return BASE + "info_wx.html";
        }
        if (login && qq) {
            return BASE + "info_qq.html";
        }
        return BASE + "info.html";
    }
}
