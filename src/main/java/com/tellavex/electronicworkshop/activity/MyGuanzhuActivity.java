/*
 * Shows the signed-in user's followed columns in a pull-to-refresh list and lets the user unfollow
 * one. onCreate builds the views and requests page 0. A pull-down requests page 0 again, and
 * load-more requests the page number the server sent last, which is kept in nextPage. Each request
 * posts uid, user_token and a page or column ids to a base URL read from the cache (the switched
 * URL if the switch flag is set, otherwise Constants.BASE_URL). The reply's status then decides
 * between filling the list, refreshing the token, going to login, or showing the server's info
 * text. The list gzlists is shared by the row adapter and by the unfollow callback, which removes
 * the matching row and swaps in the empty-state adapter when no rows are left.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.GzListBean;
import com.tellavex.electronicworkshop.bean.GzListDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.pullrecycle.BaseRecyclerAdapter;
import com.tellavex.electronicworkshop.utils.pullrecycle.BaseVHolder;
import com.tellavex.electronicworkshop.utils.pullrecycle.EmptyAdapter;
import com.tellavex.electronicworkshop.utils.pullrecycle.PullRecyclerView;
import com.tellavex.electronicworkshop.utils.pullrecycle.layoutmanager.XLinearLayoutManager;
import com.squareup.okhttp.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the followed-columns list; the rows, both adapters and the paging cursor all live in
 * this activity's fields.
 */
public class MyGuanzhuActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private EmptyAdapter emptyAdapter;
    private ToastOnly toastOnly;
    private GzAdapter gzAdapter;
    /**
     * Page cursor from the last successful list reply. It starts at 0, and getData treats 0 as a
     * full reload, so a load-more sent while this is 0 clears and rebuilds the list.
     */
    private long nextPage = 0;
    /**
     * Backing list handed to GzAdapter in init; getData and noguanzhu change it directly and then
     * notify or swap the adapter.
     */
    private List<GzListDetailBean> gzlists;
    private PullRecyclerView recyclerView_gz;
    /**
     * Parses the reply's data object into GzListBean, with NullStringToEmptyAdapterFactory
     * registered on the builder.
     */
    private Gson gson =new GsonBuilder()
            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<Object>())
            .create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guanzhu);
        init();
        // Runs after init because the reply callback uses gzlists, both adapters and the recycler
        // view that init creates.
        getData(0);
    }

    /**
     * 初始化
     */
    private void init() {
        toastOnly=new ToastOnly(this);
        gzlists=new ArrayList<>();
        iv_back=findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_title=findViewById(R.id.titlebar_title);
        tv_title.setText("我的关注");

        recyclerView_gz=findViewById(R.id.recyclerView_gz);
        recyclerView_gz.setLayoutManager(new XLinearLayoutManager(this));
        recyclerView_gz.setColorSchemeResources(R.color.mainColor);
        // Without this, onLoadMore below never fires and only page 0 can be loaded.
        recyclerView_gz.enableLoadMore(true);
        recyclerView_gz.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                getData(0);
            }

            @Override
            public void onLoadMore() {
                // Sends the cursor saved from the previous reply, for example 2 if the last reply
                // carried next_page 2.
                getData(nextPage);
            }
        });

        // Built here but not attached; it is only set on the recycler view when the first
        // non-empty page arrives.
        gzAdapter=new GzAdapter(this,R.layout.item_gz,gzlists);

        //设置无数据布局
        List<String> nodata=new ArrayList<>();
        nodata.add("1");
        // A one-element dummy list gives the placeholder adapter one item, for which it shows
        // layout_nodata.
        emptyAdapter=new EmptyAdapter(this,R.layout.layout_nodata,nodata);
    }

    /**
     * 下拉刷新上拉加载更多
     * @param nextpage
     */
    private void getData(long nextpage) {
        String url="" ;
        OkHttpClientManager.Param[] paramsGzlist = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(MyGuanzhuActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(MyGuanzhuActivity.this, "user_token", "")),
                new OkHttpClientManager.Param("next_page",""+nextpage)
        };
        // Query string with the cached access token, appended after the endpoint path.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // Chooses the base URL: the cached replacement once the switch flag is true, otherwise the
        // constant.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {//已自动切换过ip
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "");
        } else {//还未切换
            url = Constants.BASE_URL;
        }

        OkHttpClientManager.postAsyn(url+Constants.URL196_USER_FANS+urlSuffix,new OkHttpClientManager.ResultCallback<String>(){
            @Override
            public void onError(Request request,Exception e){
                Log.e("我的关注失败", e.toString()+"");
                toastOnly.toastShowShort("数据异常，请稍后再试");
                // A network failure closes the screen after the toast.
                finish();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("我的关注" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // A missing or non-integer status throws JSONException, which is only printed
                    // at the catch below, so the list stays as it was.
                    int status = jsonObject.getInt("status");

                    if (status == 1) {
                        GzListBean gzListBean=gson.fromJson(jsonObject.getString("data"),GzListBean.class);
                        // Uses this call's own parameter, not the field, so each reply is handled
                        // as the page that request asked for.
                        if (nextpage==0){ // 刷新
                            gzlists.clear();
                            // An empty first page shows the placeholder adapter instead of rows.
                            if (gzListBean.getList() == null || gzListBean.getList().size() == 0) {
                                // 空数据可以加提示占位布局
                                recyclerView_gz.setAdapter(emptyAdapter);
                            } else {
                                // If the list adapter is already attached from an earlier refresh,
                                // rows go in through the adapter. Otherwise this is the first
                                // load, or the placeholder is showing: gzlists is filled and then
                                // GzAdapter is attached.
                                if (recyclerView_gz.getAdapter() instanceof GzAdapter) {
                                    gzAdapter.addAll(gzListBean.getList());
                                } else { // 第一次加载
                                    gzlists.addAll(gzListBean.getList());
                                    recyclerView_gz.setAdapter(gzAdapter);
                                }
                            }
                        }else { // 加载更多
                            // An empty load-more page only shows a toast; the rows already shown
                            // are kept.
                            if(gzListBean.getList() == null || gzListBean.getList().size()==0) {
                                // 没有更多数据了
                                toastOnly.toastShowShort("暂无更多数据");
                            }else {
                                gzlists.addAll(gzListBean.getList());
                                gzAdapter.notifyDataSetChanged();
                            }
                        }
                        // Updated for every status 1 reply, including empty pages, so the next
                        // load-more uses whatever cursor the server last returned.
                        nextPage=gzListBean.getNext_page();
                    } else if (status == -100) {//token失效
                        // For an expired token, a new one is requested and this screen closes, so
                        // the list is not retried here.
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));

                    } else if (status == -200) {//账号异常
                        // For an account problem, the user is sent to login and this screen
                        // closes.
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));

                    } else {
                        // Any other status shows the server's info message.
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            },paramsGzlist);
    }

    /**
     * 取消关注
     * @param column_id
     * @param classify_id
     * @param position
     */
    private void noguanzhu(String column_id, String classify_id, int position) {
        // The row is looked up by column_id and classify_id, and it is removed locally once the
        // server confirms.
        String url = "";
        // column_id and classify_id together identify the followed column on the server.
        OkHttpClientManager.Param[] paramsGzlist = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(MyGuanzhuActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(MyGuanzhuActivity.this, "user_token", "")),
                new OkHttpClientManager.Param("column_id", column_id),
                new OkHttpClientManager.Param("classify_id", classify_id)

        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        if (CacheUtil.getBoolean(MyGuanzhuActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {//已自动切换过ip
            url = CacheUtil.getString(MyGuanzhuActivity.this, IntentFlag.NEW_BASE_URL, "");
        } else {//还未切换
            url = Constants.BASE_URL;
        }

        OkHttpClientManager.postAsyn(url + Constants.URL194_COLUMN_NOT_FANS + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure is only logged; the row stays in the list.
                Log.e("关注失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("关注成功" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // Linear scan with TextUtils.equals, which also matches two nulls. The
                        // break stops at the first row whose two ids both match, so only that one
                        // row is removed.
                        for (int i = 0; i < gzlists.size(); i++) {
                            GzListDetailBean item = gzlists.get(i);
                            if (TextUtils.equals(item.getFan_list().getColumn_id(), column_id)
                                    && TextUtils.equals(item.getFan_list().getClassify_id(), classify_id)) {
                                gzlists.remove(i);
                                break;
                            }
                        }
                        // Notifies the list adapter even when the placeholder is about to replace
                        // it.
                        gzAdapter.notifyDataSetChanged();
                        if (gzlists.size()==0){
                            recyclerView_gz.setAdapter(emptyAdapter);
                        }
                        toastOnly.toastShowShort(jsonObject.getString("info"));

                    } else if (status == -100) {//token失效
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));

                    } else if (status == -200) {//账号异常
                        // For an account problem, the user is sent to login and the row is kept.
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));

                    } else {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramsGzlist);
    }

    /**
     * Binds one item_gz row per GzListDetailBean: avatar, name, content, a tap target and an
     * unfollow button.
     */
    public  class GzAdapter extends BaseRecyclerAdapter<GzListDetailBean>{

        public GzAdapter(Context context, int layoutId, List<GzListDetailBean> datas) {
            super(context, layoutId, datas);
        }

        /**
         * Left empty; rows are bound in the three-argument overload below.
         */
        @Override
        protected void convert(BaseVHolder holder, GzListDetailBean s) {

        }

        @Override
        protected void convert(BaseVHolder holder, GzListDetailBean gzListDetailBean, int position) {
            final CircleImageView iv_gz_head=holder.getView(R.id.iv_gz_head);
            TextView tv_gz_name=holder.getView(R.id.tv_gz_name);
            TextView tv_gz_info=holder.getView(R.id.tv_gz_info);
            Button cancle_gz=holder.getView(R.id.cancle_gz);
            RelativeLayout rl_gz=holder.getView(R.id.layout_gz);
            // Glide loads the item's image into the circular avatar view.
            Glide.with(MyGuanzhuActivity.this).load(gzListDetailBean.getImage()).into(iv_gz_head);
             tv_gz_name.setText(gzListDetailBean.getName());
             tv_gz_info.setText(gzListDetailBean.getContent());
            //发帖详情的点击事件
            rl_gz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens NewThemeActivity for this column. The ids are
                    // concatenated with "" so that they are put as String extras.
                    Intent intent=new Intent(MyGuanzhuActivity.this,NewThemeActivity.class);
                    intent.putExtra("column_id",gzListDetailBean.getFan_list().getColumn_id()+"");
                    intent.putExtra("classify_id",gzListDetailBean.getFan_list().getClassify_id()+"");
                    startActivity(intent);
                }
            });

            //取消关注的点击事件
            cancle_gz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Sends this row's ids; the row only leaves the list once the server reply
                   // reports status 1.
                   noguanzhu(gzListDetailBean.getFan_list().getColumn_id(), gzListDetailBean.getFan_list().getClassify_id(),position);
                }
            });
        }

    }
}
