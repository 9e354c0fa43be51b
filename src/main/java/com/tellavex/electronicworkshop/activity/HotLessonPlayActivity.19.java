/*
 * Reports how long a lesson was watched to the server, saves bitmaps into the device gallery and
 * passes activity results on to the UMeng share SDK. It also defines the view holder and adapter
 * for rows built from the item_lesson_ask layout. uploadLookTime reads begin_time and mCid, which
 * must be set first, and sends them with cached credentials as an asynchronous POST. The toastOnly
 * field is shared by the network callback and saveBitmap, so it has to be assigned before either
 * runs.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.umeng.socialize.UMShareAPI;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener,
        OnLoadMoreListener {
    /**
     * Used without a null check by both the upload response handler and saveBitmap, so it must be
     * assigned before the first upload or save.
     */
    private ToastOnly toastOnly;

    private void onError(int type, String msg) {

    }

    /**
     * Start of viewing in milliseconds, in the same units as System.currentTimeMillis().
     * uploadLookTime subtracts it from the current time, so it must be set before that call.
     */
    private long begin_time;

    /**
     * Sent as the cid parameter. It starts empty, so an upload made before it is assigned sends an
     * empty cid.
     */
    private String mCid = "";

    // 上报视频观看时长
    private void uploadLookTime() {
        long end_time = System.currentTimeMillis();//获取当前系统的时间
        // Each timestamp is cut to whole seconds before subtracting, so the result counts second
        // boundaries crossed. For example, begin 1000500 ms and end 1002400 ms give 1002 - 1000 =
        // 2, not the 1 that flooring 1.9 s would give.
        long total_time = end_time / 1000L - begin_time / 1000L;
        Log.e("uploadLookTime", "" + total_time);
        // The four form fields are user id, user token, course id and duration in seconds. The
        // credentials come from the cache and default to empty strings when absent.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[4];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("cid", mCid);
        params[3] = new OkHttpClientManager.Param("residence_time", "" + total_time);
        // Appended straight after the endpoint constant as a query string, so that constant must
        // already end in a way that accepts query parameters. The cached access token defaults to
        // empty.
        String suffix = "client_id=YOUR_CLIENT_ID&access_token=" +
                CacheUtil.getString(this, "access_token", "");
        // When the CHANGE_BASE_URL flag is cached as true, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL as the prefix. An empty cached value then leaves only the endpoint
        // and query.
        String path = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ?
                CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL203_COURSE_STATIS + suffix :
                Constants.BASE_URL + Constants.URL203_COURSE_STATIS + suffix;
        // The request runs asynchronously and the activity does not wait for it. Either callback
        // may run after the user has left the screen.
        OkHttpClientManager.postAsyn(path, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("uploadLookTime失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("uploadLookTime" + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // Status 1 is treated as success and shows nothing. Any other status shows the
                    // server's info text, and a missing info key throws JSONException into the
                    // catch below.
                    if (status != 1) {
                        String info = jsonObject.getString("info");
                        toastOnly.toastShowShort(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }


    public void saveBitmap(Bitmap bitmap, String bitName) {
        String fileName = "";

        // 优先保存到相机目录，不存在时保存到 DCIM 根目录
        if (new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/").exists()) {
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + bitName;
        } else {
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + bitName;
        }
        // bitName is joined onto the directory path unchanged, so it should carry its own .jpg
        // extension and contain no path separators.
        File file = new File(fileName);
        file.mkdirs();
        // Removing an existing file of the same name makes the new JPEG replace it instead of
        // failing to open.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90. The stream is flushed and closed only when compress reports
            // success.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 通知系统及时刷新相册
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        localContentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting a row with the DATA path and MIME type makes the gallery list the image. The
        // broadcast then asks the media scanner to index the same path.
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getAbsolutePath())));
        // This runs after the try block, so the toast and media entries are issued even when
        // writing the file threw.
        toastOnly.toastShowShort("已保存图片");
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // super runs first, then the result is forwarded to UMShareAPI so a share flow started
        // from this screen receives the outcome of the external app it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, responseCode, data);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Caches every view of one question-and-answer row once, so binding a recycled row never
     * repeats findViewById. The fields are private, but the enclosing activity can still reach
     * them because this is an inner class.
     */
    class LessonAskHolder extends RecyclerView.ViewHolder {
        private View view_top_nofirst;

        private LinearLayout layout_type0;
        private TextView tv_question_name;//问题内容

        private LinearLayout layout_type1;
        private TextView tv_text_reply;//文本回复
        private ImageView iv_for_videoreply;

        private TextView re_tv_hor_title;//提问标题
        private TextView re_tv_progress;
        private TextView re_tv_no_play;
        private TextView re_tv_all_time;//全部时间
        private TextView re_tv_now_time;//当前时间

        private LinearLayout layout_type2;
        private RelativeLayout re_layout_surf;
        private RelativeLayout re_layout_playing_bottom;
        private RelativeLayout re_layout_playing_top;
        private FrameLayout re_GLViewContainer;
        private ImageView re_iv_player_background;
        private ImageView re_iv_control;//开始暂停图标
        private ImageView re_iv_hor_change;
        private ImageView re_iv_playback;//返回图标
        private ProgressBar re_bar_player;
        private SeekBar re_tv_huifang_progress;

        private ImageView iv_for_voicereply;
        private RelativeLayout layout_voice_length;

        private LinearLayout layout_type3;
        private TextView tv_reply_teacher_name;
        private CircleImageView tv_teacher_head;
        private TextView tv_voice_animation;//音频回放条
        private TextView tv_voice_second;//音频时间

        private LinearLayout layout_type4;
        private TextView tv_all_video_name;//视频名字

        public LessonAskHolder(View root) {
            super(root);
            // The lookups follow the layout's sections: layout_type0 holds the question,
            // layout_type1 a text reply, layout_type2 a video player, layout_type3 the teacher's
            // voice reply and layout_type4 a video name. Any id missing from item_lesson_ask
            // leaves its field null.
            view_top_nofirst = (View) root.findViewById(R.id.view_top_nofirst);

            layout_type0 = (LinearLayout) root.findViewById(R.id.layout_type0);
            tv_question_name = (TextView) root.findViewById(R.id.tv_question_name);

            layout_type1 = (LinearLayout) root.findViewById(R.id.layout_type1);
            tv_text_reply = (TextView) root.findViewById(R.id.tv_text_reply);
            iv_for_videoreply = (ImageView) root.findViewById(R.id.iv_for_videoreply);

            re_tv_hor_title = (TextView) root.findViewById(R.id.re_tv_hor_title);
            re_tv_progress = (TextView) root.findViewById(R.id.re_tv_progress);
            re_tv_no_play = (TextView) root.findViewById(R.id.re_tv_no_play);
            re_tv_all_time = (TextView) root.findViewById(R.id.re_tv_all_time);
            re_tv_now_time = (TextView) root.findViewById(R.id.re_tv_now_time);


            layout_type2 = (LinearLayout) root.findViewById(R.id.layout_type2);
            re_layout_surf = (RelativeLayout) root.findViewById(R.id.re_layout_surf);
            re_layout_playing_bottom = (RelativeLayout) root.findViewById(R.id.re_layout_playing_bottom);
            re_layout_playing_top = (RelativeLayout) root.findViewById(R.id.re_layout_playing_top);
            re_GLViewContainer = (FrameLayout) root.findViewById(R.id.re_GLViewContainer);
            re_iv_player_background = (ImageView) root.findViewById(R.id.re_iv_player_background);
            re_iv_control = (ImageView) root.findViewById(R.id.re_iv_control);
            re_iv_hor_change = (ImageView) root.findViewById(R.id.re_iv_hor_change);
            re_iv_playback = (ImageView) root.findViewById(R.id.re_iv_playback);
            re_bar_player = (ProgressBar) root.findViewById(R.id.re_bar_player);
            re_tv_huifang_progress = (SeekBar) root.findViewById(R.id.re_tv_huifang_progress);

            iv_for_voicereply = (ImageView) root.findViewById(R.id.iv_for_voicereply);
            layout_voice_length = (RelativeLayout) root.findViewById(R.id.layout_voice_length);

            layout_type3 = (LinearLayout) root.findViewById(R.id.layout_type3);
            tv_reply_teacher_name = (TextView) root.findViewById(R.id.tv_reply_teacher_name);
            tv_teacher_head = (CircleImageView) root.findViewById(R.id.tv_teacher_head);
            tv_voice_animation = (TextView) root.findViewById(R.id.tv_voice_animation);
            tv_voice_second = (TextView) root.findViewById(R.id.tv_voice_second);

            layout_type4 = (LinearLayout) root.findViewById(R.id.layout_type4);
            tv_all_video_name = (TextView) root.findViewById(R.id.tv_all_video_name);
        }
    }

    /**
     * Supplies LessonAskHolder rows to a RecyclerView. Every view type inflates the same layout,
     * so row variants must be chosen by showing or hiding the type sections inside it.
     */
    public class NewLessonAskAdapter extends RecyclerView.Adapter<LessonAskHolder> {

        @Override
        public LessonAskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing parent with attachToRoot false lets the row's layout params be resolved
            // against the RecyclerView, while leaving the RecyclerView to attach the row itself.
            View view = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_lesson_ask,
                    parent, false);
            return new LessonAskHolder(view);
        }
    }

}
