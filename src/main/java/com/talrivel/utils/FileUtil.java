/*
 * Deletes depth-first, removing children before their folder, since a folder must be empty to be
 * deleted.
 */
package com.talrivel.utils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {
    /** 删除文件或整个文件夹 */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
