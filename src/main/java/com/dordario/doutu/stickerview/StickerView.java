package com.dordario.doutu.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dordario.doutu.R;

/**
 * One sticker bitmap on the collage, placed by its matrix. While in edit it shows a frame, the
 * delete icon (top left) and the scale icon (bottom right): dragging the bitmap moves it, dragging
 * the scale icon scales and turns it.
 */
public class StickerView extends View {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int SCALE = 2;

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    private boolean placed;
    private boolean isInEdit;
    private final Bitmap deleteBitmap;
    private final Bitmap resizeBitmap;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // corners of the bitmap on the view: top left, top right, bottom right, bottom left
    private final float[] corners = new float[8];

    private int mode = NONE;
    private float lastX, lastY, centerX, centerY;

    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_delete);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_resize);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    /**
     * Maps the bitmap onto this view.
     */
    public Matrix getBitmapMatrix() {
        return matrix;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the first layout puts the bitmap in the middle, its longer side half the view's width
        if (!placed && mBitmap != null && w > 0) {
            float scale = w / 2f / Math.max(mBitmap.getWidth(), mBitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
            placed = true;
        }
    }

    private void mapCorners() {
        corners[0] = corners[1] = corners[3] = corners[6] = 0;
        corners[2] = corners[4] = mBitmap.getWidth();
        corners[5] = corners[7] = mBitmap.getHeight();
        matrix.mapPoints(corners);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            mapCorners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], borderPaint);
            }
            canvas.drawBitmap(deleteBitmap, corners[0] - deleteBitmap.getWidth() / 2f,
                    corners[1] - deleteBitmap.getHeight() / 2f, null);
            canvas.drawBitmap(resizeBitmap, corners[4] - resizeBitmap.getWidth() / 2f,
                    corners[5] - resizeBitmap.getHeight() / 2f, null);
        }
    }

    private static boolean isOnIcon(Bitmap icon, float iconX, float iconY, float x, float y) {
        return Math.hypot(x - iconX, y - iconY) <= Math.max(icon.getWidth(), icon.getHeight()) / 2f;
    }

    private boolean isInBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= mBitmap.getWidth() && point[1] >= 0 && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapCorners();
                if (isInEdit && isOnIcon(deleteBitmap, corners[0], corners[1], x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (isInEdit && isOnIcon(resizeBitmap, corners[4], corners[5], x, y)) {
                    mode = SCALE;
                    centerX = (corners[0] + corners[4]) / 2;
                    centerY = (corners[1] + corners[5]) / 2;
                } else if (isInBitmap(x, y)) {
                    mode = DRAG;
                    operationListener.onEdit(this);
                } else {
                    // not on this sticker: the views below get the touch
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    scaleAndRotate(centerX, centerY, lastX, lastY, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mode != NONE) {
                    // the touched sticker comes to the top, on screen and in the saved picture
                    bringToFront();
                    operationListener.onTop(this);
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return true;
    }

    // Scales and turns the matrix about (cx, cy) so that the point (fromX, fromY) goes to (toX, toY).
    private void scaleAndRotate(float cx, float cy, float fromX, float fromY, float toX, float toY) {
        double from = Math.hypot(fromX - cx, fromY - cy);
        double to = Math.hypot(toX - cx, toY - cy);
        if (from == 0 || to == 0) {
            return;
        }
        float scale = (float) (to / from);
        matrix.postScale(scale, scale, cx, cy);
        matrix.postRotate((float) Math.toDegrees(Math.atan2(toY - cy, toX - cx) - Math.atan2(fromY - cy, fromX - cx)), cx, cy);
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
