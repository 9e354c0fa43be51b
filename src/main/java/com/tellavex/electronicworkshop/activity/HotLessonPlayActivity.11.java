/*
 * Runs the playback screen for one lesson: it toggles the favourite state of the whole course or
 * of a single video, and it builds the popups for picking definition, playback speed and the
 * collection's lesson list. Both favourite requests post the cached uid and user_token, choose the
 * base URL from a cached switch, then update icons or list rows, delete matching local records on
 * removal and broadcast "collect_change" so other screens can refresh. The three popup builders
 * share the single popupWindow field and first hide the player's overlay controls. They depend on
 * lessonDetailBean and isSelect having already been filled from the lesson detail.
 */
package com.tellavex.electronicworkshop.activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.NewLessonListAdapter;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Player activity that also listens for clicks, pull-to-refresh and load-more; the popups below
 * reuse one popupWindow and shared layout fields.
 */
public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private ProgressBar bar_player;          // 加载提示进度条

    //  视频播放
    private AliPlayer mAliyunVodPlayer = null;   // 阿里播放控件
    private long mCurrentPosition = 0L;                  // 当前播放时间
    /**
     * Also serves as the value read out of definitions when a popup row is tapped, so it only ever
     * holds a code that the popup offered.
     */
    private int definition = 0;                    // 0=高清，1=标清，2=流畅
    private String mCid = "";                      //  课程id

    /**
     * Its rows are indexed by the same position the adapter reports; setCollection(int) reads the
     * vid from here and writes back the returned collect flag as a string.
     */
    private ArrayList<LessonDetailCatalogBean> list_course;      // 课程视频列表数据

    private RelativeLayout layout_surf;

    private RelativeLayout rltop;
    private RelativeLayout layout_play_top;//播放view的头部
    private RelativeLayout layout_huifang;

    private View layout_play_activity;

    private TextView tv_definition;
    private TextView tv_speed;
    private ImageView iv_playback;
    private TextView tv_lesson_top_title;//课程标题

    /**
     * Rebuilt every time the definition popup opens; always starts with 0 and then adds 1 and 2 in
     * ascending order when the selected video has them, so list row n maps to definitions.get(n).
     */
    private ArrayList<Integer> definitions;     //清晰度集合
    /**
     * Fixed at 1, 1.25 and 1.5 each time the speed popup is built; list row n maps to
     * playSpeedList.get(n).
     */
    private ArrayList<Float> playSpeedList;    //播放速度集合
    private LessonDetailBean lessonDetailBean;   //课程详情数据包

    /**
     * Only the most recently built popup is held here, because each creat* method replaces it, and
     * the close and item listeners dismiss whatever it points to at that moment.
     */
    private PopupWindow popupWindow;

    private ImageView iv_Collection;    //收藏按钮
    private TextView tv_collection_name;  //合辑名称
    private TextView tv_gx_count;        //合辑更新课程数量

    private NewLessonListAdapter newListAdapter;     //课程视频列表适配器

    private ToastOnly toastOnly;

    /**
     * Index into lessonDetailBean.getCatalog(); creatDefinitionPop guards it with a size check,
     * and when it is out of range only the definition 0 is offered.
     */
    private int isSelect = 0;      //当前选中的视频位置

    /**
     * Stored as an int, so the long play position is narrowed when it is copied here.
     */
    private int seekToProgress = 0;  //切换清晰度后需要跳转到的播放位置

    /**
     * 收藏、取消收藏
     */
    private void setCollection() {
        // Course-level request: identifies the course by mCid and sends type "1", while the
        // per-video overload below sends the vid with type "4".
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("uid", CacheUtil.getString(HotLessonPlayActivity.this, "uid", ""));
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("user_token", CacheUtil.getString(HotLessonPlayActivity.this, "user_token", ""));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("cid", mCid);
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("type", "1");

        final String token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(HotLessonPlayActivity.this, "access_token", "");

        // If the cached CHANGE_BASE_URL flag is true, the cached NEW_BASE_URL prefix is used;
        // otherwise Constants.BASE_URL is used. In both cases the collect path and the token query
        // string are appended.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(HotLessonPlayActivity.this, IntentFlag.CHANGE_BASE_URL, false) ?
                        (CacheUtil.getString(HotLessonPlayActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL101_USER_COLLECT + token) :
                        (Constants.BASE_URL + Constants.URL101_USER_COLLECT + token),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Network failures are only logged, so the icon and the cached state stay
                        // as they were.
                        Log.e("收藏、取消收藏失败", e.toString() + "");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("收藏", response + "");
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            int status = json.getInt("status");
                            if (status == 1) {
                                // A status of 1 with an empty or "[]" data payload ends the
                                // callback without touching the UI; a missing data key makes
                                // getString throw, and the catch below handles it.
                                if (json.getString("data") == null || json.getString("data").equals("") || json.getString("data").equals("[]")){
                                    return;
                                }
                                JSONObject jsonData = new JSONObject(json.getString("data"));
                                int collect = jsonData.getInt("collect");
                                // The server returns the new state, so the icon follows collect (1
                                // = collected, 0 = not collected) rather than flipping whatever is
                                // on screen.
                                if (collect == 1) {
                                    iv_Collection.setImageResource(R.mipmap.lesson_collected);

                                    String songName = "";
                                    if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                                        songName = lessonDetailBean.getCourse().getName();
                                    } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                                        try {
                                            songName = JChineseConvertor.getInstance().s2t(lessonDetailBean.getCourse().getName());
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                    }

                                    toastOnly.toastShowShort(getResources().getString(R.string.mylearn_add_lesson));
                                    Intent intent = new Intent("collect_change");
                                    // The broadcast is sent only on success here, unlike the
                                    // per-video version, which also sends it when the status is
                                    // not 1.
                                    sendBroadcast(intent);
                                } else if (collect == 0) {
                                    iv_Collection.setImageResource(R.mipmap.lesson_nocollect);

                                    String songName = "";
                                    if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                                        songName = lessonDetailBean.getCourse().getName();
                                    } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                                        try {
                                            songName = JChineseConvertor.getInstance().s2t(lessonDetailBean.getCourse().getName());
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                    }

                                    toastOnly.toastShowShort(getResources().getString(R.string.mylearn_delete_lesson));

                                    // On removal, the local records for this user and course are
                                    // deleted so that offline lists stop showing the course.
                                    DbManager.getInstance(HotLessonPlayActivity.this).deleteByCid(
                                            CacheUtil.getString(HotLessonPlayActivity.this, "uid", ""), mCid);
                                    Intent intent1 = new Intent("collect_change");
                                    sendBroadcast(intent1);  //通知收藏状态改变
                                }
                            } else {
                                // Server error text is shown as is for languageType 1 and passed
                                // through JChineseConvertor.s2t for languageType 2; any other
                                // value shows no toast.
                                if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(json.getString("info"));
                                } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                                    try {
                                        String simpleName = JChineseConvertor.getInstance().s2t(json.getString("info"));
                                        toastOnly.toastShowShort(simpleName);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, with no toast and no state change.
                            e.printStackTrace();
                        }
                    }
                }, param1, param2, param3, param4);
    }

    /**
     * 收藏、取消收藏  视频
     *
     * @param position 视频在列表中的位置
     */
    private void setCollection(final int position) {
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("uid", CacheUtil.getString(HotLessonPlayActivity.this, "uid", ""));
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("user_token", CacheUtil.getString(HotLessonPlayActivity.this, "user_token", ""));
        // position must be a valid index into list_course, otherwise get throws before any request
        // is sent.
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("vid", list_course.get(position).getVid());
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("type", "4");

        final String token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(HotLessonPlayActivity.this, "access_token", "");

        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(HotLessonPlayActivity.this, IntentFlag.CHANGE_BASE_URL, false) ?
                        (CacheUtil.getString(HotLessonPlayActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL101_USER_COLLECT + token) :
                        (Constants.BASE_URL + Constants.URL101_USER_COLLECT + token),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("收藏、取消收藏失败", e.toString() + "");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("收藏", response + "");
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            int status = json.getInt("status");
                            if (status == 1) {
                                if (json.getString("data") == null || json.getString("data").equals("") || json.getString("data").equals("[]")){
                                    return;
                                }
                                JSONObject jsonData = new JSONObject(json.getString("data"));
                                int collect = jsonData.getInt("collect");

                                // Saves the server's flag on the row, e.g. collect 1 becomes "1",
                                // so that the notifyItemChanged call below redraws that row with
                                // the new state.
                                list_course.get(position).setCollect(collect + "");

                                if (collect == 1) {// 添加收藏

                                    toastOnly.toastShowShort(getResources().getString(R.string.mylearn_add_vid));

                                } else if (collect == 0) { //删除收藏

                                    toastOnly.toastShowShort(getResources().getString(R.string.mylearn_delete_vid));

                                    //删除数据库
                                    if (lessonDetailBean.getCatalog().size() > position) {
                                        DbManager.getInstance(HotLessonPlayActivity.this).deleteByVid(
                                                CacheUtil.getString(HotLessonPlayActivity.this, "uid", ""), lessonDetailBean.getCatalog().get(position).getVid());
                                    }
                                }
                                newListAdapter.notifyItemChanged(position);

                                Intent intent1 = new Intent("collect_change");
                                sendBroadcast(intent1);  //通知收藏状态改变
                            } else {
                                if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(json.getString("info"));
                                } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                                    try {
                                        String simpleName = JChineseConvertor.getInstance().s2t(json.getString("info"));
                                        toastOnly.toastShowShort(simpleName);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Sent even when the server rejects the request, so listeners
                                // refresh in both outcomes.
                                Intent intent1 = new Intent("collect_change");
                                sendBroadcast(intent1);  //通知收藏状态改变
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param1, param2, param3, param4);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 高清 标清 流畅切换
     */
    private void creatDefinitionPop() {
        // Overlay controls are hidden so they do not show through or over the popup that covers
        // the right two thirds of the player.
        iv_playback.setVisibility(View.GONE);
        rltop.setVisibility(View.GONE);
        layout_play_top.setVisibility(View.GONE);
        tv_lesson_top_title.setVisibility(View.GONE);
        layout_huifang.setVisibility(View.GONE);

        //构建清晰度数据集合
        definitions = new ArrayList<>();
        definitions.add(0);

        if (lessonDetailBean.getCatalog().size()>isSelect){
            // When is_mts is "1" the lower definitions are detected through their ids; otherwise
            // through their urls. An empty value leaves that option out.
            if ("1".equals(lessonDetailBean.getCatalog().get(isSelect).getIs_mts())){

                if (!TextUtils.isEmpty(lessonDetailBean.getCatalog().get(isSelect).getSd_id())) {
                    definitions.add(1);
                }

                if (!TextUtils.isEmpty(lessonDetailBean.getCatalog().get(isSelect).getSmooth_id())) {
                    definitions.add(2);
                }

            }else{

                if (!TextUtils.isEmpty(lessonDetailBean.getCatalog().get(isSelect).getSd_url())) {
                    definitions.add(1);
                }

                if (!TextUtils.isEmpty(lessonDetailBean.getCatalog().get(isSelect).getSmooth_url())) {
                    definitions.add(2);
                }

            }
        }

        //弹出清晰度选择
        int[] location = new int[2];
        layout_surf.getLocationOnScreen(location);
        View layout = getLayoutInflater().inflate(R.layout.pop_definition, null, false);
        // Example: if layout_surf is 1080x608 px, the popup is 720x608 and the list inside gets
        // leftMargin 360, so its visible rows sit toward the right.
        popupWindow = new PopupWindow(layout, layout_surf.getWidth() * 2 / 3, layout_surf.getHeight(), true);

        ListView lv_definition = (ListView) layout.findViewById(R.id.lv_definition);

        // Each option takes 50dp, so three definitions give a list 150dp tall, centred vertically
        // in the popup.
        int itemHeight = definitions.size() * DensityUtil.dip2px(HotLessonPlayActivity.this, 50);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = layout_surf.getWidth() / 3;
        lv_definition.setLayoutParams(params);

        lv_definition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                bar_player.setVisibility(View.VISIBLE);
                // The tapped row is mapped through definitions; for example, if only the smooth
                // url exists, definitions is [0, 2], and tapping row 1 gives definition 2.
                definition = definitions.get(position);

                String s = "";
                if (definition == 0) {
                    s = "正在为你您切换" + "高清" + "清晰度，请稍后....";
                    tv_definition.setText("高清");
                } else if (definition == 1) {
                    s = "正在为你您切换" + "标清" + "清晰度，请稍后....";
                    tv_definition.setText("标清");
                } else if (definition == 2) {
                    s = "正在为你您切换" + "流畅" + "清晰度，请稍后....";
                    tv_definition.setText("流畅");
                }

                if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                    toastOnly.toastShowShort(s);
                } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                    try {
                        String simpleName = JChineseConvertor.getInstance().s2t(s);
                        toastOnly.toastShowShort(simpleName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Playback is restarted through readyPlay(false) first, and the current position
                // is captured into seekToProgress right after that call.
                readyPlay(false);
                seekToProgress = (int) mCurrentPosition;

            }
        });

        lv_definition.setAdapter(new DefinitionAdapter());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background is what lets a PopupWindow close on outside touches and on back
        // presses on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // The popup is not shown while the activity is finishing, because attaching a window to an
        // activity that is being torn down fails.
        if (!HotLessonPlayActivity.this.isFinishing()) {
            // With RIGHT|TOP gravity, the x offset is the player's left edge minus two thirds of
            // its width, which together with the popup's width anchors it against the player's
            // right side at the player's top.
            popupWindow.showAtLocation(layout_surf, Gravity.RIGHT | Gravity.TOP, location[0] - layout_surf.getWidth() * 2 / 3, location[1]);
        }
    }

    /**
     * 构建播放速度选择pop
     */
    private void creatPopSpeed() {
        iv_playback.setVisibility(View.GONE);
        rltop.setVisibility(View.GONE);
        layout_play_top.setVisibility(View.GONE);
        tv_lesson_top_title.setVisibility(View.GONE);
        layout_huifang.setVisibility(View.GONE);

        //构建播放速度数据集合
        playSpeedList = new ArrayList<>();
        playSpeedList.add(1f);
        playSpeedList.add(1.25f);
        playSpeedList.add(1.5f);

        //弹出速度选择
        int[] location = new int[2];
        layout_surf.getLocationOnScreen(location);
        int popHeight = 0;
        int screenOrientation = getResources().getConfiguration().orientation;
        // Both orientations currently give the popup the player's full height.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            popHeight = layout_surf.getHeight();
        } else {
            popHeight = layout_surf.getHeight();
        }
        View layout = getLayoutInflater().inflate(R.layout.pop_definition, null, false);
        popupWindow = new PopupWindow(layout, layout_surf.getWidth() * 2 / 3, popHeight, true);

        ListView lv_definition = (ListView) layout.findViewById(R.id.lv_definition);

        int itemHeight = playSpeedList.size() * DensityUtil.dip2px(HotLessonPlayActivity.this, 50);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = layout_surf.getWidth() / 3;
        lv_definition.setLayoutParams(params);

        lv_definition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();

                // Converting through a string keeps the float's shortest text form, so 1.25f shows
                // as "1.25x" and 1f shows as "1.0x".
                double d_speed = Double.parseDouble(playSpeedList.get(position) + "");
                // The chosen speed is cached under play_speed so that it can be read back outside
                // this popup.
                CacheUtil.putFloat(HotLessonPlayActivity.this, "play_speed", playSpeedList.get(position));
                tv_speed.setText(d_speed + "x");

                mAliyunVodPlayer.setSpeed(playSpeedList.get(position));

            }
        });

        lv_definition.setAdapter(new SpeedAdapter());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!HotLessonPlayActivity.this.isFinishing()) {
            popupWindow.showAtLocation(layout_surf, Gravity.RIGHT | Gravity.TOP, location[0] - layout_surf.getWidth() * 2 / 3, location[1]);
        }
    }

    /**
     * 构建合辑列表
     */
    private void creatCollectionList() {
        // Without collection data there is nothing to list, so no popup is built.
        if (lessonDetailBean.getCollection() == null) {
            return;
        }

        //计算两个控件的距离
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);  //得到窗口可见区域
        int widths = ((WindowManager) getSystemService(WINDOW_SERVICE)).
                getDefaultDisplay().
                getWidth();  //得到屏幕的宽度

        // Subtracts the height of a 16:9 player from the visible window height. With widths 1080,
        // 1080*9/16 is 607; (6070+5)/10 is again 607, so a 1920-pixel-high frame gives topDistance
        // 1313.
        int topDistance = rect.height() - (widths * 9 / 16 * 10 + 5) / 10;  //根据比例得到距离

        int popWidth = widths;
        int popHeight = topDistance;
        int[] location = new int[2];  //获得控件的坐标
        RelativeLayout topLayoutt = (RelativeLayout) findViewById(R.id.layout_play_activity);
        topLayoutt.getLocationOnScreen(location);

        View layout = getLayoutInflater().inflate(R.layout.pop_collect_list, null, false);
        // The popup is as wide as the screen and as tall as the space below the 16:9 player.
        popupWindow = new PopupWindow(layout, popWidth, popHeight, true);
        TextView tv_bottom_tips = (TextView) layout.findViewById(R.id.tv_bottom_tips);
        TextView tv_collection_name = (TextView) layout.findViewById(R.id.tv_collection_name);
        TextView tv_gx_count = (TextView) layout.findViewById(R.id.tv_gx_count);
        ImageView iv_pop_close = (ImageView) layout.findViewById(R.id.iv_pop_close);

        tv_collection_name.setText(lessonDetailBean.getCollection().getName());
        tv_gx_count.setText("·" + lessonDetailBean.getCollection().getRenew());   //合辑更新的数量

        iv_pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        LinearLayout layout_nomore_data = (LinearLayout) layout.findViewById(R.id.layout_nomore_data);
        // If the number of listed lessons has reached the collection's count, the footer says the
        // series is complete; otherwise it says the series is still updating.
        if (lessonDetailBean.getCollection().getList().size() >= lessonDetailBean.getCollection().getCount()) {
            tv_bottom_tips.setText("本系列课程已完结");
        } else {
            tv_bottom_tips.setText("持续更新中");
        }

        RecyclerView rvDefinition = (RecyclerView) layout.findViewById(R.id.recy_definition);
        LinearLayoutManager manager = new LinearLayoutManager(HotLessonPlayActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDefinition.setLayoutManager(manager);
        // Rows come from CollectListAdapter, which has no data passed in here.
        rvDefinition.setAdapter(new CollectListAdapter());

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!HotLessonPlayActivity.this.isFinishing()) {
            // Because the popup's height equals topDistance, the y value works out to location[1]
            // plus the height of layout_play_activity, so the popup's top edge sits at that
            // layout's bottom edge.
            popupWindow.showAtLocation(topLayoutt, Gravity.NO_GRAVITY, location[0], location[1] + topLayoutt.getHeight() - popupWindow.getHeight() + topDistance);
        }
    }
}
