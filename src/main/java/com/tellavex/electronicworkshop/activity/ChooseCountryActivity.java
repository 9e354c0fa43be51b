/*
 * Loads a list of countries from the server when the screen opens and shows each country's name
 * and its show_country value in a list. onCreate sets up the views, then getData shows the loading
 * view and posts the request. The response callback fills the countrys field and only then
 * attaches CountryAdapter, whose rows read that same field. Tapping a row broadcasts the picked
 * country under the action "country" and closes the screen, so the choice reaches whichever
 * receiver listens for that action, not a caller waiting on a result.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tellavex.electronicworkshop.bean.Countrys;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 选择国家
 */
public class ChooseCountryActivity extends BaseActivity {

    private ImageView       iv_back;
    private TextView        tv_title;
    private ListView        listView;
    /**
     * Parsed server data. It stays null until a successful response, and both the adapter and the
     * row click read it by position.
     */
    private Countrys        countrys;
    private CountryAdapter  adapter;
    private ToastOnly       toastOnly;
    private ErrShow         errShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
        changeTitleBar();
        // init must run before getData, because getData uses errShow and toastOnly, which init
        // assigns.
        init();
        getData();
    }

    private void init() {
        toastOnly = new ToastOnly(this);

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.choose_country));

        listView = (ListView) findViewById(R.id.lv_country);
        adapter = new CountryAdapter();
        // The listener is set before any data exists. Rows only appear after countrys is filled,
        // so position indexes into countrys.getCountry().
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the country name, its show_country text and the country field as extras,
                // then finishes. The extras carry the raw server text, not the Traditional Chinese
                // form a row may show.
                Intent intent = new Intent("country");
                intent.putExtra("country_name", countrys.getCountry().get(position).getCountry_name());
                intent.putExtra("country_num", countrys.getCountry().get(position).getShow_country());
                intent.putExtra("country", countrys.getCountry().get(position).getCountry());
                sendBroadcast(intent);
                finish();
            }
        });

        errShow = (ErrShow) findViewById(R.id.err_show);
    }

    private void getData() {
        // Shows the loading view (type 1). Both callbacks hide it again as their first step,
        // whatever the outcome.
        errShow.setType(1, ChooseCountryActivity.this);
        errShow.setVisibility(View.VISIBLE);

        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("","")
        };
        // The client id and the cached access token go in the query string. The base URL is the
        // cached override when CHANGE_BASE_URL is set, else Constants.BASE_URL.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token="+ CacheUtil.getString(ChooseCountryActivity.this,"access_token","");
        String url;
        if (CacheUtil.getBoolean(ChooseCountryActivity.this,IntentFlag.CHANGE_BASE_URL,false)) {
            url = CacheUtil.getString(ChooseCountryActivity.this,IntentFlag.NEW_BASE_URL,"") + Constants.URL68_MOBILE_COUNTRY + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL68_MOBILE_COUNTRY + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("MOBILE_COUNTRY失败",""+e.toString());
                errShow.setVisibility(View.GONE);
                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
            }

            @Override
            public void onResponse(String response) {
                errShow.setVisibility(View.GONE);
                Log.e("MOBILE_COUNTRY成功",""+response);
                try {
                    JSONObject jo = new JSONObject(response.toString());
                    int status = jo.getInt("status");
                    // Status 1 is success, -100 asks for a fresh token, and -200 sends the user to
                    // log in. Any other status shows the server's info text, converted to
                    // Traditional Chinese when languageType is 2; for other languageType values no
                    // message is shown.
                    if (status == 1) {
                        Gson gson = new Gson();
                        // An empty data string or an empty JSON array "[]" means no countries, so
                        // the list is left without an adapter.
                        if (jo.getString("data")==null||jo.getString("data").equals("")||jo.getString("data").equals("[]")){
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                        } else {
                            countrys = gson.fromJson(jo.getString("data"), Countrys.class);
                            // The adapter is attached only here, after countrys is set, because
                            // getCount reads countrys.getCountry().size() as soon as the list has
                            // an adapter.
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (status ==-100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status ==-200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        if (CacheUtil.getInt(ChooseCountryActivity.this,"languageType",-1)==1) {
                            toastOnly.toastShowShort(jo.getString("info"));
                        } else if (CacheUtil.getInt(ChooseCountryActivity.this,"languageType",-1)==2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jo.getString("info")));
                            } catch (IOException err) {
                                err.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing status field lands here and is reported to the
                    // user as a network error.
                    e.printStackTrace();
                    toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                }
            }
        }, params);
    }

    /**
     * Adapter over countrys.getCountry(). getItem returns null, so callers index the list directly
     * by position.
     */
    class CountryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return countrys.getCountry().size();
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
            // Reuses the row and its ViewHolder when convertView is given, so findViewById runs
            // only once per inflated row.
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ChooseCountryActivity.this).inflate(R.layout.item_country, null);
                holder.tv_country_name = (TextView) convertView.findViewById(R.id.tv_country_name);
                holder.tv_country_num = (TextView) convertView.findViewById(R.id.tv_country_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // languageType 1 shows the server text as is, and 2 converts it to Traditional
            // Chinese. For other values, or if conversion throws, this call leaves the text views
            // unset.
            if (CacheUtil.getInt(ChooseCountryActivity.this,"languageType",-1)==1) {
                holder.tv_country_name.setText(""+countrys.getCountry().get(position).getCountry_name());
                holder.tv_country_num.setText(""+countrys.getCountry().get(position).getShow_country());
            } else if (CacheUtil.getInt(ChooseCountryActivity.this,"languageType",-1)==2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_country_name.setText(jChineseConvertor.s2t(countrys.getCountry().get(position).getCountry_name()));
                    holder.tv_country_num.setText(jChineseConvertor.s2t(countrys.getCountry().get(position).getShow_country()));
                } catch (IOException err) {
                    err.printStackTrace();
                }
            }
            return convertView;
        }
    }

    class ViewHolder{
        private TextView tv_country_name;
        private TextView tv_country_num;
    }
}
