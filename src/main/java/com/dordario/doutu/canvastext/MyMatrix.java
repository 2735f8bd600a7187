/*
 * Lets a Matrix pass through Java serialization: writeObject stores the nine values from getValues
 * as a float array after the default fields, and readObject reads that array back and applies it
 * with setValues.
 */
package com.dordario.doutu.canvastext;

import android.graphics.Matrix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MyMatrix extends Matrix implements Serializable {

    private static final long serialVersionUID = 6346371585195628612L;

    public MyMatrix(Matrix src) {
        super(src);
    }
    public MyMatrix(){
        super();
    }
    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
        float[] matrix = new float[9];
        super.getValues(matrix);
        stream.writeObject(matrix);

    }

    /**
     * Reads must follow writeObject's order: default fields first, then the array.
     */
    private void readObject(ObjectInputStream stream) throws Exception, ClassNotFoundException {
        stream.defaultReadObject();
        float[] src = (float[]) stream.readObject();
        super.setValues(src);
    }
}
