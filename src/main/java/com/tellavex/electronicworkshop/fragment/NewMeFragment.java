/*
 * Fills the Me tab. onCreateView inflates the layout, wires the header and ten entries, and calls
 * showUser. showUser reads the login flag and profile from CacheUtil and, when logged in, fetches
 * the unread count. The count arrives through OkHttpClientManager.postAsyn, whose callbacks run on
 * the main thread, so the badge is updated directly there. showUser runs again in onResume and
 * whenever the tab is shown after being hidden, so the header follows logins and logouts made on
 * other screens.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaomingActivity;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.activity.HelpAndFeedbackActivity;
import com.tellavex.electronicworkshop.activity.HistoryActivity;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.MeDataNewActivity;
import com.tellavex.electronicworkshop.activity.MeNoticeActivity;
import com.tellavex.electronicworkshop.activity.MeSettingActivity;
import com.tellavex.electronicworkshop.activity.MyIntegralActivity;
import com.tellavex.electronicworkshop.activity.NewCollectActivity;
import com.tellavex.electronicworkshop.activity.ZiliaoNewActivity;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.pay.BillManagerActivity;
import com.tellavex.electronicworkshop.pay.MeTradeNoActivity;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "Me" tab of MainActivity: the user's picture and name (or a way to log in), the unread
 * message count, and one entry to each personal screen. Entries that show the user's own
 * server data ask for a login first.
 */
public class NewMeFragment extends BaseFragment {

    /**
     * Root view, null before onCreateView; the refresh hooks check it before calling showUser.
     */
    private View view;
    private ImageView iv_me_head;
    private TextView tv_me_name;
    private TextView tv_me_unread;
    /**
     * When the tab was last shown (set by MainActivity on every tap of the Me tab).
     */
    private long clickTime = 0;

    public void setClickTime(long time) {
        this.clickTime = time;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_me, container, false);
        iv_me_head = (ImageView) view.findViewById(R.id.iv_me_head);
        tv_me_name = (TextView) view.findViewById(R.id.tv_me_name);
        tv_me_unread = (TextView) view.findViewById(R.id.tv_me_unread);
        view.findViewById(R.id.layout_me_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged in, a tap opens the profile screen, otherwise the login screen;
                // either way the intent carries mytype=me.
                startActivity(new Intent(getActivity(), isLogin() ? MeDataNewActivity.class : LoginNewActivity.class).putExtra("mytype", "me"));
            }
        });
        // The last flag marks entries that need a login; while logged out, these open the login
        // screen instead.
        entry((TextView) view.findViewById(R.id.tv_me_notice), "通知消息", MeNoticeActivity.class, true);
        entry((TextView) view.findViewById(R.id.tv_me_collect), "我的收藏", NewCollectActivity.class, true);
        entry((TextView) view.findViewById(R.id.tv_me_history), "最近学习", HistoryActivity.class, false);
        entry((TextView) view.findViewById(R.id.tv_me_download), "我的下载", ZiliaoNewActivity.class, false);
        entry((TextView) view.findViewById(R.id.tv_me_points), "我的积分", MyIntegralActivity.class, true);
        entry((TextView) view.findViewById(R.id.tv_me_baoming), "我的报名", BaomingActivity.class, true);
        entry((TextView) view.findViewById(R.id.tv_me_trade), "我的订单", MeTradeNoActivity.class, true);
        entry((TextView) view.findViewById(R.id.tv_me_bill), "我的发票", BillManagerActivity.class, true);
        entry((TextView) view.findViewById(R.id.tv_me_help), "帮助与反馈", HelpAndFeedbackActivity.class, false);
        entry((TextView) view.findViewById(R.id.tv_me_setting), "设置", MeSettingActivity.class, false);
        showUser();
        return view;
    }

    /**
     * Sets the label and a click handler that picks the screen at tap time, so a login made later
     * unlocks the entry without rebuilding the view.
     */
    private void entry(TextView tv, String label, final Class<?> target, final boolean needLogin) {
        tv.setText(label);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), needLogin && !isLogin() ? LoginNewActivity.class : target);
                // ZiliaoNewActivity opens on the page its "type" names: from here its first, the downloads.
                startActivity(target == ZiliaoNewActivity.class ? intent.putExtra("type", "0") : intent);
            }
        });
    }

    /**
     * Login state is the cached isLogin flag, or false when it was never stored.
     */
    private boolean isLogin() {
        return CacheUtil.getBoolean(getActivity(), "isLogin", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while the tab is hidden; onHiddenChanged handles showing it again, since
        // fragment hide and show do not pass through onResume.
        if (view != null && !isHidden()) {
            showUser();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes each time the tab becomes visible.
        if (!hidden && view != null) {
            showUser();
        }
    }

    /**
     * Shows the cached name and picture when logged in, else the login prompt; then asks the
     * server for the unread count.
     */
    private void showUser() {
        // The badge is hidden first, so a count from an earlier user or visit does not linger; it
        // comes back only if the fetch finds unread messages.
        tv_me_unread.setVisibility(View.GONE);
        // When logged out, it returns before any request, leaving the default head image and the
        // login prompt.
        if (!isLogin()) {
            tv_me_name.setText("登录/注册");
            iv_me_head.setImageResource(R.mipmap.user_head);
            return;
        }
        tv_me_name.setText(CacheUtil.getString(getActivity(), "username", ""));
        String head = CacheUtil.getString(getActivity(), "head_url", "");
        // An empty cached URL leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(head)) {
            Glide.with(getActivity().getApplicationContext()).load(head).into(iv_me_head);
        }
        getUnread();
    }

    private void getUnread() {
        // Form fields: the cached uid and user_token, 0 for next_page and init_time, and the
        // cached versiontime as install_time.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getActivity(), "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(getActivity(), "user_token", "")),
                new OkHttpClientManager.Param("next_page", "0"),
                new OkHttpClientManager.Param("init_time", "0"),
                new OkHttpClientManager.Param("install_time", CacheUtil.getString(getActivity(), "versiontime", ""))};
        // The access token travels in the query string rather than in the form.
        String url = BaseActivity.baseUrl(getActivity()) + Constants.URL60_USER_MESSAGE_LIST
                + "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request is only logged, and the badge stays hidden.
                Log.e("我的未读失败", "" + e);
            }

            @Override
            public void onResponse(String response) {
                // The fragment may be detached by the time the reply arrives; the reply is then
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            return;
                        }
                        // Missing fields count as 0, and the two counts are summed, e.g. 80 + 25 =
                        // 105.
                        int unread = data.optInt("unread_count") + data.optInt("unread_talk");
                        if (unread > 0) {
                            tv_me_unread.setVisibility(View.VISIBLE);
                            // Totals above 99 show "...": 105 does, while 42 shows "42". A total
                            // of 0 keeps the badge hidden.
                            tv_me_unread.setText(unread > 99 ? "..." : unread + "");
                        }
                    } else if (status == -100) {
                        // Status -100 calls getNewToken and -200 calls goToLogin, both inherited
                        // from BaseFragment; other statuses are ignored.
                        getNewToken();
                    } else if (status == -200) {
                        goToLogin();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks status, ends here with only a stack
                    // trace.
                    e.printStackTrace();
                }
            }
        }, params);
    }
}
