/*
 * Returns the folder for downloaded files, made on first use under Cons.SDCARD_ROOT followed by
 * Cons.SD_FILE_CACHE_DIR.
 */
package com.valvaria.scmcapp.utils;

import com.norvino.ioc.utils.Cons;

import java.io.File;

/**
 * 下载文件（PDF、安装包）存放的文件夹
 */
public class PathUtil {

    private static PathUtil instance;

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    public File getFilePath() {
        File folder = new File(Cons.SDCARD_ROOT + Cons.SD_FILE_CACHE_DIR);
        // The folder is returned whether or not mkdirs succeeds.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
