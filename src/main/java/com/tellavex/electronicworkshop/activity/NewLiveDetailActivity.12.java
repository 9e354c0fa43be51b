package com.tellavex.electronicworkshop.activity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.DrawBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewWinBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {


    private int pWidth = 0;
    private String mTid = "";
    private RelativeLayout layout_detail_activity;
    private LiveDetailInfo detailInfo;
    //收藏图标
    private ImageView live_love;
    private PopupWindow popupWindow;
    private RelativeLayout relativeLayout_pop_tem;
    private ImageView iv_tem;
    private NewWinBean winBean;
    private ToastOnly toastOnly;
    //抽奖动画
    private AnimationDrawable animationDrawable;
    //抽奖的总对象
    private DrawBean drawBean;
    private LinearLayout.LayoutParams params;
    //进入该界面时的时间（毫秒）（用来做埋点）
    private long begin_time;

    /**
     * 收藏、取消收藏
     */
    private void setCollection() {
        // A status other than "0", "1" or "2" sends empty action values.
        String actionKey2 = "", actionId2 = "";
        //直播行为上传数据
        if (detailInfo.getTheme().getStatus().equals("2")) {
            //直播结束
            actionKey2 = "43";
            actionId2 = "5";
        } else if (detailInfo.getTheme().getStatus().equals("1")) {
            //直播中
            actionKey2 = "35";
            actionId2 = "4";
        } else if (detailInfo.getTheme().getStatus().equals("0")) {
            //有回放
            actionKey2 = "54";
            actionId2 = "7";
        }
        // Time spent on this page in milliseconds; for example, entering at 1,000,000 and acting
        // at 1,045,000 sends "45000".
        long now_time=System.currentTimeMillis()-begin_time;
        setBurialnew(actionKey2, actionId2, "2", "" + mTid,""+now_time);

        //开始收藏
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(NewLiveDetailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(NewLiveDetailActivity.this, "user_token", "")),
                new OkHttpClientManager.Param("tid", mTid),
                new OkHttpClientManager.Param("type", "2")};
        // The access token travels in the query string, while the other values go in the POST
        // params.
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(NewLiveDetailActivity.this, "access_token", "");
        String url001;
        // With CHANGE_BASE_URL set, the stored base replaces Constants.BASE_URL. If no base is
        // stored, the address starts with the path alone.
        if (CacheUtil.getBoolean(NewLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url001 = CacheUtil.getString(NewLiveDetailActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL101_USER_COLLECT + url;
        } else {
            url001 = Constants.BASE_URL + Constants.URL101_USER_COLLECT + url;
        }
        OkHttpClientManager.postAsyn(url001, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("收藏、取消收藏失败", "" + e.toString());

            }

            @Override
            public void onResponse(String response) {
                Log.e("收藏", "" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int status = json.getInt("status");
                    if (status == 1) {
                        // An empty data or "[]" ends quietly, leaving the icon as it was.
                        if (json.getString("data") == null) return;
                        if (json.getString("data").equals("")) return;
                        if (json.getString("data").equals("[]")) return;
                        JSONObject json2 = new JSONObject(json.getString("data"));
                        // The same request both adds and removes; the icon follows the server's
                        // answer. Any collect value other than 0 or 1 changes nothing.
                        if (json2.getInt("collect") == 1) {
                            live_love.setImageResource(R.mipmap.top_coled);
                            toastOnly.toastShowShort("收藏成功");
                        } else if (json2.getInt("collect") == 0) {
                            live_love.setImageResource(R.mipmap.top_col);
                            toastOnly.toastShowShort("已取消收藏");
                        }
                    } else {
                        // languageType 1 shows the server text as is, and 2 passes it through s2t
                        // first. Any other value shows no toast.
                        if (CacheUtil.getInt(NewLiveDetailActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(json.getString("info"));
                        } else if (CacheUtil.getInt(NewLiveDetailActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);

    }


    /**
     * 活动弹窗
     */
    private void openTem() {
        // Closes whichever popup is open, draw or activity, before this one takes the shared
        // field.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The root layout's screen position is the top-left corner for the full-screen popup.
        int[] location = new int[2];
        layout_detail_activity.getLocationOnScreen(location);
        View view = this.getLayoutInflater().inflate(
                R.layout.pop_tem2, null, false);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        iv_tem = (ImageView) view.findViewById(R.id.iv_tem);
        String tem_size;
        // An empty size from the server falls back to 960*1360.
        if (TextUtils.isEmpty(detailInfo.getPopup().getSize())) {
            tem_size = "960*1360";
        } else {
            tem_size = detailInfo.getPopup().getSize();
        }
        // The size must read "width*height" as whole numbers. Without a "*", indexOf returns -1
        // and substring(0, -1) throws; non-numeric parts make parseInt throw. Either way the popup
        // is not built.
        int sizew = Integer.parseInt(tem_size.substring(0, tem_size.indexOf("*")));
        int sizeh = Integer.parseInt(tem_size.substring(tem_size.indexOf("*") + 1));
        int width;
        // The picture keeps its own size unless it is wider than pWidth less a 30dp margin; only
        // then are width and height scaled down together. With the default 960*1360 and 690px
        // available, 1360*690/960 gives 977 after integer division, then (9770+5)/10 stays 977, so
        // the popup is 690x977.
        if (sizew > pWidth - DensityUtil.dip2px(NewLiveDetailActivity.this, 30)) {
            width = pWidth - DensityUtil.dip2px(NewLiveDetailActivity.this, 30);
            //按宽度等比缩放高度
            sizeh = (sizeh * width / sizew * 10 + 5) / 10;
        } else {
            width = sizew;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, sizeh);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_tem.setLayoutParams(lp);
        iv_tem.setScaleType(ImageView.ScaleType.FIT_XY);

        relativeLayout_pop_tem = (RelativeLayout) view.findViewById(R.id.relativeLayout_pop_tem);
        ImageView iv_tem_close = (ImageView) view.findViewById(R.id.iv_tem_close);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.BELOW, R.id.iv_tem);
        lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // This margin is in pixels, not dp.
        lp3.topMargin = 30;
        iv_tem_close.setLayoutParams(lp3);
        iv_tem_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // The image is loaded only when an address is given. Glide uses the application context,
        // so the load is not tied to this activity's lifecycle.
        String tem_url = detailInfo.getPopup().getImg() + "";
        if (!tem_url.equals("")) {
            Glide.with(getApplicationContext()).load(tem_url).into(iv_tem);
        }
        //弹窗点击事件
        iv_tem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (TextUtils.isEmpty(detailInfo.getPopup().getUrl())) {
                    return;
                }
                String regex = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)" + "(([A-Za-z0-9-~]+).)+" + "([A-Za-z0-9-~\\/])+$";
                Pattern p = Pattern.compile(regex);
                String url = detailInfo.getPopup().getUrl();
                // The link type is the text before the first colon, and every branch assumes a
                // three-letter type plus colon, hence substring(4). A link without any colon opens
                // nothing, but the popup has already been dismissed.
                if (url.indexOf(":") != -1) {
                    String type = url.substring(0, url.indexOf(":"));
                    if (type.equals("cid")) {
                        //cid:25135155
                        String ischild = url.substring(4);
                        String hasChild="0";
                        if(ischild.contains("-")){
                            hasChild=ischild.substring(ischild.indexOf("-")+1);
                        }
                        Intent intent_newlist = new Intent(NewLiveDetailActivity.this, NewLessonListActivity.class);
                        intent_newlist.putExtra("cid", "" + url.substring(4));
                        intent_newlist.putExtra("islist", hasChild);
                        startActivity(intent_newlist);
                    } else if (type.equals("tid")) {
                        // tid and pid targets need a logged-in user; otherwise the login screen
                        // opens instead, and the target is not remembered.
                        if (CacheUtil.getBoolean(NewLiveDetailActivity.this, "isLogin", false)) {
                            //tid:25135155
                            Intent intent_detail = new Intent(NewLiveDetailActivity.this, NewLiveDetailActivity.class);
                            intent_detail.putExtra("tid", "" + url.substring(4));
                            startActivity(intent_detail);
                        } else {
                            Intent intent_login = new Intent(NewLiveDetailActivity.this, LoginNewActivity.class);
                            startActivity(intent_login);
                        }
                    } else if (type.equals("mid")) {
                        //mid:14280464
                        Intent intent_metting = new Intent(NewLiveDetailActivity.this, MeetingDetailActivity.class);
                        intent_metting.putExtra("meeting_id", "" + url.substring(4));
                        startActivity(intent_metting);
                    } else if (p.matcher(url.substring(4)).matches()) {
                        Intent intent001 = new Intent(NewLiveDetailActivity.this, WebViewADActivity.class);
                        intent001.putExtra("url", "" + url);
                        startActivity(intent001);
                    } else if (type.equals("pid")) {
                        if (CacheUtil.getBoolean(NewLiveDetailActivity.this, "isLogin", false)) {
                            Intent intent004 = new Intent(NewLiveDetailActivity.this, PayPlayActivity.class);
                            intent004.putExtra("cid", "" + url.substring(4));
                            startActivity(intent004);
                        } else {
                            Intent intent_login = new Intent(NewLiveDetailActivity.this, LoginNewActivity.class);
                            startActivity(intent_login);
                        }
                    } else if (type.equals("pdf")) {
                        Intent pdf = new Intent(NewLiveDetailActivity.this, PDFActivity.class);
                        pdf.putExtra("pdf_url", "" + url.substring(4));
                        pdf.putExtra("pdf_from", "banner");
                        startActivity(pdf);
                    } else {
                        //其他未知
                        Intent intent003 = new Intent(NewLiveDetailActivity.this, WebViewADActivity.class);
                        intent003.putExtra("url", "" + url);
                        startActivity(intent003);
                    }
                }
            }
        });
        //设置弹出窗体可点击
        popupWindow.setFocusable(true);
        //点击外部消失
        popupWindow.setOutsideTouchable(true);
        //设置外部样式
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //add OnDismisslistener
        popupWindow.setOnDismissListener(new poponDismissListener());
        //在activity结束的时候 不让弹出显示
        if (!NewLiveDetailActivity.this.isFinishing()) {
            // The popup is shown, and the page dimmed, only while the activity is not finishing,
            // because a window shown on a finishing activity has no valid token.
            backgroundAlpha(0.5f);   //设置透明度
            popupWindow.showAtLocation(layout_detail_activity, Gravity.NO_GRAVITY, location[0], location[1]);
        }

    }

    //查询是否抽过奖，按结果弹出对应的抽奖窗口
    private void choujiang() {
        // Needs detailInfo and drawBean already loaded. Unlike openCj, this method does not check
        // drawBean before reading draw_id.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(NewLiveDetailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
                new OkHttpClientManager.Param("draw_id", drawBean.getDraw_id() + ""),
                new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id())};
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(NewLiveDetailActivity.this, "access_token", "");
        String url001;
        if (CacheUtil.getBoolean(NewLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url001 = CacheUtil.getString(NewLiveDetailActivity.this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL2_CHECK_DRAW;
        } else {
            url001 = Constants.BASE_LIVE_URL + Constants.LIVE_URL2_CHECK_DRAW;
        }

        // Draw requests go to the live base URL and carry the live token from the detail data.
        OkHttpClientManager.postLiveAsyn(url001, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("是否抽过奖失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int status = json.getInt("status");
                    if (status == 1) {
                        if (json.getString("data") == null || json.getString("data").equals("")
                                || json.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }
                        JSONObject json2 = new JSONObject(json.getString("data"));
                        String need_pop_draw = json2.getString("need_pop_draw");
                        // Server codes do not equal popup flags. "1" means the form, "2" waiting,
                        // "3" results (flag 4) and "4" closed (flag 5). Flag 3, the drawing
                        // animation, is never reached from here, and any other code shows nothing.
                        if (need_pop_draw.equals("1")) {
                            // When an open_during period is set, an open_gap of 0 is treated as
                            // "sign-up closed" and only a toast appears. Without open_during the
                            // form always opens.
                            if (TextUtils.isEmpty(drawBean.getOpen_during())) {
                                //无截止时间
                                openCj(1);
                            } else {
                                //有截止时间
                                if (drawBean.getOpen_gap() == 0) {
                                    toastOnly.toastShowShort("报名已截止，请等待开奖！");
                                } else {
                                    openCj(1);
                                }
                            }
                        } else if (need_pop_draw.equals("2")) {
                            openCj(2);
                        } else if (need_pop_draw.equals("3")) {
                            openCj(4);
                        } else if (need_pop_draw.equals("4")) {
                            openCj(5);
                        }

                    } else {
                        toastOnly.toastShowShort(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    //填写信息去抽奖 name:姓名 phone:电话
    private void joinCJ(String name, String phone) {
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(NewLiveDetailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
                new OkHttpClientManager.Param("draw_id", drawBean.getDraw_id() + ""),
                new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new OkHttpClientManager.Param("draw_name", name),
                new OkHttpClientManager.Param("draw_mobile", phone)
        };
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(NewLiveDetailActivity.this, "access_token", "");
        String url001;
        if (CacheUtil.getBoolean(NewLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url001 = CacheUtil.getString(NewLiveDetailActivity.this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL3_ADD_DRAW;
        } else {
            url001 = Constants.BASE_LIVE_URL + Constants.LIVE_URL3_ADD_DRAW;
        }

        OkHttpClientManager.postLiveAsyn(url001, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("参与抽奖失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("参与抽奖" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int status = json.getInt("status");
                    // Status 1 (signed up) switches to the waiting popup and status 2 (sign-up
                    // closed) to the closed popup. Any other status only shows the server message
                    // and leaves the form open.
                    if (status == 1) {
                        //报名成功
                        openCj(2);
                    } else if (status == 2) {
                        //报名已截止
                        openCj(5);
                    } else {
                        toastOnly.toastShowShort(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, params);
    }

    //1：未填写信息 2：报名成功，等待开奖 3：正在抽奖 4：抽奖结束 5：报名已截止
    private void openCj(int flag) {
        // popupWindow is shared by the activity popup and every draw popup, so only one is held at
        // a time. The old one is dismissed before the field is replaced.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        @SuppressLint("InflateParams") View view;
        // With no draw or no draw_id nothing is shown, though any earlier popup has already been
        // dismissed.
        if (drawBean != null && drawBean.getDraw_id() != null) {
            int[] location = new int[2];
            layout_detail_activity.getLocationOnScreen(location);
            view = getLayoutInflater().inflate(R.layout.pop_cj, null, false);
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            TextView pop_cj_title = (TextView) view.findViewById(R.id.tv_cj_title);
            //抽奖标题
            TextView tv_cj_jpname = (TextView) view.findViewById(R.id.tv_cj_jpname);
            //默认礼物图片
            ImageView iv_cj_gift = (ImageView) view.findViewById(R.id.iv_cj_gift);
            //转动礼物图片
            TextView tv_cj_gift = (TextView) view.findViewById(R.id.tv_cj_gift);
            ImageView iv_cj_main_close = (ImageView) view.findViewById(R.id.iv_cj_main_close);
            iv_cj_main_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            LinearLayout layout_tpye_1 = (LinearLayout) view.findViewById(R.id.layout_tpye_1);
            final EditText ed_cj_name = (EditText) view.findViewById(R.id.ed_cj_name);
            final EditText ed_cj_phone = (EditText) view.findViewById(R.id.ed_cj_phone);
            TextView tv_cycj = (TextView) view.findViewById(R.id.tv_cycj);
            LinearLayout layout_tpye_2 = (LinearLayout) view.findViewById(R.id.layout_tpye_2);
            TextView tv_cj_stu = (TextView) view.findViewById(R.id.tv_cj_stu);
            LinearLayout layout_tpye_3 = (LinearLayout) view.findViewById(R.id.layout_tpye_3);
            TextView tv_jp_info = (TextView) view.findViewById(R.id.tv_jp_info);
            RecyclerView recy_jplist = (RecyclerView) view.findViewById(R.id.recy_jplist);
            LinearLayout layout_cj_jp = (LinearLayout) view.findViewById(R.id.layout_cj_jp);
            // The flags follow the list above openCj. Each branch sets all three section layouts,
            // so reusing the same layout for another state cannot leave a stale section visible.
            if (flag == 1) {
                //未填写信息
                layout_tpye_1.setVisibility(View.VISIBLE);
                layout_tpye_2.setVisibility(View.GONE);
                layout_tpye_3.setVisibility(View.GONE);
                pop_cj_title.setText("填写信息参与抽奖");
                iv_cj_gift.setVisibility(View.VISIBLE);
                tv_cj_gift.setVisibility(View.GONE);
                tv_cycj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Name and phone are only checked for being non-empty before they are
                        // sent.
                        if (TextUtils.isEmpty(ed_cj_name.getText().toString())) {
                            toastOnly.toastShowShort("请填写姓名");
                            return;
                        }
                        if (TextUtils.isEmpty(ed_cj_phone.getText().toString())) {
                            toastOnly.toastShowShort("请填写手机号");
                            return;
                        }
                        joinCJ(ed_cj_name.getText().toString(), ed_cj_phone.getText().toString());
                    }
                });
            } else if (flag == 2) {
                //填写信息参与抽奖成功
                layout_tpye_1.setVisibility(View.GONE);
                layout_tpye_2.setVisibility(View.VISIBLE);
                layout_tpye_3.setVisibility(View.GONE);
                iv_cj_gift.setVisibility(View.VISIBLE);
                tv_cj_gift.setVisibility(View.GONE);
                tv_cj_stu.setText("信息已提交，请等待开奖");
            } else if (flag == 3) {
                //正在开奖，隐藏关闭按钮
                pop_cj_title.setText("正在抽奖");
                layout_tpye_1.setVisibility(View.GONE);
                layout_tpye_2.setVisibility(View.VISIBLE);
                layout_tpye_3.setVisibility(View.GONE);
                iv_cj_main_close.setVisibility(View.GONE);
                iv_cj_gift.setVisibility(View.INVISIBLE);
                tv_cj_gift.setVisibility(View.VISIBLE);
                // The background of tv_cj_gift in pop_cj must be an AnimationDrawable, or this
                // cast throws.
                animationDrawable = (AnimationDrawable) tv_cj_gift.getBackground();
                animationDrawable.start();
                //延时启动(发送handler消息） 转2秒
                java.util.Timer timer = new java.util.Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(33);
                    }
                }, 2000);
            } else if (flag == 4) {
                //中奖信息
                layout_tpye_1.setVisibility(View.GONE);
                layout_tpye_2.setVisibility(View.GONE);
                layout_tpye_3.setVisibility(View.VISIBLE);
                iv_cj_gift.setVisibility(View.VISIBLE);
                tv_cj_gift.setVisibility(View.GONE);
                if (winBean != null && winBean.getWin_list() != null) {
                    // The highlighted number is the count of entries in win_list.
                    tv_jp_info.setText(Html.fromHtml("恭喜<font color='#FF6030'>"+winBean.getWin_list().size() + "</font>人中奖"));
                }
                LinearLayoutManager manager = new LinearLayoutManager(NewLiveDetailActivity.this);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                recy_jplist.setLayoutManager(manager);
                CjListAdapter cjListAdapter = new CjListAdapter();
                recy_jplist.setAdapter(cjListAdapter);


            } else if (flag == 5) {
                //报名已截止
                layout_tpye_1.setVisibility(View.GONE);
                layout_tpye_2.setVisibility(View.GONE);
                layout_tpye_3.setVisibility(View.GONE);
                // The closed state also hides the prize area and the status text, leaving only the
                // titles.
                layout_cj_jp.setVisibility(View.GONE);
                tv_cj_stu.setVisibility(View.GONE);
                pop_cj_title.setText("报名已截止");
            }
            // The prize title is set for every state, including "sign-up closed".
            tv_cj_jpname.setText(drawBean.getTitle());
            //设置弹出窗体可点击
            popupWindow.setFocusable(true);
            //点击外部消失
            popupWindow.setOutsideTouchable(true);
            //设置外部样式
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //add OnDismisslistener
            popupWindow.setOnDismissListener(new poponDismissListener());
            //在activity结束的时候 不让弹出显示
            if (!NewLiveDetailActivity.this.isFinishing()) {
                // The animation and result popups are built but never shown, and the page is not
                // dimmed, unless winBean lists at least one winner.
                if (flag == 3 || flag == 4) {
                    //正在抽奖动画 或者返回中奖结果的时候 判断是否有人中奖
                    if (winBean != null && winBean.getWin_list().size() != 0) {
                        //有中奖才显示
                        backgroundAlpha(0.5f);
                        popupWindow.showAtLocation(layout_detail_activity, Gravity.NO_GRAVITY, location[0], location[1]);
                    }
                } else {
                    backgroundAlpha(0.5f);   //设置透明度
                    popupWindow.showAtLocation(layout_detail_activity, Gravity.NO_GRAVITY, location[0], location[1]);
                }
            }
        }
    }




}
