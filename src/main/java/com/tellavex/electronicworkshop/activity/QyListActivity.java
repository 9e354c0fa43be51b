/*
 * Shows a four-column grid of companies fetched once from the speaker-company endpoint, posting
 * the cached uid and user_token. Each successful reply appends to lists and notifies QyAdapter.
 * QyHolder sizes every cell from the screen width read in onCreate, so pWidth must be set before
 * the adapter creates holders. Tapping a cell opens NewThemeActivity with that entry's column_id
 * and classify_id.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.bean.QyListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QyListActivity extends BaseActivity {


    private Gson gson;
    private QyListBean qyListBean;
    private ToastOnly toastOnly;
    /**
     * Display width in pixels, read in onCreate before init; it stays 0 until then.
     */
    private int pWidth = 0;
    private RecyclerView recy_qy;
    private TextView tv_titlt;
    /**
     * Rows behind QyAdapter. The list is only appended to and never cleared.
     */
    private ArrayList<AlltypeInfo> lists = new ArrayList<AlltypeInfo>();
    private QyAdapter qyAdapter;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qy_list);
        pWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        toastOnly = new ToastOnly(this);
        init();
        getData();

    }

    private void init() {
        // Gson with NullStringToEmptyAdapterFactory registered, used to parse the data field into
        // QyListBean.
        gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
        qyAdapter = new QyAdapter();
        recy_qy = (RecyclerView) findViewById(R.id.recy_qy);
        tv_titlt = (TextView) findViewById(R.id.titlebar_title);
        tv_titlt.setText("企业专题");
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The span count of 4 matches the division by 4 in QyHolder's cell width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recy_qy.setLayoutManager(gridLayoutManager);
        recy_qy.setAdapter(qyAdapter);
    }

    private void getData() {

        String uid = CacheUtil.getString(this, "uid", "");
        String user_token = CacheUtil.getString(this, "user_token", "");
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("uid", uid), new OkHttpClientManager.Param("user_token", user_token)};
        String access_token = CacheUtil.getString(this, "access_token", "");
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + access_token;
        String url;
        // Same base-URL switch as the other list screens: a cached NEW_BASE_URL overrides
        // Constants.BASE_URL when the CHANGE_BASE_URL flag is true.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL218_SPEAKER_COMPANY + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL218_SPEAKER_COMPANY + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request is only logged; the grid stays as it was, with no retry or
                // message.
                Log.e("专家企业列表失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                Log.e("专家企业列表成功", response + "");

                try {
                    JSONObject jsonobj = new JSONObject(response.toString());
                    int status = jsonobj.getInt("status");
                    if (status == 1) {
                        // Empty data returns silently and leaves the grid unchanged.
                        if (jsonobj.getString("data") == null || jsonobj.getString("data").equals("") || jsonobj.getString("data").equals("[]")) {
                            return;
                        }
                        qyListBean = gson.fromJson(jsonobj.getString("data"), QyListBean.class);
                        lists.addAll(qyListBean.getList());
                        qyAdapter.notifyDataSetChanged();
                    } else if (status == -100) {
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else
                        toastOnly.toastShowShort(jsonobj.getString("info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);

    }

    class QyAdapter extends RecyclerView.Adapter<QyHolder> {


        @Override
        public QyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(QyListActivity.this).inflate(R.layout.item_qy, parent, false);
            return new QyHolder(view);
        }

        @Override
        public void onBindViewHolder(final QyHolder holder, final int position) {
            holder.tv_qyname.setText(lists.get(position).getName());
            // Glide uses the application context and loads the entry's image into the logo view.
            Glide.with(getApplicationContext())
                    .load(lists.get(position).getImage())
                    .into(holder.iv_qy_logo);
            holder.layout_qy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(QyListActivity.this, NewThemeActivity.class);
                    // The ids are passed as strings built by concatenating with "".
                    intent.putExtra("column_id", lists.get(position).getColumn_id() + "");
                    intent.putExtra("classify_id", lists.get(position).getClassify_id() + "");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }

    class QyHolder extends RecyclerView.ViewHolder {
        public TextView tv_qyname;
        public ImageView iv_qy_logo;
        public LinearLayout layout_qy;

        public QyHolder(View itemView) {
            super(itemView);
            tv_qyname = (TextView) itemView.findViewById(R.id.tv_qyname);
            iv_qy_logo = (ImageView) itemView.findViewById(R.id.iv_qy_logo);
            layout_qy = (LinearLayout) itemView.findViewById(R.id.layout_qy);
            // cell width: a quarter of the screen width minus the side margins
            int dis = (((pWidth - DensityUtil.dip2px(QyListActivity.this, 44)) / 4) * 10 + 5) / 10;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dis, dis / 3);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(dis - 20, dis / 3 - 12);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(dis, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins here and on the logo are raw pixels, not density-scaled.
            params.leftMargin = 5;
            params.rightMargin = 5;
            params.topMargin = 50;
            params.bottomMargin = 20;
            layout_qy.setLayoutParams(params);


            params1.topMargin = 6;
            params1.bottomMargin = 6;
            params1.rightMargin = 10;
            params1.leftMargin = 10;
            iv_qy_logo.setLayoutParams(params1);
            // The name spans the full cell width and is centred within it.
            params2.gravity = Gravity.CENTER;
            tv_qyname.setLayoutParams(params2);
        }

    }

}
