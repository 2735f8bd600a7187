/*
 * Sends link shares to QQ or Qzone through the static Tencent instance, which must be assigned
 * before either method runs. Each method fills a Bundle with title, summary and target URL, with
 * Qzone also taking a one-element image list. UiListener reports the outcome as a toast.
 */
package com.dordario.doutu.Tool;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class Share {

    /**
     * Shared SDK handle that both share methods dereference. It stays null until assigned
     * somewhere else.
     */
    public static Tencent tencent;

    public static void shareToQQ(Activity activity,String appUrl,String title,String content){
        Bundle bundle = new Bundle();
        // The default type sends a text-and-link message; tapping it opens appUrl.
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        //分享消息被点击后的跳转URL
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, appUrl);
        tencent.shareToQQ(activity,bundle,new UiListener(activity));
    }
    public static void shareToQzone(Activity activity,String appUrl,String imgUrl,String title,String content) {
        final Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);

        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, appUrl);
        // Qzone takes images as a list, so the single imgUrl is wrapped in one.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imgUrl);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);

        tencent.shareToQzone(activity, params,new UiListener(activity));
    }
    /**
     * Shows a toast in the given context on completion, error or cancel, with cancel reported as
     * failure. Warnings are ignored.
     */
    private static class UiListener implements IUiListener {
        private Context context;
        public UiListener(Context context){
            this.context=context;
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(context,"分享成功",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWarning(int p1) {
        }

        @Override
        public void onError(UiError error) {
            Toast.makeText(context,"分享失败",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context,"分享失败",Toast.LENGTH_LONG).show();
        }
    }
}
