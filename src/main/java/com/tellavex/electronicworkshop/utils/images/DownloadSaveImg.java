/*
 * Downloads an image URL on a new thread into a file named after the current millisecond under the
 * public DCIM directory. It then posts the result to the main thread. On success it asks the media
 * scanner to index the file and shows a short toast; on failure it shows a different short toast.
 */
package com.tellavex.electronicworkshop.utils.images;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a picture from its url into DCIM/ and tells the gallery about it.
 */
public class DownloadSaveImg {

    public static void downloadImg(final Context context, final String url) {
        // The application context is the one used later in the posted task.
        final Context app = context.getApplicationContext();
        // The broadcast and the toasts run through this main-looper handler, not the download
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The network read runs off the main thread; Android does not allow network access on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                File file = null;
                try {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    // The return value is ignored. If the directory still does not exist, the
                    // FileOutputStream fails and the result is the failure toast.
                    dir.mkdirs();
                    file = new File(dir, System.currentTimeMillis() + ".jpg");
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // The nested finally blocks close the file, then the input stream, then the
                    // connection, even when copying throws.
                    try {
                        InputStream in = conn.getInputStream();
                        try {
                            OutputStream out = new FileOutputStream(file);
                            try {
                                byte[] buf = new byte[8192];
                                int n;
                                // Copies in 8 KB chunks until read returns -1 at end of stream.
                                while ((n = in.read(buf)) != -1) {
                                    out.write(buf, 0, n);
                                }
                            } finally {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // ok becomes true only if the download, the copy and every close finish
                    // without throwing.
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These are copied into final locals so the anonymous Runnable can read them.
                final boolean saved = ok;
                final File savedFile = file;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            // This broadcast makes the media scanner add the new file to the
                            // gallery.
                            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile)));
                            new ToastOnly(app).toastShowShort("图片已保存到相册");
                        } else {
                            new ToastOnly(app).toastShowShort("图片保存失败");
                        }
                    }
                });
            }
        }).start();
    }
}
