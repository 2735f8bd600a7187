package com.dordario.doutu.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Content placed on the collage by a matrix. While selected it shows a frame, the remove icon
 * (top left) and the scale icon (bottom right): dragging the content moves it, dragging the scale
 * icon scales and turns it about the box's centre.
 */
public abstract class HandleView extends View {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int SCALE = 2;

    private final Bitmap removeBitmap;
    private final Bitmap scaleBitmap;
    private boolean selected;

    private int mode = NONE;
    private float downX, downY, lastX, lastY, centerX, centerY;
    private final int touchSlop;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // the content's box before the matrix
    private final RectF box = new RectF();
    // corners of the box on the view: top left, top right, bottom right, bottom left
    private final float[] corners = new float[8];

    protected HandleView(Context context, Bitmap removeBitmap, Bitmap scaleBitmap) {
        super(context);
        this.removeBitmap = removeBitmap;
        this.scaleBitmap = scaleBitmap;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    // the matrix that maps the content onto this view
    protected abstract Matrix boxMatrix();
    // sets box to the content's bounds before the matrix
    protected abstract void setBox(RectF box);
    // the callbacks: down on the remove icon, down on the content, a tap on it, the end of a move
    protected abstract void onRemove();
    protected abstract void onSelect();

    protected void onTap() {
    }

    protected void onTop() {
    }

    // whether (x, y), before the matrix, is on the content
    protected boolean contains(float x, float y) {
        return box.contains(x, y);
    }

    protected void showHandles(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    private void mapCorners() {
        setBox(box);
        corners[0] = corners[6] = box.left;
        corners[1] = corners[3] = box.top;
        corners[2] = corners[4] = box.right;
        corners[5] = corners[7] = box.bottom;
        boxMatrix().mapPoints(corners);
    }

    // draws the frame and the icons while selected: subclasses draw their content first
    @Override
    protected void onDraw(Canvas canvas) {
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

    private boolean isInBox(float x, float y) {
        Matrix inverse = new Matrix();
        boxMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return contains(point[0], point[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapCorners();
                if (selected && isOnIcon(removeBitmap, corners[0], corners[1], x, y)) {
                    onRemove();
                    return true;
                }
                if (selected && isOnIcon(scaleBitmap, corners[4], corners[5], x, y)) {
                    mode = SCALE;
                    centerX = (corners[0] + corners[4]) / 2;
                    centerY = (corners[1] + corners[5]) / 2;
                } else if (isInBox(x, y)) {
                    mode = DRAG;
                    onSelect();
                } else {
                    // not on this view's content: the views below get the touch
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    boxMatrix().postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    scaleAndRotate(boxMatrix(), centerX, centerY, lastX, lastY, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == DRAG && Math.hypot(x - downX, y - downY) < touchSlop) {
                    onTap();
                }
                if (mode != NONE) {
                    // the touched view comes to the top, on screen and in the saved picture
                    bringToFront();
                    onTop();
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
