package com.dordario.doutu.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dordario.doutu.R;

/**
 * One sticker bitmap on the collage, placed by its matrix. While in edit it shows a frame, the
 * delete icon (top left) and the scale icon (bottom right): dragging the bitmap moves it, dragging
 * the scale icon scales and turns it.
 */
public class StickerView extends HandleView {

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    private boolean placed;

    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_delete),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_resize));
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        showHandles(isInEdit);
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

    @Override
    protected Matrix boxMatrix() {
        return matrix;
    }

    @Override
    protected void setBox(RectF box) {
        box.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
    }

    // the bitmap's edges count as on it
    @Override
    protected boolean contains(float x, float y) {
        return x >= 0 && x <= mBitmap.getWidth() && y >= 0 && y <= mBitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, null);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mBitmap != null && super.onTouchEvent(event);
    }

    @Override
    protected void onRemove() {
        operationListener.onDeleteClick();
    }

    @Override
    protected void onSelect() {
        operationListener.onEdit(this);
    }

    @Override
    protected void onTop() {
        operationListener.onTop(this);
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
