/*
 * Builds a greenDAO schema describing ten SQLite-backed entities and hands it to the DaoGenerator,
 * which writes the matching entity and DAO Java sources. main creates the schema and lets each
 * private helper add one entity with a Long primary key and its columns. generateAll runs only
 * after that, so every entity must be added before generation. Each helper touches only its own
 * entity, so reordering the calls changes only the order entities appear in the schema, not their
 * columns.
 */
package com.example;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

public class MyClass {

    /**
     * Passed to the generated code as the schema version; any change to an entity's columns below
     * must be paired with a higher number here so an installed database can tell its layout is out
     * of date.
     */
    private static final int Version = 15;
    private static final String SEARCH_HIS = "SearchHistory";
    private static final String LESSON_HIS = "LessonHistory";
    private static final String ZILIAO_DOWNLOAD = "ZiLiaoDownload";
    private static final String LESSON_STATES = "LessonStates";
    private static final String LESSON_DOWNLOAD = "LessonDownload";
    private static final String SHARE_INFO = "ShareInfo";
    private static final String COLLECT_CID_DOWNLOAD = "CollectCidDownload";
    private static final String COLLECT_VID_DOWNLOAD = "CollectVidDownload";
    private static final String VID_DOWNLOAD = "VidDownload";
    private static final String DOWNLIST = "DownList";

    public static void main(String[] args)throws Exception {
        // The second argument is the Java package the generated classes go into; entity names
        // become class names there, so SEARCH_HIS yields a class SearchHistory with a matching
        // DAO.
        Schema schema = new Schema(Version, "com.tellavex.electronicworkshop");
        addPicCache(schema);
        lessonHis(schema);
        lessonStates(schema);
        lessonDownload(schema);
        ziliaoInfo(schema);
        CollectCidDownload(schema);
        CollectVidDownload(schema);
        VidDownload(schema);
        setShareInfo(schema);
        setDownList(schema);
        // Runs last because it reads the whole schema; the relative folder "./app/java-gen" is
        // resolved against the directory the program is started from, so it has to be launched
        // from the project root for the files to land in the app module.
        new DaoGenerator().generateAll(schema, "./app/java-gen");
    }

    /**
     * Despite its name this helper defines the SearchHistory entity: a text entry plus a long
     * timestamp.
     */
    private static void addPicCache(Schema schema) {
        Entity entity = schema.addEntity(SEARCH_HIS);
        // Adds a Long primary key property named id; every helper starts this way, so all ten
        // tables are keyed alike.
        entity.addIdProperty();
        entity.addStringProperty("content");
        entity.addLongProperty("time");
    }

    /**
     * Defines ZiLiaoDownload; all nine data columns, including time, are strings, so callers store
     * and compare them as text.
     */
    private static void ziliaoInfo(Schema schema) {
        Entity entity = schema.addEntity(ZILIAO_DOWNLOAD);
        entity.addIdProperty();
        entity.addStringProperty("uid");
        entity.addStringProperty("title");
        entity.addStringProperty("info");
        entity.addStringProperty("downloadurl");
        entity.addStringProperty("localurl");
        entity.addStringProperty("time");
        entity.addStringProperty("from");
        entity.addStringProperty("idfrom");
        entity.addStringProperty("is_buy");
    }

    /**
     * Defines LessonHistory; here time is a long, while count, pending and the is_ flags are kept
     * as strings.
     */
    private static void lessonHis(Schema schema) {
        Entity entity = schema.addEntity(LESSON_HIS);
        entity.addIdProperty();
        entity.addStringProperty("title");
        entity.addStringProperty("cid");
        entity.addStringProperty("uid");
        entity.addLongProperty("time");
        entity.addStringProperty("count");
        entity.addStringProperty("pending");
        entity.addStringProperty("is_coursetable");
        entity.addStringProperty("is_yxscourse");
        entity.addStringProperty("is_buy");
    }

    private static void lessonStates(Schema schema) {
        Entity entity = schema.addEntity(LESSON_STATES);
        entity.addIdProperty();
        entity.addStringProperty("vid");
        entity.addStringProperty("uid");
        entity.addStringProperty("cid");
        entity.addStringProperty("progress");
        entity.addStringProperty("states");
        entity.addStringProperty("position");
        entity.addStringProperty("videoPath");
        entity.addStringProperty("voicePath");
        entity.addStringProperty("insertTime");
        entity.addStringProperty("title");
        entity.addStringProperty("is_buy");
        entity.addBooleanProperty("isVoice");
    }

    /**
     * Defines LessonDownload, tracking one file's transfer: downloadsize and totalsize are longs
     * so byte counts past the int limit of 2147483647 (about 2 GB) still fit, status is an int
     * code and encrypt a boolean flag.
     */
    private static void lessonDownload(Schema schema) {
        Entity entity = schema.addEntity(LESSON_DOWNLOAD);
        entity.addIdProperty();
        entity.addStringProperty("uid");
        entity.addStringProperty("name");
        entity.addStringProperty("groupname");
        entity.addStringProperty("path");
        entity.addStringProperty("img");
        entity.addStringProperty("timelength");
        entity.addLongProperty("downloadsize");
        entity.addLongProperty("totalsize");
        entity.addLongProperty("time");
        entity.addIntProperty("status");
        entity.addStringProperty("vid");
        entity.addBooleanProperty("encrypt");
    }

    /**
     * ShareInfo holds only the id and a single AppID string.
     */
    private static void setShareInfo(Schema schema) {
        Entity entity = schema.addEntity(SHARE_INFO);
        entity.addIdProperty();
        entity.addStringProperty("AppID");
    }

    /**
     * CollectCidDownload keeps per-cid counts such as video_total and down_num as strings, while
     * download_size is a long.
     */
    private static void CollectCidDownload(Schema schema) {
        Entity entity = schema.addEntity(COLLECT_CID_DOWNLOAD);
        entity.addIdProperty();
        entity.addStringProperty("uid");
        entity.addStringProperty("cid");
        entity.addBooleanProperty("download_complete");
        entity.addStringProperty("name");
        entity.addStringProperty("video_total");
        entity.addStringProperty("learn_img");
        entity.addStringProperty("expert");
        entity.addStringProperty("video_update");
        entity.addStringProperty("pending");
        entity.addStringProperty("length");
        entity.addStringProperty("size_total");
        entity.addStringProperty("down_num");
        entity.addLongProperty("download_size");
    }

    /**
     * CollectVidDownload has the same columns as VidDownload plus an int position, so a column
     * change to one should be weighed against the other.
     */
    private static void CollectVidDownload(Schema schema) {
        Entity entity = schema.addEntity(COLLECT_VID_DOWNLOAD);
        entity.addIdProperty();
        entity.addStringProperty("uid");
        entity.addStringProperty("cid");
        entity.addStringProperty("vid");
        entity.addBooleanProperty("download_complete");
        entity.addStringProperty("name");
        entity.addStringProperty("time_length");
        entity.addStringProperty("file_url");
        entity.addStringProperty("is_down");
        entity.addStringProperty("file_size");
        entity.addStringProperty("video_screen");
        entity.addStringProperty("pending");
        entity.addLongProperty("download_size");
        entity.addBooleanProperty("encrypt");
        entity.addIntProperty("position");
        entity.addIntProperty("progress");
    }

    private static void VidDownload(Schema schema) {
        Entity entity = schema.addEntity(VID_DOWNLOAD);
        entity.addIdProperty();
        entity.addStringProperty("uid");
        entity.addStringProperty("cid");
        entity.addStringProperty("vid");
        entity.addBooleanProperty("download_complete");
        entity.addStringProperty("name");
        entity.addStringProperty("time_length");
        entity.addStringProperty("file_url");
        entity.addStringProperty("is_down");
        entity.addStringProperty("file_size");
        entity.addStringProperty("pending");
        entity.addStringProperty("video_screen");
        entity.addLongProperty("download_size");
        entity.addBooleanProperty("encrypt");
        entity.addIntProperty("progress");
    }

    /**
     * DownList links a uid, cid and vid to an int position, a name, a local vidpath and a type
     * string.
     */
    private static void setDownList(Schema schema) {
        Entity entity = schema.addEntity(DOWNLIST);
        entity.addIdProperty();
        entity.addStringProperty("uid");
        entity.addStringProperty("cid");
        entity.addStringProperty("vid");
        entity.addIntProperty("position");
        entity.addStringProperty("name");
        entity.addStringProperty("vidpath");
        entity.addStringProperty("type");
    }

}
