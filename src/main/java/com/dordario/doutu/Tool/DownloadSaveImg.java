/*
 * Downloads an image from a URL on a background thread, writes it into the device's shared
 * pictures area and reports the result on the main thread. downloadImg stores the activity, URL
 * and suffix in static fields, shows a progress dialog and starts saveFileRunnable. The runnable
 * streams the bytes either into a MediaStore entry from createImageUri or into a file under
 * galleryPath, then posts to messageHandler, which closes the progress dialog and picks a toast
 * from save_ok and mSaveMessage. All state is static, so a second call before the first finishes
 * replaces the fields the running thread reads.
 */
package com.dordario.doutu.Tool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.dordario.doutu.MyApplication;
import com.dordario.doutu.ui.MyDialog;
import com.perfectgames.mysdk.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下载并保持相册图片
 */
public class DownloadSaveImg {

    private static final String TAG = "PictureActivity";
    private static String mSaveMessage = "失败";//下载消息提示
    private static ProgressDialog mSaveDialog;
    private static String imageUrl;// 图片网络地址
    private static String suffix;//后缀
    /**
     * Written by the worker thread before it posts, and read by messageHandler to choose a green
     * or red toast.
     */
    private static boolean save_ok = true;
    private static Activity activity;
    /**
     * In the runnable this path is used only on the legacy branch; on Android 10 and later without
     * legacy storage, createImageUri writes under Pictures/ through MediaStore instead.
     */
    public static String galleryPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES;//系统相册目录
    //线程区域
    /**
     * 保存图片
     */
    private static Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // An empty or null URL skips the download, so save_ok and mSaveMessage keep
                // whatever the previous save left, and the handler shows that.
                if (!TextUtils.isEmpty(imageUrl)) {
                    URL url = new URL(imageUrl);//初始化网络图片
                    InputStream inputStream = url.openStream();
                    /*SimpleDateFormat:格式化日期和时间的具体类*/
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSSS");
                    // The name is month, day, hour, minute, second and millisecond plus the
                    // suffix; a save at 14:05:09.123 on 3 July as PNG gives 0703140509123.png.
                    String filename = dateFormat.format(new Date()) + suffix;
                    OutputStream outputStream = null;
                    // 判断 Android 版本是否兼容分区存储
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                        // 使用 MediaStore 保存在公有目录
                        Uri imageUri = createImageUri(activity, filename, suffix);
                        // insert returns null when no MediaStore row could be made; outputStream
                        // then stays null, nothing is written, and the failure text goes to the
                        // handler.
                        if (null != imageUri) {
                            // 获取该 Uri 对应的文件输出流
                            outputStream = activity.getContentResolver().openOutputStream(imageUri);
                        } else {
                            save_ok = false;
                            mSaveMessage = "图片保存失败！";
                        }

                    } else {
                        //检查系统相册目录是否存在
                        File galleryDir = new File(galleryPath);
                        // mkdir creates only the last folder level; if the folder still does not
                        // exist, the FileOutputStream constructor throws and the catch reports
                        // failure.
                        if (!galleryDir.exists()) {
                            //不存在创建相册目录
                            galleryDir.mkdir();
                        }
                        //使用io流转换，保存到系统相册
                        outputStream = new FileOutputStream(galleryPath + File.separator + filename);
                    }

                    if (null != outputStream) {
                        // Each read returns at most 4096 bytes and returns -1 at end of stream; a
                        // 10,000-byte image needs at least three reads, such as 4096, 4096 and
                        // 1808.
                        byte[] buffer = new byte[4096];
                        int byteread = 0;
                        while ((byteread = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, byteread);
                        }
                        outputStream.close();
                        save_ok = true;
                        mSaveMessage = "图片保存成功，可前往相册查看";
                        // Dialogs must be built on the UI thread, so the success dialog and the
                        // MyApplication call are posted there; both buttons only dismiss it, and
                        // it appears beside the toast the handler shows.
                        activity.runOnUiThread(() -> {
                            MyDialog myDialog = new MyDialog(activity);
                            myDialog.setTitleText("提示");
                            myDialog.setContentText("保存成功，可前往相册查看");
                            myDialog.hideCancelButton();
                            myDialog.setDetermineText("确定");
                            myDialog.setBackOnClickListener(() -> {
                                myDialog.dismiss();
                            });
                            myDialog.setDetermineOnClickListener(() -> {
                                myDialog.dismiss();
                            });
                            myDialog.show();
                            MyApplication.get().showSaveInterAd(activity);
                        });

                    }
                    inputStream.close();
                }
            } catch (Exception e) {
                // Any exception from a bad URL, the network or the write lands here and marks the
                // save as failed.
                save_ok = false;
                mSaveMessage = "图片保存失败！";
                e.printStackTrace();
            }
            // Sent on every path, including an empty imageUrl, so the progress dialog is always
            // dismissed.
            messageHandler.sendMessage(messageHandler.obtainMessage());
        }
    };

    /**
     * 下载图片
     *
     * @param act          activity
     * @param networkPhoto 网络图片地址
     * @param mimeType     类型
     */
    public static void downloadImg(Activity act, String networkPhoto, String mimeType) {
        // mimeType must be non-null; it is matched by substring, so "image/png" gives ".png" and
        // anything unrecognised falls back to ".jpg".
        activity = act;
        // The worker thread reads these statics after it starts, so they are all assigned before
        // the thread is created below.
        imageUrl = networkPhoto;
        suffix = ".jpg";
        if (mimeType.contains("png")) {
            suffix = ".png";
        } else if (mimeType.contains("gif")) {
            suffix = ".gif";
        }
        //进入提示保存图片弹窗
        mSaveDialog = ProgressDialog.show(activity, "保存图片", "图片正在保存中，请稍等...", true);
        //开启执行线程，保存图片到本地
        new Thread(saveFileRunnable).start();
    }

    /**
     * 保存结束后关闭弹窗并提示结果
     */
    private static Handler messageHandler = new Handler() {
        // The no-argument Handler uses the Looper of the thread that first loads this class, so
        // that must be the main thread for the dismiss and toast calls to run there.
        @Override
        public void handleMessage(Message msg) {
            //隐藏弹出层
            mSaveDialog.dismiss();
            Log.d(TAG, mSaveMessage);
            if (save_ok) {
                Util.showGreenToast(mSaveMessage);
            } else {
                Util.showRedToast(mSaveMessage);
            }
        }
    };

    /**
     * 在图库中创建图片记录
     *
     * @param context 上下文
     * @param fileName 文件名
     * @param suffix   类型
     * @return uri
     */
    public static Uri createImageUri(Context context, String fileName, String suffix) {
        // 创建 ContentValues 对象，准备插入数据
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // The suffix includes the dot; any unknown suffix is stored as JPEG.
        if (suffix.equals(".gif")) {
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
        } else if (suffix.equals(".png")) {
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        } else {
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        }
        // RELATIVE_PATH exists only from Android 10, which matches the only branch in the runnable
        // that calls this method.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
        // 获取 ContentResolver 对象
        ContentResolver contentResolver = context.getContentResolver();

        // The returned Uri is opened for writing by the runnable; a null result is treated there
        // as a failed save.
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

}
