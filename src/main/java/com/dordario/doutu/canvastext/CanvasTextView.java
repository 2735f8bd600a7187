package com.dordario.doutu.canvastext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Shows one TextData on the collage. canvasMatrix holds where the text is moved, scaled and
 * turned to. While selected it shows a frame, the remove icon (top left) and the scale icon
 * (bottom right).
 */
public class CanvasTextView extends View {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int SCALE = 2;

    private TextData textData;
    private final Bitmap removeBitmap;
    private final Bitmap scaleBitmap;
    private boolean selected;

    private int mode = NONE;
    private float downX, downY, lastX, lastY, centerX, centerY;
    private final int touchSlop;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF textRect = new RectF();
    // corners of the text box on the view: top left, top right, bottom right, bottom left
    private final float[] corners = new float[8];

    private RemoveTextListener removeTextListener;
    private ViewSelectedListener viewSelectedListener;
    private SingleTap singleTapListener;

    public CanvasTextView(Context context, TextData textData, Bitmap removeBitmap, Bitmap scaleBitmap) {
        super(context);
        this.textData = textData;
        this.removeBitmap = removeBitmap;
        this.scaleBitmap = scaleBitmap;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setRemoveTextListener(RemoveTextListener removeTextListener) {
        this.removeTextListener = removeTextListener;
    }

    public void setViewSelectedListener(ViewSelectedListener viewSelectedListener) {
        this.viewSelectedListener = viewSelectedListener;
    }

    public void setSingleTapListener(SingleTap singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public void setTextSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void setTextColor(int color) {
        textData.textPaint.setColor(color);
        invalidate();
    }

    public void setTextFont(Typeface typeface) {
        textData.textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setNewTextData(TextData textData) {
        this.textData = textData;
        invalidate();
    }

    public TextData getTextData() {
        return textData;
    }

    private void mapCorners() {
        Paint.FontMetrics fm = textData.textPaint.getFontMetrics();
        float halfWidth = textData.textPaint.measureText(textData.message) / 2;
        textRect.set(textData.xPos - halfWidth, textData.yPos + fm.ascent,
                textData.xPos + halfWidth, textData.yPos + fm.descent);
        corners[0] = corners[6] = textRect.left;
        corners[1] = corners[3] = textRect.top;
        corners[2] = corners[4] = textRect.right;
        corners[5] = corners[7] = textRect.bottom;
        textData.canvasMatrix.mapPoints(corners);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(textData.canvasMatrix);
        canvas.drawText(textData.message, textData.xPos, textData.yPos, textData.textPaint);
        canvas.restore();

        if (selected) {
            mapCorners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], borderPaint);
            }
            canvas.drawBitmap(removeBitmap, corners[0] - removeBitmap.getWidth() / 2f,
                    corners[1] - removeBitmap.getHeight() / 2f, null);
            canvas.drawBitmap(scaleBitmap, corners[4] - scaleBitmap.getWidth() / 2f,
                    corners[5] - scaleBitmap.getHeight() / 2f, null);
        }
    }

    private static boolean isOnIcon(Bitmap icon, float iconX, float iconY, float x, float y) {
        return Math.hypot(x - iconX, y - iconY) <= Math.max(icon.getWidth(), icon.getHeight()) / 2f;
    }

    private boolean isInText(float x, float y) {
        Matrix inverse = new Matrix();
        textData.canvasMatrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return textRect.contains(point[0], point[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapCorners();
                if (selected && isOnIcon(removeBitmap, corners[0], corners[1], x, y)) {
                    removeTextListener.onRemove();
                    return true;
                }
                if (selected && isOnIcon(scaleBitmap, corners[4], corners[5], x, y)) {
                    mode = SCALE;
                    centerX = (corners[0] + corners[4]) / 2;
                    centerY = (corners[1] + corners[5]) / 2;
                } else if (isInText(x, y)) {
                    mode = DRAG;
                    viewSelectedListener.setSelectedView(this);
                } else {
                    // not on this text: the views below get the touch
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    textData.canvasMatrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    scaleAndRotate(textData.canvasMatrix, centerX, centerY, lastX, lastY, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == DRAG && Math.hypot(x - downX, y - downY) < touchSlop) {
                    singleTapListener.onSingleTap(textData);
                }
                if (mode != NONE) {
                    // shown on top, as it is drawn last when saved
                    bringToFront();
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return true;
    }

    // Scales and turns m about (cx, cy) so that the point (fromX, fromY) goes to (toX, toY).
    private static void scaleAndRotate(Matrix m, float cx, float cy, float fromX, float fromY, float toX, float toY) {
        double from = Math.hypot(fromX - cx, fromY - cy);
        double to = Math.hypot(toX - cx, toY - cy);
        if (from == 0 || to == 0) {
            return;
        }
        float scale = (float) (to / from);
        m.postScale(scale, scale, cx, cy);
        m.postRotate((float) Math.toDegrees(Math.atan2(toY - cy, toX - cx) - Math.atan2(fromY - cy, fromX - cx)), cx, cy);
    }
}
