/*
 * Wipes the app's cache contents, databases, SharedPreferences and files contents. The cache and
 * files directories themselves are kept.
 */
package com.lzx.iteam.util;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的数据
 */
public class DataCleanManager {

    /**
     * 清除缓存、数据库、SharedPreferences 和 files 目录
     */
    public static void cleanApplicationData(Context context) {
        FileUtils.deleteFolderFile(context.getCacheDir().getAbsolutePath(), false);
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
        // 先清空内存中的 SharedPreferences, 再删文件
        File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File[] prefs = prefsDir.listFiles();
        if (prefs != null) {
            for (File file : prefs) {
                String name = file.getName();
                if (name.endsWith(".xml")) {
                    // Clearing and committing through getSharedPreferences empties the in-memory
                    // copy. Otherwise later reads in this process would still see the old values.
                    // The preference name is the file name without .xml.
                    context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE)
                            .edit().clear().commit();
                }
                // Files in shared_prefs that do not end in .xml are deleted too, without the
                // clearing step.
                file.delete();
            }
        }
        FileUtils.deleteFolderFile(context.getFilesDir().getAbsolutePath(), false);
    }
}
