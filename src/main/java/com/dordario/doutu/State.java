/*
 * Keeps app-wide state in one eagerly created shared instance: an allow flag, the current image
 * data and bitmap, and start-up data read from an asset JSON file. initDates stays null until
 * readJson has been called with a Context.
 */
package com.dordario.doutu;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.dordario.doutu.data.InitData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class State {
    public boolean isAllow = true;
    private Data.ImgData currentImgData;
    private Bitmap currentBitmap;
    public InitData initDates;

    /**
     * Created when the class loads, so getInstance needs no locking and always returns the same
     * object.
     */
    private static final State instance = new State();

    public static State getInstance() {
        return instance;
    }

    public Data.ImgData getCurrentImgData() {
        return currentImgData;
    }

    public void setCurrentImgData(Data.ImgData currentImgData) {
        this.currentImgData = currentImgData;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public void setCurrentBitmap(Bitmap currentBitmap) {
        // The previous bitmap is recycled before it is replaced, so callers must not keep drawing
        // the old one after passing in a new one.
        if (this.currentBitmap != null) {
            this.currentBitmap.recycle();
        }
        this.currentBitmap = currentBitmap;
    }

    public void readJson(Context context, String fileName) {
        StringBuilder buffer = new StringBuilder();
        try {
            AssetManager manager = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(fileName)));
            String line;
            // Lines are joined without separators, which is harmless for JSON because newlines
            // there are only whitespace.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
            //此处即为实体对象，如果为对象的Bean此处为 应对象名.Class
            initDates = JSON.parseObject(buffer.toString(), InitData.class);
        } catch (IOException e) {
            // On a read failure the trace is printed and initDates keeps whatever value it had
            // before.
            e.printStackTrace();
        }
    }
}
