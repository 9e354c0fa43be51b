/*
 * Lesson playback screen that builds three popups over the play layout and keeps a slide pager in
 * step with the player position. The catalog and share popups both store their window in
 * popupWindow, so a dismiss in either handler closes whichever of them was created last. The
 * casting device list uses popupWindow2 and opens only when mPlayerState is 3. setPPTpage reads
 * mCurrentPosition in milliseconds and the slide start times in pdf_times to pick the visible
 * page. Each popup checks isFinishing() before showing, because showing a window for a finishing
 * activity can throw.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.listener.DevicesAdapter;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import java.util.ArrayList;

public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private TextView none_wifi,tv_wifi_name,tv_searching_device;
    private TextView titlebar_title;
    private DevicesAdapter mDevicesAdapter;
    private ListView listView;
    /**
     * popupWindow holds the catalog or share popup, whichever was created most recently;
     * popupWindow2 is only used for the device list.
     */
    private PopupWindow popupWindow, popupWindow2;
    private LessonDetailBean lessonDetailBean;
    private AliPlayer mAliyunVodPlayer = null;
    /**
     * Only the value 3 lets creatPopToTv open the device list; any other value makes it do
     * nothing.
     */
    private int mPlayerState = 0;
    private ImageView ivback;
    private ImageView titlebar_iv;
    private TextView tv_lesson_top_title;
    private View layout_play_activity;
    private ViewPager viewpager_pdf;
    private TextView tv_ppt_page;
    private RelativeLayout rltop;
    /**
     * Slide start times as numeric strings, compared against whole seconds of playback and parsed
     * again on every check.
     */
    private ArrayList<String> pdf_times;
    private TextView tv_ppt_mode;
    private RelativeLayout layout_play_top;
    private RelativeLayout layout_huifang;
    /**
     * Playback position in milliseconds; setPPTpage divides it by 1000 before comparing.
     */
    private long mCurrentPosition = 0L;
    private AnimationDrawable animation;
    private ImageView iv_playback;
    /**
     * Cleared by setPPTpage whenever it moves to the first page or a middle page.
     */
    private boolean needSeek = true;
    /**
     * Catalog index compared with the tapped row, so tapping this row only closes the popup.
     */
    private int isSelect = 0;

    //创建菜单目录
    private void creatPopMuLu() {

        // With no catalog there is nothing to list, so the overlays stay as they are and no popup
        // is built.
        if (lessonDetailBean.getCatalog() == null) {
            return;
        }
        iv_playback.setVisibility(View.GONE);
        rltop.setVisibility(View.GONE);
        layout_play_top.setVisibility(View.GONE);
        tv_lesson_top_title.setVisibility(View.GONE);
        layout_huifang.setVisibility(View.GONE);
        int[] location = new int[2];
        RelativeLayout viewById = (RelativeLayout) findViewById(R.id.layout_play_activity);
        viewById.getLocationOnScreen(location);
        final View xg_viewMenuList = getLayoutInflater().inflate(R.layout.pop_definition, null, false);
        // The popup covers the right two thirds of the play layout at full height; with a width of
        // 1080 px it is 720 px wide.
        int initWidth = viewById.getWidth() * 2 / 3;
        int initHeiht = viewById.getHeight();
        popupWindow = new PopupWindow(xg_viewMenuList,
                initWidth, initHeiht, true);

        ListView lv_menu_list = (ListView) xg_viewMenuList.findViewById(R.id.lv_definition);

        // The list height grows by 50 dp per catalog entry, and the list is centred vertically
        // with a left margin of one third of the layout width.
        int i = lessonDetailBean.getCatalog().size() * DensityUtil.dip2px(this, 50);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, i);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = viewById.getWidth() / 3;
        lv_menu_list.setLayoutParams(layoutParams);
        lv_menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                popupWindow.dismiss();
                // The chosen index goes out as a "playPosition" broadcast and is sent only when it
                // differs from isSelect.
                if (isSelect != position) {
                    final Intent it = new Intent("playPosition");
                    it.putExtra("playPosition", position);
                    sendBroadcast(it);
                }


            }
        });
        lv_menu_list.setAdapter(new MuLuAdapter());

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Together with outside-touchable, a background drawable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            // With Gravity.RIGHT, the x offset of location[0] minus two thirds of the width places
            // the popup against the layout's right edge.
            popupWindow.showAtLocation(viewById, Gravity.RIGHT, location[0] - viewById.getWidth() * 2 / 3, location[1]);
        }
    }

    //初始化底部的分享popwindow
    private void creatBottomPop() {
        int[] location = new int[2];
        RelativeLayout viewById = (RelativeLayout) findViewById(R.id.layout_play_activity);
        viewById.getLocationOnScreen(location);
        final View xg_viewMenuList = getLayoutInflater().inflate(R.layout.pop_toshare, null, false);
        // The share popup overwrites popupWindow, so it takes the place of any catalog popup as
        // the window that the dismiss calls close.
        popupWindow = new PopupWindow(xg_viewMenuList,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        RelativeLayout layout_toShare = (RelativeLayout) xg_viewMenuList.findViewById(R.id.layout_toShare);
        layout_toShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before toShare() runs, so the share flow starts with the
                // sheet already closed.
                popupWindow.dismiss();
                toShare();
            }
        });

        TextView tv_cancle = (TextView) xg_viewMenuList.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tv_content = (TextView) xg_viewMenuList.findViewById(R.id.tv_content);
        tv_content.setText(R.string.share_5min);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            // The y offset aims the sheet at the bottom edge of the play layout, below the visible
            // frame.
            popupWindow.showAtLocation(viewById, Gravity.BOTTOM, location[0], location[1] + viewById.getHeight() - popupWindow.getHeight());
        }

    }

    public void creatPopToTv() {
        // Only the state 3 builds the device list; in any other state this method has no effect.
        if (mPlayerState == 3) {
            Log.e("mDevicesAdapter", mDevicesAdapter.getCount() + "");
            Rect outRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);//获取屏幕尺寸
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            // The result is ten times the height of a 16:9 area at screen width, plus 5. With a
            // width of 1080: 1080*9/16 = 607, times 10 plus 5 = 6075. Dividing by 10 below gives
            // 607 again, so popH is the visible frame height minus 607, for example 1920 - 607 =
            // 1313.
            int popwindowHeight = (screenWidth * 9) / 16 * 10 + 5;
            int popH = outRect.height() - popwindowHeight / 10;
            final View currentLayout = layout_play_activity;
            int[] location = new int[2];
            currentLayout.getLocationOnScreen(location);
            View xg_viewMenuList = getLayoutInflater().inflate(R.layout.activity_dlnasearch, null, false);
            popupWindow2 = new PopupWindow(xg_viewMenuList, ViewGroup.LayoutParams.MATCH_PARENT, popH, true);
            popupWindow2.setAnimationStyle(R.style.popwin_anim_style);
            xg_viewMenuList.setBackgroundResource(R.color.fffColor);

            ivback = (ImageView) xg_viewMenuList.findViewById(R.id.ivback);
            ivback.setImageResource(R.mipmap.close);

            titlebar_iv = (ImageView) xg_viewMenuList.findViewById(R.id.titlebar_iv);
            ivback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow2.dismiss();
                }
            });

            titlebar_iv.setVisibility(View.VISIBLE);
            titlebar_iv.setImageResource(R.mipmap.icon_refresh);
            titlebar_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isWifiEnabled()) {
                        // The icon turns 0 to 180 degrees in one second and runs a second time.
                        // setFillAfter keeps it at the final angle.
                        RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(1000);
                        animation.setRepeatCount(1);
                        animation.setFillAfter(true);
                        titlebar_iv.startAnimation(animation);
                        // The list refresh and its animation only happen while Wi-Fi is enabled;
                        // otherwise the tap is ignored.
                        refreshDeviceList();
                    }
                }
            });
            none_wifi = (TextView) xg_viewMenuList.findViewById(R.id.none_wifi);
            tv_wifi_name = (TextView) xg_viewMenuList.findViewById(R.id.tv_wifi_name);
            tv_searching_device = (TextView) xg_viewMenuList.findViewById(R.id.tv_searching_device);
            titlebar_title = (TextView) xg_viewMenuList.findViewById(R.id.titlebar_title);
            titlebar_title.setText(R.string.throwing_screen);


            if (isWifiEnabled()) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                wifiManager.getWifiState();

                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = null;
                if (wifiInfo != null) {
                    ssid = wifiInfo.getSSID();
                }
                // An SSID containing "unknow" matches the placeholder Android reports when the
                // name is not available, such as "<unknown ssid>", so the name row is hidden.
                if (ssid.contains("unknow")) {
                    tv_wifi_name.setVisibility(View.GONE);
                } else {
                    tv_wifi_name.setVisibility(View.VISIBLE);
                    tv_wifi_name.setText(getResources().getString(R.string.now_wifi) + ssid);
                }
                tv_searching_device.setVisibility(View.VISIBLE);
                none_wifi.setVisibility(View.GONE);
            } else {
                // Without Wi-Fi, the no-Wi-Fi notice replaces the searching message.
                tv_wifi_name.setText(getResources().getString(R.string.not_connent_wifi));
                none_wifi.setVisibility(View.VISIBLE);
                tv_searching_device.setVisibility(View.GONE);
            }

            listView = (ListView) xg_viewMenuList.findViewById(R.id.lv_dlna);
            listView.setAdapter(mDevicesAdapter);
            initListeners();

            popupWindow2.setFocusable(true);
            popupWindow2.setOutsideTouchable(true);
            popupWindow2.setBackgroundDrawable(new BitmapDrawable());
            popupWindow2.setOnDismissListener(new poponDismissListener());
            backgroundAlpha(1f);
            if (!isFinishing()) {
                // PopupWindow.getHeight() returns popH as set in the constructor, so adding popH
                // back cancels it. The popup's y is therefore the bottom edge of
                // layout_play_activity.
                popupWindow2.showAtLocation(currentLayout, Gravity.NO_GRAVITY, location[0], location[1] + currentLayout.getHeight() - popupWindow2.getHeight() + popH);
            }
        }

    }


    //更新ppt
    private void setPPTpage() {
        // Pages are only synced while the mode toggle shows the video_mode text.
        if (mAliyunVodPlayer != null && tv_ppt_mode.getText().toString().equals
                (getResources().getString(R.string.video_mode))) {
            // Whole seconds of playback, compared with each start time in pdf_times.
            int currentPosition = (int) mCurrentPosition / 1000;
            for (int j = 0; j < pdf_times.size(); j++) {
                int i = Integer.parseInt(pdf_times.get(j));
                // The first start time later than the position marks the page after the current
                // one. Example: times 0, 30, 90 at 45 s. At j=2, 90 > 45 and 45 > 30, so page
                // index 1 shows as "2/3".
                if (i > currentPosition) {
                    // If the second start time is already later than the position, as with times
                    // 0, 30 at 10 s, the pager goes to the first page, "1/2".
                    if (j <= 1) {
                        needSeek = false;
                        viewpager_pdf.setCurrentItem(0);
                        tv_ppt_page.setText("1/" + pdf_times.size());
                        break;
                    } else if (currentPosition > Integer.parseInt(pdf_times.get(j - 1))) {
                        needSeek = false;
                        viewpager_pdf.setCurrentItem(j - 1);
                        tv_ppt_page.setText((j) + "/" + pdf_times.size());
                        break;
                    }
                }
                // This check is inside the loop, so it runs on every pass until a break. A
                // position past the last start time, for example 100 s with times 0, 30, 90,
                // selects the last page, "3/3", and does not touch needSeek.
                if (currentPosition > Integer.parseInt(pdf_times.get(pdf_times.size() - 1))) {
                    viewpager_pdf.setCurrentItem(pdf_times.size() - 1);
                    tv_ppt_page.setText(pdf_times.size() + "/" + pdf_times.size());
                }
            }
        }
    }

}
