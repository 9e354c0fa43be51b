/*
 * Adapts DbManager's rows to the beans of the older players and the search screen. Like
 * DownloadDao, it is a lazily built single instance that keeps only a context and looks DbManager
 * up on each call. Several public methods are aliases with identical bodies. The conversions are
 * narrow: a PlayRecord carries only progress and state, and a DownloadRecord carries only the
 * status.
 */
package com.tellavex.electronicworkshop.db;

import android.content.Context;

import com.tellavex.electronicworkshop.DownloadRecord;
import com.tellavex.electronicworkshop.LessonDownload;
import com.tellavex.electronicworkshop.LessonStates;
import com.tellavex.electronicworkshop.PlayRecord;
import com.tellavex.electronicworkshop.SearchHistory;
import com.tellavex.electronicworkshop.SearchHistoryItem;
import com.tellavex.electronicworkshop.dbmanager.DbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The older players' and search screen's access to the local database. The rows live in the
 * greenDAO tables of DbManager ("mydb"): play records in LessonStates, downloads in
 * LessonDownload (which DownloadService works through), viewed courses in LessonHistory and
 * searches in SearchHistory.
 */
public class LessonDbManager {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile LessonDbManager instance;
    private final Context context;

    private LessonDbManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The first caller's context is kept; later calls ignore their argument.
     */
    public static LessonDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LessonDbManager.class) {
                if (instance == null) {
                    instance = new LessonDbManager(context);
                }
            }
        }
        return instance;
    }

    private DbManager db() {
        return DbManager.getInstance(context);
    }

    /**
     * Stores where uid left the video vid (playTime) and its state (node); the other fields of an
     * existing row are kept.
     */
    public void savePlayRecord(String playTime, String uid, String vid, String node) {
        // The row is read first so that an update can carry its other fields over; every write
        // sets a fresh timestamp, the current time in milliseconds as a string.
        LessonStates old = db().selectLessonStates(uid, vid);
        if (old == null) {
            // No earlier row: everything apart from progress, uid, vid, node and the time is null,
            // and the voice flag is false.
            db().insertLessonStates(playTime, uid, vid, node, null, System.currentTimeMillis() + "", null, null, null,
                    false, null, null);
        } else {
            // Example: a row with cid "12", title "Intro" and voice on, saved again with playTime
            // "300", keeps its cid, title and voice flag and gets the new progress, node and time.
            // A null voice flag is written back as false.
            db().insertLessonStates(playTime, uid, vid, node, old.getPosition(), System.currentTimeMillis() + "", old.getCid(),
                    old.getVideoPath(), old.getVoicePath(), Boolean.TRUE.equals(old.getIsVoice()), old.getTitle(), old.getIs_buy());
        }
    }

    /**
     * Same as savePlayRecord.
     */
    public void savePlayProgress(String playTime, String uid, String vid, String node) {
        savePlayRecord(playTime, uid, vid, node);
    }

    /**
     * Null when no row exists; playTime comes from the stored progress and node from the stored
     * state.
     */
    public PlayRecord getPlayRecord(String uid, String vid) {
        LessonStates states = db().selectLessonStates(uid, vid);
        if (states == null) {
            return null;
        }
        PlayRecord record = new PlayRecord();
        record.setPlayTime(states.getProgress());
        record.setNode(states.getStates());
        return record;
    }

    public PlayRecord queryRecord(String uid, String vid) {
        return getPlayRecord(uid, vid);
    }

    /**
     * Adds the course to uid's viewing history.
     */
    public void saveCourse(String name, String count, String uid, String cid, String pending, String is_yxscourse) {
        // The last DbManager argument is always null here.
        db().insertLessonHis(name, count, uid, cid, pending, is_yxscourse, null);
    }

    /**
     * Queues a lesson download; path is the file's URL and identifies the download.
     */
    public void addDownload(String path, String uid, String name, String groupname, String img, long downloadSize, long totalSize,
                            String timelength, long time, int status) {
        // The DbManager call takes img before groupname, unlike this method's parameter order, and
        // always gets null as its last argument.
        db().insertLessonDownload(path, uid, name, img, groupname, downloadSize, totalSize, timelength, time, status, null);
    }

    public List<DownloadRecord> getDownloadList(String uid) {
        List<DownloadRecord> records = new ArrayList<>();
        // One DownloadRecord for each lesson download of uid, in the query's order.
        for (LessonDownload download : db().selectAllDownload(uid)) {
            records.add(toRecord(download));
        }
        return records;
    }

    public DownloadRecord getDownload(String uid, String path) {
        // Null when uid has no download with this path.
        LessonDownload download = db().selectLessonDownload(uid, path);
        return download == null ? null : toRecord(download);
    }

    public DownloadRecord getDownloadRecord(String uid, String path) {
        return getDownload(uid, path);
    }

    public void saveHistory(String keyword, long time) {
        db().insertSearchHis(keyword, time);
    }

    /**
     * The newest ten searches.
     */
    public List<SearchHistoryItem> getHistory() {
        List<SearchHistoryItem> items = new ArrayList<>();
        // Each SearchHistory row becomes an item with its content as the keyword, in the query's
        // order.
        for (SearchHistory history : db().selectContents()) {
            SearchHistoryItem item = new SearchHistoryItem();
            item.setKeyword(history.getContent());
            items.add(item);
        }
        return items;
    }

    /**
     * "delete_allhis" empties the history.
     */
    public void deleteHistory(String keyword) {
        db().deleteHis(keyword);
    }

    private DownloadRecord toRecord(LessonDownload download) {
        DownloadRecord record = new DownloadRecord();
        // Only the status is carried over; a null status becomes 0.
        record.setStatus(download.getStatus() == null ? 0 : download.getStatus());
        return record;
    }
}
