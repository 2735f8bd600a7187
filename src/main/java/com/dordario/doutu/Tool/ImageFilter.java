/*
 * Blurs a bitmap with RenderScript's built-in blur, working on a scaled-down copy and returning
 * that smaller blurred bitmap. Each call creates its own RenderScript context and destroys it
 * before returning.
 */
package com.dordario.doutu.Tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 图片模糊
 */
public class ImageFilter {

    /**
     * The output is 40% of the input size, rounded: a 500x300 bitmap comes back as 200x120.
     */
    private static final float BITMAP_SCALE = 0.4f;

    /**
     * Android RenderScript 模糊
     *
     * @param context
     * @param bitmap
     * @param radius  (0-25)
     * @return
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        // 计算图片缩小后的长宽
        int width = Math.round(bitmap.getWidth() * BITMAP_SCALE);
        int height = Math.round(bitmap.getHeight() * BITMAP_SCALE);

        // 将缩小后的图片做为预渲染的图片。
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // 创建一张渲染后的输出图片。
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        // 创建RenderScript内核对象
        RenderScript rs = RenderScript.create(context);
        // 创建一个模糊效果的RenderScript的工具对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // 由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间。
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        // Input and output use separate allocations, since the blur reads one while writing the
        // other; radius must be above 0 and at most 25, or setRadius throws.
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        // 设置渲染的模糊程度, 25f是最大模糊度
        blurScript.setRadius(radius);
        // 设置blurScript对象的输入内存
        blurScript.setInput(tmpIn);
        // 将输出数据保存到输出内存中
        blurScript.forEach(tmpOut);

        // 将输出内存中的数据复制到输出图片
        tmpOut.copyTo(outputBitmap);

        // Every RenderScript object is destroyed before returning, so nothing is shared between
        // calls and each blur pays the cost of creating a new context.
        tmpIn.destroy();
        tmpOut.destroy();
        blurScript.destroy();
        rs.destroy();
        return outputBitmap;
    }
}
