/*
 * Holds, in one process-wide instance, the list of captioned template images the editor has
 * exported, and stores it as a JSON array in img_data.json under the app's files folder.
 * getInstance loads the file once, on its first call. After that, changes to imgs live only in
 * memory until Save writes the whole list back. A missing file, or one that cannot be opened or
 * read, leaves the list empty rather than failing.
 */
package com.dordario.doutu;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dordario.doutu.data.InitData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The captioned images the editor has exported, kept as JSON in the app's files folder.
 */
public class Data {

    /**
     * The loader and Save both use this name, so they read and write the same file.
     */
    private static final String FILE_NAME = "img_data.json";
    private static Data instance;

    public final List<ImgData> imgs = new ArrayList<>();

    /**
     * The first call reads the saved list.
     */
    public static synchronized Data getInstance() {
        // The method is synchronized, so two threads cannot each create and load an instance.
        if (instance == null) {
            instance = new Data();
            File file = new File(MyApplication.getContext().getFilesDir(), FILE_NAME);
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    // fastjson needs the TypeReference to build ImgData elements rather than plain
                    // JSON objects.
                    List<ImgData> saved = JSON.parseObject(in, new TypeReference<List<ImgData>>() {}.getType());
                    if (saved != null) {
                        instance.imgs.addAll(saved);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }

    public void Save(Context context) {
        // FileOutputStream truncates the file, so each save replaces it with the complete current
        // list rather than appending.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
            JSON.writeJSONString(out, imgs);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A template image with its caption; exportPath is the saved file's name, null until saved.
     */
    public static class ImgData {
        public String editText;
        public String originPath;
        public int imgId; // index in its InitData's imgs
        public String exportPath;
        public int x;
        public int y;
        public int width;
        public int height;

        /**
         * The empty constructor lets fastjson create ImgData objects when reading the file.
         */
        public ImgData() {
        }

        /**
         * Copies the template's caption, asset path and text box position and size, and leaves
         * exportPath null.
         */
        public ImgData(InitData.ImgsBean img, int imgId) {
            editText = img.getText();
            originPath = img.getPath();
            this.imgId = imgId;
            x = img.getX();
            y = img.getY();
            width = img.getWidth();
            height = img.getHeight();
        }
    }
}
