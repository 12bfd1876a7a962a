/*
 * Deletes a file, or a directory tree depth-first; the result reports only whether the top-level
 * delete succeeded.
 */
package com.garnoza.ajz.util;

import java.io.File;

public class FileUtils {

    /**
     * 删除文件；目录连同其中的文件一起删除
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
