/*
 * Splits a long string into fixed-size slices and writes each to the Android error log as its own
 * entry; the one-argument form always prints, while the two-argument form prints only while
 * isPrintLog is true.
 */
package com.tellavex.electronicworkshop.utils;

import android.util.Log;

/**
 * LogUtils
 */
public class LogUtils {

    private static boolean isPrintLog = true;
    private static int LOG_MAXLENGTH = 2000;

    /**
     * 打印超出长度限制的消息
     *
     * @param msg
     */
    public static void LogShitou(String msg) {

        int strLength = msg.length();
        int start = 0;
        int end = 4000;
        // Messages of up to 4000 characters are logged whole under the tag "resinfo". Longer ones
        // are sliced, and each tag ends in the slice's start offset, so 9000 characters log as 0,
        // 4000 and 8000.
        if (msg.length() > 4000) {
            while (start < strLength) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (end < strLength) {
                    Log.e("成功" + start, msg.substring(start, end));
                    start = end;
                    end = end + 4000;
                } else {
                    Log.e("成功" + start, msg.substring(start, strLength));
                    break;
                }
            }
        } else {
            Log.e("resinfo", msg);
        }

    }

    /**
     * 打印超出长度限制的消息
     *
     * @param msg
     */
    public static void LogShitou(String at, String msg) {
        if (isPrintLog) {
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            // Stops after 100 slices of LOG_MAXLENGTH, so text past 200000 characters is not
            // printed; each tag ends in the slice index.
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (strLength > end) {
                    Log.e(at + "___" + i, msg.substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.e(at + "___" + i, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }

}
