package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's cache folders (internal and external): their size and their clearing.
 */
public class DataCleanManager {

    /** Total size of the cache folders as text, e.g. "1.50MB". */
    public static String getTotalCacheSize(Context context) {
        long size = FileUtil.getAutoFileOrFilesSize(context.getCacheDir().getPath());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null) {
            size += FileUtil.getAutoFileOrFilesSize(context.getExternalCacheDir().getPath());
        }
        return FileUtil.FormetFileSize(size);
    }

    /** Deletes everything in the cache folders. */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return true;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteDir(new File(dir, child))) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }
}
