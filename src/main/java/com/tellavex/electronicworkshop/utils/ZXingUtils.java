/*
 * Builds square QR code bitmaps with ZXing, then trims the white margin so the code nearly fills
 * the bitmap. createBitmap encodes the string, passes the matrix through deleteWhite and renders
 * the result with BarcodeEncoder. It returns null when encoding fails, and the bitmap it returns
 * is smaller than the requested size.
 */
package com.tellavex.electronicworkshop.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class ZXingUtils {
    /**
     * 创建二维码位图
     *
     * @param str            二维码对应的字符串
     * @param widthAndHeight 二维码的宽高（因为生成的是正方形的，所以只需要一个参数）
     * @return 生成好的二维码的位图
     */
    public static Bitmap createBitmap(String str, int widthAndHeight) {
        Bitmap bitmap = null;
        MultiFormatWriter formatWriter = new MultiFormatWriter();
        try {
            //BitMatrix，位（数组）矩阵，用于存储二维码图中的黑白图的信息，每一个点非白即黑
            BitMatrix matrix = formatWriter.encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight);
            matrix = deleteWhite(matrix);//删除白边
            BarcodeEncoder encoder = new BarcodeEncoder();
            bitmap = encoder.createBitmap(matrix);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // Encoding errors and illegal arguments both end with a null result, so callers must
            // handle null.
            return null;
        }
        return bitmap;
    }

    /**
     * 将二维码的白边去掉
     *
     * @param matrix 该二维码位矩阵
     * @return 删除白边后的二维码位矩阵
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // Holds left, top, width and height of the smallest box containing every black cell.
        int[] rec = matrix.getEnclosingRectangle();
        // Adds two white cells on each side; a 100 by 100 dark area at offset 10,10 yields a 104
        // by 104 matrix.
        int resWidth = rec[2] + 4;
        int resHeight = rec[3] + 4;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                // Output cell i,j reads the source at i-2+left, j-2+top, so in the example output
                // 0,0 maps to source 8,8 and 2,2 to 10,10.
                if (matrix.get(i - 2 + rec[0], j - 2 + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }
}
