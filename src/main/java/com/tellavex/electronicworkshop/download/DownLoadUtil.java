/*
 * Downloads one URL into the file at destination + name, with resume support. The constructor
 * builds an OkHttpClient whose network interceptor wraps every response body in a
 * ProgressResponseBody carrying the listener. download(start) sends an asynchronous Range request
 * from that byte offset, and an accepted response goes to save, which writes the body into the
 * file starting at the same offset. pause cancels the latest call; the class keeps no offset, so
 * to resume the caller must pass the byte count already written.
 */
package com.tellavex.electronicworkshop.download;

import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 功能：下载工具类
 */

public class DownLoadUtil {
    /**
     * Progress Downloader
     */

    public static final String TAG = "ProgressDownloader";
    private String url;
    private ProgressResponseBody.ProgressListener progressListener;
    private OkHttpClient client;
    /**
     * Only the most recent call is kept; a second download overwrites it, so pause can cancel only
     * that latest one.
     */
    private Call call;
    private String destination;// 储存下载文件的目录
    private String name;// 储存下载文件名称

    /**
     * The client is built once here, and progressListener is never reassigned, so one listener
     * serves every download made through this instance.
     */
    public DownLoadUtil(String url, String destination, String name, ProgressResponseBody.ProgressListener progressListener) {
        this.url = url;
        this.destination = destination;
        this.name = name;
        this.progressListener = progressListener;
        client = getProgressClient();
    }


    /**
     * Asks for an open-ended range from startsPoint: 0 gives "bytes=0-", which is the whole file,
     * and 1024 gives "bytes=1024-"; HTTP header names ignore case, so "RANGE" works.
     */
    private Call newCall(long startsPoint) {
        Request request = new Request.Builder()
                .url(url)
                .header("RANGE", "bytes=" + startsPoint + "-")
                .build();
        return client.newCall(request);
    }


    public OkHttpClient getProgressClient() {
        OkHttpClient client = new OkHttpClient();
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        };
        // Added as a network interceptor, so it runs on every network response, including those
        // reached after a redirect.
        client.networkInterceptors().add(interceptor);
        return client;
    }


    /**
     * Returns at once; the response is handled later on an OkHttp worker thread, not the caller's
     * thread.
     */
    public void download(final long startsPoint) {
        call = newCall(startsPoint);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Only logs; there is no retry, and nothing is passed to progressListener from
                // here.
                Log.e("download+onFailure", "" + request);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.e("download+onResponse",""+response);
                // A resume (startsPoint > 0) must get 206 Partial Content, because a 200 would
                // carry the whole file and writing it at the offset would misplace its bytes. From
                // 0, any 2xx is accepted. The body is closed so its connection is released.
                if (!response.isSuccessful() || (startsPoint > 0 && response.code() != 206)) {
                    response.body().close();
                    return;
                }
                save(response, startsPoint);
            }
        });
    }


    public void pause() {
        if (call != null)
            call.cancel();
    }


    private void save(Response response, long startsPoint) {
        ResponseBody body = response.body();

        InputStream in = null;

        try {
            in = body.byteStream();

            Log.e("download+in",""+in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 随机访问文件，可以指定断点续传的起始位置
        FileChannel channelOut = null;
        RandomAccessFile randomAccessFile = null;
        try {
            // The path is plain concatenation, so destination needs a trailing separator:
            // "/data/dl/" + "a.pdf" gives "/data/dl/a.pdf", but "/data/dl" would give
            // "/data/dla.pdf".
            randomAccessFile = new RandomAccessFile(new File(destination + name),
                    "rw");

            channelOut = randomAccessFile.getChannel();
            // 从断点处把文件映射到内存，直接写入响应内容
            long length = body.contentLength();
            MappedByteBuffer mappedBuffer = length < 0 ? null : channelOut.map(FileChannel.MapMode.READ_WRITE, startsPoint, length);
            // This position matters only on the unmapped path; the mapped buffer already starts at
            // startsPoint.
            randomAccessFile.seek(startsPoint);
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1, writing each chunk to whichever target
            // was chosen above.
            while ((len = in.read(buffer)) != -1) {
                if (mappedBuffer != null) {
                    mappedBuffer.put(buffer, 0, len);
                } else {
                    randomAccessFile.write(buffer, 0, len);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The channel is closed before the file it came from; an IOException here is printed
            // and not rethrown.
            try {
                in.close();
                if (channelOut != null) {
                    channelOut.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
