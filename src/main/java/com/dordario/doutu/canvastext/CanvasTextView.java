/*
 * Draws one TextData's message through its canvasMatrix and leaves the frame, handles and touches
 * to HandleView, which reads the text's bounds from setBox and its transform from boxMatrix.
 * Changing the colour, the font or the whole TextData redraws the view at once. HandleView's
 * remove, select and tap events go to the three listeners. Each listener must be set before the
 * matching event, since they are called without a null check.
 */
package com.dordario.doutu.canvastext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.dordario.doutu.stickerview.HandleView;

/**
 * Shows one TextData on the collage. canvasMatrix holds where the text is moved, scaled and
 * turned to. While selected it shows a frame, the remove icon (top left) and the scale icon
 * (bottom right).
 */
public class CanvasTextView extends HandleView {

    private TextData textData;

    private RemoveTextListener removeTextListener;
    private ViewSelectedListener viewSelectedListener;
    private SingleTap singleTapListener;

    public CanvasTextView(Context context, TextData textData, Bitmap removeBitmap, Bitmap scaleBitmap) {
        super(context, removeBitmap, scaleBitmap);
        this.textData = textData;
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
        showHandles(selected);
    }

    /**
     * Colour and font are stored in the TextData's paint, not in the view, so they stay with that
     * TextData.
     */
    public void setTextColor(int color) {
        textData.textPaint.setColor(color);
        invalidate();
    }

    public void setTextFont(Typeface typeface) {
        textData.textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setNewTextData(TextData textData) {
        // Replacing the data also replaces the matrix that boxMatrix returns, so position, scale
        // and rotation follow the new TextData.
        this.textData = textData;
        invalidate();
    }

    public TextData getTextData() {
        return textData;
    }

    @Override
    protected Matrix boxMatrix() {
        // Returns the TextData's own matrix object, the same one onDraw draws through.
        return textData.canvasMatrix;
    }

    @Override
    protected void setBox(RectF box) {
        // The box is in the text's own coordinates, before canvasMatrix. It is centred on xPos
        // because the paint aligns to the centre, and it runs from ascent (negative) above the
        // baseline at yPos to descent below it. A width of 100 at xPos 200 gives left 150 and
        // right 250.
        Paint.FontMetrics fm = textData.textPaint.getFontMetrics();
        float halfWidth = textData.textPaint.measureText(textData.message) / 2;
        box.set(textData.xPos - halfWidth, textData.yPos + fm.ascent,
                textData.xPos + halfWidth, textData.yPos + fm.descent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the text's matrix from applying to what super.onDraw draws
        // afterwards.
        canvas.save();
        canvas.concat(textData.canvasMatrix);
        canvas.drawText(textData.message, textData.xPos, textData.yPos, textData.textPaint);
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    protected void onRemove() {
        removeTextListener.onRemove();
    }

    @Override
    protected void onSelect() {
        viewSelectedListener.setSelectedView(this);
    }

    @Override
    protected void onTap() {
        singleTapListener.onSingleTap(textData);
    }
}
