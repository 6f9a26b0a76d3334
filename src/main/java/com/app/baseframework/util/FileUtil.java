/*
 * File path helpers. The context variant prefers the app's external files directory for a type and
 * falls back to a folder of that name under internal files, creating the folder when it is absent.
 * The other variants build a file from plain paths.
 */
package com.app.baseframework.util;

import android.content.Context;

import java.io.File;

/**
 * 文件工具类
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * 应用外部存储私有目录下的文件，如 Environment.DIRECTORY_PICTURES；目录不存在时创建
     */
    public static File getFile(Context context, String type, String fileName) {
        // getExternalFilesDir returns null when shared storage is not available, which is when the
        // internal folder is used.
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    public static File getFile(String path) {
        return path == null ? null : new File(path);
    }

    /**
     * 目录下的文件，目录不存在时创建
     */
    public static File getFile(String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    public static boolean isFileExist(String path) {
        // isFile is false for directories, so a folder path reports false.
        return path != null && new File(path).isFile();
    }

    /**
     * 文件大小（字节），文件不存在时为0
     */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }
}
