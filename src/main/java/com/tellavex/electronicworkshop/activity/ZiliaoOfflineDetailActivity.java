/*
 * Shows the PDF materials for one meeting, whose id arrives as the meeting_id intent extra.
 * onCreate reads that extra and the screen width, init wires up the title bar and the list, and
 * then getData posts uid, user_token and meeting_id, read from CacheUtil, to the meeting-detail
 * endpoint. On success the response's downloads are copied into list_zl, and setData binds either
 * ZiliaoListAdapter or a one-row placeholder. On failure errShow offers a retry that calls getData
 * again. list_zl is shared by the network callback, the adapter and the click handler, which opens
 * the tapped row's download_url in PDFActivity.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.ZiliaoOffLinePdfBean;
import com.tellavex.electronicworkshop.bean.ZiliaoOffLinePdfDeatilBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 资料管理（离线）
 */

public class ZiliaoOfflineDetailActivity extends BaseActivity {
    private ToastOnly toastOnly;
    private String meeting_id = "";
    /**
     * Row data for the list. It is created once in init and afterwards only cleared and refilled,
     * so the adapter and the click handler read the same instance.
     */
    private ArrayList<ZiliaoOffLinePdfDeatilBean> list_zl;
    private ZiliaoListAdapter adapter;
    private ListView lv_ziliao;
    /**
     * Screen width in pixels from the default display. It is used as the title's maximum width,
     * minus room for the new badge when a row shows one.
     */
    private int pWidth = 0;
    private ErrShow errShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ziliao_offline_detail);
        meeting_id = getIntent().getStringExtra("meeting_id");
        toastOnly = new ToastOnly(ZiliaoOfflineDetailActivity.this);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        pWidth = display.getWidth();
        // init must run first, because getData uses errShow and the response handler fills
        // list_zl, and init creates both.
        init();
        getData();
    }

    private void init() {
        changeTitleBar();
        errShow = (ErrShow) findViewById(R.id.errshow);
        TextView tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.data_management));
        ImageView iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZiliaoOfflineDetailActivity.this.onBackPressed();
            }
        });
        lv_ziliao = (ListView) findViewById(R.id.lv_ziliao);
        lv_ziliao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // When list_zl is empty the list shows the one-row DefaultAdapter placeholder, so
                // this check stops a tap on that row from indexing into an empty list.
                if (list_zl.size() != 0) {
                    Intent intent = new Intent(ZiliaoOfflineDetailActivity.this, PDFActivity.class);
                    intent.putExtra("pdf_url", list_zl.get(i).getDownload_url() + "");
                    intent.putExtra("pdf_from", "banner");
                    startActivity(intent);
                }
            }
        });
        list_zl = new ArrayList<>();
    }

    private void getData() {
        // errShow is set to type 1 and shown before the request is sent, and it stays visible
        // until a callback runs.
        errShow.setType(1, ZiliaoOfflineDetailActivity.this);
        errShow.setVisibility(View.VISIBLE);
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(ZiliaoOfflineDetailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(ZiliaoOfflineDetailActivity.this, "user_token", "")),
                new OkHttpClientManager.Param("meeting_id", meeting_id + "")
        };
        // The access token travels in the query string, while uid, user_token and meeting_id go as
        // POST params; cache entries that are missing become empty strings.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(ZiliaoOfflineDetailActivity.this, "access_token", "");
        // A true CHANGE_BASE_URL flag swaps Constants.BASE_URL for the cached NEW_BASE_URL, and
        // the endpoint path and query suffix are appended in either case.
        String baseUrl = CacheUtil.getBoolean(ZiliaoOfflineDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)
                ? CacheUtil.getString(ZiliaoOfflineDetailActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL211_ZILIAO_MEETING_DETAIL + urlSuffix
                : Constants.BASE_URL + Constants.URL211_ZILIAO_MEETING_DETAIL + urlSuffix;
        OkHttpClientManager.postAsyn(baseUrl,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("会议资料失败", e.toString() + "");
                        ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                getData();
                            }
                        };
                        // errShow is still visible from the start of getData, so only its type and
                        // its retry callback change here.
                        errShow.setType(0, ZiliaoOfflineDetailActivity.this);
                        errShow.setCallBack(callBack);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("会议资料成功", response + "");
                        // Hidden before parsing. After this, a status other than 1 leaves the
                        // previous rows with no error view; a JSON error shows it again with retry.
                        errShow.setVisibility(View.GONE);
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            if (object.getInt("status") == 1) {
                                Gson gson = new Gson();
                                // An empty string or [] in data keeps the current rows and adapter
                                // and only shows a toast. A missing data or status key throws
                                // JSONException and lands in the catch block.
                                if (object.getString("data") == null ||
                                        object.getString("data").equals("") ||
                                        object.getString("data").equals("[]")) {
                                    toastOnly.toastShowShort("暂无更多数据");
                                    return;
                                }
                                // The list is cleared only after data has proved non-empty, so an
                                // empty reply never wipes rows already shown.
                                list_zl.clear();
                                ZiliaoOffLinePdfBean bean = gson.fromJson(object.getString("data"), ZiliaoOffLinePdfBean.class);
                                list_zl.addAll(bean.getDownloads_arr());
                                setData();
                            } else
                                toastOnly.toastShowShort(object.getString("info"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // This takes the same retry path as onError, but it must also make the
                            // view visible again, since it was hidden above.
                            errShow.setType(0, ZiliaoOfflineDetailActivity.this);
                            errShow.setCallBack(new ErrShow.ErrCallBack() {
                                @Override
                                public void execute() {
                                    getData();
                                }
                            });
                            errShow.setVisibility(View.VISIBLE);
                        }
                    }
                }, params);
    }

    private void setData() {
        // A new adapter is built on each call instead of notifying the old one. An empty list gets
        // the placeholder with the no-more-data text instead.
        adapter = new ZiliaoListAdapter();
        if (list_zl.size() == 0)
            lv_ziliao.setAdapter(new DefaultAdapter(ZiliaoOfflineDetailActivity.this, getResources().getString(R.string.nomore_data)));
        else
            lv_ziliao.setAdapter(adapter);
    }

    class ZiliaoListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list_zl.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Row views are recycled: the holder filled on inflation is stored as the tag and
            // reused, so every per-row field below must be set on each call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ZiliaoOfflineDetailActivity.this).inflate(R.layout.item_ziliao, null);
                holder.tv_ziliao_title = (TextView) convertView.findViewById(R.id.tv_ziliao_title);
                holder.tv_ziliao_type = (TextView) convertView.findViewById(R.id.tv_ziliao_type);
                holder.tv_look_lesson = (TextView) convertView.findViewById(R.id.tv_look_lesson);
                holder.tv_look_pdf = (TextView) convertView.findViewById(R.id.tv_look_pdf);
                holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Only an is_new of "1" shows the badge and narrows the title. An empty, null or other
            // value restores full width and hides the badge, which clears state left over from a
            // recycled row.
            if (TextUtils.isEmpty(list_zl.get(i).getIs_new())) {
                holder.tv_ziliao_title.setMaxWidth(pWidth);
                holder.iv_new.setVisibility(View.GONE);
            } else {
                if (list_zl.get(i).getIs_new().equals("1")) {
                    // Example: with pWidth 1080 and DensityUtil.dip2px returning 162 for 54, the
                    // title may grow to 918 pixels, which leaves space for the badge.
                    holder.tv_ziliao_title.setMaxWidth(pWidth - DensityUtil.dip2px(ZiliaoOfflineDetailActivity.this, 54));
                    holder.iv_new.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_ziliao_title.setMaxWidth(pWidth);
                    holder.iv_new.setVisibility(View.GONE);
                }
            }
            holder.tv_ziliao_title.setText(list_zl.get(i).getName());
            // Every row is labelled as PDF and has its lesson link hidden, whatever the row holds.
            holder.tv_ziliao_type.setText("类型：PDF");
            holder.tv_look_lesson.setVisibility(View.GONE);
            return convertView;
        }
    }

    class ViewHolder {
        private TextView tv_ziliao_title, tv_ziliao_type, tv_look_lesson, tv_look_pdf;
        private ImageView iv_new;
    }
}
