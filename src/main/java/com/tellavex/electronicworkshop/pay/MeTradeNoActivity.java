/*
 * Shows the signed-in user's trades in a paged list and opens TradeNoDetailActivity with the
 * trade_id of a tapped row. onCreate builds the views and asks for the first page with both
 * cursors at zero and clearing on. Later pages are requested when scrolling stops on the last row,
 * sending back the init_time and next_page that the server returned last time. getData keeps
 * errShow visible while a request is pending and hides it in both callbacks, and the scroll
 * listener reads that visibility so requests do not overlap. Each response fills userTrades, which
 * TradeNoAdapter draws through a ViewHolder.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class MeTradeNoActivity extends BaseActivity {
    private TextView tv_title;
    private ImageView iv_back;

    /**
     * Paging cursor returned by the server. It is overwritten after every successful response that
     * has a non-empty data payload, and sent when the list comes to rest on its last row.
     */
    private long init_time = 0;
    /**
     * Server page index sent together with init_time; it starts at 0, the same value the first
     * request passes explicitly.
     */
    private int next_page = 0;

    private ListView lv_trade_no;
    /**
     * The last parsed data payload; only its two cursors and its list are read, right after
     * parsing.
     */
    private UserTradeList userTradeList;
    /**
     * Backing list for both TradeNoAdapter and the click handler; it is created once in init and
     * cleared only by a request made with isClear true.
     */
    private ArrayList<UserTrade> userTrades;

    private ToastOnly toastOnly;
    private TradeNoAdapter tradeNoAdapter;

    private ErrShow errShow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_trade_no);
        changeTitleBar();
        // init must run before getData, because getData and its callback use errShow, toastOnly,
        // userTrades and the adapter that init creates.
        init();
        // First page: zero cursors, and isClear true so the rows are replaced rather than
        // appended.
        getData(0, 0, true);
    }

    private void init() {
        tradeNoAdapter = new TradeNoAdapter();
        toastOnly = new ToastOnly(this);
        userTrades = new ArrayList<>();
        errShow = (ErrShow) findViewById(R.id.err_trade);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.me_trade_no);
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv_trade_no = (ListView) findViewById(R.id.lv_trade_no);
        lv_trade_no.setAdapter(tradeNoAdapter);
        lv_trade_no.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("position", position + "");
                // Guards the read from userTrades; for example, once an empty first page has
                // swapped in the DefaultAdapter, userTrades has size 0 and every tap returns here.
                if (position < 0 || position >= userTrades.size()) {
                    return;
                }
                Intent intent = new Intent(MeTradeNoActivity.this, TradeNoDetailActivity.class);
                // The id is sent as a string extra; appending "" turns whatever getTrade_id()
                // returns into text.
                intent.putExtra("trade_id", userTrades.get(position).getTrade_id() + "");
                startActivity(intent);
            }
        });
        // Coming to rest on the last row, with no page loading, appends the next page.
        lv_trade_no.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // errShow stays VISIBLE from the start of getData until its callback runs, so this
                // test blocks a second page request while one is pending; a last visible index
                // equal to count - 1 means the final row is on screen.
                if (scrollState == SCROLL_STATE_IDLE && errShow.getVisibility() != View.VISIBLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    getData(init_time, next_page, false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void getData(long initTime, int nextPage, final boolean isClear) {
        // Showing errShow here is what the scroll listener reads as a request in flight; each
        // callback hides it again.
        errShow.setVisibility(View.VISIBLE);
        errShow.setType(1, this);
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[4];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("init_time", initTime + "");
        params[3] = new OkHttpClientManager.Param("next_page", nextPage + "");
        // Client id and access token travel in the query string, while uid, user_token and the two
        // cursors go in the POST body through params.
        String access = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // The access string is joined to the endpoint constant directly, with no separator added
        // here.
        String url = Constants.BASE_URL + Constants.URL127_USER_TRADE + access;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Hiding errShow on failure lets the next scroll to the end retry; the list and
                // cursors are left unchanged and no message is shown.
                errShow.setVisibility(View.GONE);
                Log.e("我的订单失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                Log.e("我的订单成功", response + "");
                errShow.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // Status 1 is success; -100 and -200 start a token refresh or a login and
                    // close the screen; any other value closes it and may show the server's info
                    // text.
                    if (status == 1) {
                        Gson gson = new Gson();
                        // An empty string or "[]" counts as no data: the cursors stay as they were
                        // and only a toast appears, so a later scroll resends the same cursors.
                        if (jsonObject.getString("data") != null && !jsonObject.getString("data").equals("") && !jsonObject.getString("data").equals("[]")) {
                            userTradeList = gson.fromJson(jsonObject.getString("data"), UserTradeList.class);
                            // The cursors are saved before the list is touched, so the next scroll
                            // asks for the page after this one.
                            init_time = userTradeList.getInit_time();
                            next_page = userTradeList.getNext_page();
                            if (isClear) {
                                userTrades.clear();
                                userTrades.addAll(userTradeList.getList());
                                // An empty list on the first page swaps the ListView to a
                                // DefaultAdapter that shows the nomore_data text in place of trade
                                // rows.
                                if (userTrades==null||userTrades.size()==0){
                                    lv_trade_no.setAdapter(new DefaultAdapter(MeTradeNoActivity.this, getResources().getString(R.string.nomore_data)));
                                }

                            } else {
                                // Later pages are appended after the rows already shown.
                                userTrades.addAll(userTradeList.getList());

                            }
                            tradeNoAdapter.notifyDataSetChanged();
                        } else {
                            toastOnly.toastShowShort("暂无更多数据");
                        }
                    } else if (status == -100) {
                        // For -100 getNewToken is called and the screen closes, so the user must
                        // reopen it to load the list.
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        finish();
                        // The info text is shown only for languageType 1 or 2; with any other
                        // value, including the default -1, the screen closes without a message.
                        if (CacheUtil.getInt(MeTradeNoActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(MeTradeNoActivity.this, "languageType", -1) == 2) {
                            JChineseConvertor jChineseConvertor = null;
                            try {
                                // If getInstance throws IOException, no toast is shown for this
                                // status.
                                jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing status, data or info key, lands here with a
                    // generic network-error toast.
                    e.printStackTrace();
                    toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                }
            }
        }, params);
    }

    /**
     * Reads userTrades directly; getCount follows its size, so notifyDataSetChanged after each
     * update is enough to refresh the rows.
     */
    class TradeNoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userTrades.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row's views are inflated once and its children cached in a ViewHolder tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MeTradeNoActivity.this).inflate(R.layout.item_tradeno_list, null);
                holder.tv_trade_no = (TextView) convertView.findViewById(R.id.tv_trade_no);
                holder.tv_video_title = (TextView) convertView.findViewById(R.id.tv_video_title);
                holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
                holder.tv_total_lesson = (TextView) convertView.findViewById(R.id.tv_total_lesson);
                holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
                holder.view_for_last = convertView.findViewById(R.id.view_for_last);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every field is set on each call, because a recycled row still holds the previous
            // trade's text.
            holder.tv_trade_no.setText("交易单号：" + userTrades.get(position).getTrade_num());
            holder.tv_video_title.setText(userTrades.get(position).getCourse_name());
            holder.tv_total_price.setText(userTrades.get(position).getPrize_real());
            // Built as HTML so that the trailing ¥ sign shows in #FF6030; with getCount_course()
            // returning 3, the text begins 共3个单元 and ends with the colored ¥.
            String content = "共" + userTrades.get(position).getCount_course() + "个单元 合计：" +
                    "<font color= '#FF6030'>¥</font>";
            holder.tv_total_lesson.setText(Html.fromHtml(content));
            //繁体中文
            if (CacheUtil.getInt(MeTradeNoActivity.this, "languageType", -1) == 2) {
                // For languageType 2 the three texts are set again after passing through s2t,
                // while the price is left as it is; if getInstance throws IOException, the texts
                // set above stay.
                JChineseConvertor jChineseConvertor = null;
                try {
                    jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_trade_no.setText(jChineseConvertor.s2t("交易单号：" + userTrades.get(position).getTrade_num()));
                    holder.tv_video_title.setText(jChineseConvertor.s2t(userTrades.get(position).getCourse_name()));
                    String content2 = "共" + userTrades.get(position).getCount_course() + "个单元 合计：" +
                            "<font color= '#FF6030'>¥</font>";
                    // s2t runs on the raw HTML before parsing, so the font tag passes through the
                    // conversion along with the words.
                    holder.tv_total_lesson.setText(Html.fromHtml(jChineseConvertor.s2t(content2)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only the final row shows view_for_last; the else branch is needed because a recycled
            // view may have been the last row before.
            if (position == userTrades.size() - 1) {
                holder.view_for_last.setVisibility(View.VISIBLE);
            } else {
                holder.view_for_last.setVisibility(View.GONE);
            }
            // 4 dp is converted to pixels for the current screen density before it is used as the
            // corner radius.
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(MeTradeNoActivity.this, 4));
            RequestOptions myOptions = new RequestOptions();
            // The same no-picture image serves as placeholder and as error image;
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
            myOptions = RequestOptions.bitmapTransform(roundedCorners)
                    .placeholder(R.mipmap.nopic_lesson)
                    .error(R.mipmap.nopic_lesson)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // An empty image URL cancels any pending request and shows the placeholder.
            if (!userTrades.get(position).getCourse_img().equals("")) {
                Glide.with(MeTradeNoActivity.this).load(userTrades.get(position).getCourse_img()).
                        apply(myOptions).into(holder.iv_video);
            } else {
                Glide.with(MeTradeNoActivity.this).clear(holder.iv_video);
                holder.iv_video.setImageResource(R.mipmap.nopic_lesson);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's child views, stored as that row's tag.
     */
    class ViewHolder {
        ImageView iv_video;
        TextView tv_trade_no;
        TextView tv_video_title;
        TextView tv_total_price;
        TextView tv_total_lesson;
        View view_for_last;
    }
}
