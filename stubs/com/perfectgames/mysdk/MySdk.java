// Stand-in for the perfectgames ad and analytics SDK (MyApplication.mSdk): ads are off,
// events are only logged, the channel comes from the system property "sdk.channel".
package com.perfectgames.mysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

public class MySdk {
    private static final String TAG = "MySdk";
    public static final String ICP_URL = "https://beian.miit.gov.cn/";

    static Application app;

    public MySdk(Application application) {
        app = application;
    }

    public void onEvent(Context context, String event) {
        Log.d(TAG, event);
    }

    public void onEvent(Context context, String event, String value) {
        Log.d(TAG, event + ": " + value);
    }

    public boolean isAdOpen() {
        return false;
    }

    public boolean isRewardAdOpen() {
        return false;
    }

    public boolean isHitRate(int rate) {
        return false;
    }

    public String getChannel() {
        return System.getProperty("sdk.channel", "official");
    }

    // Opens the filing (ICP) page.
    public void goToIcp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ICP_URL)));
    }

    // Asks before revoking consent; onConfirm runs only on confirm.
    public void showRevoke(Activity activity, Runnable onConfirm) {
        new AlertDialog.Builder(activity)
                .setTitle("撤回同意")
                .setMessage("撤回对隐私政策的同意后将退出登录，确定撤回吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> onConfirm.run())
                .show();
    }

    public void showAppComment(Activity activity, int times) {
    }

    public void showRewardVideo(Activity activity, VideoCallBack callBack) {
    }

    public void loadBannerAd(Activity activity, ViewGroup container) {
    }

    public void showSaveInterAd(Activity activity) {
    }
}
