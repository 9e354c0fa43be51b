/*
 * Static helpers. Two convert between "yyyy-MM-dd HH:mm:ss" text and epoch milliseconds in the
 * device's default time zone. The other two copy a raw resource into a named file in a directory:
 * the directory is created if needed, and an existing file is left untouched.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SampDataUtil {
    private static final String SEPARATOR = File.separator;


    /**
     * 字符串转时间戳
     * @param date 格式为：2018-03-12 09:24:45
     */
    /*
    *String转long类型
    * */
    public static long dateToStamp(String date) throws ParseException {
        // Parses in the default zone. Text that does not fit the pattern throws ParseException to
        // the caller.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.parse(date).getTime();
    }


    /*
    * long类型转String
    * */
    public static String stamptoData(String data) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Text that is not a number throws NumberFormatException. "0" formats as the epoch in
        // local time.
        long millis = Long.valueOf(data);
        return format.format(new Date(millis));
    }


    public static void copyFilesFromRaw(Context context, int id, String fileName, String storagePath) {
        InputStream inputStream = context.getResources().openRawResource(id);        //通过raw得到数据资源

        File file = new File(storagePath);
        if (!file.exists()) {
            // Creates the whole directory chain, so the write below has a parent folder.
            file.mkdirs();
        }
        readInputStream(storagePath + SEPARATOR + fileName, inputStream);
    }
    /**
     * Here storagePath is the full file path. Both streams are closed in finally whatever happens.
     */
    public static void    readInputStream(String storagePath, InputStream inputStream) {
        File file = new File(storagePath);
        FileOutputStream fos = null;
        boolean failed = false;

        try {
            // An existing file is kept as it is. The stream is still closed in finally.
            if (!file.exists()) {
                // 1.建立通道对象
                fos = new FileOutputStream(file);
                // 2.定义存储空间（available() 可能为 0，长度为 0 的缓冲区会使读取永不结束）
                byte[] buffer = new byte[Math.max(inputStream.available(), 1024)];
                // 3.开始读文件
                int lenght = 0;
                // read returns -1 only at the end of the stream, so the loop copies everything in
                // buffer-sized chunks.
                while ((lenght = inputStream.read(buffer)) != -1) {// 循环从输入流读取
                    fos.write(buffer, 0, lenght);// 将读取的输入流写入到输出流
                }
                fos.flush();
                // 4.关闭流
                fos.close();
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before the general IOException and does not set
            // failed, so nothing is deleted in that case.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Other I/O errors leave a partial file, which is removed here so the next call can
            // copy again.
            if (failed) {
                file.delete();
            }
        }
    }
}
