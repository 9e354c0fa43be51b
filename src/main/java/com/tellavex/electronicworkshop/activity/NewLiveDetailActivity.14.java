package com.tellavex.electronicworkshop.activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ScalePagerTitleView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import master.flame.danmaku.ui.widget.DanmakuView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新直播详情页
 *
 */
public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener,ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Every response callback uses this, so it must be initialized before any request is sent.
     */
    private ToastOnly toastOnly;
    /**
     * Sent as "tid" when sharing for points; it stays empty until assigned.
     */
    private String mTid = "";
    private int mPlayerState = 0;

    private DanmakuView view_danmu;//弹幕


    private ImageView iv_toAsk;
    /**
     * Decides which input is cleared after a question is sent; it is reset to false after a
     * successful send from the chat box.
     */
    private boolean toAsk = false;

    private LiveDetailInfo detailInfo;
    private String reply_id = "";
    private String reply_ask_id = "";
    /**
     * Requires detailInfo with its live data loaded, because the channel id, canal id and live
     * token are read from it before the request is sent.
     */
    private void BindGroup(final String long_id) {
        OkHttpClientManager.Param[] paramsGroup = {
                new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(NewLiveDetailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
                new OkHttpClientManager.Param("long_id", long_id),
                new OkHttpClientManager.Param("nickname", CacheUtil.getString(NewLiveDetailActivity.this, "username", "")),
                new OkHttpClientManager.Param("headimgurl", CacheUtil.getString(NewLiveDetailActivity.this, "head_url", "")),
        };
        String params = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // With the CHANGE_BASE_URL flag set, the cached live base URL replaces the built-in one.
        // If that cache is empty, only the endpoint path remains.
        String CONNECT_GROUP = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL1_LONG_BIND : Constants.BASE_LIVE_URL + Constants.LIVE_URL1_LONG_BIND;
        OkHttpClientManager.postLiveAsyn(CONNECT_GROUP, detailInfo.getLive_token(),new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("新长连接绑定房间失败","" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("新长连接绑定房间成功","" + response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    // Status 1 with empty or "[]" data ends silently, and a non-empty result is
                    // not used either. Any other status shows the server message. A missing
                    // "status", "data" or "message" key raises JSONException and is only logged.
                    if (object.getInt("status") == 1) {
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            return;
                        }
                    } else {
                        toastOnly.toastShowShort(object.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramsGroup);
    }

    private void bindMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while titles is null, so the navigator shows no tabs until the list
                // exists. getTitleView reads titles directly and relies on it being set by then.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScalePagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.newfmaintext));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.newmaintext));
                simplePagerTitleView.setTextSize(DensityUtil.dip2px(NewLiveDetailActivity.this, 18));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.getPaint().setFakeBoldText(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title only moves the pager. ViewPagerHelper.bind below keeps
                        // the indicator following the pager's scroll.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline matches each title's text width instead of the whole tab cell.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setYOffset(DensityUtil.dip2px(NewLiveDetailActivity.this, 5));
                indicator.setLineHeight(DensityUtil.dip2px(NewLiveDetailActivity.this, 5));
                indicator.setColors(getResources().getColor(R.color.tabColor));
                return indicator;
            }
        });

        live_magic_indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(live_magic_indicator, mViewPager);
    }

    private MagicIndicator live_magic_indicator;
    private ViewPager mViewPager;
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("muluplay");
        myIntentFilter.addAction("closepdf");//关闭PDF列表
        myIntentFilter.addAction("update_num");
        myIntentFilter.addAction("newPDF");//新增PDF
        myIntentFilter.addAction(IntentFlag.YUYUE_SUCCESS);//预约成功
        myIntentFilter.addAction("cancle_yuyue");//取消预约
        myIntentFilter.addAction("live_status");//直播状态
        myIntentFilter.addAction("login");//登陆
        myIntentFilter.addAction("sigout");//登出
        myIntentFilter.addAction("toOpen");
        myIntentFilter.addAction("toDownload");
        myIntentFilter.addAction("talktop");
        myIntentFilter.addAction("info_bottom_share");
        myIntentFilter.addAction(IntentFlag.LIVEBIGPIC);
        myIntentFilter.addAction(IntentFlag.LIVE_BEGIN);
        myIntentFilter.addAction(IntentFlag.PLAY_PAUSE);
        myIntentFilter.addAction(IntentFlag.QUESTIONNAIRE);
        myIntentFilter.addAction(IntentFlag.OPENLIVETALK);
        myIntentFilter.addAction(IntentFlag.OPENLIVEQUESTION);
        myIntentFilter.addAction(IntentFlag.ASKREPLY);
        myIntentFilter.addAction(IntentFlag.MYQUESTION);
        myIntentFilter.addAction(IntentFlag.LIVEGGOPEN);
        myIntentFilter.addAction(IntentFlag.LIVESHARE);
        myIntentFilter.addAction(IntentFlag.CLICKMYASKREPLY);
        myIntentFilter.addAction(IntentFlag.CLICKYY);
        // Only the actions listed above reach mBroadcastReceiver; any other broadcast action is
        // not delivered to this page.
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, player state 3 routes back through the double-press exit; any other
            // state leaves at once.
            if(mPlayerState == 3){
                exitBy2Click(); //双击退出函数
            } else {
                super.onBackPressed();
                // The danmaku view is released after leaving and set to null, so a second back
                // press does not release it twice.
                if (view_danmu!=null){//退出时，需要停止弹幕显示
                    view_danmu.release();
                    view_danmu = null;
                }
            }
        } else {
            // In landscape, back only returns to portrait and never leaves the page.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results come back through this method, so forwarding them is what lets the share
        // SDK's callbacks fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 生成View的Bitmap,并保存到相册
     *
     * @param view
     */
    public void SaveBitmapFromView(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        // Width and height must both be above zero, or createBitmap throws
        // IllegalArgumentException. A view that has not been laid out yet reports 0 for both.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // This re-lays out the view at the origin with its current size, so the drawing starts at
        // the bitmap's top-left corner whatever its position on screen.
        view.layout(0, 0, w, h);
        view.draw(c);
        //缩放截图
        Matrix matrix = new Matrix();
        // The bitmap is halved on each axis before saving. For example, a 1080x1920 capture is
        // stored as 540x960.
        matrix.postScale(0.5f,0.5f); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix,true);
        // The name is 14 timestamp digits plus ".JPEG", precise only to the second.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = df.format(new Date()) + ".JPEG";
        saveBitmap(resizeBmp, fileName);
    }
    /**
     * 保存截图到相册
     *
     * @param bitmap
     * @param picName 不能包含路径
     */
    public void saveBitmap(Bitmap bitmap, String picName) {
        String path;
        // Only devices whose Build.BRAND is exactly this string save into the DCIM/Camera
        // subfolder; every other brand writes directly into DCIM.
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + picName;
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + picName;
        }
        // picName is appended directly to the directory path, which is why it must not contain a
        // path of its own.
        File file = new File(path);
        // Deleting any existing file first lets a name collision overwrite the old image instead
        // of failing or appending. Two saves within the same second produce the same name, so the
        // later one replaces the earlier.
        if(file.exists()){
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // The gallery insert only runs when JPEG compression at quality 90 reports success.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                // 插入图库
                MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), picName, null);

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 发送广播通知更新图库，这样系统图库可以找到这张图片
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
        sendBroadcast(intent);
        toastOnly.toastShowShort("已保存图片");
    }

    private void sendChat(final String text){
        OkHttpClientManager.Param[] paramsGroup = {
                new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(NewLiveDetailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
                new OkHttpClientManager.Param("word_content", text),
        };
        String params = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String CONNECT_GROUP = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL4_SEND_CHAT : Constants.BASE_LIVE_URL + Constants.LIVE_URL4_SEND_CHAT;
        OkHttpClientManager.postLiveAsyn(CONNECT_GROUP,detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("发送聊天失败",""+e.toString());
                toastOnly.toastShowShort("发送聊天失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("发送聊天成功",""+response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.getInt("status") == 1) {
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            return;
                        } else {
                            // The input and panel are cleared only when the server returns
                            // non-empty data. Otherwise the typed text stays in place.
                            ed_livetalk.setText("");
                            layout_send_talk.setVisibility(View.GONE);
                            HideInput();
                        }
                    } else {
                        toastOnly.toastShowShort(object.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },paramsGroup);
    }

    private void sendQuestion(final String text){
        OkHttpClientManager.Param[] paramsGroup = {
                new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(NewLiveDetailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
                new OkHttpClientManager.Param("is_rich", "0"),
                new OkHttpClientManager.Param("ask_content",text),//提问内容
                new OkHttpClientManager.Param("ask_images",""),//提问图片
                new OkHttpClientManager.Param("ask_videos", "")
        };
        String params = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String CONNECT_GROUP = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL6_SEND_ASK : Constants.BASE_LIVE_URL + Constants.LIVE_URL6_SEND_ASK;
        OkHttpClientManager.postLiveAsyn(CONNECT_GROUP,detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("发送提问失败",""+e.toString());
                toastOnly.toastShowShort("发送提问失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("发送提问成功",""+response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.getInt("status") == 1) {
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            return;
                        } else {
                            // toAsk means the question was typed in the chat box with the ask
                            // toggle on. Success clears that box and resets the toggle and its
                            // icon, but only when all three views exist. Otherwise, the question
                            // panel is cleared instead.
                            if (toAsk){
                                if (ed_livetalk!=null&&layout_send_talk!=null&&iv_toAsk!=null){
                                    ed_livetalk.setText("");
                                    layout_send_talk.setVisibility(View.GONE);
                                    HideInput();
                                    toAsk = false;
                                    iv_toAsk.setImageResource(R.mipmap.live_unselect);
                                }
                            }else {
                                ed_livequestion.setText("");
                                layout_send_question.setVisibility(View.GONE);
                                HideInput();
                            }
                        }
                    } else {
                        toastOnly.toastShowShort(object.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },paramsGroup);
    }


    private void sendReply(final String text){
        Log.e("sendReply","reply_ask_id``"+reply_ask_id+"reply_id``"+reply_id);
        // ask_id and pid come from reply_ask_id and reply_id, which must be set before calling.
        // Both default to an empty string.
        OkHttpClientManager.Param[] paramsGroup = {
                new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(NewLiveDetailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
                new OkHttpClientManager.Param("ask_id", reply_ask_id+""),//提问id
                new OkHttpClientManager.Param("reply_content", text),//回复内容
                new OkHttpClientManager.Param("pid", reply_id+"")//回复rid
        };
        String params = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String CONNECT_GROUP = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL13_REPLY_ASK : Constants.BASE_LIVE_URL + Constants.LIVE_URL13_REPLY_ASK;
        OkHttpClientManager.postLiveAsyn(CONNECT_GROUP,detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("发送回复失败",""+e.toString());
                toastOnly.toastShowShort("发送提问失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("发送回复成功",""+response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.getInt("status") == 1) {
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            return;
                        } else {
                            // ed_livetalk is cleared without a null check, unlike the two panels
                            // hidden below.
                            ed_livetalk.setText("");
                            if (layout_ask_detail!=null)
                            layout_ask_detail.setVisibility(View.GONE);
                            if (layout_myask!=null)
                                layout_myask.setVisibility(View.GONE);
                            HideInput();
                        }
                    } else {
                        toastOnly.toastShowShort(object.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },paramsGroup);
    }

    private LinearLayout.LayoutParams params;
    private ArrayList<String> titles;//TAB

    private RelativeLayout layout_ask_detail;
    private LinearLayout layout_myask;
    private LinearLayout layout_send_question;
    private EditText ed_livequestion;

    private LinearLayout layout_send_talk;
    private EditText ed_livetalk;

    private void shareForPoint() {
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("tid", mTid),
        };
        String paramsUrl = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // Unlike the live requests, this call uses the general base URL, puts the query string
        // directly into the URL, and sends no live token.
        String url = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL186_POINT_SHARE_LIVE
                + paramsUrl : Constants.BASE_URL + Constants.URL186_POINT_SHARE_LIVE + paramsUrl;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("分享加分", "" +  response);
                    JSONObject object = new JSONObject(response.toString());
                    // A points message is shown only for status 1. Other statuses and network
                    // errors give no feedback.
                    if (object.getInt("status") == 1) {
                        toastOnly.toastShowShort(object.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        }, params);
    }

}
