/*
 * Lets the user pick up to three interest topics from a server list and saves the choice. init
 * wires the views and calls getInterest. Its response replaces topics and posts message 1 to the
 * handler, which seeds chooses with the topics the server marks as already chosen and only then
 * attaches GridAdapter and the tap listener. Taps toggle topics in chooses, and both the grid and
 * the confirm button's background follow its contents. chooseInterest posts the chosen ids with a
 * skip flag, and on success broadcasts INTEREST_REFRESH and closes. When opened with from set to
 * "main", the screen hides the back button, ignores Back and offers skip instead.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.InterestList;
import com.tellavex.electronicworkshop.bean.InterestTopic;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 选择兴趣
 */

public class ChooseInterestActivity extends BaseActivity {

    private ImageView       iv_back;
    private TextView        tv_title;
    private GridView        grid_interest;
    private InterestList    interestList;
    /**
     * Topics from the server, replaced wholesale by getInterest. GridAdapter and the tap handler
     * index it by grid position.
     */
    private ArrayList<InterestTopic> topics;
    /**
     * Currently selected topics, matched by InterestTopic.equals through contains and remove. It
     * is shared by the handler, GridAdapter and chooseInterest.
     */
    private ArrayList<InterestTopic> chooses;
    /**
     * Caller's extra. Only the value "main" changes behaviour.
     */
    private String          from = "";
    private TextView        tv_open_interest;
    private ToastOnly       toastOnly;
    private LinearLayout    layout_skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_interest);
        // getStringExtra gives null when the extra is absent. Later checks prefix it with "", so
        // null becomes the text "null" and counts as not "main".
        from = getIntent().getStringExtra("from");
        toastOnly = new ToastOnly(this);
        init();
    }

    public void init() {
        topics = new ArrayList<InterestTopic>();
        chooses = new ArrayList<InterestTopic>();

        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setVisibility(View.GONE);
        iv_back = (ImageView) findViewById(R.id.ivback);
        layout_skip = (LinearLayout) findViewById(R.id.layout_skip);
        // From "main" there is no way back, only skip. Otherwise the back icon is shown and skip
        // is hidden.
        if ("main".equals(""+from)) {
            iv_back.setVisibility(View.GONE);
            layout_skip.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.VISIBLE);
            layout_skip.setVisibility(View.GONE);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        tv_open_interest = (TextView) findViewById(R.id.tv_open_interest);
        tv_open_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button does nothing until at least one topic is chosen, and its gray
                // or blue background reflects the same condition. It sends is_skip "0".
                if (chooses.size()!=0) {
                    chooseInterest("0");
                }
            }
        });

        grid_interest = (GridView) findViewById(R.id.grid_interest);


        layout_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip sends is_skip "1" but still includes any ids currently in chooses.
                chooseInterest("1");
            }
        });
        getInterest();
    }

    /**
     * The Handler is created on the activity's thread with no explicit Looper, so handleMessage
     * runs on the UI thread's looper, where the grid can be touched.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1 :
                    // Seeds chooses with the topics whose is_choice is "1", so choices already on
                    // the server show as selected.
                    for (int i=0;i<topics.size();i++) {
                        if ("1".equals(topics.get(i).getIs_choice())) {
                            chooses.add(topics.get(i));
                        }
                    }
                    if (chooses.size()==0) {
                        tv_open_interest.setBackgroundResource(R.drawable.live_outline_grayd3d7dc);
                    } else {
                        tv_open_interest.setBackgroundResource(R.drawable.live_outline_blue);
                    }
                    // The adapter is attached only after topics holds the server list. It is final
                    // so the tap listener can refresh it.
                    final GridAdapter gridAdapter = new GridAdapter();
                    grid_interest.setAdapter(gridAdapter);
                    grid_interest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Below three choices, a tap toggles the topic. At exactly three, a
                            // tap can only remove a chosen topic, and a new one gets the
                            // choose_most_three toast. Example: with A, B, C chosen, tapping D
                            // leaves three and shows the toast, while tapping B leaves A and C. If
                            // the server pre-marked more than three, neither branch runs and taps
                            // change nothing.
                            if (chooses.size()<3) {
                                if (chooses.contains(topics.get(position))) {
                                    //重复了
                                    chooses.remove(topics.get(position));
                                } else {
                                    chooses.add(topics.get(position));
                                }
                            } else if (chooses.size()==3) {
                                if (chooses.contains(topics.get(position))) {
                                    chooses.remove(topics.get(position));
                                } else {
                                    toastOnly.toastShowShort(getResources().getString(R.string.choose_most_three));
                                }
                            }
                            // The background is recomputed after every tap: gray at zero choices,
                            // blue otherwise.
                            if (chooses.size()==0) {
                                tv_open_interest.setBackgroundResource(R.drawable.live_outline_grayd3d7dc);
                            } else {
                                tv_open_interest.setBackgroundResource(R.drawable.live_outline_blue);
                            }

                            // Redraws every cell so each selected outline and text colour matches
                            // chooses.
                            gridAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
            }
        }
    };

    private void getInterest() {
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(ChooseInterestActivity.this, "access_token", "");
        String url;
        // uid and user_token come from the cache and go in the POST body, while the client id and
        // access token go in the URL.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
        };
        if (CacheUtil.getBoolean(ChooseInterestActivity.this,IntentFlag.CHANGE_BASE_URL,false)) {
            url = CacheUtil.getString(ChooseInterestActivity.this,IntentFlag.NEW_BASE_URL,"") + Constants.URL157_INTEREST_LIST + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL157_INTEREST_LIST + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("我的兴趣列表失败", "" + e.toString());
                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
            }

            @Override
            public void onResponse(String response) {
                Log.e("我的兴趣列表成功", "" + response);
                try {
                    JSONObject jo = new JSONObject(response.toString());
                    int status = jo.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // topics is replaced by the parsed list, and the UI work is handed to the
                        // handler via message 1.
                        interestList = gson.fromJson(jo.getString("data"),InterestList.class);
                        topics = interestList.getList();
                        handle.sendEmptyMessage(1);
                    } else if (status ==-100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status ==-200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        if (CacheUtil.getInt(ChooseInterestActivity.this,"languageType",-1)==1) {
                            toastOnly.toastShowShort(jo.getString("info"));
                        } else if (CacheUtil.getInt(ChooseInterestActivity.this,"languageType",-1)==2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jo.getString("info")));
                            } catch (IOException err) {
                                err.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error is only printed here: no toast is shown and the grid stays
                    // empty.
                    e.printStackTrace();
                }

            }
        }, params);
    }

    /**
     * flag is sent as is_skip: "0" from the confirm button, "1" from skip.
     */
    private void chooseInterest(final String flag) {
        final String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token="+ CacheUtil.getString(ChooseInterestActivity.this,"access_token","");
        String url;
        String interst_id = "";
        if (chooses.size()!=0){
            // Joins the chosen ids with commas and no trailing comma. Ids 4, 7 and 9 give "4,7,9",
            // and no choices give an empty string.
            for (int i=0;i<chooses.size();i++) {
                interst_id += chooses.get(i).getId();
                if (i!=chooses.size()-1) {
                    interst_id += ",";
                }
            }
        }
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this,"user_token","")),
                new OkHttpClientManager.Param("interest", interst_id + ""),
                new OkHttpClientManager.Param("is_skip", flag + ""),
        };
        if (CacheUtil.getBoolean(ChooseInterestActivity.this,IntentFlag.CHANGE_BASE_URL,false)) {
            url = CacheUtil.getString(ChooseInterestActivity.this,IntentFlag.NEW_BASE_URL,"") + Constants.URL158_INTEREST_SAVE + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL158_INTEREST_SAVE + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("我的兴趣保存失败", "" + e.toString());
                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
            }

            @Override
            public void onResponse(String response) {
                Log.e("我的兴趣保存成功", "" + response);
                try {
                    JSONObject jo = new JSONObject(response.toString());
                    int status = jo.getInt("status");
                    // On success the screen broadcasts INTEREST_REFRESH so listeners can reload,
                    // then finishes. finish closes it even when from is "main", because the Back
                    // block only covers onBackPressed.
                    if (status == 1) {
                        toastOnly.toastShowShort(getResources().getString(R.string.open_interest_way));
                        Intent intent = new Intent(IntentFlag.INTEREST_REFRESH);
                        sendBroadcast(intent);
                        finish();
                    } else if (status ==-100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status ==-200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        if (CacheUtil.getInt(ChooseInterestActivity.this,"languageType",-1)==1) {
                            toastOnly.toastShowShort(jo.getString("info"));
                        } else if (CacheUtil.getInt(ChooseInterestActivity.this,"languageType",-1)==2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jo.getString("info")));
                            } catch (IOException err) {
                                err.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored when the screen was opened from "main", so the user leaves only through
        // a successful save or skip.
        if (!"main".equals(""+from)) {
            super.onBackPressed();
        }
    }

    /**
     * Renders topics in the grid. getItem returns null, so position is the only key into topics.
     */
    public class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return topics.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflates against the parent without attaching, so the grid's layout params
                // apply. The ViewHolder spares reused cells a repeat findViewById.
                convertView = LayoutInflater.from(ChooseInterestActivity.this).inflate(R.layout.layout_grid_item, parent, false);
                holder = new ViewHolder();
                holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item_grid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_item.setText(topics.get(position).getName());
            // Selected cells get the selected outline and mainColor text, and others get the
            // unselected outline and newftext colour. Both branches set both properties, so a
            // reused cell never keeps its old look.
            if (chooses.contains(topics.get(position))) {
                holder.tv_item.setBackground(getResources().getDrawable(R.drawable.grid_selected_outline));
                holder.tv_item.setTextColor(getResources().getColor(R.color.mainColor));
            } else {
                holder.tv_item.setBackground(getResources().getDrawable(R.drawable.grid_unselected_outline));
                holder.tv_item.setTextColor(getResources().getColor(R.color.newftext));
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_item;
        }
    }
}
