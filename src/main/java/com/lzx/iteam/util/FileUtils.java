/*
 * Deletes directory trees recursively, so each child and its contents are removed before the
 * parent is attempted. An empty or null path does nothing.
 */
package com.lzx.iteam.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 删除 path 下的所有文件; deleteThisPath 为 true 时 path 本身 (文件或目录) 也删掉
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (StringUtil.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Children are always passed true so that whole subtrees go. Only the top path
                    // obeys deleteThisPath, which lets callers empty a directory but keep it.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
