/*
 * Shows a bottom sheet for sharing one image, with a rounded preview of imageUrl and buttons to
 * cancel, save or share to QQ. Save hands off to DownloadSaveImg and then closes the sheet. The QQ
 * button calls onClickShare, which sends a fixed image through Share.tencent; any exception it
 * throws is shown as a toast.
 */
package com.dordario.doutu.Tool;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordario.doutu.R;
import com.perfectgames.mysdk.Util;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareDialog {

    /**
     * Bottom sheet with a rounded preview of imageUrl. Save downloads it with the suffix that
     * mimeType gives, then closes the sheet.
     */
    public static void showDialog(Activity activity, String imageUrl, String mimeType,String desc) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);//实例化Dialog
        View view = View.inflate(activity, R.layout.share_dialog, null);
        GetURLImg.setRoundImage(imageUrl,view.findViewById(R.id.share_image));
        //初始化视图
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        view.findViewById(R.id.save).setOnClickListener(v -> {
            DownloadSaveImg.downloadImg(activity, imageUrl, mimeType);
            dialog.dismiss();
        });
        view.findViewById(R.id.wechat).setOnClickListener(v -> {

        });
        view.findViewById(R.id.wxSocial).setOnClickListener(v -> {

        });
        view.findViewById(R.id.qq).setOnClickListener(v -> {
            try {
                onClickShare(activity);
            } catch (Exception e) {
                // Any exception from the share is shown with its message, labelled as QQ not being
                // installed.
                Util.showRedToast("未安装QQ:" + e.getMessage());
            }
        });
        // Touching outside does nothing; the sheet closes through cancel, save or back.
        dialog.setCanceledOnTouchOutside(false);//点击外部不取消
        dialog.setContentView(view);//设置内容
        //以下代码用于设置背景透明
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();//显示
    }

    /**
     * Sends a fixed remote image through imageLocalUrl, with type value 5 and cflag 2 as given,
     * and ignores every callback, so the user sees no result toast.
     */
    private static void onClickShare(Activity activity) {
        Bundle bundle = new Bundle();
        String url="https://tva1.sinaimg.cn/large/006Xzox4gy1g6xp8s7hz8g306n06n41r.gif";
        bundle.putString("imageLocalUrl",url);
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 5);
        bundle.putInt("cflag", 2);
        Share.tencent.shareToQQ(activity, bundle, new IUiListener() {

            @Override
            public void onWarning(int i) {
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
