/*
 * Keeps one process-wide manager over a greenDAO-backed SQLite database named "mydb" and exposes
 * upsert, query and delete operations on search history, lesson history, playback states, download
 * records and share info. Every public data method first calls openWritableDb, which takes the
 * helper's writable handle and builds a fresh DaoMaster and DaoSession, then works through the DAO
 * of one table, or two in deleteByCid. Most writes follow one pattern: look up a row by a natural
 * key with unique(), insert a new entity when that returns null, otherwise change the found entity
 * and update it. A few deletes also remove the matching files or folders on external storage.
 * closeDbConnections releases the session, database and helper and clears the singleton, so the
 * next getInstance call starts over.
 */
package com.tellavex.electronicworkshop.dbmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.tellavex.electronicworkshop.CollectCidDownload;
import com.tellavex.electronicworkshop.CollectCidDownloadDao;
import com.tellavex.electronicworkshop.CollectVidDownload;
import com.tellavex.electronicworkshop.CollectVidDownloadDao;
import com.tellavex.electronicworkshop.DaoMaster;
import com.tellavex.electronicworkshop.DaoSession;
import com.tellavex.electronicworkshop.DownList;
import com.tellavex.electronicworkshop.DownListDao;
import com.tellavex.electronicworkshop.LessonDownload;
import com.tellavex.electronicworkshop.LessonDownloadDao;
import com.tellavex.electronicworkshop.LessonHistory;
import com.tellavex.electronicworkshop.LessonHistoryDao;
import com.tellavex.electronicworkshop.LessonStates;
import com.tellavex.electronicworkshop.LessonStatesDao;
import com.tellavex.electronicworkshop.SearchHistory;
import com.tellavex.electronicworkshop.SearchHistoryDao;
import com.tellavex.electronicworkshop.ShareInfo;
import com.tellavex.electronicworkshop.ShareInfoDao;
import com.tellavex.electronicworkshop.VidDownload;
import com.tellavex.electronicworkshop.VidDownloadDao;
import com.tellavex.electronicworkshop.ZiLiaoDownload;
import com.tellavex.electronicworkshop.ZiLiaoDownloadDao;
import com.tellavex.electronicworkshop.activity.BaseActivity;

import java.io.File;
import java.util.List;

public class DbManager {
    /**
     * volatile so that a fully built DbManager is visible to other threads before they skip the
     * lock in getInstance; closeDbConnections sets it back to null.
     */
    private static volatile DbManager instance;
    /**
     * Opens the SQLite file named "mydb"; closeDbConnections sets it to null, after which this
     * object can no longer open the database.
     */
    private DaoMaster.DevOpenHelper mHelper;
    private DaoMaster daoMaster;
    /**
     * Replaced by a new session on every public call through openWritableDb, so entities fetched
     * by one call are not tracked by the session of the next.
     */
    private DaoSession daoSession;
    /**
     * Last handle the helper returned; it stays null until the first data method runs.
     */
    private SQLiteDatabase database;
    /**
     * Root for the course folders and video files removed by deleteByCid and deleteByVid; it is
     * read once from the external storage path when the instance is built, and names are appended
     * to it directly, e.g. ".../Download/newele/" + name.
     */
    private String download_base_url = Environment.getExternalStorageDirectory().getPath()+"/Download/newele/";
    private DbManager(Context context) {
        // Only the helper is made here; no database file is opened until the first data method
        // reaches openWritableDb.
        mHelper = new DaoMaster.DevOpenHelper(context, "mydb", null);
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two threads that both saw null from building two
     * instances. The context is used only when an instance is created; contexts passed on later
     * calls are ignored.
     */
    public static DbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 回收连接资源
     */
    public void closeDbConnections() {
        // Tears down in dependency order: the session's entity cache first, then the database
        // handle, then the helper, and finally the singleton reference so the next getInstance
        // builds a fresh manager. Callers must fetch a new instance afterwards, because this
        // object's helper is now null.
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
        if (database != null && database.isOpen()) {
            database.close();
        }
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
        if (instance != null) {
            instance = null;
        }
    }

    private void openReadableDb() throws SQLiteException {
        // Builds a DaoMaster and a new DaoSession over the helper's readable handle; throws
        // SQLiteException when the database cannot be opened.
        database = mHelper.getReadableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    private void openWritableDb() throws SQLiteException {
        // SQLiteOpenHelper hands back the same database object while it stays open, so repeated
        // calls reuse the handle, but each call still builds a new DaoMaster and DaoSession and
        // drops the previous session.
        database = mHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    public void insertSearchHis(String content, long time) {
        // Upsert keyed by the search text: a repeated search adds no row, it only moves the
        // existing row's time to the given value, which is what selectContents sorts by. unique()
        // returns null when no row matches.
        openWritableDb();
        SearchHistoryDao dao = daoSession.getSearchHistoryDao();
        SearchHistory history = dao.queryBuilder().where(SearchHistoryDao.Properties.Content.eq(content)).unique();
        if (history == null) {
            SearchHistory his = new SearchHistory();
            his.setContent(content);
            his.setTime(time);
            // The stored time is whatever the caller passes, not the device clock as in
            // insertLessonHis.
            dao.insert(his);
        } else {
            history.setContent(content);
            history.setTime(time);
            dao.update(history);
        }
    }

    public List<SearchHistory> selectContents() {
        openWritableDb();
        SearchHistoryDao dao = daoSession.getSearchHistoryDao();
        // Newest first by time and capped at 10 rows; older rows stay in the table but are never
        // returned here.
        return dao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Time).limit(10).list();
    }

    public void deleteHis(String content) {
        openWritableDb();
        SearchHistoryDao dao = daoSession.getSearchHistoryDao();
        SearchHistory history = dao.queryBuilder().where(SearchHistoryDao.Properties.Content.eq(content)).unique();
        // Removes the single row holding exactly this text, if there is one.
        if (history != null) {
            dao.delete(history);
        }
        // The literal "delete_allhis" also clears the whole search table, so it works as a
        // clear-all command; content must not be null, or equals throws NullPointerException.
        if (content.equals("delete_allhis")) {
            dao.deleteAll();
        }
    }

    public void insertLessonHis(String title, String count, String uid, String cid, String pending, String is_yxsCourse, String isBuy) {
        openWritableDb();
        LessonHistoryDao dao = daoSession.getLessonHistoryDao();
        // Keyed by title alone, not by uid: a second user opening the same title updates the one
        // existing row and overwrites its uid, cid and other fields. Time is always the device
        // clock in milliseconds, so selectLessonHis lists the latest visit first.
        LessonHistory existing = dao.queryBuilder().where(LessonHistoryDao.Properties.Title.eq(title)).unique();
        if (existing == null) {
            LessonHistory his = new LessonHistory();
            his.setTitle(title);
            his.setTime(System.currentTimeMillis());
            his.setCount(count);
            his.setUid(uid);
            his.setCid(cid);
            his.setPending(pending);
            his.setIs_yxscourse(is_yxsCourse);
            his.setIs_buy(isBuy);
            dao.insert(his);
        } else {
            existing.setTitle(title);
            existing.setTime(System.currentTimeMillis());
            existing.setCount(count);
            existing.setUid(uid);
            existing.setCid(cid);
            existing.setPending(pending);
            existing.setIs_yxscourse(is_yxsCourse);
            existing.setIs_buy(isBuy);
            dao.update(existing);
        }
    }

    /**
     * synchronized on this manager so that two concurrent calls cannot both find no row for the
     * same vid and uid and insert two; a second row would make later unique() lookups for that
     * pair throw. Other methods take no lock, so this guards only concurrent calls of this method.
     */
    public synchronized void insertLessonStates(String progress, String uid, String vid, String states, String position, String inserTime,
                                   String cid, String videoPath, String voicePath, boolean isVoice, String title, String isBuy) {
        openWritableDb();
        LessonStatesDao dao = daoSession.getLessonStatesDao();
        // The lookup key is vid plus uid; cid is stored but is not part of the key.
        LessonStates existing = dao.queryBuilder().where(LessonStatesDao.Properties.Vid.eq(vid), LessonStatesDao.Properties.Uid
                .eq(uid)).unique();
        if (existing == null) {
            // A new row takes the passed states as given, without parsing it.
            LessonStates his = new LessonStates();
            his.setProgress(progress);
            his.setUid(uid);
            his.setVid(vid);
            his.setCid(cid);
            his.setStates(states);
            his.setPosition(position);
            his.setInsertTime(inserTime);
            his.setVideoPath(videoPath);
            his.setVoicePath(voicePath);
            his.setIsVoice(isVoice);
            his.setTitle(title);
            his.setIs_buy(isBuy);
            dao.insert(his);
        } else {
            // On update every field except states is overwritten unconditionally; states follows
            // the rule below.
            existing.setProgress(progress);
            existing.setUid(uid);
            existing.setVid(vid);
            existing.setCid(cid);
            existing.setPosition(position);
            existing.setInsertTime(inserTime);
            existing.setVideoPath(videoPath);
            existing.setVoicePath(voicePath);
            existing.setIsVoice(isVoice);
            existing.setTitle(title);
            existing.setIs_buy(isBuy);
            // The stored state only ever grows; a missing state is reset to "0"
            if (existing.getStates() != null && !existing.getStates().equals("")) {
                // Example: stored "2" and passed "5" gives 5 > 2, so "5" is written; passed "1"
                // keeps "2". Both strings go through Integer.parseInt, which throws
                // NumberFormatException when the passed value is text such as "" or "abc".
                if (Integer.parseInt(states) > Integer.parseInt(existing.getStates())) {
                    existing.setStates(states);
                }
            } else {
                // When the stored state is null or empty the passed states is not used at all; the
                // row gets "0" and can grow on the next call.
                existing.setStates("0");
            }
            // One update writes all changed fields back to the row by its key.
            dao.update(existing);
        }
    }

    public List<LessonHistory> selectLessonHis(String uid) {
        openWritableDb();
        LessonHistoryDao dao = daoSession.getLessonHistoryDao();
        // All history rows of this user, newest visit first; an empty list when there are none.
        return dao.queryBuilder().where(LessonHistoryDao.Properties.Uid.eq(uid)).orderDesc
                (LessonHistoryDao.Properties.Time).list();
    }

    public LessonStates selectLastLook(String uid, String cid) {
        openWritableDb();
        LessonStatesDao dao = daoSession.getLessonStatesDao();
        LessonStates states = null;
        // An empty cid widens the search to every course of the user; otherwise only rows of that
        // course count. limit(1) after orderDesc keeps unique() to at most one row, so the result
        // is the row with the greatest InsertTime, or null when the user has none. cid must not be
        // null.
        if (cid.equals("")) {
            states = dao.queryBuilder().where(LessonStatesDao.Properties.Uid.eq(uid)).orderDesc(LessonStatesDao
                    .Properties.InsertTime).limit(1).unique();
        } else {
            states = dao.queryBuilder().where(LessonStatesDao.Properties.Uid.eq(uid), LessonStatesDao.Properties.Cid.eq(cid)).orderDesc(LessonStatesDao
                    .Properties.InsertTime).limit(1).unique();
        }
        return states;
    }

    public LessonStates selectLessonStates(String uid, String vid) {
        openWritableDb();
        LessonStatesDao dao = daoSession.getLessonStatesDao();
        // Uses the same vid plus uid key that insertLessonStates writes, so it returns that row or
        // null.
        return dao.queryBuilder().where(LessonStatesDao.Properties.Vid.eq(vid), LessonStatesDao.Properties
                .Uid.eq(uid)).unique();
    }

    public void deleteLessonHis(String uid, String cid) {
        openWritableDb();
        LessonHistoryDao lessonHistoryDao = daoSession.getLessonHistoryDao();
        // The literal "deleteall" clears the history of every user, because deleteAll does not
        // look at uid.
        if (cid.equals("deleteall")) {
            lessonHistoryDao.deleteAll();
        } else {
            // Otherwise removes the one row for this uid and cid; unique() expects at most one
            // such row, and a missing row ends the method with nothing deleted.
            LessonHistory lessonHistory = lessonHistoryDao.queryBuilder().where(LessonHistoryDao.Properties.Uid.eq(uid),
                    LessonHistoryDao.Properties.Cid.eq(cid)).unique();
            if (lessonHistory == null) {
                return;
            }
            lessonHistoryDao.delete(lessonHistory);
        }
    }

    public void insertLessonDownload(String path, String uid, String name, String img, String groupname, long downloadSize,
                                     long totalSize, String timelength, long time, int status, String vid) {
        openWritableDb();
        LessonDownloadDao dao = daoSession.getLessonDownloadDao();
        // Keyed by path alone; uid and vid are stored but not matched, so any call with a known
        // path overwrites that row whole, including its status and sizes.
        LessonDownload existing = dao.queryBuilder().where(LessonDownloadDao.Properties.Path.eq(path)).unique();
        if (existing == null) {
            LessonDownload download = new LessonDownload();
            download.setTotalsize(totalSize);
            download.setDownloadsize(downloadSize);
            download.setUid(uid);
            download.setName(name);
            download.setGroupname(groupname);
            download.setStatus(status);
            download.setPath(path);
            download.setTimelength(timelength);
            download.setImg(img);
            download.setTime(time);
            download.setVid(vid);
            dao.insert(download);
        } else {
            existing.setTotalsize(totalSize);
            existing.setDownloadsize(downloadSize);
            existing.setUid(uid);
            existing.setName(name);
            existing.setGroupname(groupname);
            existing.setStatus(status);
            existing.setPath(path);
            existing.setTimelength(timelength);
            existing.setImg(img);
            existing.setTime(time);
            existing.setVid(vid);
            dao.update(existing);
        }
    }

    public void insertLessonDownload2(LessonDownload lessonDownload, String path) {
        openWritableDb();
        LessonDownloadDao dao = daoSession.getLessonDownloadDao();
        // The looked-up row only decides between insert and update; the write always uses the
        // passed entity, so in the update case that entity must carry the existing row's key for
        // greenDAO to find the row.
        LessonDownload download = dao.queryBuilder().where(LessonDownloadDao.Properties.Path.eq(path)).unique();
        if (download == null) {
            dao.insert(lessonDownload);
        } else {
            dao.update(lessonDownload);
        }
    }

    public void insertLessonDownload2(LessonDownload lessonDownload, String path, int i) {
        openWritableDb();
        LessonDownloadDao dao = daoSession.getLessonDownloadDao();
        // Same steps as the two-argument form; the int argument is not read.
        LessonDownload download = dao.queryBuilder().where(LessonDownloadDao.Properties.Path.eq(path)).unique();
        if (download == null) {
            dao.insert(lessonDownload);
        } else {
            dao.update(lessonDownload);
        }
    }

    public void updateDownloadCom(String path, long size) {
        openWritableDb();
        LessonDownloadDao dao = daoSession.getLessonDownloadDao();
        final LessonDownload download = dao.queryBuilder().where(LessonDownloadDao.Properties.Path.eq(path)).unique();
        // Only an existing row for this path changes. Status becomes 99 exactly when the new size
        // equals the stored total: with total 1048576, size 1048576 sets 99, while 524288 leaves
        // the status as it was, and so does a size above the total.
        if (download != null) {
            download.setDownloadsize(size);
            if (size == download.getTotalsize()) {
                download.setStatus(99);
            }
            dao.update(download);
        }
    }

    public void updateDownloadNoCom() {
        openWritableDb();
        LessonDownloadDao dao = daoSession.getLessonDownloadDao();
        // Every row whose status is not 99, the value updateDownloadCom sets once size reaches
        // total, is switched to status 3 with one update per row; rows already at 99 are not
        // touched.
        List<LessonDownload> lessonDownload = dao.queryBuilder().where(LessonDownloadDao.Properties.Status.notEq(99)).list();
        for (int i = 0; i < lessonDownload.size(); i++) {
            lessonDownload.get(i).setStatus(3);
            dao.update(lessonDownload.get(i));
        }
    }

    public void updateDownloadNoComStatus(String path,int status){
        openWritableDb();
        LessonDownloadDao dao = daoSession.getLessonDownloadDao();
        // Sets any status on the row for this path; a path with no row changes nothing.
        LessonDownload download = dao.queryBuilder().where(LessonDownloadDao.Properties.Path.eq(path)).unique();
        if (download != null) {
            download.setStatus(status);
            dao.update(download);
        }
    }

    public LessonDownload selectLessonDownload(String uid, String path) {
        openWritableDb();
        LessonDownloadDao dao = daoSession.getLessonDownloadDao();
        // Path is the only filter, matching the key of insertLessonDownload; the uid argument
        // plays no part in the query.
        return dao.queryBuilder().where(LessonDownloadDao.Properties.Path.eq(path)).unique();
    }

    public List<LessonDownload> selectDownloadNotStart(String uid) {
        openWritableDb();
        LessonDownloadDao dao = daoSession.getLessonDownloadDao();
        // Rows whose downloadsize is not 0, across all users, since uid is not matched.
        return dao.queryBuilder().where(LessonDownloadDao.Properties.Downloadsize.notEq(0)).list();
    }

    public List<LessonDownload> selectAllDownload(String uid) {
        openWritableDb();
        LessonDownloadDao dao = daoSession.getLessonDownloadDao();
        // Every row of the table, whatever its uid.
        return dao.queryBuilder().list();
    }

    public List<LessonDownload> selectDownloadNoCom(String uid) {
        openWritableDb();
        LessonDownloadDao dao = daoSession.getLessonDownloadDao();
        // Rows whose status is anything but 99.
        return dao.queryBuilder().where(LessonDownloadDao.Properties.Status.notEq(99)).list();
    }

    public List<LessonDownload> selectDownloadWait(String uid) {
        openWritableDb();
        LessonDownloadDao dao = daoSession.getLessonDownloadDao();
        // Rows still at status 0.
        return dao.queryBuilder().where(LessonDownloadDao.Properties.Status.eq(0)).list();
    }

    public List<LessonDownload> selectDownloadCom(String uid) {
        openWritableDb();
        LessonDownloadDao dao = daoSession.getLessonDownloadDao();
        // Rows at status 99, sorted by groupname in descending order so that rows of one group sit
        // next to each other.
        return dao.queryBuilder().where(LessonDownloadDao.Properties.Status.eq(99))
                .orderDesc(LessonDownloadDao.Properties.Groupname).list();
    }

    public List<LessonDownload> selectDownloadComgroup(String uid, String groupname) {
        openWritableDb();
        LessonDownloadDao dao = daoSession.getLessonDownloadDao();
        // Same filter as selectDownloadCom, narrowed to one groupname.
        return dao.queryBuilder().where(LessonDownloadDao.Properties.Status.eq(99),LessonDownloadDao.Properties.Groupname.eq(groupname))
                .orderDesc(LessonDownloadDao.Properties.Groupname).list();
    }

    public LessonDownload selectNowDownload(String uid) {
        openWritableDb();
        LessonDownloadDao dao = daoSession.getLessonDownloadDao();
        // Returns the single row at status 1, or null; greenDAO's unique() throws when more than
        // one row matches, so callers must keep status 1 on at most one download.
        return dao.queryBuilder().where(LessonDownloadDao.Properties.Status.eq(1)).unique();
    }

    public void deleteLessonDownload(String uid, List<LessonDownload> list) {
        openWritableDb();
        LessonDownloadDao dao = daoSession.getLessonDownloadDao();
        for (int i = 0; i < list.size(); i++) {
            // The file path is rebuilt from each entity, e.g. groupname "A" and name "b" give
            // base_download_path + "A/b.mp4"; the file is removed only if it exists, and the row
            // is deleted whether or not a file was found.
            String path = BaseActivity.base_download_path + list.get(i).getGroupname() + "/" + list.get(i).getName() + ".mp4";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            dao.delete(list.get(i));
        }
    }

    public void insertZiliaoDownload(ZiLiaoDownload ziLiaoDownload) {
        openWritableDb();
        ZiLiaoDownloadDao dao = daoSession.getZiLiaoDownloadDao();
        // Plain insert with no duplicate check, so inserting the same material twice yields two
        // rows; the limit(1) in selectZLDownload and the loop in deleteZiLiaoDownloadU both still
        // work when such duplicates exist.
        dao.insert(ziLiaoDownload);
    }

    public void deleteZiLiaoDownload(String uid, String from, String idfrom, String title) {
        openWritableDb();
        ZiLiaoDownloadDao dao = daoSession.getZiLiaoDownloadDao();
        // All four of from, idfrom, uid and title must match; unique() expects at most one such
        // row, and no match deletes nothing.
        ZiLiaoDownload download = dao.queryBuilder().where(ZiLiaoDownloadDao.Properties.From.eq(from), ZiLiaoDownloadDao
                .Properties.Idfrom.eq(idfrom), ZiLiaoDownloadDao.Properties.Uid.eq(uid), ZiLiaoDownloadDao.Properties.Title
                .eq(title)).unique();
        if (download != null) {
            dao.delete(download);
        }
    }

    public void deleteZiLiaoDownloadU(String uid,String url){
        openWritableDb();
        ZiLiaoDownloadDao dao = daoSession.getZiLiaoDownloadDao();
        List<ZiLiaoDownload> download = dao.queryBuilder().where(ZiLiaoDownloadDao.Properties.Downloadurl.eq(url),
                ZiLiaoDownloadDao.Properties.Uid.eq(uid)).list();
        // Deletes every row for this url and uid, one delete per row; an empty list skips the
        // loop.
        if (download != null) {
            for (int i = 0; i < download.size(); i++) {
                dao.delete(download.get(i));
            }
        }
    }

    public List<ZiLiaoDownload> selectZiLiaoDownload(String uid) {
        openWritableDb();
        ZiLiaoDownloadDao dao = daoSession.getZiLiaoDownloadDao();
        // notEq("banner") becomes a SQL comparison, so rows whose info is NULL are left out as
        // well, since NULL compared with any value is never true.
        return dao.queryBuilder().where(ZiLiaoDownloadDao.Properties.Uid.eq(uid),
                ZiLiaoDownloadDao.Properties.Info.notEq("banner")).list();
    }

    public ZiLiaoDownload selectZLDownload(String uid, String url) {
        openWritableDb();
        ZiLiaoDownloadDao dao = daoSession.getZiLiaoDownloadDao();
        // limit(1) keeps unique() from throwing when several rows share this uid and url; which of
        // them comes back is not fixed, because no order is given.
        return dao.queryBuilder().where(ZiLiaoDownloadDao.Properties.Uid.eq(uid),
                ZiLiaoDownloadDao.Properties.Downloadurl.eq(url)).limit(1).unique();
    }

    public void insertAppID(ShareInfo shareInfo) {
        openWritableDb();
        ShareInfoDao dao = daoSession.getShareInfoDao();
        // deleteAll before insert keeps at most one row in the table, which the unique() in
        // selectShareInfo depends on.
        dao.deleteAll();
        dao.insert(shareInfo);
    }

    public ShareInfo selectShareInfo() {
        openWritableDb();
        ShareInfoDao dao = daoSession.getShareInfoDao();
        // Returns the only row, or null before insertAppID has run.
        return dao.queryBuilder().unique();
    }

    public CollectCidDownload selectCidDownload(String uid, String cid) {
        openWritableDb();
        CollectCidDownloadDao collectCidDownloadDao = daoSession.getCollectCidDownloadDao();
        // Looks up the uid plus cid pair that insertCidDownload uses as its key.
        return collectCidDownloadDao.queryBuilder().where(CollectCidDownloadDao.Properties.Uid.eq(uid),
                CollectCidDownloadDao.Properties.Cid.eq(cid)).unique();
    }

    public List<CollectCidDownload> selectCidDownloads(String uid) {
        openWritableDb();
        CollectCidDownloadDao collectCidDownloadDao = daoSession.getCollectCidDownloadDao();
        // Only this user's courses flagged download_complete.
        return collectCidDownloadDao.queryBuilder().where(CollectCidDownloadDao.Properties.Uid.eq(uid),
                CollectCidDownloadDao.Properties.Download_complete.eq(true)).list();
    }

    public List<VidDownload> selectVids(String uid) {
        openWritableDb();
        VidDownloadDao dao = daoSession.getVidDownloadDao();
        // Only this user's fully downloaded videos from the VidDownload table, not the
        // CollectVidDownload table used by the course methods.
        return dao.queryBuilder().where(VidDownloadDao.Properties.Uid.eq(uid),
                VidDownloadDao.Properties.Download_complete.eq(true)).list();
    }

    public CollectVidDownload selectVID(String uid, String cid, String vid) {
        openWritableDb();
        CollectVidDownloadDao downloadDao = daoSession.getCollectVidDownloadDao();
        // Matches uid, cid and vid together, while the insert methods key on vid and uid only; a
        // row saved under a different cid is not found here.
        return downloadDao.queryBuilder().where(CollectVidDownloadDao.Properties.Uid.eq(uid), CollectVidDownloadDao.Properties.Cid.eq(cid),
                CollectVidDownloadDao.Properties.Vid.eq(vid)).unique();
    }

    public List<CollectVidDownload> selectVidDownloads(String uid, String cid) {
        openWritableDb();
        CollectVidDownloadDao vidDownloadDao = daoSession.getCollectVidDownloadDao();
        // All videos of one course for this user, complete or not.
        return vidDownloadDao.queryBuilder().where(CollectVidDownloadDao.Properties.Uid.eq(uid),
                CollectVidDownloadDao.Properties.Cid.eq(cid)).list();
    }

    public List<CollectVidDownload> selectUNCVDownloads(String uid, String cid) {
        openWritableDb();
        CollectVidDownloadDao vidDownloadDao = daoSession.getCollectVidDownloadDao();
        // Videos of the course that are not complete and whose is_down is the string "1"; rows
        // with any other is_down value are left out.
        return vidDownloadDao.queryBuilder().where(CollectVidDownloadDao.Properties.Uid.eq(uid),
                CollectVidDownloadDao.Properties.Cid.eq(cid),CollectVidDownloadDao.Properties.Download_complete.eq(false),CollectVidDownloadDao.Properties.Is_down.eq("1")).list();
    }

    public List<CollectVidDownload> selectCVDownloads(String uid, String cid) {
        openWritableDb();
        CollectVidDownloadDao vidDownloadDao = daoSession.getCollectVidDownloadDao();
        // Completed videos of the course for this user.
        return vidDownloadDao.queryBuilder().where(CollectVidDownloadDao.Properties.Uid.eq(uid),
                CollectVidDownloadDao.Properties.Cid.eq(cid),CollectVidDownloadDao.Properties.Download_complete.eq(true)).list();
    }

    public CollectVidDownload selectInnerVidDownload(String uid, String vid) {
        openWritableDb();
        CollectVidDownloadDao vidDownloadDao = daoSession.getCollectVidDownloadDao();
        // Lookup without cid, on the same vid plus uid key that the insertVidInnerDownload methods
        // use.
        return vidDownloadDao.queryBuilder().where(CollectVidDownloadDao.Properties.Uid.eq(uid),
                CollectVidDownloadDao.Properties.Vid.eq(vid)).unique();
    }

    public VidDownload selectVidDownload(String uid, String vid) {
        openWritableDb();
        VidDownloadDao vidDownloadDao = daoSession.getVidDownloadDao();
        // Uses the vid plus uid key of the insertVidDownload methods.
        return vidDownloadDao.queryBuilder().where(VidDownloadDao.Properties.Uid.eq(uid),
                VidDownloadDao.Properties.Vid.eq(vid)).unique();
    }

    public void insertInnerVidDownload(String uid, String vid, long size) {
        openWritableDb();
        CollectVidDownloadDao vidDownloadDao = daoSession.getCollectVidDownloadDao();
        // Updates only download_size of an existing row. The row must already exist, e.g. from
        // insertVidInnerDownload, because the result is used without a null test and a missing row
        // throws NullPointerException.
        CollectVidDownload vidDownloads = vidDownloadDao.queryBuilder().where(CollectVidDownloadDao.Properties.Uid.eq(uid),
                CollectVidDownloadDao.Properties.Vid.eq(vid)).unique();
        vidDownloads.setDownload_size(size);
        vidDownloadDao.update(vidDownloads);
    }

    public void insertCidDownload(String cid, String uid, String name, boolean download_complete, String video_total, String learn_img, String expert, String video_update, String length, String size_total, String down_num, long size, String pending) {
        openWritableDb();
        CollectCidDownloadDao cidDownloadDao = daoSession.getCollectCidDownloadDao();
        // Upsert keyed by cid and uid; both branches write the same full set of fields, so an
        // update replaces every stored value with the passed ones.
        CollectCidDownload existing = cidDownloadDao.queryBuilder().where(CollectCidDownloadDao.Properties.Cid.eq(cid),
                CollectCidDownloadDao.Properties.Uid.eq(uid)).unique();
        if (existing == null) {
            CollectCidDownload cidDownload = new CollectCidDownload();
            cidDownload.setCid(cid);
            cidDownload.setUid(uid);
            cidDownload.setName(name);
            cidDownload.setDownload_complete(download_complete);
            cidDownload.setVideo_total(video_total);
            cidDownload.setLearn_img(learn_img);
            cidDownload.setExpert(expert);
            cidDownload.setLength(length);
            cidDownload.setSize_total(size_total);
            cidDownload.setDown_num(down_num);
            cidDownload.setVideo_update(video_update);
            cidDownload.setDownload_size(size);
            cidDownload.setPending(pending);
            cidDownloadDao.insert(cidDownload);
        } else {
            existing.setCid(cid);
            existing.setUid(uid);
            existing.setName(name);
            existing.setDownload_complete(download_complete);
            existing.setVideo_total(video_total);
            existing.setLearn_img(learn_img);
            existing.setExpert(expert);
            existing.setLength(length);
            existing.setSize_total(size_total);
            existing.setDown_num(down_num);
            existing.setVideo_update(video_update);
            existing.setDownload_size(size);
            existing.setPending(pending);
            cidDownloadDao.update(existing);
        }
    }

    public void insertCidDownload2(String cid, String uid, long size) {
        openWritableDb();
        CollectCidDownloadDao cidDownloadDao = daoSession.getCollectCidDownloadDao();
        CollectCidDownload cidDownload = cidDownloadDao.queryBuilder().where(CollectCidDownloadDao.Properties.Cid.eq(cid),
                CollectCidDownloadDao.Properties.Uid.eq(uid)).unique();
        // Only an existing course row is touched, and in effect only its download_size changes;
        // unlike insertCidDownload, no row is created when none matches.
        if (cidDownload != null) {
            cidDownload.setCid(cid);
            cidDownload.setUid(uid);
            cidDownload.setDownload_size(size);
            cidDownloadDao.update(cidDownload);
        }
    }

    public void insertVidInnerDownload(String cid, String uid, String vid, String name, boolean download_complete, String time_length, String file_url, String is_down, String file_size, String video_screen, boolean encrypt, int position, long size, String pending) {
        openWritableDb();
        CollectVidDownloadDao collectVidDownloadDao = daoSession.getCollectVidDownloadDao();
        // Keyed by vid and uid; cid is overwritten on update, so a vid saved under another course
        // still keeps a single row.
        CollectVidDownload vidDownload = collectVidDownloadDao.queryBuilder().where(CollectVidDownloadDao.Properties.Vid.eq(vid),
                CollectVidDownloadDao.Properties.Uid.eq(uid)).unique();
        if (vidDownload == null) {
            CollectVidDownload vidDownload1 = new CollectVidDownload();
            vidDownload1.setCid(cid);
            vidDownload1.setUid(uid);
            vidDownload1.setVid(vid);
            vidDownload1.setName(name);
            vidDownload1.setDownload_complete(download_complete);
            vidDownload1.setTime_length(time_length);
            vidDownload1.setFile_url(file_url);
            vidDownload1.setIs_down(is_down);
            vidDownload1.setFile_size(file_size);
            vidDownload1.setVideo_screen(video_screen);
            vidDownload1.setEncrypt(encrypt);
            vidDownload1.setPosition(position);
            vidDownload1.setDownload_size(size);
            // This overload resets progress to 0 for new rows and for updates alike; the overload
            // with a progress argument writes the given value instead.
            vidDownload1.setProgress(0);
            vidDownload1.setPending(pending);
            collectVidDownloadDao.insert(vidDownload1);
        } else {
            vidDownload.setCid(cid);
            vidDownload.setUid(uid);
            vidDownload.setVid(vid);
            vidDownload.setName(name);
            vidDownload.setDownload_complete(download_complete);
            vidDownload.setTime_length(time_length);
            vidDownload.setFile_url(file_url);
            vidDownload.setIs_down(is_down);
            vidDownload.setFile_size(file_size);
            vidDownload.setVideo_screen(video_screen);
            vidDownload.setEncrypt(encrypt);
            vidDownload.setPosition(position);
            vidDownload.setDownload_size(size);
            vidDownload.setProgress(0);
            vidDownload.setPending(pending);
            collectVidDownloadDao.update(vidDownload);
        }
    }

    public void insertVidInnerDownload(String cid, String uid, String vid, String name, boolean download_complete, String time_length, String file_url, String is_down, String file_size, String video_screen, boolean encrypt, int position, long size, int progress, String pending) {
        openWritableDb();
        CollectVidDownloadDao collectVidDownloadDao = daoSession.getCollectVidDownloadDao();
        // Same steps as the overload above, except that progress comes from the caller.
        CollectVidDownload vidDownload = collectVidDownloadDao.queryBuilder().where(CollectVidDownloadDao.Properties.Vid.eq(vid),
                CollectVidDownloadDao.Properties.Uid.eq(uid)).unique();
        if (vidDownload == null) {
            CollectVidDownload vidDownload1 = new CollectVidDownload();
            vidDownload1.setCid(cid);
            vidDownload1.setUid(uid);
            vidDownload1.setVid(vid);
            vidDownload1.setName(name);
            vidDownload1.setDownload_complete(download_complete);
            vidDownload1.setTime_length(time_length);
            vidDownload1.setFile_url(file_url);
            vidDownload1.setIs_down(is_down);
            vidDownload1.setFile_size(file_size);
            vidDownload1.setVideo_screen(video_screen);
            vidDownload1.setEncrypt(encrypt);
            vidDownload1.setPosition(position);
            vidDownload1.setDownload_size(size);
            vidDownload1.setProgress(progress);
            vidDownload1.setPending(pending);
            collectVidDownloadDao.insert(vidDownload1);
        } else {
            vidDownload.setCid(cid);
            vidDownload.setUid(uid);
            vidDownload.setVid(vid);
            vidDownload.setName(name);
            vidDownload.setDownload_complete(download_complete);
            vidDownload.setTime_length(time_length);
            vidDownload.setFile_url(file_url);
            vidDownload.setIs_down(is_down);
            vidDownload.setFile_size(file_size);
            vidDownload.setVideo_screen(video_screen);
            vidDownload.setEncrypt(encrypt);
            vidDownload.setPosition(position);
            vidDownload.setDownload_size(size);
            vidDownload.setProgress(progress);
            vidDownload.setPending(pending);
            collectVidDownloadDao.update(vidDownload);
        }
    }

    public void insertVidDownload(String cid, String uid, String vid, String name, boolean download_complete, String time_length, String file_url, String is_down, String file_size, String video_screen, boolean encrypt, long size, String pending) {
        openWritableDb();
        VidDownloadDao vidDownloadDao = daoSession.getVidDownloadDao();
        // Same upsert scheme on the VidDownload table, keyed by vid and uid and without a position
        // field; progress is reset to 0 in both branches.
        VidDownload vidDownloads = vidDownloadDao.queryBuilder().where(VidDownloadDao.Properties.Vid.eq(vid),
                VidDownloadDao.Properties.Uid.eq(uid)).unique();
        if (vidDownloads == null) {
            VidDownload vidDownload = new VidDownload();
            vidDownload.setCid(cid);
            vidDownload.setUid(uid);
            vidDownload.setVid(vid);
            vidDownload.setName(name);
            vidDownload.setDownload_complete(download_complete);
            vidDownload.setTime_length(time_length);
            vidDownload.setFile_url(file_url);
            vidDownload.setIs_down(is_down);
            vidDownload.setFile_size(file_size);
            vidDownload.setVideo_screen(video_screen);
            vidDownload.setEncrypt(encrypt);
            vidDownload.setDownload_size(size);
            vidDownload.setProgress(0);
            vidDownload.setPending(pending);
            vidDownloadDao.insert(vidDownload);
        } else {
            vidDownloads.setCid(cid);
            vidDownloads.setUid(uid);
            vidDownloads.setVid(vid);
            vidDownloads.setName(name);
            vidDownloads.setDownload_complete(download_complete);
            vidDownloads.setTime_length(time_length);
            vidDownloads.setFile_url(file_url);
            vidDownloads.setIs_down(is_down);
            vidDownloads.setFile_size(file_size);
            vidDownloads.setVideo_screen(video_screen);
            vidDownloads.setEncrypt(encrypt);
            vidDownloads.setDownload_size(size);
            vidDownloads.setProgress(0);
            vidDownloads.setPending(pending);
            vidDownloadDao.update(vidDownloads);
        }
    }

    public void insertVidDownload(String cid, String uid, String vid, String name, boolean download_complete, String time_length, String file_url, String is_down, String file_size, String video_screen, boolean encrypt, long size, int progress, String pending) {
        openWritableDb();
        VidDownloadDao vidDownloadDao = daoSession.getVidDownloadDao();
        // As the overload above, but progress is taken from the caller.
        VidDownload vidDownloads = vidDownloadDao.queryBuilder().where(VidDownloadDao.Properties.Vid.eq(vid),
                VidDownloadDao.Properties.Uid.eq(uid)).unique();
        if (vidDownloads == null) {
            VidDownload vidDownload = new VidDownload();
            vidDownload.setCid(cid);
            vidDownload.setUid(uid);
            vidDownload.setVid(vid);
            vidDownload.setName(name);
            vidDownload.setDownload_complete(download_complete);
            vidDownload.setTime_length(time_length);
            vidDownload.setFile_url(file_url);
            vidDownload.setIs_down(is_down);
            vidDownload.setFile_size(file_size);
            vidDownload.setVideo_screen(video_screen);
            vidDownload.setEncrypt(encrypt);
            vidDownload.setDownload_size(size);
            vidDownload.setProgress(progress);
            vidDownload.setPending(pending);
            vidDownloadDao.insert(vidDownload);
        } else {
            vidDownloads.setCid(cid);
            vidDownloads.setUid(uid);
            vidDownloads.setVid(vid);
            vidDownloads.setName(name);
            vidDownloads.setDownload_complete(download_complete);
            vidDownloads.setTime_length(time_length);
            vidDownloads.setFile_url(file_url);
            vidDownloads.setIs_down(is_down);
            vidDownloads.setFile_size(file_size);
            vidDownloads.setVideo_screen(video_screen);
            vidDownloads.setEncrypt(encrypt);
            vidDownloads.setDownload_size(size);
            vidDownloads.setProgress(progress);
            vidDownloads.setPending(pending);
            vidDownloadDao.update(vidDownloads);
        }
    }

    public void insertVidDownload2(String cid, String uid, String vid, long size) {
        openWritableDb();
        VidDownloadDao vidDownloadDao = daoSession.getVidDownloadDao();
        VidDownload vidDownloads = vidDownloadDao.queryBuilder().where(VidDownloadDao.Properties.Vid.eq(vid),
                VidDownloadDao.Properties.Uid.eq(uid)).unique();
        // Changes only download_size of an existing row; when no vid plus uid row exists nothing
        // is created.
        if (vidDownloads != null) {
            vidDownloads.setCid(cid);
            vidDownloads.setUid(uid);
            vidDownloads.setVid(vid);
            vidDownloads.setDownload_size(size);
            vidDownloadDao.update(vidDownloads);
        }
    }

    public void deleteByCid(String uid, String cid) {
        openWritableDb();
        CollectCidDownloadDao collectCidDownloadDao = daoSession.getCollectCidDownloadDao();
        // Deletion order: the course row, then its folder on disk, then every CollectVidDownload
        // row of this uid and cid. The entity keeps its name in memory after its row is deleted,
        // so the folder path can still be built from it.
        CollectCidDownload cidDownload = collectCidDownloadDao.queryBuilder().where(CollectCidDownloadDao.Properties.Uid.eq(uid),
                CollectCidDownloadDao.Properties.Cid.eq(cid)).unique();
        if (cidDownload != null) {
            collectCidDownloadDao.delete(cidDownload);
            // The folder path is download_base_url plus the course name, e.g. name "X" gives
            // .../Download/newele/X; deleteFile removes it together with everything inside.
            File file = new File(download_base_url+cidDownload.getName());
            deleteFile(file);
            CollectVidDownloadDao vidDownloadDao = daoSession.getCollectVidDownloadDao();
            // Rows in the VidDownload table are not touched here; deleteByVid handles that table.
            List<CollectVidDownload> vidDownloads = vidDownloadDao.queryBuilder().where(CollectVidDownloadDao.Properties.Uid.eq(uid), CollectVidDownloadDao.Properties.Cid.eq(cid)).list();
            if (vidDownloads != null && vidDownloads.size() != 0) {
                for (int i = 0; i < vidDownloads.size(); i++) {
                    vidDownloadDao.delete(vidDownloads.get(i));
                }
            }
        }
    }

    public void deleteByVid(String uid, String vid) {
        openWritableDb();
        VidDownloadDao vidDownloadDao = daoSession.getVidDownloadDao();
        // Removes the uid plus vid row and then the file download_base_url + name + ".mp4", e.g.
        // name "v1" gives .../newele/v1.mp4; when no row matches, no file is touched.
        VidDownload vidDownload = vidDownloadDao.queryBuilder().where(VidDownloadDao.Properties.Uid.eq(uid),VidDownloadDao.Properties.Vid.eq(vid)).unique();
        if (vidDownload!=null){
            vidDownloadDao.delete(vidDownload);
            File file = new File(download_base_url+vidDownload.getName()+".mp4");
            deleteFile(file);
        }
    }

    public void insertDownList(DownList downList){
        openWritableDb();
        DownListDao downListDao = daoSession.getDownListDao();
        // Matches on cid, uid and type; a found row gets vid, position, name and vidpath
        // overwritten, otherwise a new row is built from the passed object's cid, uid, vid,
        // position, name and vidpath.
        DownList down = downListDao.queryBuilder().where(DownListDao.Properties.Cid.eq(downList.getCid()),DownListDao.Properties.Uid.eq(downList.getUid()),DownListDao.Properties.Type.eq(downList.getType())).unique();
        if (down == null){
            DownList list = new DownList();
            list.setCid(downList.getCid());
            list.setUid(downList.getUid());
            list.setVid(downList.getVid());
            list.setPosition(downList.getPosition());
            list.setName(downList.getName());
            list.setVidpath(downList.getVidpath());
            downListDao.insert(list);
        }else {
            down.setCid(downList.getCid());
            down.setUid(downList.getUid());
            down.setVid(downList.getVid());
            down.setPosition(downList.getPosition());
            down.setName(downList.getName());
            down.setVidpath(downList.getVidpath());
            downListDao.update(down);
        }
    }

    public void deleteDownList(String uid,String cid,String vid,String type){
        openWritableDb();
        DownListDao downListDao = daoSession.getDownListDao();
        if (downListDao!=null){
            // A type of "deleteall" clears the list of every user, since deleteAll does not look
            // at uid; type must not be null.
            if (type.equals("deleteall")){
                downListDao.deleteAll();
            }else {
                // An empty vid matches only rows whose stored vid equals "", not rows where it is
                // NULL; otherwise the row with exactly that vid is chosen. Either way at most one
                // row is expected, and a missing row deletes nothing.
                if (vid.equals("")){
                    DownList downList = downListDao.queryBuilder().where(DownListDao.Properties.Cid.eq(cid),DownListDao.Properties.Uid.eq(uid),DownListDao.Properties.Type.eq(type),DownListDao.Properties.Vid.eq("")).unique();
                    if (downList != null){
                        downListDao.delete(downList);
                    }
                }else {
                    DownList downList = downListDao.queryBuilder().where(DownListDao.Properties.Cid.eq(cid),DownListDao.Properties.Uid.eq(uid),DownListDao.Properties.Type.eq(type),DownListDao.Properties.Vid.eq(vid)).unique();
                    if (downList != null){
                        downListDao.delete(downList);
                    }
                }
            }
        }
    }
    public List<DownList> selectDownList(String uid){
        openWritableDb();
        DownListDao downListDao = daoSession.getDownListDao();
        // No ordering is applied, so callers get the rows in whatever order SQLite returns them.
        return downListDao.queryBuilder().where(DownListDao.Properties.Uid.eq(uid)).list();
    }

    /**
     * 删除文件（夹）
     */
    private void deleteFile(File file) {
        // Depth-first: children are removed before their folder, because File.delete fails on a
        // directory that is not empty. A path that does not exist is skipped.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }
}
