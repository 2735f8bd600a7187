package com.dordario.doutu.infra.util;

import java.io.File;

public class FileUtil {

    /**
     * Makes the folder and any missing parents.
     */
    public static void createDir(String dirPath) {
        new File(dirPath).mkdirs();
    }
}
