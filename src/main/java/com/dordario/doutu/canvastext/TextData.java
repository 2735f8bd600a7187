package com.dordario.doutu.canvastext;

import android.graphics.Paint;

import java.io.Serializable;

/**
 * One text item of the collage: its message, paint and place. canvasMatrix maps the text onto the
 * canvas; colorPosition and fontPosition are the chosen swatch and font.
 */
public class TextData implements Serializable {

    private static final long serialVersionUID = 1L;

    public MyPaint textPaint = new MyPaint();
    public String message = "";
    public float xPos;
    public float yPos;
    public int colorPosition;
    public int fontPosition;
    public MyMatrix canvasMatrix = new MyMatrix();
    public MyMatrix imageSaveMatrix = new MyMatrix();

    public TextData(float textSize) {
        textPaint.setTextSize(textSize);
        // xPos is the middle of the text (FontFragment centres it on the screen)
        textPaint.setTextAlign(Paint.Align.CENTER);
    }
}
