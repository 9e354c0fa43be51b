/*
 * Adapts the greenDAO rows of DbManager into the beans the older screens use. Most public methods
 * forward to one DbManager call, and reads pass each entity row (LessonDownload,
 * CollectCidDownload, CollectVidDownload, VidDownload, LessonStates) through a private converter
 * into DownloadItem2, CourseDownloadInfo, VideoDownloadInfo, LocalVideoInfo or ContinueLesson.
 * Several public methods are aliases with identical bodies. The single lazily built instance keeps
 * only a context and looks DbManager up on each call, so it holds no row state. A lesson
 * download's local file path is never stored; localPath rebuilds it from group and name, and
 * findItem and updateItem match files against that rebuilt path.
 */
package com.tellavex.electronicworkshop.db;

import android.content.Context;
import android.os.Environment;

import com.tellavex.electronicworkshop.CollectCidDownload;
import com.tellavex.electronicworkshop.CollectVidDownload;
import com.tellavex.electronicworkshop.ContinueLesson;
import com.tellavex.electronicworkshop.CourseDownloadInfo;
import com.tellavex.electronicworkshop.DownList;
import com.tellavex.electronicworkshop.DownloadItem;
import com.tellavex.electronicworkshop.DownloadItem2;
import com.tellavex.electronicworkshop.LessonDownload;
import com.tellavex.electronicworkshop.LessonStates;
import com.tellavex.electronicworkshop.LocalVideoInfo;
import com.tellavex.electronicworkshop.ShareInfo;
import com.tellavex.electronicworkshop.UserInfo2;
import com.tellavex.electronicworkshop.VidDownload;
import com.tellavex.electronicworkshop.VideoDownloadInfo;
import com.tellavex.electronicworkshop.dbmanager.DbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The older screens' access to the local database. Every row lives in the greenDAO tables of
 * DbManager ("mydb"); this class only hands them out under the names and beans those screens use.
 */
public class DownloadDao {
    /**
     * Lazily created single instance; volatile so that the double-checked locking in getInstance
     * hands other threads a fully constructed object.
     */
    private static volatile DownloadDao instance;
    /**
     * Used for every DbManager lookup; the application context is preferred so that the static
     * instance does not keep a passed Activity alive.
     */
    private final Context context;
    /**
     * Where DownloadService saves a lesson download: a folder per group, the name with "/" as "-".
     */
    private final String download_base_url = Environment.getExternalStorageDirectory().getPath() + "/Download/ele/";

    private DownloadDao(Context context) {
        // Falls back to the passed context only when it reports no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DownloadDao getInstance(Context context) {
        // Only the first call's context is used; later calls ignore their argument and get the
        // same instance. The second null check inside the lock stops two racing threads from each
        // building an instance.
        if (instance == null) {
            synchronized (DownloadDao.class) {
                if (instance == null) {
                    instance = new DownloadDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Looked up on every call rather than cached, so this class holds no DbManager reference of
     * its own.
     */
    private DbManager db() {
        return DbManager.getInstance(context);
    }

    /**
     * Builds a UserInfo2 that carries only the app ID from the stored ShareInfo row, leaving all
     * other user fields at their defaults; returns null when there is no ShareInfo row.
     */
    public UserInfo2 getUserInfo() {
        ShareInfo shareInfo = db().selectShareInfo();
        if (shareInfo == null) {
            return null;
        }
        UserInfo2 userInfo = new UserInfo2();
        userInfo.setAppId(shareInfo.getAppID());
        return userInfo;
    }

    /**
     * Same result as getUserInfo.
     */
    public UserInfo2 getCurrentUser() {
        return getUserInfo();
    }

    public void saveSearchHistory(String content, long time) {
        db().insertSearchHis(content, time);
    }

    // ---- download queue (DownList) ----

    public void addQueueItem(DownloadItem item) {
        db().insertDownList(item);
    }

    /**
     * The queue row is picked by all four keys together: user, course, video and type.
     */
    public void removeFromQueue(String uid, String cid, String vid, String type) {
        db().deleteDownList(uid, cid, vid, type);
    }

    /**
     * Wraps each DownList row of the user in a DownloadItem, keeping the query's order.
     */
    public List<DownloadItem> getDownloadQueue(String uid) {
        List<DownloadItem> items = new ArrayList<>();
        for (DownList downList : db().selectDownList(uid)) {
            items.add(new DownloadItem(downList));
        }
        return items;
    }

    // ---- courses and videos saved for offline use ----

    public void saveCourse(String cid, String uid, String name, boolean download_complete, String video_total, String learn_img,
                           String expert, String video_update, String length, String size_total, String down_num, long size, String pending) {
        // Straight pass-through of the course row's fields; only download_complete and size are
        // typed, the rest are stored as the given strings.
        db().insertCidDownload(cid, uid, name, download_complete, video_total, learn_img, expert, video_update, length, size_total,
                down_num, size, pending);
    }

    public void saveCourseVideo(String cid, String uid, String vid, String name, boolean download_complete, String time_length,
                                String file_url, String is_down, String file_size, String video_screen, boolean encrypt, int position,
                                long size, String pending) {
        // Videos that belong to a course go to the inner video table together with their position
        // in the course; getCourseVideo and getCourseVideos read them back.
        db().insertVidInnerDownload(cid, uid, vid, name, download_complete, time_length, file_url, is_down, file_size, video_screen,
                encrypt, position, size, pending);
    }

    public void saveVideo(String cid, String uid, String vid, String name, boolean download_complete, String time_length,
                          String file_url, String is_down, String file_size, String video_screen, boolean encrypt, long size, String pending) {
        // A single video outside a downloaded course: unlike saveCourseVideo it has no position,
        // and getVideo and getVideos read it back.
        db().insertVidDownload(cid, uid, vid, name, download_complete, time_length, file_url, is_down, file_size, video_screen,
                encrypt, size, pending);
    }

    /**
     * Null when the course row does not exist, because toCourse passes a null row straight
     * through.
     */
    public CourseDownloadInfo getCourse(String uid, String cid) {
        return toCourse(db().selectCidDownload(uid, cid));
    }

    /**
     * The completed courses of uid.
     */
    public List<CourseDownloadInfo> getCourses(String uid) {
        List<CourseDownloadInfo> courses = new ArrayList<>();
        // Each row goes through toCourse, so a null download_complete comes back as not complete
        // and a null download size as 0.
        for (CollectCidDownload download : db().selectCidDownloads(uid)) {
            courses.add(toCourse(download));
        }
        return courses;
    }

    public VideoDownloadInfo getCourseVideo(String uid, String vid) {
        // Reads the inner (course) video table, not the single video table that getVideo uses;
        // null when no row matches.
        CollectVidDownload download = db().selectInnerVidDownload(uid, vid);
        return download == null ? null : fill(new VideoDownloadInfo(), download);
    }

    /**
     * Every saved video of the course.
     */
    public List<VideoDownloadInfo> getCourseVideos(String uid, String cid) {
        // Each row is converted by fill; no rows give an empty list.
        return toVideos(db().selectVidDownloads(uid, cid));
    }

    /**
     * The completed videos of the course.
     */
    public List<VideoDownloadInfo> getSavedCourseVideos(String uid, String cid) {
        return toVideos(db().selectCVDownloads(uid, cid));
    }

    public LocalVideoInfo getVideo(String uid, String vid) {
        // Reads the single video table; null when the user has no row for vid.
        VidDownload download = db().selectVidDownload(uid, vid);
        return download == null ? null : toLocal(download);
    }

    /**
     * The completed single videos of uid.
     */
    public List<LocalVideoInfo> getVideos(String uid) {
        List<LocalVideoInfo> videos = new ArrayList<>();
        for (VidDownload download : db().selectVids(uid)) {
            videos.add(toLocal(download));
        }
        return videos;
    }

    public void deleteCourse(String uid, String cid) {
        db().deleteByCid(uid, cid);
    }

    public void deleteVideo(String uid, String vid) {
        // deleteVideo, deleteLesson and deleteCollect all make the same deleteByVid call, so they
        // remove the same rows.
        db().deleteByVid(uid, vid);
    }

    /**
     * Uncollecting a lesson drops its saved video and file.
     */
    public void deleteLesson(String uid, String vid) {
        db().deleteByVid(uid, vid);
    }

    public void deleteCollect(String uid, String vid) {
        db().deleteByVid(uid, vid);
    }

    // ---- lesson states ----

    public ContinueLesson getContinueLesson(String uid, String vid) {
        // Null when no state row exists for the user and video; the stored progress is not part of
        // the result.
        return toContinue(db().selectLessonStates(uid, vid));
    }

    /**
     * Same result as getContinueLesson.
     */
    public ContinueLesson queryLesson(String uid, String vid) {
        return getContinueLesson(uid, vid);
    }

    /**
     * The lesson uid watched last, in the course cid or ("") in any course.
     */
    public ContinueLesson queryContinueLesson(String uid, String cid) {
        // Converted by toContinue, so a missing row gives null.
        return toContinue(db().selectLastLook(uid, cid));
    }

    // ---- lesson downloads (LessonDownload) ----

    public List<DownloadItem2> getOldDownloads(String uid) {
        // getOldDownloads and getAllItems run the same query and return the same list: every
        // lesson download of uid, each converted by toItem.
        return toItems(db().selectAllDownload(uid));
    }

    public List<DownloadItem2> getAllItems(String uid) {
        return toItems(db().selectAllDownload(uid));
    }

    public DownloadItem2 getDownloadingItem(String uid) {
        // Null when DbManager reports no downloading row for the user.
        LessonDownload download = db().selectNowDownload(uid);
        return download == null ? null : toItem(download);
    }

    public List<DownloadItem2> getUnfinishedItems(String uid) {
        // Unfinished downloads, each converted by toItem; getUnfinishedDownloads returns the same
        // list.
        return toItems(db().selectDownloadNoCom(uid));
    }

    public List<DownloadItem2> getUnfinishedDownloads(String uid) {
        return getUnfinishedItems(uid);
    }

    public List<DownloadItem2> getSucceedItems(String uid) {
        return toItems(db().selectDownloadCom(uid));
    }

    /**
     * The completed downloads ordered by group name, so that one group's items follow each other.
     */
    public List<DownloadItem2> getGroupedItems(String uid) {
        // Same query as getSucceedItems, so both return the same list in the same order.
        return toItems(db().selectDownloadCom(uid));
    }

    public List<DownloadItem2> getGroupItems(String uid, String groupName) {
        // Completed downloads of one group; getDownloadsByGroup is an alias.
        return toItems(db().selectDownloadComgroup(uid, groupName));
    }

    public List<DownloadItem2> getDownloadsByGroup(String uid, String groupName) {
        return getGroupItems(uid, groupName);
    }

    /**
     * The running download (status 1) is marked paused (3).
     */
    public void clearDownloading() {
        // The query is given an empty string as uid rather than a user ID, and the status change
        // is keyed by the row's path, which is the download's URL.
        LessonDownload download = db().selectNowDownload("");
        if (download != null) {
            // Nothing is written when no running row is found.
            db().updateDownloadNoComStatus(download.getPath(), 3);
        }
    }

    public void clearCurrentDownload() {
        clearDownloading();
    }

    /**
     * Finds the row by its database id among the rows that selectAllDownload returns for an empty
     * uid, then changes the status through that row's path; an id with no match changes nothing.
     */
    public void updateStatus(Long id, int status) {
        for (LessonDownload download : db().selectAllDownload("")) {
            // Long.equals compares values, so a boxed id matches even when it is a different
            // object from the row's id.
            if (download.getId().equals(id)) {
                db().updateDownloadNoComStatus(download.getPath(), status);
            }
        }
    }

    public void deleteItems(String uid, List<DownloadItem2> items) {
        // Items whose download ID has no row are skipped, so deleteLessonDownload gets only
        // existing rows; an empty input still makes the call, with an empty list.
        List<LessonDownload> downloads = new ArrayList<>();
        for (DownloadItem2 item : items) {
            // The item's downloadId is the row's path, as set by toItem, which is the key that
            // selectLessonDownload takes.
            LessonDownload download = db().selectLessonDownload(uid, item.getDownloadId());
            if (download != null) {
                downloads.add(download);
            }
        }
        db().deleteLessonDownload(uid, downloads);
    }

    /**
     * Same as deleteItems.
     */
    public void deleteDownloads(String uid, List<DownloadItem2> items) {
        deleteItems(uid, items);
    }

    /**
     * The download saved at the local file filePath, or null.
     */
    public DownloadItem2 findItem(String uid, String filePath) {
        // Linear scan: each row's local path is rebuilt by localPath and compared exactly with
        // filePath, and the first match wins.
        for (LessonDownload download : db().selectAllDownload(uid)) {
            if (localPath(download).equals(filePath)) {
                return toItem(download);
            }
        }
        return null;
    }

    /**
     * Stores whether the file's head is scrambled.
     */
    public void updateItem(DownloadItem2 item, String filePath) {
        // Looks the row up by the item's downloadId, with an empty uid.
        LessonDownload download = db().selectLessonDownload("", item.getDownloadId());
        // The path check keeps a flag meant for one file from landing on a different row; when it
        // fails, nothing is written.
        if (download != null && localPath(download).equals(filePath)) {
            download.setEncrypt(item.getEncrypted());
            // Saves the changed row back under its own path so that the encrypt flag persists.
            db().insertLessonDownload2(download, download.getPath());
        }
    }

    /**
     * The lesson download table keeps no play position, so only the scrambled flag is stored.
     */
    public void updateItemPosition(DownloadItem2 item, String filePath, long position) {
        // position is not used.
        updateItem(item, filePath);
    }

    // ---- conversions ----

    private String localPath(LessonDownload download) {
        // Example: group "Basics" and name "Part 1/2" give the external storage path followed by
        // /Download/ele/Basics/Part 1-2.mp4. Only the name has "/" replaced, so a "/" in the group
        // name adds a folder level. findItem and updateItem depend on this exact format.
        return download_base_url + download.getGroupname() + "/" + download.getName().replace("/", "-") + ".mp4";
    }

    /**
     * The download ID is the row's path (the URL), while path is the local file built by
     * localPath; deleteItems and updateItem look rows up through the download ID.
     */
    private DownloadItem2 toItem(LessonDownload download) {
        DownloadItem2 item = new DownloadItem2();
        item.setId(download.getId());
        item.setDownloadId(download.getPath());
        item.setPath(localPath(download));
        item.setTitle(download.getName());
        item.setGroupName(download.getGroupname());
        item.setImageUrl(download.getImg());
        item.setDuration(download.getTimelength());
        item.setVideoId(download.getVid());
        // Null sizes and a null status become 0 so the item's numeric fields are always set; the
        // encrypt flag is copied as it is.
        item.setCompletedSize(download.getDownloadsize() == null ? 0 : download.getDownloadsize());
        item.setTotalSize(download.getTotalsize() == null ? 0 : download.getTotalsize());
        item.setStatus(download.getStatus() == null ? 0 : download.getStatus());
        item.setEncrypted(download.getEncrypt());
        return item;
    }

    private List<DownloadItem2> toItems(List<LessonDownload> downloads) {
        List<DownloadItem2> items = new ArrayList<>();
        for (LessonDownload download : downloads) {
            items.add(toItem(download));
        }
        return items;
    }

    /**
     * A null row gives null, so getCourse can return the lookup result directly.
     */
    private CourseDownloadInfo toCourse(CollectCidDownload download) {
        if (download == null) {
            return null;
        }
        CourseDownloadInfo info = new CourseDownloadInfo();
        info.setCid(download.getCid());
        info.setName(download.getName());
        // Boolean.TRUE.equals treats a null flag as false instead of failing on unboxing.
        info.setComplete(Boolean.TRUE.equals(download.getDownload_complete()));
        info.setVideoTotal(download.getVideo_total());
        info.setLearnImg(download.getLearn_img());
        info.setExpert(download.getExpert());
        info.setVideoUpdate(download.getVideo_update());
        info.setLength(download.getLength());
        info.setSizeTotal(download.getSize_total());
        info.setDownNum(download.getDown_num());
        // A null download size becomes 0.
        info.setAlreadySize(download.getDownload_size() == null ? 0 : download.getDownload_size());
        info.setPending(download.getPending());
        return info;
    }

    private List<VideoDownloadInfo> toVideos(List<CollectVidDownload> downloads) {
        List<VideoDownloadInfo> videos = new ArrayList<>();
        for (CollectVidDownload download : downloads) {
            videos.add(fill(new VideoDownloadInfo(), download));
        }
        return videos;
    }

    /**
     * Writes into the given info and returns it, so a caller can create and fill an object in one
     * expression; a null download_complete counts as not complete and a null size as 0.
     */
    private VideoDownloadInfo fill(VideoDownloadInfo info, CollectVidDownload download) {
        info.setCid(download.getCid());
        info.setVid(download.getVid());
        info.setName(download.getName());
        info.setComplete(Boolean.TRUE.equals(download.getDownload_complete()));
        info.setTimeLength(download.getTime_length());
        info.setFileUrl(download.getFile_url());
        info.setIsDown(download.getIs_down());
        info.setFileSize(download.getFile_size());
        info.setVideoScreen(download.getVideo_screen());
        info.setAlreadySize(download.getDownload_size() == null ? 0 : download.getDownload_size());
        info.setPending(download.getPending());
        return info;
    }

    /**
     * Copies the same fields as fill, but from the single video table into a LocalVideoInfo.
     */
    private LocalVideoInfo toLocal(VidDownload download) {
        LocalVideoInfo info = new LocalVideoInfo();
        info.setCid(download.getCid());
        info.setVid(download.getVid());
        info.setName(download.getName());
        info.setComplete(Boolean.TRUE.equals(download.getDownload_complete()));
        info.setTimeLength(download.getTime_length());
        info.setFileUrl(download.getFile_url());
        info.setIsDown(download.getIs_down());
        info.setFileSize(download.getFile_size());
        info.setVideoScreen(download.getVideo_screen());
        info.setAlreadySize(download.getDownload_size() == null ? 0 : download.getDownload_size());
        info.setPending(download.getPending());
        return info;
    }

    /**
     * A null row gives null. Only cid, title (as name), states and the voice flag are copied;
     * progress and file paths are left out.
     */
    private ContinueLesson toContinue(LessonStates states) {
        if (states == null) {
            return null;
        }
        ContinueLesson lesson = new ContinueLesson();
        lesson.setCid(states.getCid());
        lesson.setName(states.getTitle());
        lesson.setStates(states.getStates());
        lesson.setIsVoice(states.getIsVoice());
        return lesson;
    }
}
