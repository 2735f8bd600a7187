/*
 * Helpers that load images into ImageViews. getURLBitmap does a blocking HTTP fetch and decode, so
 * setBitmapIv and setBlurBitmap run it on a new Thread and send the Bitmap back through a Handler
 * made on the calling thread, which then sets it as the image or the background. The setRoundImage
 * overloads hand a URL, Drawable or Bitmap to Glide with one shared placeholder and error
 * drawable, and only the URL form adds a rounded-corner transform.
 */
package com.dordario.doutu.Tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordario.doutu.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取url图片
 */
public class GetURLImg {
    // 从url获取Bitmap
    public static Bitmap getURLBitmap(String src) {
        // Stays null when the URL is malformed, the connection fails or the body cannot be
        // decoded, so callers must handle a null result.
        Bitmap bitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The 5000 ms limit covers only setting up the connection; no read timeout is set here
            // for the body.
            conn.setConnectTimeout(5000);//设置请求过期时间为5秒
            conn.setDoInput(true);//设置可输入
            conn.setUseCaches(true);//设置缓存
            conn.connect();

            InputStream inputStream = conn.getInputStream();//通过输入流获取图片数据
            bitmap = BitmapFactory.decodeStream(inputStream);

            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //设置圆角图片
    public static void setRoundImage(String src, ImageView iv) {
        // RESOURCE caches the decoded, transformed result on disk rather than the original
        // download; the same default drawable serves as placeholder and error image.
        RequestOptions baseOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.user_default)//设置占位图
                .error(R.drawable.user_default)//设置错误图片
                .priority(Priority.HIGH)//设置优先级
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//缓存
        RequestOptions requestOptions = baseOptions.transform(new GlideRoundTransform(10));
        Glide.with(iv.getContext())
                .load(src)
                .apply(requestOptions)
                .into(iv);
    }

    //设置图片（不做变换）
    public static void setRoundImage(Drawable src, ImageView iv) {
        RequestOptions baseOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.user_default)//设置占位图
                .error(R.drawable.user_default)//设置错误图片
                .priority(Priority.HIGH)//设置优先级
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//缓存
        // dontTransform clears the transformations set above, centerCrop included, so the Drawable
        // is shown unchanged.
        RequestOptions requestOptions = baseOptions.dontTransform();
        Glide.with(iv.getContext())
                .load(src)
                .apply(requestOptions)
                .into(iv);
    }

    //设置图片（不做变换）
    public static void setRoundImage(Bitmap src, ImageView iv) {
        RequestOptions baseOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.user_default)//设置占位图
                .error(R.drawable.user_default)//设置错误图片
                .priority(Priority.HIGH)//设置优先级
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//缓存
        // As with the Drawable form, dontTransform drops the centerCrop, so the Bitmap is shown
        // without cropping or rounding.
        RequestOptions requestOptions = baseOptions.dontTransform();
        Glide.with(iv.getContext())
                .load(src)
                .apply(requestOptions)
                .into(iv);
    }

    /**
     * 给imageView设置Bitmap
     *
     * @param url
     * @param imageView
     */
    public static void setBitmapIv(String url, final ImageView imageView) {
        // Delegates with isAsBackground false, so the bitmap becomes the image content rather than
        // the background.
        setBitmapIv(url, imageView,false);
    }

    /**
     * 给imageView设置Bitmap
     *
     * @param url
     * @param imageView
     * @param isAsBackground 是否为背景
     */
    public static void setBitmapIv(String url, final ImageView imageView,boolean isAsBackground) {
        // This Handler binds to the calling thread's Looper, so the method must be called on the
        // main thread for the view updates to happen there. what 0 means no URL, 1 sets the image
        // and 2 sets the background.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        imageView.setImageResource(R.drawable.user_default);
                        break;
                    case 1:
                        Bitmap bitmap1 = (Bitmap) msg.obj;
                        // msg.obj is null when getURLBitmap failed; the view is then left without
                        // a visible image instead of showing the default drawable.
                        imageView.setImageBitmap(bitmap1);
                        break;
                    case 2:
                        Bitmap bitmap2 = (Bitmap) msg.obj;
                        imageView.setBackground(new BitmapDrawable(imageView.getResources(), bitmap2));
                        break;
                }

            }
        };

        new Thread(() -> {

            if (TextUtils.isEmpty(url)) {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            } else {
                Bitmap urlBitmap = getURLBitmap(url);
                Message message = new Message();
                message.what = 1;
                // The flag only turns code 1 into 2; a failed fetch still sends 1 or 2 with a null
                // bitmap, never 0.
                if(isAsBackground){
                    message.what = 2;
                }
                message.obj = urlBitmap;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 给imageview设置模糊背景图
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void setBlurBitmap(final Context context, String url, final ImageView imageView, final boolean isAsBackground) {
        // These codes differ from setBitmapIv: here 0 sets the image and 1 the background, since
        // an empty URL is handled before blurring.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Bitmap bitmap = (Bitmap) msg.obj;
                        imageView.setImageBitmap(bitmap);
                        break;
                    case 1:
                        Bitmap bitmap1 = (Bitmap) msg.obj;
                        imageView.setBackground(new BitmapDrawable(context.getResources(), bitmap1));
                        break;
                }
            }
        };

        new Thread(() -> {
            Bitmap originalBitmap;
            if (TextUtils.isEmpty(url)) {
                originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_default);
            } else {
                originalBitmap = getURLBitmap(url);
            }
            // A null from a failed fetch is replaced by the default drawable before blurring; the
            // blur runs on this worker thread with radius 5 on the 0.4-scale copy.
            Bitmap bitmap = ImageFilter.blurBitmap(context, originalBitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.drawable.user_default) : originalBitmap, 5f);
            Message message = new Message();
            message.what = 0;
            if(isAsBackground){
                message.what = 1;
            }
            message.obj = bitmap;
            handler.sendMessage(message);
        }).start();
    }
}
