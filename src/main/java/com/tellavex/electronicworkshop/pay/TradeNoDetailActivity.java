/*
 * Shows one order's purchased items in a list, with an order summary as the list footer. onCreate
 * reads trade_id from the intent, init binds the adapter to an empty list, and getData posts the
 * id with cached credentials. A successful response is parsed into a TradeDetail whose course list
 * replaces detailItems, then message 1 to the handler rebuilds the footer and refreshes the list.
 * Error statuses close the screen.
 */
package com.tellavex.electronicworkshop.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class TradeNoDetailActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private ListView lv_tradeno_detail;
    private String trade_id="";
    private ToastOnly toastOnly;
    private TradeDetailView tradeDetailView;
    /**
     * The adapter reads this field on every call, so reassigning it in the response callback is
     * enough for the refresh to show the new items.
     */
    private ArrayList<TradeDetailItem> detailItems;
    private TradeDetail tradeDetail;
    private TradeDetailAdapter detailAdapter;

    /**
     * Created as a field on the main thread, so handleMessage runs on the main looper, where list
     * and view changes are allowed.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Drops any earlier footer before adding the new one, so a repeated message
                    // leaves one summary rather than two.
                    lv_tradeno_detail.removeFooterView(tradeDetailView);
                    tradeDetailView = new TradeDetailView(TradeNoDetailActivity.this);
                    tradeDetailView.setData(TradeNoDetailActivity.this,tradeDetail);
                    lv_tradeno_detail.addFooterView(tradeDetailView);
                    detailAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_no_detail_activity);
        changeTitleBar();

        trade_id=getIntent().getStringExtra("trade_id");

        init();

        getData();

    }

    private void init() {
        toastOnly=new ToastOnly(this);
        // Starts empty so getCount returns 0 before the response arrives.
        detailItems=new ArrayList<>();
        detailAdapter=new TradeDetailAdapter();

        tv_title=(TextView)findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.me_trade_no_detail);

        //返回
        iv_back=findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        lv_tradeno_detail=(ListView)findViewById(R.id.lv_tradeno_detail);

        lv_tradeno_detail.setAdapter(detailAdapter);
    }

    private void getData(){
        OkHttpClientManager.Param[] params=new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(TradeNoDetailActivity.this,"uid","")),
                new OkHttpClientManager.Param("user_token",CacheUtil.getString(TradeNoDetailActivity.this,"user_token","")),
                new OkHttpClientManager.Param("trade_id",trade_id+""),
        };
        String endStr="client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(TradeNoDetailActivity.this,"access_token","");
        OkHttpClientManager.postAsyn(Constants.BASE_URL + Constants.URL128_USER_TRADE_DETAIL + endStr, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("订单详情失败", "" + e.toString());

            }

            @Override
            public void onResponse(String response) {
                Log.e("订单详情成功", "" + response);
                try {
                    JSONObject object=new JSONObject(response.toString());
                    int status=object.getInt("status");
                    if (status==1){
                        Gson gson=new Gson();
                        // isNull catches a JSON null or missing data before getString runs; empty
                        // text or "[]" also counts as no data and shows a toast without touching
                        // the list.
                        if (object.isNull("data")||object.getString("data")==null||object.getString("data").equals("")||object.getString("data").equals("[]")){
                            toastOnly.toastShowShort("暂无更多数据");
                            return;
                        }
                        tradeDetail=gson.fromJson(object.getString("data"),TradeDetail.class);
                        // course must be non-null, because getCount calls size on it once the list
                        // refreshes.
                        detailItems=tradeDetail.getCourse();
                        handler.sendEmptyMessage(1);

                    }else if (status==-100){
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(status==-200){
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else {
                        finish();
                        // The server's info text shows as-is for languageType 1, converted from
                        // simplified to traditional Chinese for 2, and not at all otherwise.
                        if (CacheUtil.getInt(TradeNoDetailActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(object.getString("info"));
                        } else if (CacheUtil.getInt(TradeNoDetailActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(object.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },params);
    }

    /**
     * Positions index detailItems directly and getItemId returns the position itself.
     */
    class TradeDetailAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return detailItems.size();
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
            ViewHolder viewHolder;
            View view = convertView;
            // Inflates a row and caches its views in a ViewHolder tag only when no recycled view
            // is given; recycled rows reuse the cached lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(TradeNoDetailActivity.this).inflate(R.layout.item_tradeno_detail, null);
                viewHolder.tv_vid_price = view.findViewById(R.id.tv_vid_price);
                viewHolder.tv_video_title = view.findViewById(R.id.tv_video_title);
                viewHolder.iv_video = view.findViewById(R.id.iv_video);
                viewHolder.view_for_last = view.findViewById(R.id.view_for_last);
                view.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_video_title.setText(detailItems.get(position).getName());
            viewHolder.tv_vid_price.setText("¥" + detailItems.get(position).getPrize());

            // For languageType 2 the title just set is replaced by its traditional-Chinese form;
            // if conversion throws, the original name stays.
            if (CacheUtil.getInt(TradeNoDetailActivity.this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    viewHolder.tv_video_title.setText((jChineseConvertor.s2t(detailItems.get(position).getName())));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The divider shows only on the last item, for example only position 2 of 3 items;
            // both states are set because a recycled row keeps its previous visibility.
            if (position == detailItems.size()-1) {
                viewHolder.view_for_last.setVisibility(View.VISIBLE);
            }else {
                viewHolder.view_for_last.setVisibility(View.GONE);
            }

            // Corner radius of 4 dp converted to pixels for the screen density; placeholder and
            // error image are the same no-picture icon, and all decoded data is kept in the disk
            // cache.
            RoundedCorners roundedCorners= new RoundedCorners(DensityUtil.dip2px(TradeNoDetailActivity.this, 4));
            RequestOptions options = new RequestOptions();

            options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.nopic_lesson).error(R.mipmap.nopic_lesson)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // An empty image URL clears any load still bound to this recycled ImageView before
            // setting the fallback icon, so an earlier row's image cannot arrive later and replace
            // it.
            if(!detailItems.get(position).getImg().equals("")){
                Glide.with(TradeNoDetailActivity.this).load(detailItems.get(position).getImg()).apply(options).into(viewHolder.iv_video);
            }else {
                Glide.with(TradeNoDetailActivity.this).clear(viewHolder.iv_video);
                viewHolder.iv_video.setImageResource(R.mipmap.nopic_lesson);
            }
            return view;
        }
        /**
         * Holds the row's view lookups so findViewById runs once per inflated row.
         */
        class ViewHolder {
            ImageView iv_video;
            TextView tv_video_title;
            TextView tv_vid_price;
            View view_for_last;
        }
    }
}
