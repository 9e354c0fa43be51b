/*
 * Streams a named asset in 8 KB chunks, either into a file or into memory. Every stream it opens
 * is closed even when reading or writing throws, and failures reach the caller as IOException.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file of the app's assets to a path, or reads it as text.
 */
public class AssetUtils {

    public static void copy(Context context, String assetName, String targetPath) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            // Opened inside the outer try so the asset stream still closes if creating the file
            // fails; an existing file at targetPath is overwritten.
            OutputStream out = new FileOutputStream(targetPath);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** The whole asset as UTF-8 text. */
    public static String read(Context context, String assetName) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding happens only after the whole asset is buffered, so a multi-byte character
            // split across chunks stays intact, but the whole asset is held in memory.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
