package com.core.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    public static boolean fileExist(String path) {
        return new File(path).exists();
    }

    /**
     * 目录不存在时创建
     */
    public static boolean directoryExist(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 返回文件，并创建其所在目录
     */
    public static File getFile(String path) {
        File file = new File(path);
        directoryExist(file.getParent());
        return file;
    }
}
