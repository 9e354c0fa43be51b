/*
 * Downloads one queued lesson video at a time into external storage, resuming from the byte count
 * saved in the database, and reports progress by broadcasts. onStartCommand takes the first
 * waiting entry when nothing is in progress and fills the shared fields url, destination, name,
 * mStart and totlesize. It then builds a client whose network interceptor wraps each body so that
 * reading it calls progressListener, and calls download. download sends a ranged request, and save
 * writes the body into the file from the start offset. When the listener sees done, encrypt
 * changes the file's first bytes and the database row is marked finished.
 */
package com.tellavex.electronicworkshop.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.LessonDownload;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.download.ProgressResponseBody;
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
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

public class DownloadService extends Service {

    private String destination = null;
    /**
     * Root folder for saved videos; each lesson goes under a subfolder named after its group,
     * which becomes destination.
     */
    private String download_base_url = Environment.getExternalStorageDirectory().getPath() + "/Download/ele/";
    private OkHttpClient client;
    private Call call;
    /**
     * Byte offset to resume from, read from the saved download size; download(mStart) turns it
     * into the start of the Range header.
     */
    private long mStart = 0;
    /**
     * Total size from the database, written back as the completed size when the download finishes.
     */
    private long totlesize = 0;
    private ProgressResponseBody.ProgressListener progressListener;
    private String url;
    private String name;
    private LessonDownload lessonDownload;

    public DownloadService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every binder hands back this same service instance,
        // so clients can call pause or topause on the running download.
        return new DownloadBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The listener is assigned before the client is built and before download runs, because
        // the interceptor hands the current field value to every wrapped body.
        progressListener = new ProgressResponseBody.ProgressListener() {

            @Override
            public void onPreExecute(long contentLength) {

            }

            @Override
            public void update(long bytesRead, boolean done) {
                // On completion this announces the url and XORs the saved file, whose path is
                // destination plus name with slashes turned into dashes plus .mp4 (name a/b gives
                // a-b.mp4). It stores whether that succeeded on the row, then records the total
                // size and status 99.
                if(done){
                    Intent intent = new Intent("downloadcomplete");
                    intent.putExtra("dPath", url);
                    getApplicationContext().sendBroadcast(intent);
                    String path = destination + name.replace("/","-") +".mp4";
                    boolean encrypted = encrypt(path);
                    LessonDownload lessonDownload = DbManager.getInstance(getApplicationContext()).selectLessonDownload(CacheUtil.getString(getApplicationContext(), "uid", ""), url);
                    lessonDownload.setEncrypt(encrypted);
                    DbManager.getInstance(getApplicationContext()).insertLessonDownload2(lessonDownload, url);
                    DbManager.getInstance(getApplicationContext()).updateDownloadCom(url,totlesize);
                    DbManager.getInstance(getApplicationContext()).updateDownloadNoComStatus(url, 99);
                }else {
                    Intent intent = new Intent("downloadsize");
                    // Progress is offset by the size stored on the row loaded when this download
                    // started; with 5000 saved and 1200 read, both the broadcast and the database
                    // get 6200.
                    intent.putExtra("dsize", bytesRead+ lessonDownload.getDownloadsize());
                    getApplicationContext().sendBroadcast(intent);
                    DbManager.getInstance(getApplicationContext()).updateDownloadCom(url,bytesRead+lessonDownload.getDownloadsize());
                }
            }
        };
        LessonDownload lessonDownload = DbManager.getInstance(getApplicationContext()).selectNowDownload(CacheUtil.getString(getApplicationContext(), "uid", ""));
        List<LessonDownload> lessonDownloads = DbManager.getInstance(getApplicationContext()).selectDownloadWait(CacheUtil.getString(getApplicationContext(), "uid", ""));
        // A download starts only when none is already current and at least one is waiting, and
        // then the first waiting entry is taken; otherwise nothing is started.
        if (lessonDownloads != null && lessonDownloads.size() != 0 && lessonDownload == null) {
            url = lessonDownloads.get(0).getPath();
            destination = download_base_url + lessonDownloads.get(0).getGroupname() + "/";
            name = lessonDownloads.get(0).getName();
            mStart = lessonDownloads.get(0).getDownloadsize();
            totlesize = lessonDownloads.get(0).getTotalsize();
            client = getProgressClient();
            this.lessonDownload = DbManager.getInstance(getApplicationContext()).selectLessonDownload(CacheUtil.getString(getApplicationContext(), "uid", ""), url);
            // Status 1 is stored before the request is sent; status 3 is written on cancel or
            // failure and 99 on completion.
            DbManager.getInstance(getApplicationContext()).updateDownloadNoComStatus(url, 1);
            download(mStart);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * The Range header asks for the file from startPoint to its end, e.g. bytes=5000- when 5000
     * bytes are already saved.
     */
    private Call newCall(long startPoint) {
        Request request = new Request.Builder()
                .url(url)
                .header("RANGE", "bytes=" + startPoint + "-")
                .build();
        return client.newCall(request);
    }

    /**
     * Unlike pause, this also records status 3 for the current url; before any call exists it does
     * nothing.
     */
    public void topause() {
        if (call != null) {
            call.cancel();
            DbManager.getInstance(getApplicationContext()).updateDownloadNoComStatus(url, 3);
        }
    }

    public OkHttpClient getProgressClient() {
        OkHttpClient client = new OkHttpClient();
        //增加拦截器
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        };
        // As a network interceptor it wraps the body as received from the network, so reading it
        // in save drives progressListener updates.
        client.networkInterceptors().add(interceptor);
        return client;
    }

    /**
     * The call runs asynchronously on OkHttp's threads; it is kept in a field so that pause and
     * topause can cancel it.
     */
    public void download(final long startsPoint) {
        call = newCall(startsPoint);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("download+onFailure", "" + request);
                DbManager.getInstance(getApplicationContext()).updateDownloadNoComStatus(url, 3);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.e("download+onResponse", "" + response);
                // A resumed request must get 206 Partial Content; a 200 would carry the whole file
                // from byte 0, which would then be written at the resume offset, so such responses
                // are closed and dropped.
                if (!response.isSuccessful() || (startsPoint > 0 && response.code() != 206)) {
                    response.body().close();
                    return;
                }
                save(response, startsPoint);
            }

        });

    }

    /**
     * Cancels the request without touching the stored status.
     */
    public void pause() {
        if (call != null) call.cancel();
    }


    /**
     * Writes the body into the lesson file starting at startPoint, keeping the bytes saved by
     * earlier runs.
     */
    private void save(Response response, long startPoint) {
        ResponseBody body = response.body();
        InputStream in = null;
        try {
            in = body.byteStream();
            Log.e("download+in", "" + in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileChannel channelOut = null;
        RandomAccessFile randomAccessFile = null;
        // create the target directory
        File dir = new File(destination);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            randomAccessFile = new RandomAccessFile(new File(destination + name.replace("/","-") +".mp4"), "rwd");
            channelOut = randomAccessFile.getChannel();
            // 内存映射
            long length = body.contentLength();
            // With a known length, the region from startPoint to startPoint plus length is mapped
            // and filled; start 5000 and length 3000 covers bytes 5000 to 7999. When the length is
            // unknown (-1), the loop writes through the file after the seek instead.
            MappedByteBuffer mappedBuffer = length < 0 ? null : channelOut.map(FileChannel.MapMode.READ_WRITE, startPoint, length);
            randomAccessFile.seek(startPoint);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (mappedBuffer != null) {
                    mappedBuffer.put(buffer, 0, len);
                } else {
                    randomAccessFile.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read or write error records status 3, the same status a pause records.
            DbManager.getInstance(getApplicationContext()).updateDownloadNoComStatus(url, 3);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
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

    /**
     * Upper limit on how many leading bytes encrypt changes.
     */
    private final int REVERSE_LENGTH = 100;

    // XORs the first bytes of the file with their index
    private boolean encrypt(String path) {
        File file = new File(path);
        long file_length = 0;
        RandomAccessFile rFile = null;
        try {
            rFile = new RandomAccessFile(file, "rw");
            file_length = rFile.length();
            // Files shorter than 100 bytes have every byte changed; in a 40-byte file, bytes 0 to
            // 39 are each XORed with their index, so running this twice restores the file.
            int change_length = file_length < REVERSE_LENGTH ? (int)file_length : REVERSE_LENGTH;
            FileChannel channel = rFile.getChannel();
            MappedByteBuffer buff = channel.map(FileChannel.MapMode.READ_WRITE, 0, change_length);
            for(int i = 0; i < change_length; i++) {
                byte tmp = buff.get(i);
                buff.put(i, (byte)(tmp ^ i));
            }
            buff.force();
            ((Buffer) buff).clear();
            channel.close();
            rFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns false, which the completion branch stores as the row's encrypt
            // flag.
            return false;
        }
        return true;
    }
}
