/*
 * Runs video downloads in an Android service: a start command carries a list whose first entry
 * chooses either a single video (type "2", when it has a vid) or a course whose unfinished videos
 * are fetched one after another (type "1"). Each download is an OkHttp request with a byte Range
 * from the stored offset. A network interceptor wraps the response body so the shared
 * progressListener sees every read while save writes the bytes into a .mp4 under the download
 * folder. The listener limits progress broadcasts and database writes to one per 500 ms. On
 * completion it XORs the file's first bytes, marks the rows done and broadcasts, and for a course
 * it starts the next video. Bound clients reach the instance through MyBinder to cancel the
 * current call.
 */
package com.tellavex.electronicworkshop.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.CollectCidDownload;
import com.tellavex.electronicworkshop.CollectVidDownload;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.DownList;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.LessonDownload;
import com.tellavex.electronicworkshop.VidDownload;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.download.ProgressResponseBody;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-download state lives in fields shared by onStartCommand, the progress listener and the
 * OkHttp callback threads; starting another download overwrites url, destination, name and the
 * offsets.
 */
public class DownloadNewService extends Service {
    /**
     * Replaced on every start command; the interceptor reads this field when a response arrives,
     * not when the client is built.
     */
    private ProgressResponseBody.ProgressListener progressListener;
    /**
     * Offset the current request started from, taken from the stored download_size; progress is
     * reported as mStart + bytesRead, e.g. 1000 bytes already on disk plus 500 read gives 1500.
     */
    private long mStart = 0;
    private long totlesize = 0;
    /**
     * Root for all saved files; isInsideDownloadBase refuses any target whose canonical path is
     * not under it.
     */
    private String download_base_url = Environment.getExternalStorageDirectory().getPath() + "/Download/newele/";
    private OkHttpClient client;
    /**
     * The one in-flight request; download, pause and topause cancel it before replacing or
     * stopping it.
     */
    private Call call;
    /**
     * Count of leading bytes encrypt XORs; shorter files are processed over their whole length.
     */
    private final int REVERSE_LENGTH = 100;  // 根据字节进行加密
    /**
     * Only the first entry is read; it selects the type and supplies cid, vid, name and position
     * for the broadcasts.
     */
    private ArrayList<DownList> learnInfos = new ArrayList<>();
    /**
     * type is "1" for a course and "2" for a single video; destination is a folder ending in a
     * slash and name is the file name before ".mp4".
     */
    private String uid, url, destination, name,type="";
    private LessonDownload lessonDownload;
    /**
     * Set while progress reporting is held back; a Timer clears it 500 ms later, and updates
     * arriving in between are dropped.
     */
    private boolean isCanSend = false;
    /**
     * Bytes already stored for the whole course in type "1"; progress writes add the current
     * bytesRead to it.
     */
    private long alreadyDown = 0;
    /**
     * Vid of the course video being fetched, sent with progress broadcasts; a single-video
     * download leaves it as it was.
     */
    private String download_vid = "";

    private String CHANNEL_ONE_ID = "CHANNEL_ONE_ID";
    private String CHANNEL_ONE_NAME = "CHANNEL_ONE_ID";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        super.onCreate();
        // Foreground promotion only happens on API 26 and above, where the channel must exist
        // before the notification is posted; older versions run as an ordinary service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, android.app.NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            android.app.NotificationManager manager = (android.app.NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification1 = new Notification.Builder(this).setChannelId(CHANNEL_ONE_ID)
                    .setTicker("Nature")
                    .setContentTitle("电子研习社")
                    .setContentText("正在帮您下载").build();
// 设置该通知不被清除
            notification1.flags |= Notification.FLAG_NO_CLEAR;
            // Id 1 ties this non-clearable notification to the service while it stays in the
            // foreground.
            startForeground(1, notification1);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // uid is re-read on every command and keys all database lookups below.
        uid = CacheUtil.getString(getApplicationContext(), "uid", "");
        // With a null intent the list from the previous command is kept; an empty or missing list
        // in the intent ends the command without starting anything.
        if (intent != null) {
            learnInfos = (ArrayList<DownList>) intent.getSerializableExtra("downList");
            if (learnInfos == null || learnInfos.size() == 0) {
                return super.onStartCommand(intent, flags, startId);
            }
        }
        // update is called from the thread reading the response body; the done branch finishes the
        // file and the other branch reports progress.
        progressListener = new ProgressResponseBody.ProgressListener() {
            @Override
            public void onPreExecute(long contentLength) {
            }

            @Override
            public void update(long bytesRead, boolean done) {
                if (done) {
                    // Built the same way save names the file, with slashes in the name turned into
                    // dashes, so encrypt works on the file just written.
                    String destination1 = destination + name.replace("/", "-") + ".mp4";
                    // The result is written into the database row below as its encrypted flag.
                    boolean encrypted = encrypt(destination1);
                    if (type.equals("1")) {
                        // The first row this query returns is taken as the video that just
                        // finished and is written back with its done flag true.
                        List<CollectVidDownload> collectVidDownloadslist2 = DbManager.getInstance(getApplicationContext())
                                .selectUNCVDownloads(uid, learnInfos.get(0).getCid());
                        if (collectVidDownloadslist2.size() > 0) {
                            DbManager.getInstance(getApplicationContext())
                                    .insertVidInnerDownload(collectVidDownloadslist2.get(0).getCid(),
                                            collectVidDownloadslist2.get(0).getUid(),
                                            collectVidDownloadslist2.get(0).getVid(),
                                            collectVidDownloadslist2.get(0).getName(),
                                            true,
                                            collectVidDownloadslist2.get(0).getTime_length(),
                                            collectVidDownloadslist2.get(0).getFile_url(),
                                            collectVidDownloadslist2.get(0).getIs_down(),
                                            collectVidDownloadslist2.get(0).getFile_size(),
                                            collectVidDownloadslist2.get(0).getVideo_screen(), encrypted,
                                            collectVidDownloadslist2.get(0).getPosition(),
                                            collectVidDownloadslist2.get(0).getDownload_size(),
                                            collectVidDownloadslist2.get(0).getPending());

                            Intent localIntent = new Intent("LearnVidComplete");
                            localIntent.putExtra("position", learnInfos.get(0).getPosition());
                            localIntent.putExtra("type", type);
                            // updateSize is the absolute byte count of the file: the request's
                            // start offset plus bytes read by this request.
                            localIntent.putExtra("updateSize", mStart + bytesRead);
                            getApplicationContext().sendBroadcast(localIntent);
                            // Reports the finished video to the server; the reply is only parsed.
                            cacheLog(collectVidDownloadslist2.get(0).getCid(), collectVidDownloadslist2.get(0).getVid());
                            // Re-querying after the rewrite picks the next step: remaining rows
                            // mean another video to fetch, none means the course is finished.
                            List<CollectVidDownload> collectVidDownloadslist = DbManager.getInstance(getApplicationContext())
                                    .selectUNCVDownloads(uid, learnInfos.get(0).getCid());
                            if (collectVidDownloadslist != null && collectVidDownloadslist.size() != 0) {
                                // The course total is recomputed from the per-video sizes, e.g.
                                // rows of 300 and 200 bytes give 500, and stored with the course
                                // flag still false.
                                alreadyDown = 0;
                                List<CollectVidDownload> collectVidDownloadslist1 = DbManager.getInstance(getApplicationContext())
                                        .selectCVDownloads(uid, learnInfos.get(0).getCid());
                                for (int i = 0; i < collectVidDownloadslist1.size(); i++) {
                                    alreadyDown += collectVidDownloadslist1.get(i).getDownload_size();
                                }
                                CollectCidDownload collectCidDownloadMessage = DbManager.getInstance(getApplicationContext()).selectCidDownload(uid, learnInfos.get(0).getCid());
                                DbManager.getInstance(getApplicationContext()).insertCidDownload(collectCidDownloadMessage.getCid(),
                                        collectCidDownloadMessage.getUid(),
                                        collectCidDownloadMessage.getName(),
                                        false,
                                        collectCidDownloadMessage.getVideo_total(),
                                        collectCidDownloadMessage.getLearn_img(),
                                        collectCidDownloadMessage.getExpert(),
                                        collectCidDownloadMessage.getVideo_update(),
                                        collectCidDownloadMessage.getLength(),
                                        collectCidDownloadMessage.getSize_total(),
                                        collectCidDownloadMessage.getDown_num(),
                                        alreadyDown,
                                        collectCidDownloadMessage.getPending()
                                );
                                // The next video's values replace the fields the listener and save
                                // read, then download starts it from its stored offset with the
                                // same listener.
                                download_vid = collectVidDownloadslist.get(0).getVid();
                                url = collectVidDownloadslist.get(0).getFile_url();
                                destination = download_base_url + learnInfos.get(0).getName() + "/";
                                name = collectVidDownloadslist.get(0).getName();
                                mStart = collectVidDownloadslist.get(0).getDownload_size();
                                // Long.parseLong throws NumberFormatException if the stored size
                                // is not a plain integer.
                                totlesize = Long.parseLong(collectVidDownloadslist.get(0).getFile_size());
                                client = getProgressClient();
                                download(mStart);
                            } else {
//                                这边C表下载完成
                                alreadyDown = 0;
                                // Same recomputation as above, but the course row is written with
                                // its flag true.
                                List<CollectVidDownload> collectVidDownloadslist1 = DbManager.getInstance(getApplicationContext())
                                        .selectCVDownloads(uid, learnInfos.get(0).getCid());
                                for (int i = 0; i < collectVidDownloadslist1.size(); i++) {
                                    alreadyDown += collectVidDownloadslist1.get(i).getDownload_size();
                                }
                                CollectCidDownload collectCidDownloadMessage = DbManager.getInstance(getApplicationContext()).selectCidDownload(uid, learnInfos.get(0).getCid());
                                DbManager.getInstance(getApplicationContext()).insertCidDownload(collectCidDownloadMessage.getCid(),
                                        collectCidDownloadMessage.getUid(),
                                        collectCidDownloadMessage.getName(),
                                        true,
                                        collectCidDownloadMessage.getVideo_total(),
                                        collectCidDownloadMessage.getLearn_img(),
                                        collectCidDownloadMessage.getExpert(),
                                        collectCidDownloadMessage.getVideo_update(),
                                        collectCidDownloadMessage.getLength(),
                                        collectCidDownloadMessage.getSize_total(),
                                        collectCidDownloadMessage.getDown_num(),
                                        alreadyDown,
                                        collectCidDownloadMessage.getPending()
                                );

                                // LearnDownloadComplete goes out only when the course has no rows
                                // left; each finished video of an unfinished course sends
                                // LearnVidComplete instead.
                                Intent completeIntent = new Intent("LearnDownloadComplete");
                                completeIntent.putExtra("position", learnInfos.get(0).getPosition());
                                completeIntent.putExtra("type", type);
                                completeIntent.putExtra("updateSize", mStart + bytesRead);
                                getApplicationContext().sendBroadcast(completeIntent);
                            }
                        }
                    } else if (type.equals("2")) {
                        // Single video: its row is re-read and written back with the done flag
                        // true and the encrypt result.
                        VidDownload vidDownload = DbManager.getInstance(getApplicationContext())
                                .selectVidDownload(uid, learnInfos.get(0).getVid());
                        DbManager.getInstance(getApplicationContext()).insertVidDownload(vidDownload.getCid(),
                                vidDownload.getUid(),
                                vidDownload.getVid(),
                                vidDownload.getName(),
                                true,
                                vidDownload.getTime_length(),
                                vidDownload.getFile_url(),
                                vidDownload.getIs_down(),
                                vidDownload.getFile_size(),
                                vidDownload.getVideo_screen(), encrypted, vidDownload.getDownload_size(),
                                vidDownload.getPending()
                        );

                        Intent localIntent = new Intent("LearnDownloadComplete");
                        localIntent.putExtra("position", learnInfos.get(0).getPosition());
                        localIntent.putExtra("type", type);
                        localIntent.putExtra("updateSize", mStart + bytesRead);
                        getApplicationContext().sendBroadcast(localIntent);
                    }
                } else {
                    // The first update after the flag clears broadcasts and saves progress; later
                    // updates are skipped until the timer below resets it.
                    if (!isCanSend) {
                        isCanSend = true;
                        Intent localIntent = new Intent("LearnDownloadsize");
                        localIntent.putExtra("position", learnInfos.get(0).getPosition());
                        localIntent.putExtra("type", type);
                        localIntent.putExtra("updateSize", mStart + bytesRead);
                        localIntent.putExtra("downloadvid", download_vid);
                        getApplicationContext().sendBroadcast(localIntent);
                        if (type.equals("1")) {
                            // The course row gets the course-wide count alreadyDown + bytesRead,
                            // e.g. 500 stored plus 100 read gives 600.
                            DbManager.getInstance(getApplicationContext()).insertCidDownload2(
                                    learnInfos.get(0).getCid(),
                                    uid, alreadyDown + bytesRead
                            );
                            List<CollectVidDownload> collectVidDownloadslist = DbManager.getInstance(getApplicationContext())
                                    .selectUNCVDownloads(uid, learnInfos.get(0).getCid());
                            if (collectVidDownloadslist.size() > 0) {
                                // The per-video offset saved here is what onStartCommand reads
                                // back as mStart when the download is started again.
                                DbManager.getInstance(getApplicationContext())
                                        .insertInnerVidDownload(uid, collectVidDownloadslist.get(0).getVid(), mStart + bytesRead);
                            }
                        } else if (type.equals("2")) {
                            // Saves the absolute offset of the single video, read back as mStart
                            // on the next start.
                            DbManager.getInstance(getApplicationContext()).insertVidDownload2(
                                    learnInfos.get(0).getCid(),
                                    uid, learnInfos.get(0).getVid(), mStart + bytesRead
                            );
                        }
                        // Each window gets its own Timer, which its task cancels after the 500 ms
                        // delay.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                isCanSend = false;
                                timer.cancel();
                            }
                        }, 500);
                    }
                }

            }
        };
        // A non-empty vid means one video saved directly in the base folder; otherwise a course
        // saved in a subfolder named after the entry.
        if (learnInfos != null && learnInfos.size() != 0) {
            if (learnInfos.get(0).getVid() != null && !learnInfos.get(0).getVid().equals("")) {
                type="2";
                final VidDownload vidDownload = DbManager.getInstance(getApplicationContext()).selectVidDownload(uid, learnInfos.get(0).getVid());
                url = learnInfos.get(0).getVidpath();
                destination = download_base_url;
                name = learnInfos.get(0).getName();
                // A null stored size means nothing was saved yet, so the request starts at byte 0.
                if (vidDownload.getDownload_size() != null) {
                    mStart = vidDownload.getDownload_size();
                } else {
                    mStart = 0;
                }
                totlesize = Long.parseLong(vidDownload.getFile_size());
                client = getProgressClient();
                download(mStart);
            } else {
                type="1";
                CollectCidDownload collectCidDownload = DbManager.getInstance(getApplicationContext()).selectCidDownload(uid, learnInfos.get(0).getCid());
                List<CollectVidDownload> list = DbManager.getInstance(getApplicationContext())
                        .selectUNCVDownloads(uid, learnInfos.get(0).getCid());
                // With no unfinished rows nothing is started for the course.
                if (list.size() != 0) {
                    download_vid = list.get(0).getVid();
                    url = list.get(0).getFile_url();
                    destination = download_base_url + learnInfos.get(0).getName() + "/";
                    name = list.get(0).getName();
                    mStart = list.get(0).getDownload_size();
                    // Without a course row the downloaded total is summed from the video rows;
                    // otherwise the course row's stored total is used.
                    if (collectCidDownload == null) {
                        alreadyDown = 0;
                        List<CollectVidDownload> collectVidDownloadslist = DbManager.getInstance(getApplicationContext())
                                .selectCVDownloads(uid, learnInfos.get(0).getCid());
                        for (int i = 0; i < collectVidDownloadslist.size(); i++) {
                            alreadyDown += collectVidDownloadslist.get(i).getDownload_size();
                        }
                    } else {
                        alreadyDown = collectCidDownload.getDownload_size();
                    }
                    totlesize = Long.parseLong(list.get(0).getFile_size());
                    client = getProgressClient();
                    download(mStart);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks for the file from start to its end, e.g. start 1500 sends "bytes=1500-"; HTTP header
     * names are case-insensitive, so "RANGE" works as Range.
     */
    private Call newCall(long start) {
        Request request = new Request.Builder()
                .url(url)
                .header("RANGE", "bytes=" + start + "-")
                .build();
        return client.newCall(request);
    }

    /**
     * Stops the request; the read in save then fails with a caught IOException, and the last
     * offset written by the progress branch stays in the database.
     */
    public void topause() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * A fresh client per download; the network interceptor swaps each response body for a
     * ProgressResponseBody bound to progressListener, so the reads in save drive update.
     */
    public OkHttpClient getProgressClient() {
        OkHttpClient client = new OkHttpClient();
        Interceptor interceptor = new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        };
        client.networkInterceptors().add(interceptor);

        return client;
    }

    /**
     * Cancels any earlier call so only one body is written at a time, then enqueues the range
     * request on OkHttp's threads.
     */
    public void download(final long startPoint) {
        if (call != null) {
            call.cancel();
        }
        call = newCall(startPoint);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Failures are only logged; nothing retries the download.
                Log.e("download+onFailure", request + "");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.e("download+onResponse", response + "");
                // A resumed request must answer 206; a 200 carries the file from byte 0, and
                // writing that at startPoint would misplace it, so the body is closed and dropped.
                if (!response.isSuccessful() || (startPoint > 0 && response.code() != 206)) {
                    response.body().close();
                    return;
                }
                save(response, startPoint);
            }
        });
    }

    /**
     * Same as topause: cancels the current call if there is one.
     */
    public void pause() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Writes the response body into the target file starting at startPoint.
     */
    private void save(Response response, long startPoint) {
        File cacheFile = new File(destination + name.replace("/", "-") + ".mp4");
        ResponseBody body = response.body();
        // Canonical paths resolve ".." segments, so a folder or name that leads outside the base
        // folder is refused before anything is created.
        if (!isInsideDownloadBase(cacheFile)) {
            Log.e("download+save", "path outside download folder");
            try {
                body.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        // Creates the course subfolder on first use.
        File dir = new File(destination);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = null;
        RandomAccessFile file = null;
        FileChannel channelOut = null;
        try {
            in = body.byteStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Mode "rwd" makes each content write reach storage synchronously.
            file = new RandomAccessFile(cacheFile, "rwd");
            channelOut = file.getChannel();
            long allLength = body.contentLength();
            // With a known length the region from startPoint to startPoint + length is mapped and
            // filled by put; with an unknown length (-1) bytes go through the file pointer set by
            // seek instead.
            MappedByteBuffer mappedBuffer = allLength < 0 ? null : channelOut.map(FileChannel.MapMode.READ_WRITE, startPoint, allLength);
            file.seek(startPoint);
            // Reads in 1 KB chunks; each read through the wrapped body also reaches the progress
            // listener.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (mappedBuffer != null) {
                    mappedBuffer.put(buffer, 0, len);
                } else {
                    file.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Stream, channel and file are closed in that order; a failure while closing is only
            // printed.
            try {
                if (in != null) {
                    in.close();
                }
                if (channelOut != null) {
                    channelOut.close();
                }
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 对传入路径名的文件前若干字节按位置异或进行加密
     *
     * @param filename 文件路径
     * @return 是否加密成功
     */
    private boolean encrypt(String filename) {
        try {
            File file = new File(filename);
            if (!isInsideDownloadBase(file)) {
                return false;
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            int len = REVERSE_LENGTH; // 反转字节长度
            long rafLength = raf.length();
            // Files shorter than 100 bytes are processed over their full length; an empty file
            // maps zero bytes and still returns true.
            if (rafLength < len)
                len = (int) rafLength;
            FileChannel channel = raf.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, len);
            byte tmp;
            for (int i = 0; i < len; ++i) {
                byte r = buffer.get(i);
                // Each byte is XORed with its index, e.g. 0x41 at index 3 becomes 0x42; index 0 is
                // unchanged, and running the loop twice restores the bytes.
                tmp = (byte) ((int) r ^ i);
                buffer.put(i, tmp);
            }
            buffer.force();//将缓存数据更新到文件
            buffer.clear();
            channel.close();
            raf.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Appending the separator stops a sibling folder such as newele2 from passing the prefix test;
     * any IOException counts as outside.
     */
    private boolean isInsideDownloadBase(File file) {
        try {
            String base = new File(download_base_url).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returned from onBind, so a bound client gets this instance and can call pause, topause or
     * download.
     */
    public class MyBinder extends Binder {
        public DownloadNewService getMyService() {
            return DownloadNewService.this;
        }
    }

    /**
     * 视频缓存记录
     */
    private void cacheLog(String cid, String vid) {
        // Four form fields carry the course, the video and the user; the query string carries the
        // client id and the cached access token.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[4];
        params[0] = new OkHttpClientManager.Param("cid", cid + "");
        params[1] = new OkHttpClientManager.Param("vid", vid + "");
        params[2] = new OkHttpClientManager.Param("uid", CacheUtil.getString(getApplicationContext(), "uid", "") + "");
        params[3] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(getApplicationContext(), "user_token", "") + "");
        String query = "client_id=" + "YOUR_CLIENT_ID" + "&access_token=" + CacheUtil.getString(getApplicationContext(), "access_token", "");
        String url;
        // A saved replacement base URL is used when the CHANGE_BASE_URL flag is set; otherwise the
        // built-in base URL.
        if (CacheUtil.getBoolean(getApplicationContext(), IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(getApplicationContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL180_COURSE_CACHE_LOG + query;
        } else {
            url = Constants.BASE_URL + Constants.URL180_COURSE_CACHE_LOG + query;
        }
        // Errors are ignored; a reply that is not JSON or lacks status only prints a stack trace.
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            jsonObject.getInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , params);
    }

}
