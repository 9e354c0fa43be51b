/*
 * Holds only string constants and no logic. A sender and its receivers, or a writer and a reader
 * of a setting, meet by using the same constant. Values with the package prefix are this app's own
 * broadcast action names, while the short values equal their field names. Changing any value
 * breaks every pairing that used the old string, including data already stored under it.
 */
package com.tellavex.electronicworkshop;

/**
 * Names shared between screens: broadcast actions, intent extras and settings keys.
 */
public class IntentFlag {
    /** Settings keys of the base-address switch: when CHANGE_BASE_URL is true, the cached
     *  NEW_BASE_URL / NEW_LIVE_BASE_URL replace Constants.BASE_URL / BASE_LIVE_URL. */
    public static final String CHANGE_BASE_URL = "CHANGE_BASE_URL";
    /**
     * Both values equal their field names. Changing either orphans any address already saved under
     * the old key.
     */
    public static final String NEW_BASE_URL = "NEW_BASE_URL";
    public static final String NEW_LIVE_BASE_URL = "NEW_LIVE_BASE_URL";

    /**
     * Receivers match broadcast actions by exact string, so sender and receiver must use the same
     * constant. The package prefix keeps these apart from other apps' actions.
     */
    public static final String ASKREPLY = "com.tellavex.electronicworkshop.askreply";
    public static final String CID_LEARN = "com.tellavex.electronicworkshop.cid_learn";
    public static final String CLICKMYASKREPLY = "com.tellavex.electronicworkshop.clickmyaskreply";
    public static final String CLICKYY = "com.tellavex.electronicworkshop.clickyy";
    /**
     * Cache_Danmu_Open and Cache_Question_show carry no package prefix; their values are just
     * their names.
     */
    public static final String Cache_Danmu_Open = "Cache_Danmu_Open";
    public static final String Cache_Question_show = "Cache_Question_show";
    public static final String DELETEITEM = "com.tellavex.electronicworkshop.deleteitem";
    /**
     * Has the form of the package name plus DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION. AndroidX
     * ContextCompat gives that name to the permission it uses for receivers registered as not
     * exported.
     */
    public static final String DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION = "com.tellavex.electronicworkshop.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    public static final String EDIT_STU = "com.tellavex.electronicworkshop.edit_stu";
    public static final String ERWEIMA = "com.tellavex.electronicworkshop.erweima";
    public static final String FORMS_ADDR_CLICK = "com.tellavex.electronicworkshop.forms_addr_click";
    public static final String FORMS_CLICK = "com.tellavex.electronicworkshop.forms_click";
    public static final String FORMS_MORE_CLICK = "com.tellavex.electronicworkshop.forms_more_click";
    /**
     * GLIDE_PORLIVE, HOMEMODLE6_CLICK, HOME_BAC and NEAR_LOGIN, like the Cache_ names above, have
     * bare values equal to their names.
     */
    public static final String GLIDE_PORLIVE = "GLIDE_PORLIVE";
    public static final String HASDELETE = "com.tellavex.electronicworkshop.hasdelete";
    public static final String HOMEMODLE6_CLICK = "HOMEMODLE6_CLICK";
    public static final String HOME_BAC = "HOME_BAC";
    public static final String INTEREST_REFRESH = "com.tellavex.electronicworkshop.interest_refresh";
    /** Customer service phone number (dialled with "tel:"). */
    public static final String KEFU_PHONE = "400-000-0000";
    /**
     * The three LEARN_ actions and TV_SELECT_ALL / TV_CANCLE_ALL are separate strings, so a
     * receiver that listens for one does not get the others.
     */
    public static final String LEARN_DELETE = "com.tellavex.electronicworkshop.learn_delete";
    public static final String LEARN_DOWNLOAD = "com.tellavex.electronicworkshop.learn_download";
    public static final String LEARN_SELECT_ALL = "com.tellavex.electronicworkshop.learn_select_all";
    /**
     * The LIVE* group has new, delete, top and pass actions for each item kind (ask, reply, talk).
     * Each is its own action, so a receiver must register every one it handles.
     */
    public static final String LIVEASKTOP = "com.tellavex.electronicworkshop.liveasktop";
    public static final String LIVEBIGPIC = "com.tellavex.electronicworkshop.livebigpic";
    public static final String LIVEDELETEASK = "com.tellavex.electronicworkshop.livedeleteask";
    public static final String LIVEDELETEREPLY = "com.tellavex.electronicworkshop.livedeletereply";
    public static final String LIVEDELETETALK = "com.tellavex.electronicworkshop.livedeletetalk";
    public static final String LIVEGG = "com.tellavex.electronicworkshop.livegg";
    public static final String LIVEGGOPEN = "com.tellavex.electronicworkshop.liveggopen";
    public static final String LIVEMYNEWPEPLY = "com.tellavex.electronicworkshop.livemynewpeply";
    public static final String LIVENEWASK = "com.tellavex.electronicworkshop.livenewask";
    public static final String LIVENEWREPLY = "com.tellavex.electronicworkshop.livenewreply";
    public static final String LIVENEWTALK = "com.tellavex.electronicworkshop.livenewtalk";
    public static final String LIVEREPLAY = "com.tellavex.electronicworkshop.livereplay";
    public static final String LIVESHARE = "com.tellavex.electronicworkshop.liveshare";
    public static final String LIVETALKTOP = "com.tellavex.electronicworkshop.livetalktop";
    public static final String LIVE_BEGIN = "com.tellavex.electronicworkshop.live_begin";
    public static final String MYQUESTION = "com.tellavex.electronicworkshop.myquestion";
    public static final String NEAR_LOGIN = "NEAR_LOGIN";
    public static final String OPENLIVEQUESTION = "com.tellavex.electronicworkshop.openlivequestion";
    public static final String OPENLIVETALK = "com.tellavex.electronicworkshop.openlivetalk";
    public static final String PASSASK = "com.tellavex.electronicworkshop.passask";
    public static final String PASSREPLY = "com.tellavex.electronicworkshop.passreply";
    public static final String PASSTALK = "com.tellavex.electronicworkshop.passtalk";
    public static final String PLAY_PAUSE = "com.tellavex.electronicworkshop.play_pause";
    public static final String POINTFRESH = "com.tellavex.electronicworkshop.pointfresh";
    public static final String QUESTIONNAIRE = "com.tellavex.electronicworkshop.questionnaire";
    public static final String RECENT_LEARN = "com.tellavex.electronicworkshop.recent_learn";
    public static final String RESETISLAST = "com.tellavex.electronicworkshop.resetislast";
    public static final String TV_CANCLE_ALL = "com.tellavex.electronicworkshop.tv_cancle_all";
    public static final String TV_SELECT_ALL = "com.tellavex.electronicworkshop.tv_select_all";
    public static final String VIDLERAN = "com.tellavex.electronicworkshop.vidleran";
    public static final String VOICEGONE = "com.tellavex.electronicworkshop.voicegone";
    public static final String YUYUE_SUCCESS = "com.tellavex.electronicworkshop.yuyue_success";
}
