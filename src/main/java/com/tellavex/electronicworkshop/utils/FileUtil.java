package com.tellavex.electronicworkshop.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File sizes for the download lists.
 */
public class FileUtil {

    /** Size of a file, or of a folder with all it holds, in bytes; 0 when it does not exist. */
    public static long getAutoFileOrFilesSize(String filePath) {
        return getSize(new File(filePath));
    }

    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /** Bytes as text: "0B", "512B", "1.50KB", "12.00MB", "1.20GB". */
    public static String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (fileS == 0) {
            return "0B";
        }
        if (fileS < 1024) {
            return fileS + "B";
        } else if (fileS < 1048576) {
            return df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            return df.format((double) fileS / 1048576) + "MB";
        } else {
            return df.format((double) fileS / 1073741824) + "GB";
        }
    }
}
