/*
 * Builds the settings screen: language choice, logout, account entry, cache size and clearing,
 * version label, update check and about page. Lan_type holds the chosen option (0 automatic, 1
 * simplified, 2 traditional). languageType holds the resolved language, 1 or 2, read elsewhere to
 * pick displayed text. Picking an option that changes languageType restarts the app through
 * SplashActivity. Logout broadcasts "sigout", and this activity listens for that action and
 * finishes; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.utils.DataCleanManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import taobe.tec.jcc.JChineseConvertor;

public class MeSettingActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title,tv_langues,cachesize,now_verson,tv_cancle,signout;
    private boolean isLogin=false;
    private RelativeLayout layout_sigout,layout_langues,number_save,layout_clear,layout_checkverson,layout_about_us;
    private PopupWindow popupWindow;
    private ListView pop_list;
    private ArrayList<String> poplist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_setting);
        changeTitleBar();
        // Registered before any click handler can send "sigout", so the logout broadcast also
        // reaches this activity's own receiver.
        registerBoradcastReceiver();
        isLogin=CacheUtil.getBoolean(this,"isLogin",false);

        tv_langues= (TextView) findViewById(R.id.tv_langues);
        // Lan_type values other than 0, 1 or 2 leave the label at its layout default.
        if (CacheUtil.getInt(MeSettingActivity.this,"Lan_type", 0) == 0){
            tv_langues.setText(getResources().getString(R.string.automatic));
        }else if (CacheUtil.getInt(MeSettingActivity.this, "Lan_type", 0) == 1){
            tv_langues.setText(getResources().getString(R.string.simplified_chinese));
        }else if (CacheUtil.getInt(MeSettingActivity.this, "Lan_type", 0) == 2){
            tv_langues.setText(getResources().getString(R.string.traditional_chinese));
        }
        // The order here must match the position checks in the popup click handler: 0 automatic, 1
        // simplified, 2 traditional.
        poplist=new ArrayList<>();
        poplist.add(getResources().getString(R.string.automatic));
        poplist.add(getResources().getString(R.string.simplified_chinese));
        poplist.add(getResources().getString(R.string.traditional_chinese));
        tv_title= (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.normal_setting);
        iv_back= (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        layout_sigout= (RelativeLayout) findViewById(R.id.layout_sigout);
        signout= (TextView) findViewById(R.id.signout);
        // The logout row is shown only if the user was logged in when the screen opened; the flag
        // is not re-read later.
        if(isLogin){
            layout_sigout.setVisibility(View.VISIBLE);
        }else{
            layout_sigout.setVisibility(View.GONE);
        }
        layout_sigout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts "sigout" before clearing the cached login flag and credentials; this
                // activity also finishes through its own receiver, and finish() below covers that
                // too.
                Intent intent =new Intent("sigout");
                sendBroadcast(intent);
                CacheUtil.putBoolean(MeSettingActivity.this, "isLogin", false);
                CacheUtil.putString(MeSettingActivity.this, "uid", "");
                CacheUtil.putString(MeSettingActivity.this, "user_token", "");
                CacheUtil.putString(MeSettingActivity.this, "share_out", "");
                finish();
            }
        });
        layout_langues= (RelativeLayout) findViewById(R.id.layout_langues);
        layout_langues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 272 is the popup height in dp, converted to pixels in creatPopwindow.
                creatPopwindow(272);
            }
        });
        number_save= (RelativeLayout) findViewById(R.id.number_save);
        number_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the login flag at click time rather than using the field, so a login
                // made while this screen is open is honoured.
                if (CacheUtil.getBoolean(MeSettingActivity.this, "isLogin", false)) {
                    Intent intent=new Intent(MeSettingActivity.this,NumberAndSaveActivity.class);
                    startActivity(intent);
                }else{
                    goToLogin();
                }

            }
        });
        cachesize= (TextView) findViewById(R.id.cachesize);
        // Any failure while measuring the cache is swallowed and the size label keeps its layout
        // default.
        try {
            String total = DataCleanManager.getTotalCacheSize(this);
            cachesize.setText(total);
        }catch(Exception e){

        }
        layout_clear= (RelativeLayout) findViewById(R.id.layout_clear);
        layout_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is set to a fixed "cleared" text rather than re-measured after
                // clearing.
                DataCleanManager.clearAllCache(MeSettingActivity.this);
                cachesize.setText(R.string.cleard);
                Toast.makeText(MeSettingActivity.this, R.string.clear_success, Toast.LENGTH_SHORT).show();
            }
        });
        now_verson= (TextView) findViewById(R.id.now_verson);
        try {
            PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(), 0);
             String currentVersion=pi.versionName;
            if (CacheUtil.getInt(MeSettingActivity.this, "languageType", -1) == 1){
                now_verson.setText("当前版本号\u2000"+currentVersion);

            }else if (CacheUtil.getInt(MeSettingActivity.this, "languageType", -1) == 2) {
                try {
                    taobe.tec.jcc.JChineseConvertor jChineseConvertor;
                    jChineseConvertor = JChineseConvertor.getInstance();
                    now_verson.setText(jChineseConvertor.s2t("当前版本号\u2000" + currentVersion));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        layout_checkverson= (RelativeLayout) findViewById(R.id.layout_checkverson);
        layout_checkverson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkversion is called with true, and its behaviour is defined outside this
                // file.
                checkversion(true);
            }
        });
        layout_about_us= (RelativeLayout) findViewById(R.id.layout_about_us);
        layout_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(MeSettingActivity.this,AboutAsActivity.class);
                startActivity(intent);
            }
        });

    }
    /**
     * Closes this screen whenever a "sigout" broadcast arrives, including the one this activity
     * sends itself on logout.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("sigout")) {
                finish();
            }
        }
    };

    public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("sigout");
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver,myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver,myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }
    /**
     * Shows the language list as a full-width popup conte dp tall, with its bottom edge on the
     * bottom of the root view. For a root at y=0 that is 1920 px tall and a popup of 816 px, it
     * appears at y=1104.
     */
    public void creatPopwindow(int conte) {
        View parent = findViewById(R.id.activity_me_setting);
        int x[] = new int[2];
        parent.getLocationOnScreen(x);
        View outerView = getLayoutInflater().inflate(R.layout.pop_base, null, false);
        popupWindow = new PopupWindow(outerView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, conte), true);
        PopAdapter popAdapter = new PopAdapter();
        pop_list = (ListView) outerView.findViewById(R.id.list_base);
       pop_list .setOnItemClickListener(new  AdapterView.OnItemClickListener(){
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               tv_langues.setText(poplist.get(position));
               // Automatic resolves through the default locale: a locale string containing "TW",
               // such as "zh_TW", gives 2, and any other locale gives 1. Only Lan_type 0 is stored
               // for it.
               int lanType = 2;
               if (position == 0){
                   CacheUtil.putInt(MeSettingActivity.this,"Lan_type",0);
                   if (Locale.getDefault().toString().contains("TW")){
                       lanType = 2;
                       CacheUtil.putInt(MeSettingActivity.this,"Lan_type",0);
                   } else {
                       lanType = 1;
                       CacheUtil.putInt(MeSettingActivity.this,"Lan_type",0);
                   }
               }else if (position == 1){
                   CacheUtil.putInt(MeSettingActivity.this,"Lan_type",1);
                   lanType = 1;
               }else{
                   CacheUtil.putInt(MeSettingActivity.this, "Lan_type", 2);
                   lanType = 2;
               }
               // The restart happens only when the resolved language differs from the stored
               // languageType. If none is stored, the default 0 never matches 1 or 2, so the first
               // choice always restarts. The new languageType is written right after finish(),
               // before the splash screen's onCreate can run.
               if (CacheUtil.getInt(getApplicationContext(), "languageType", 0) != lanType) {
                   Intent intent = new Intent(MeSettingActivity.this, SplashActivity.class);
                   // CLEAR_TOP drops any SplashActivity instance above it in the stack so the app
                   // reloads with the new language.
                   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   startActivity(intent);
                   finish();
                   CacheUtil.putInt(MeSettingActivity.this, "languageType", lanType);
               }

               popupWindow.dismiss();

           }
       });
        pop_list.setAdapter(popAdapter);
        tv_cancle = (TextView) outerView.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so taps outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOnDismissListener(new  poponDismissListener());
        // Dims the window to half opacity while the popup is open; the dismiss listener restores
        // full opacity however the popup closes.
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x[0], (x[1] + parent.getHeight()) - popupWindow.getHeight());
    }

    class poponDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
    @Override
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    /**
     * Lists the three language names from poplist; getItem returns null, so the click handler
     * reads poplist by position instead.
     */
    class PopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return poplist.size();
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

            /**
             * 避免重复加载布局，定义一个ViewHolder内部类来缓存获取的组件
             */
            ViewHolder holder;

            // Inflates a row only when no recycled view is offered, and otherwise reuses the text
            // view cached in the row's tag.
            if (convertView == null) { //判断convertView（缓存）是否为空
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MeSettingActivity.this).inflate(R.layout.item_choselist, null);
                holder.tvContext= (TextView) convertView.findViewById(R.id.mycontent);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvContext.setText(poplist.get(position));
            return convertView;
        }
    }
    class ViewHolder{
        TextView tvContext;
    }

}
