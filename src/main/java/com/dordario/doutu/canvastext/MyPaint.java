/*
 * Lets a Paint pass through Java serialization by carrying only its color and text size.
 * writeObject copies both from the live paint and writes them after the default fields; readObject
 * reads them back in the same order and applies them. Anti-aliasing is not stored, so both
 * constructors and readObject switch it on.
 */
package com.dordario.doutu.canvastext;

import android.graphics.Paint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MyPaint extends Paint implements Serializable {
    private static final long serialVersionUID = -2455397208601380474L;

    int color;
    float textSize;

    public MyPaint() {
        super();
        super.setAntiAlias(true);
    }

    public MyPaint(MyPaint src) {
        super(src);
        this.color = src.color;
        this.textSize = src.textSize;
        super.setAntiAlias(true);
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
        // defaultWriteObject has already written these fields with their old values; the refreshed
        // values written next are the ones readObject applies.
        this.color = super.getColor();
        this.textSize = super.getTextSize();
        stream.writeInt(color);
        stream.writeFloat(textSize);
    }

    private void readObject(ObjectInputStream stream) throws Exception,
            ClassNotFoundException {
        stream.defaultReadObject();
        this.color = stream.readInt();
        this.textSize = stream.readFloat();
        super.setColor(color);
        super.setTextSize(textSize);
        super.setAntiAlias(true);
    }

}
