// Stand-in for the QQ open SDK's Tencent: login hands over one stand-in account; shares fail
// unless QQ (com.tencent.mobileqq) is installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the real SDK, login shows no QQ authorization screen and calls onComplete before
 * returning; shares ignore their params and send nothing.
 */
public class Tencent {
    public static final String OPENID = "STANDIN0QQ0OPENID000000000000001";
    public static final String ACCESS_TOKEN = "STHQOFV8RA5OINJCG2MYKFD252966655";
    public static final long EXPIRES_IN = 7776000;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Map<String, Object> account = new HashMap<>();
        account.put("openid", OPENID);
        account.put("access_token", ACCESS_TOKEN);
        account.put("expires_in", EXPIRES_IN);
        listener.onComplete(new JSONObject(account));
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, listener);
    }

    private static void share(Activity activity, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "未安装QQ", null));
            return;
        }
        listener.onComplete(new JSONObject());
    }
}
