/*
 * Shows the user's badge centre: a header with photo and badge total, then one list row per badge
 * category, each holding a four-column grid of badges. onCreate records the screen size, binds
 * views in init and calls getData, whose callback parses the response into badgeCenterBean and
 * hands it to setData to build the list. The shared fields finalBadge and choose_badge_id track
 * the marked badge, and isWare switches the grid between opening a badge's detail page and picking
 * a badge to wear. chooseBadge sends the pick, and its response, like a detail page returning
 * result 3, reloads everything through getData.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.bean.BadgeCenterBean;
import com.tellavex.electronicworkshop.bean.BadgeCenterDetailBean;
import com.tellavex.electronicworkshop.bean.BadgeDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeCenterActivity extends BaseActivity {
    private RecyclerView recy_badge;
    private ImageView iv_badge_back;
    private TextView tv_badge_rule;
    private TextView tv_ware_badge;
    private TextView tv_badge_count;
    private CircleImageView iv_user_head;
    private LinearLayout layout_change_badge;
    private BadgeAdapter badgeAdapter;
    private BadgeCenterBean badgeCenterBean;
    /**
     * Parsing of the badge-centre data in getData goes through this Gson, which has the project's
     * NullStringToEmptyAdapterFactory registered.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
    private ToastOnly toastOnly;
    /**
     * Screen size in pixels, read once in onCreate; pWidth drives every view size computed in the
     * adapters.
     */
    private int pHeight = 0;
    private int pWidth = 0;
    /**
     * True while the user is picking a badge to wear; layout_change_badge toggles it, submitting
     * or a successful choose response clears it, and the grid reads it on each bind.
     */
    private boolean isWare = false;
    /**
     * badge_img URL of the badge carrying the selection mark; grid cells compare against it by
     * image URL, not by id, and it starts empty so nothing is marked before data arrives.
     */
    private String finalBadge = "";
    /**
     * badge_id sent to the server when tv_ware_badge is tapped; always set together with
     * finalBadge.
     */
    private String choose_badge_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_center);
        StatusBarUtils.setTranslucentStatus(this);
        toastOnly =new ToastOnly(this);
        if (!StatusBarUtils.setStatusBarDarkTheme(BadgeCenterActivity.this, true)) {
            StatusBarUtils.setStatusBarColor(BadgeCenterActivity.this, 0x55000000);
        }
        // The display size is read before init and getData run, because the adapters size their
        // views from pWidth.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕高度
        pHeight = wm.getDefaultDisplay().getHeight();
        //获取屏幕宽度
        pWidth = wm.getDefaultDisplay().getWidth();
        init();
        getData();
    }

    private void init() {
        recy_badge = (RecyclerView) findViewById(R.id.recy_badge);
        tv_ware_badge = (TextView) findViewById(R.id.tv_ware_badge);
        layout_change_badge = (LinearLayout) findViewById(R.id.layout_change_badge);
        iv_badge_back = (ImageView) findViewById(R.id.iv_badge_back);
        iv_badge_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_badge_rule = (TextView) findViewById(R.id.tv_badge_rule);
        tv_badge_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rules page URL comes from the loaded data, so taps before the first
                // successful response are ignored.
                if (badgeCenterBean == null) {
                    return;
                }
                Intent intent = new Intent(BadgeCenterActivity.this, BadgeRulesActivity.class);
                intent.putExtra("url", badgeCenterBean.getHelp_url() + "");
                startActivity(intent);
            }
        });
        tv_badge_count = (TextView) findViewById(R.id.tv_badge_count);
        iv_user_head = (CircleImageView) findViewById(R.id.iv_user_head);
    }

    /**
     * 获取徽章中心数据
     */
    private void getData() {
        Param[] paramsBuis = new Param[]{new Param("uid", CacheUtil.getString(BadgeCenterActivity.this, "uid", "")),
                new Param("user_token", CacheUtil.getString(BadgeCenterActivity.this, "user_token", "")),
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(BadgeCenterActivity.this, "access_token", "");
        // The base address is the cached NEW_BASE_URL when the CHANGE_BASE_URL flag is cached as
        // true, otherwise Constants.BASE_URL; the endpoint path and the query suffix with the
        // cached access token follow, while uid and user_token go in the POST body.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(BadgeCenterActivity.this,IntentFlag.CHANGE_BASE_URL,false) ? CacheUtil.getString(BadgeCenterActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL200_BADGE_CENTER + urlSuffix : Constants.BASE_URL + Constants.URL200_BADGE_CENTER + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // Failures are only logged; the screen keeps whatever it showed before.
                Log.e("徽章中心失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                Log.e("徽章中心成功", response + "");
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int status = json.getInt("status");
                    // Only status 1 with a data string that is neither empty nor "[]" replaces
                    // badgeCenterBean; a missing status or data key throws JSONException, which is
                    // caught and printed.
                    if (status == 1) {
                        if (json.getString("data") != null && !json.getString("data").equals("") && !json.getString("data").equals("[]")) {
                            badgeCenterBean = gson.fromJson(json.getString("data"), BadgeCenterBean.class);
                            // setData runs again on every successful reload, creating a new
                            // adapter and new click listeners each time.
                            setData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramsBuis);
    }

    private void setData() {
        // Nothing is built unless the bean and its user_photo are non-null; an empty photo string
        // still builds the page but skips the image load.
        if (badgeCenterBean != null && badgeCenterBean.getUser_photo() != null) {
            // Scans every detail of every category; when more than one has is_show "1", the last
            // one found wins, e.g. matches in categories 0 and 2 leave category 2's badge marked.
            for (int i = 0; badgeCenterBean.getBadge() != null && i < badgeCenterBean.getBadge().size(); i++) {
                for (int j = 0; j < badgeCenterBean.getBadge().get(i).getDetails().size(); j++) {
                    if (badgeCenterBean.getBadge().get(i).getDetails().get(j).getIs_show().equals("1")) {
                        finalBadge = badgeCenterBean.getBadge().get(i).getDetails().get(j).getBadge_img();
                        choose_badge_id = badgeCenterBean.getBadge().get(i).getDetails().get(j).getBadge_id();
                    }
                }
            }

            if (!TextUtils.isEmpty(badgeCenterBean.getUser_photo())) {
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.nopic_teacher).error(R.mipmap.nopic_teacher).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getApplicationContext()).load(badgeCenterBean.getUser_photo()).apply(options).into(iv_user_head);
            }
            tv_badge_count.setText("我的徽章总数： " + badgeCenterBean.getBadge_count() + "个");
            // The adapter reads badgeCenterBean directly, so it reflects whatever bean the latest
            // reload stored.
            badgeAdapter = new BadgeAdapter();
            layout_change_badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap enters wear mode and shows the submit button; a second tap
                    // leaves it and rescans is_show, so an unsent pick is dropped and the badge
                    // the server reports as shown is marked again.
                    if (!isWare) {
                        isWare = true;
                        tv_ware_badge.setVisibility(View.VISIBLE);
                    } else {
                        isWare = false;
                        tv_ware_badge.setVisibility(View.GONE);
                        for (int i = 0; badgeCenterBean.getBadge() != null && i < badgeCenterBean.getBadge().size(); i++) {
                            for (int j = 0; j < badgeCenterBean.getBadge().get(i).getDetails().size(); j++) {
                                if (badgeCenterBean.getBadge().get(i).getDetails().get(j).getIs_show().equals("1")) {
                                    finalBadge = badgeCenterBean.getBadge().get(i).getDetails().get(j).getBadge_img();
                                    choose_badge_id = badgeCenterBean.getBadge().get(i).getDetails().get(j).getBadge_id();
                                }
                            }
                        }
                    }
                    // Rebinding every row makes each grid redraw its marks and switch its tap
                    // handlers to the current mode.
                    badgeAdapter.notifyDataSetChanged();
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recy_badge.setLayoutManager(linearLayoutManager);
            recy_badge.setAdapter(badgeAdapter);
            // Submitting sends the current pick and leaves wear mode at once, before the server
            // answers.
            tv_ware_badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseBadge(choose_badge_id);
                    isWare = false;
                    tv_ware_badge.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 用户选择佩戴徽章
     */
    private void chooseBadge(String badge_id) {
        // badge_id is added to the same uid and user_token parameters that getData sends.
        Param[] paramsBuis = new Param[]{new Param("uid", CacheUtil.getString(BadgeCenterActivity.this, "uid", "")),
                new Param("user_token", CacheUtil.getString(BadgeCenterActivity.this, "user_token", "")),
                new Param("badge_id", badge_id),
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(BadgeCenterActivity.this, "access_token", "");
        // Same base-address choice as getData, aimed at the choose-badge endpoint.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(BadgeCenterActivity.this,IntentFlag.CHANGE_BASE_URL,false) ? CacheUtil.getString(BadgeCenterActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL202_CHOICE_BADGE + urlSuffix : Constants.BASE_URL + Constants.URL202_CHOICE_BADGE + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("选择徽章失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                Log.e("选择徽章成功", response + "");
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int status = json.getInt("status");
                    // Any status reloads everything, so the marks follow the server's state,
                    // except status 1 with empty data, which changes nothing.
                    if (status == 1) {
                        if (json.getString("data") != null && !json.getString("data").equals("") && !json.getString("data").equals("[]")) {
                            // The server's info message is shown before the page resets.
                            toastOnly.toastShowShort(json.getString("info"));
                            // Wear mode is cleared and the list redrawn right away; getData then
                            // replaces the marks with the server's state once it answers.
                            isWare = false;
                            badgeAdapter.notifyDataSetChanged();
                            getData();
                        }
                    } else {
                        //再重新刷新数据
                        getData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramsBuis);
    }

    /**
     * 徽章详情页以结果码3返回时重新刷新数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", requestCode + "121" + resultCode + "");
        // 3 is the request code the grid uses when opening BadgeDetailActivity; only result code 3
        // from that page triggers a reload, and any other result leaves the data as is.
        if (3 == requestCode) {
            if (3 == resultCode) {
                getData();
            }
        }
    }

    /**
     * Holds the views of one category row: its title, its count and the grid of its badges.
     */
    class BadgelHolder extends RecyclerView.ViewHolder {
        public GridView gridview_badge;
        public TextView tv_badge_count;
        public TextView tv_badge_title;

        public BadgelHolder(View view) {
            super(view);
            gridview_badge = (GridView) view.findViewById(R.id.gridview_badge);
            tv_badge_count = (TextView) view.findViewById(R.id.tv_badge_count);
            tv_badge_title = (TextView) view.findViewById(R.id.tv_badge_title);
        }
    }

    private class BadgeAdapter extends RecyclerView.Adapter<BadgelHolder> {

        @Override
        public BadgelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BadgeCenterActivity.this).inflate(R.layout.item_badge, parent, false);
            BadgelHolder viewHolder = new BadgelHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final BadgelHolder holder, final int position) {
            // position indexes badgeCenterBean's badge list, one category per row.
            holder.tv_badge_title.setText(badgeCenterBean.getBadge().get(position).getCategory_name());
            holder.tv_badge_count.setText("（" + badgeCenterBean.getBadge().get(position).getCount() + "）");
            // Each bind makes a fresh GridAdapter over this category's details, so the grid always
            // shows the current bean.
            GridAdapter gridAdapter = new GridAdapter(badgeCenterBean.getBadge().get(position).getDetails());
            holder.gridview_badge.setAdapter(gridAdapter);
            //获取列表中每一项的高度
            int itemHeight = (pWidth * 122 / 375 * 10 + 5) / 10;
            int itemCount = badgeCenterBean.getBadge().get(position).getDetails().size();
            // Rows needed at four badges per line, rounded up: 9 badges give 9/4 = 2 plus 1 for
            // the remainder, so 3 rows and a grid height of 3*351 = 1053 px; zero badges give a
            // zero-height grid.
            int lineCount = itemCount / 4;
            if (itemCount % 4 > 0) {
                lineCount++;
            }
            // The grid's height is fixed to cover all its rows, so every badge of the category
            // fits inside the list row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight * lineCount);
            layoutParams.topMargin = DensityUtil.dip2px(BadgeCenterActivity.this, 16);
            holder.gridview_badge.setLayoutParams(layoutParams);

        }

        @Override
        public int getItemCount() {
            // A null badge list yields an empty list instead of an exception.
            if (badgeCenterBean.getBadge() == null) {
                return 0;
            }
            return badgeCenterBean.getBadge().size();
        }
    }

    /**
     * Adapts one category's detail list to grid cells; each cell shows the badge image and name,
     * plus a mark that depends on isWare and finalBadge.
     */
    public class GridAdapter extends BaseAdapter {
        private ArrayList<BadgeCenterDetailBean> badgelist = new ArrayList<>();

        public GridAdapter(ArrayList<BadgeCenterDetailBean> badgelist) {
            this.badgelist = badgelist;
        }

        @Override
        public int getCount() {
            return badgelist.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Views are looked up only when a new cell is inflated; recycled cells reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(BadgeCenterActivity.this).inflate(R.layout.layout_grid_badge, viewGroup, false);
                holder = new ViewHolder();
                holder.tv_badge = (TextView) convertView.findViewById(R.id.tv_badge);
                holder.iv_badge = (ImageView) convertView.findViewById(R.id.iv_badge);
                holder.iv_badge_choose = (ImageView) convertView.findViewById(R.id.iv_badge_choose);
                holder.layout_badge_choose = (RelativeLayout) convertView.findViewById(R.id.layout_badge_choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_badge.setText(badgelist.get(position).getBadge_name());
            //视图宽屏四等分
            int jLeft = (pWidth * 12 / 375 * 10 + 5) / 10;
            int jWidth = (pWidth * 66 / 375 * 10 + 5) / 10;
            int jHeight = (pWidth * 72 / 375 * 10 + 5) / 10;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(jWidth, jHeight);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.leftMargin = jLeft;
            layoutParams.rightMargin = jLeft;
            holder.layout_badge_choose.setLayoutParams(layoutParams);


            //1已拥有
            String url = "";
            // Badges with is_possess "1" load the colour image; all others load the grey one.
            if (badgelist.get(position).getIs_possess().equals("1")) {
                url = badgelist.get(position).getBadge_img();
            } else {
                url = badgelist.get(position).getBadge_grey_img();
            }
            // An empty URL skips the Glide load; otherwise nopic_badge shows while loading and on
            // failure.
            if (!url.equals("")) {
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.nopic_badge).error(R.mipmap.nopic_badge).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getApplicationContext()).load(url).apply(options).into(holder.iv_badge);
            }

            // Outside wear mode the only mark is the chosen icon, on the cell whose colour image
            // matches finalBadge.
            if (finalBadge.equals(badgelist.get(position).getBadge_img())) {
                holder.iv_badge_choose.setVisibility(View.VISIBLE);
                holder.iv_badge_choose.setImageResource(R.mipmap.icon_badge_choosed);
            } else {
                holder.iv_badge_choose.setVisibility(View.GONE);
            }

            // In wear mode a tap only moves the local pick and redraws; nothing is sent until
            // tv_ware_badge is tapped.
            if (isWare) {
                holder.iv_badge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finalBadge = badgelist.get(position).getBadge_img();
                        choose_badge_id = badgelist.get(position).getBadge_id();
                        badgeAdapter.notifyDataSetChanged();
                    }
                });
                holder.iv_badge_choose.setVisibility(View.VISIBLE);
                //已拥有
                if ("1".equals(badgelist.get(position).getIs_possess())) {
                    holder.iv_badge_choose.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_badge_choose.setVisibility(View.GONE);
                }
                if (finalBadge.equals(badgelist.get(position).getBadge_img())) {
                    holder.iv_badge_choose.setImageResource(R.mipmap.icon_badge_choosed);
                } else {
                    holder.iv_badge_choose.setImageResource(R.mipmap.icon_badge_unchoose);
                }
            } else {
                // Outside wear mode a tap opens the badge's detail page with request code 3, which
                // onActivityResult checks.
                holder.iv_badge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BadgeCenterActivity.this, BadgeDetailActivity.class);
                        intent.putExtra("badge_id", badgelist.get(position).getBadge_id() + "");
                        intent.putExtra("yxs_uid", CacheUtil.getString(BadgeCenterActivity.this, "uid", "") + "");
                        startActivityForResult(intent, 3);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_badge;
            ImageView iv_badge;
            ImageView iv_badge_choose;
            RelativeLayout layout_badge_choose;
        }
    }
}
