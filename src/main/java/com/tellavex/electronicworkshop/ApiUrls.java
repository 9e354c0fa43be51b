/*
 * Holds the API base address and the relative endpoint paths that callers join into request
 * addresses. The base is read from system properties once, when the class is first loaded, and
 * copied into three alias fields. The paths are constants that never change. An address is built
 * by plain string joining, so the base must end in '/' and the query string goes right after the
 * path's trailing '?'.
 */
package com.tellavex.electronicworkshop;

/**
 * Paths of the first (v1) API. A full address is BASE_URL (or baseUrl, GETBASEURL, HOST: the same
 * server) + path + "client_id=...&access_token=...", so each path ends in '?'.
 * The base address is a setting: the system property "ew.api_base_url" (else "ew.base_url")
 * replaces the default, and tests may assign the fields directly.
 */
public class ApiUrls {
    /**
     * The inner getProperty is the default of the outer one, so ew.api_base_url wins if set, then
     * ew.base_url, then the built-in default. The lookup runs only once, during class
     * initialization; setting either property afterwards has no effect.
     */
    public static String BASE_URL = System.getProperty("ew.api_base_url",
            System.getProperty("ew.base_url", "https://api.tellavex.com/"));
    /**
     * baseUrl, GETBASEURL and HOST, like ApiConfig.baseUrl, copy BASE_URL at initialization. They
     * are independent fields, so assigning BASE_URL later leaves them on the old address, and each
     * must be assigned on its own.
     */
    public static String baseUrl = BASE_URL;
    public static String GETBASEURL = BASE_URL;
    public static String HOST = BASE_URL;

    /** AES key (16 bytes) of the third-party live service token. */
    public static final String SECRET_KEY = "YOUR_LIVE_KEY16B";

    /**
     * Upper-case names map to paths directly under v1/; the camel-case group further down lives
     * under v1/app/.
     */
    public static final String ADD_COMMENT = "v1/add_comment?";
    public static final String BIND_ROOM_URL = "v1/bind_room_url?";
    public static final String BURIAL_PATH = "v1/burial_path?";
    public static final String C0NEW = "v1/c0new?";
    public static final String CATEGORY_LIST = "v1/category_list?";
    /**
     * COLLECT and the camel-case collect below differ only in case but point at different paths
     * (v1/collect? and v1/app/collect?), so choose by value, not by name.
     */
    public static final String COLLECT = "v1/collect?";
    public static final String COLLECT_LESSON = "v1/collect_lesson?";
    public static final String COLLECT_LIST = "v1/collect_list?";
    public static final String COLLECT_PATH = "v1/collect_path?";
    public static final String COMMENT_LIST = "v1/comment_list?";
    public static final String COURSE_LIST_URL = "v1/course_list_url?";
    public static final String GETSHUFFLINGIMG = "v1/getshufflingimg?";
    public static final String HOME_BANNER_PATH = "v1/home_banner_path?";
    public static final String HOME_DATA_PATH = "v1/home_data_path?";
    public static final String HOT_LESSON = "v1/hot_lesson?";
    /**
     * HOT_WORDS and hotWordsPath are separate endpoints, one under v1/ and one under v1/app/.
     */
    public static final String HOT_WORDS = "v1/hot_words?";
    public static final String LESSON_CATEGORY = "v1/lesson_category?";
    public static final String LESSON_COMMENT_LIST = "v1/lesson_comment_list?";
    public static final String LESSON_DETAIL = "v1/lesson_detail?";
    public static final String LESSON_LIST = "v1/lesson_list?";
    public static final String LESSON_NODE = "v1/lesson_node?";
    public static final String LESSON_TUIJIAN = "v1/lesson_tuijian?";
    public static final String LIVE_DETAIL = "v1/live_detail?";
    public static final String LIVE_LIST = "v1/live_list?";
    public static final String LIVE_QUESTION_LIST = "v1/live_question_list?";
    public static final String LIVE_REPLAY = "v1/live_replay?";
    /**
     * Same resource name as ApiConfig.reserveUrl, but under v1/ instead of v0/, so the two reach
     * different versions of the API.
     */
    public static final String LIVE_RESERVE = "v1/live_reserve?";
    public static final String LIVE_URL = "v1/live_url?";
    public static final String LOAD_QUESTIONS_URL = "v1/load_questions_url?";
    public static final String NEWS_COLLECT = "v1/news_collect?";
    public static final String NEWS_DETAIL = "v1/news_detail?";
    public static final String NEWS_LIST_URL = "v1/news_list_url?";
    public static final String PLAY_PROGRESS = "v1/play_progress?";
    public static final String PLAY_STATISTICS = "v1/play_statistics?";
    public static final String PROFILE_PATH = "v1/profile_path?";
    public static final String PROMOTION = "v1/promotion?";
    /**
     * PUBLISH_COMMENT and PUBLISH_COMMENT_URL are two distinct paths, not aliases.
     */
    public static final String PUBLISH_COMMENT = "v1/publish_comment?";
    public static final String PUBLISH_COMMENT_URL = "v1/publish_comment_url?";
    public static final String QUESTION_LIST = "v1/question_list?";
    public static final String REPLY_LIST_PATH = "v1/reply_list_path?";
    public static final String SATURDAY_PATH = "v1/saturday_path?";
    public static final String SEARCH_LESSON = "v1/search_lesson?";
    public static final String SPECIAL_DETAIL = "v1/special_detail?";
    public static final String SPECIAL_LESSON_LIST = "v1/special_lesson_list?";
    public static final String SPECIAL_LIST = "v1/special_list?";
    public static final String TOKEN_URL = "v1/token_url?";
    public static final String UPLOAD_NODE = "v1/upload_node?";
    public static final String USER_INFO_PATH = "v1/user_info_path?";
    public static final String YUYUE_PATH = "v1/yuyue_path?";
    /**
     * From here on every path sits under v1/app/.
     */
    public static final String apiPath = "v1/app/api_path?";
    public static final String appointmentRegister = "v1/app/appointment_register?";
    public static final String collect = "v1/app/collect?";
    public static final String collectNewsUrl = "v1/app/collect_news_url?";
    public static final String hotWordsPath = "v1/app/hot_words_path?";
    public static final String lessonCommentsPath = "v1/app/lesson_comments_path?";
    public static final String lessonListPath = "v1/app/lesson_list_path?";
    public static final String myLearn = "v1/app/my_learn?";
    public static final String mytiBindUrl = "v1/app/myti_bind_url?";
    public static final String searchPath = "v1/app/search_path?";
    public static final String setBurialnew = "v1/app/set_burialnew?";
    public static final String userInfo = "v1/app/user_info?";
}
