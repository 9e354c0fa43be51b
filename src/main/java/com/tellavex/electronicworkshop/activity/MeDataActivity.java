/*
 * Loads, shows and edits the signed-in user's profile in two modes chosen by the "mytype" extra:
 * "me" is the profile screen with a save button, and any other value is a registration follow-up
 * with a skip button. onCreate prepares the date format, binds views and listeners in init, then
 * resetData fills both the student layout and the engineer/other layout, either from the
 * "datajson" extra or from an asynchronous POST handled by setUserData. Popup lists, a date
 * dialog, school and address pickers and a camera or gallery flow write their choices into the
 * same TextViews that saveData later reads to build the form it posts, with a compressed avatar
 * file when one was picked. A broadcast receiver registered in onCreate and unregistered in
 * onDestroy finishes the screen, reloads it or refreshes the token on its three actions.
 */
package com.tellavex.electronicworkshop.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.UserInfo;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.MPermission;
import com.tellavex.electronicworkshop.utils.PhotoManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Clicks on every row registered with setOnClickListener(this) in init arrive in onClick below,
 * which dispatches on the view id; other buttons get their own anonymous listeners.
 */
public class MeDataActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_savedata, tv_usertype, tv_cancle;
    private TextView tv_username, tv_title, tv_right;
    private TextView me_school, me_schooltime;
    private TextView me_address;
    private TextView me_xueli;
    private TextView me_working_property;
    private TextView me_zhicheng;
    private TextView me_sex;
    private ImageView iv_back;
    private EditText ed_username, stu_me_zhuanye;
    private LinearLayout layout_stu, layout_engineer;
    private EditText me_introduction;
    private ListView pop_list;
    /**
     * poplist is the one backing list shared by every popup: each opener clears it and copies in a
     * fixed list before building the popup, and PopAdapter and the item listeners index into it by
     * position.
     */
    private ArrayList<String> poplist, xuelilist, userTypelist, sexList, xingzhilist;
    private ArrayList<String> photolist, zhichenglist;
    private PopupWindow popupWindow;
    private TextView stu_me_sex, stu_me_school, stu_me_address, stu_me_xueli;
    private RelativeLayout layout_username, layout_username2, layout_userType;
    private RelativeLayout layout_head, layout_me_sex, layout_me_xueli, layout_school, layout_address;
    private RelativeLayout stu_layout_zhuanye, stu_layout_schooltime, stu_layout_address;
    private ImageView roundIv_head, username_iv;

    private RelativeLayout stu_layout_me_sex, stu_layout_me_xueli, stu_layout_school;
    private RelativeLayout layout_working_property, layout_zhicheng, layout_canname;
    /**
     * myType holds the "mytype" extra and is compared with "me" in init, onBackPressed and
     * saveData; comparename keeps the trimmed username as loaded so onPause can tell whether the
     * name field was edited.
     */
    private String myType, comparename = "";
    private UserInfo userInfo;
    private LinearLayout activity_me_data;
    private ToastOnly toastOnly;
    /**
     * 0 is student, 1 engineer and 2 other, matching initData and setUserData; init seeds it from
     * the cached "user_type", the type popup sets it, and saveData derives it again from the label
     * text.
     */
    private int userType = 0;
    /**
     * Avatar file sent by saveData; it is replaced there by the compressed copy, which the success
     * callback deletes.
     */
    private File file;
    /**
     * jsonDate keeps the raw "datajson" extra; strImgPath is the path of the taken or picked
     * image, empty until one is chosen, and saveData uploads a photo only when a file exists at
     * this path.
     */
    private String jsonDate = "", strImgPath = "";
    private ErrShow errShow;
    private boolean alwaysNo = false;
    private ProgressDialog progressDialog;
    /**
     * Set when init runs; the title-bar save and back handlers divide elapsed milliseconds by 1000
     * to report whole seconds to setBurialnew.
     */
    private long begin_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_data);
        changeTitleBar();
        // gainCalendar must run before resetData, because setUserData formats the stored school
        // time with sdf; init must also precede it, since setUserData writes into the views and
        // errShow that init looks up.
        gainCalendar();
        init();
        resetData();
        registerBoradcastReceiver();
    }

    /**
     * An absent or empty "datajson" extra triggers a network fetch; otherwise the JSON is parsed
     * directly with Gson. errShow is shown with type 1 first and stays visible until setUserData
     * finishes filling the fields.
     */
    private void getDataFormIntent() {
        errShow.setVisibility(View.VISIBLE);
        errShow.setType(1, this);
        if (getIntent().getStringExtra("datajson") == null || getIntent().getStringExtra("datajson").equals("")) {
            requestUserInfo();
        } else {
            jsonDate = getIntent().getStringExtra("datajson");
            Gson gson = new Gson();
            userInfo = gson.fromJson(jsonDate, UserInfo.class);
            setUserData(userInfo);
        }
    }

    /**
     * Both layouts are filled with the same values so that switching the user type later still
     * shows data. A null profile or null username returns early and leaves errShow visible; a
     * user_type other than 0, 1 or 2 leaves the type label and layout visibility as they were.
     */
    private void setUserData(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (userInfo.getUsername() == null) {
            return;
        }
        if (userInfo.getUser_type() == 0) {
            tv_usertype.setText(getResources().getString(R.string.student));
            layout_stu.setVisibility(View.VISIBLE);
            layout_engineer.setVisibility(View.GONE);
        } else if (userInfo.getUser_type() == 1) {
            tv_usertype.setText(getResources().getString(R.string.engineer));
            layout_engineer.setVisibility(View.VISIBLE);
            layout_stu.setVisibility(View.GONE);
        } else if (userInfo.getUser_type() == 2) {
            tv_usertype.setText(getResources().getString(R.string.other));
            layout_engineer.setVisibility(View.VISIBLE);
            layout_stu.setVisibility(View.GONE);
        }
        // A value of 1 hides the rename arrow and row; this matches the username row handler,
        // which opens the rename screen only for 0.
        if (this.userInfo.getIs_modify_username() == 1) {
            username_iv.setVisibility(View.INVISIBLE);
            layout_canname.setVisibility(View.GONE);
        } else {
            layout_canname.setVisibility(View.VISIBLE);
        }
        tv_username.setText(userInfo.getUsername().trim());
        ed_username.setText(userInfo.getUsername().trim());
        comparename = userInfo.getUsername().trim();
        // equals is called on photo here and on profession and info below, so those fields must
        // not be null. A URL containing "gif" anywhere is loaded through Glide's animated-GIF
        // path.
        if (!userInfo.getPhoto().equals("")) {
            // The gif choice depends on the photo URL being loaded.
            if (userInfo.getPhoto().contains("gif")) {
                Glide.with(getApplicationContext()).asGif().load(userInfo.getPhoto()).into(roundIv_head);
            } else {
                Glide.with(getApplicationContext()).load(userInfo.getPhoto()).into(roundIv_head);
            }
        }
        // The cached "username" is read back in onResume, which runs after onCreate, so the name
        // views end up showing this trimmed value.
        CacheUtil.putString(this, "head_url", userInfo.getPhoto());
        CacheUtil.putString(this, "username", userInfo.getUsername().trim());

        me_school.setText(userInfo.getSchool());
        stu_me_school.setText(userInfo.getSchool());
        if (!userInfo.getProfession().equals("")) {
            stu_me_zhuanye.setText(userInfo.getProfession());
        }
        // school_time is in seconds and sdf expects milliseconds; for example 1000000000 becomes
        // 1000000000000 ms before formatting as yyyy-MM-dd. A value of 0 means unset, and the text
        // view keeps its layout text.
        long school_time = userInfo.getSchool_time();
        Log.e("gschool_time", school_time + "");
        if (school_time != 0L) {
            me_schooltime.setText(sdf.format(school_time * 1000L));
        }

        // Codes map 0 to un_select, 1 to male and any other value to female; saveData turns the
        // same three strings back into "0", "1" and "2".
        if (userInfo.getSex() == 0) {
            me_sex.setText(getResources().getString(R.string.un_select));
            stu_me_sex.setText(getResources().getString(R.string.un_select));
        } else if (userInfo.getSex() == 1) {
            me_sex.setText(getResources().getString(R.string.male));
            stu_me_sex.setText(getResources().getString(R.string.male));
        } else {
            me_sex.setText(getResources().getString(R.string.female));
            stu_me_sex.setText(getResources().getString(R.string.female));
        }
        me_address.setText(userInfo.getProvince() + "\u2000" + (userInfo.getCity()));
        stu_me_address.setText(userInfo.getProvince() + "\u2000" + (userInfo.getCity()));

        me_xueli.setText(userInfo.getEducation());
        stu_me_xueli.setText(userInfo.getEducation());

        // An empty intro is not written, so the field keeps whatever text it already had.
        if (!userInfo.getInfo().equals("")) {
            me_introduction.setText(userInfo.getInfo());
        }

        me_working_property.setText(userInfo.getWork());
        me_zhicheng.setText(userInfo.getTitle());

        // Reached only when every field has been set, so any earlier return or exception leaves
        // the loading view on screen.
        errShow.setVisibility(View.GONE);
    }

    /**
     * "complete" is also sent by this screen itself when it skips or finishes a registration save,
     * so that broadcast closes this activity as well as any other receivers; "newactoken" reloads
     * the profile, and "actoken" asks for a new token.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("complete")) {
                finish();
            } else if (action.equals("newactoken")) {
                resetData();
            } else if (action.equals("actoken")) {
                getNewToken();
            }
        }
    };

    /**
     * On API 33 and later the receiver is registered as not exported; on older versions delivery
     * is limited to senders holding the permission named by IntentFlag. onDestroy unregisters the
     * same receiver object.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("complete");
        myIntentFilter.addAction("newactoken");
        myIntentFilter.addAction("actoken");
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * Applies the cached userType to the type label and layouts. With a "datajson" extra,
     * setUserData has already run synchronously, so this call replaces the extra's type with the
     * cached one; with the network path it usually runs first and is then replaced by the server's
     * type when the response arrives.
     */
    private void initData() {
        if (userType == 0) {
            tv_usertype.setText(getResources().getString(R.string.student));
            layout_stu.setVisibility(View.VISIBLE);
            layout_engineer.setVisibility(View.GONE);
        } else if (userType == 1) {
            tv_usertype.setText(getResources().getString(R.string.engineer));
            layout_stu.setVisibility(View.GONE);
            layout_engineer.setVisibility(View.VISIBLE);
        } else if (userType == 2) {
            tv_usertype.setText(getResources().getString(R.string.other));
            layout_stu.setVisibility(View.GONE);
            layout_engineer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onCreate and again by the "newactoken" broadcast, so a reload repeats both the
     * data load and the cached-type layout step.
     */
    public void resetData() {
        getDataFormIntent();
        initData();
    }

    /**
     * sdf formats the stored school time and parses it back in saveData; mYear, mMonth and mDay
     * start at today and seed the date picker dialog.
     */
    private void gainCalendar() {
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Looks up every view, attaches the click handlers, builds the fixed popup lists and sets up
     * the title bar for the current mode.
     */
    private void init() {
        begin_time = System.currentTimeMillis();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.waiting));
        toastOnly = new ToastOnly(this);
        errShow = (ErrShow) findViewById(R.id.errshow_medata);
        username_iv = (ImageView) findViewById(R.id.username_iv);

        layout_head = (RelativeLayout) findViewById(R.id.layout_head);
        layout_head.setOnClickListener(this);
        // The cached type defaults to 0, which initData shows as the student layout.
        userType = CacheUtil.getInt(this, "user_type", 0);
        roundIv_head = (ImageView) findViewById(R.id.roundIv_head);
        layout_userType = (RelativeLayout) findViewById(R.id.layout_userType);
        layout_userType.setOnClickListener(this);
        tv_usertype = (TextView) findViewById(R.id.tv_usertype);
        me_introduction = (EditText) findViewById(R.id.me_introduction);
        tv_username = (TextView) findViewById(R.id.tv_username);
        layout_canname = (RelativeLayout) findViewById(R.id.layout_canname);
        layout_username = (RelativeLayout) findViewById(R.id.layout_username);
        layout_username2 = (RelativeLayout) findViewById(R.id.layout_username2);
        ed_username = (EditText) findViewById(R.id.ed_username);
        // Tapping the name field clears it; onPause caches the new text only if it is non-blank
        // and differs from the loaded name.
        ed_username.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ed_username.setText("");
            }
        });
        // Does nothing until a profile is loaded. With is_modify_username 0 the current name is
        // passed to ChangeUsernameActivity; otherwise only a toast explains the name can change
        // once.
        layout_username.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo == null) {
                    return;
                }
                Log.e("layout_username", "1" + userInfo.getIs_modify_username());
                if (userInfo.getIs_modify_username() == 0) {
                    Intent intent = new Intent(MeDataActivity.this, ChangeUsernameActivity.class);
                    intent.putExtra("username", tv_username.getText().toString());
                    startActivity(intent);
                } else {
                    toastOnly.toastShowShort(getResources().getString(R.string.username_only_change_once));
                }
            }
        });
        layout_stu = (LinearLayout) findViewById(R.id.layout_stu);
        layout_engineer = (LinearLayout) findViewById(R.id.layout_engineer);
        // Each list is filled from string resources in a fixed order. Popup picks write these
        // exact strings into the TextViews, and saveData compares them with the same resources, so
        // item text and resource text must stay identical.
        poplist = new ArrayList<String>();
        photolist = new ArrayList<String>();
        xuelilist = new ArrayList<String>();
        xuelilist.add(getResources().getString(R.string.below_junior_college));
        xuelilist.add(getResources().getString(R.string.junior_college));
        xuelilist.add(getResources().getString(R.string.undergraduate));
        xuelilist.add(getResources().getString(R.string.master));
        xuelilist.add(getResources().getString(R.string.doctor));
        xuelilist.add(getResources().getString(R.string.post_doctoral));

        userTypelist = new ArrayList<String>();
        userTypelist.add(getResources().getString(R.string.student));
        userTypelist.add(getResources().getString(R.string.engineer));
        userTypelist.add(getResources().getString(R.string.other));

        sexList = new ArrayList<String>();
        sexList.add(getResources().getString(R.string.male));
        sexList.add(getResources().getString(R.string.female));

        xingzhilist = new ArrayList<String>();
        xingzhilist.add(getResources().getString(R.string.e_e_engineer));
        xingzhilist.add(getResources().getString(R.string.p_q_engineer));
        xingzhilist.add(getResources().getString(R.string.business_management));
        xingzhilist.add(getResources().getString(R.string.purchase));
        xingzhilist.add(getResources().getString(R.string.sales_and_marketing));
        xingzhilist.add(getResources().getString(R.string.educational_services));
        xingzhilist.add(getResources().getString(R.string.student));
        xingzhilist.add(getResources().getString(R.string.other));

        zhichenglist = new ArrayList<String>();
        zhichenglist.add(getResources().getString(R.string.sales));
        zhichenglist.add(getResources().getString(R.string.engineer));
        zhichenglist.add(getResources().getString(R.string.senior_engineer));
        zhichenglist.add(getResources().getString(R.string.chief_engineer));
        zhichenglist.add(getResources().getString(R.string.general_manager));
        zhichenglist.add(getResources().getString(R.string.professor));
        zhichenglist.add(getResources().getString(R.string.student));
        zhichenglist.add(getResources().getString(R.string.other));

        activity_me_data = (LinearLayout) findViewById(R.id.activity_me_data);
        tv_savedata = (TextView) findViewById(R.id.tv_savedata);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_right = (TextView) findViewById(R.id.titlebar_edit);
        tv_right.setText(R.string.save);
        // The starting intent must carry "mytype", because equals is called on it here and in
        // onBackPressed and saveData.
        myType = getIntent().getStringExtra("mytype");
        iv_back = (ImageView) findViewById(R.id.ivback);
        // In "me" mode the title-bar button saves after reporting event "143" with the dwell time;
        // in the other mode it becomes a skip that broadcasts "complete" and finishes, and the
        // separate tv_savedata button saves instead.
        if (myType.equals("me")) {
            tv_title.setText(getResources().getString(R.string.personal_data));
            tv_right.setText(getResources().getString(R.string.save));
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    long end_time = System.currentTimeMillis();
                    // Whole seconds by integer division: 12500 ms gives 12.
                    long dwell = (end_time - begin_time) / 1000;
                    setBurialnew("143", "22", "", "", dwell + "");
                    saveData();
                }
            });
            layout_userType.setVisibility(View.VISIBLE);
            tv_savedata.setVisibility(View.GONE);
            layout_username.setVisibility(View.VISIBLE);
            layout_username2.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
        } else {

            iv_back.setVisibility(View.GONE);
            tv_title.setText(getResources().getString(R.string.perfect_information));
            tv_right.setText(getResources().getString(R.string.skip));
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent("complete");
                    sendBroadcast(intent);
                    finish();
                }
            });
            layout_userType.setVisibility(View.GONE);
            tv_savedata.setVisibility(View.VISIBLE);
            tv_savedata.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    long end_time = System.currentTimeMillis();
                    long dwell = end_time - begin_time;
                    saveData();
                }
            });
            layout_username2.setVisibility(View.VISIBLE);
            layout_username.setVisibility(View.GONE);
        }
        // Reports event "142" with the dwell seconds and then defers to onBackPressed, which
        // handles the two modes differently.
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                long end_time = System.currentTimeMillis();
                long dwell = (end_time - begin_time) / 1000;
                setBurialnew("142", "22", "", "", dwell + "");
                onBackPressed();
            }
        });
        // Engineer-layout rows and student-layout rows both go to onClick, where matching ids for
        // school and address share one case.
        layout_address = (RelativeLayout) findViewById(R.id.layout_address);
        layout_address.setOnClickListener(this);
        layout_me_xueli = (RelativeLayout) findViewById(R.id.layout_me_xueli);
        layout_me_xueli.setOnClickListener(this);
        layout_school = (RelativeLayout) findViewById(R.id.layout_school);
        layout_school.setOnClickListener(this);

        stu_layout_address = (RelativeLayout) findViewById(R.id.stu_layout_address);
        stu_layout_address.setOnClickListener(this);
        layout_working_property = (RelativeLayout) findViewById(R.id.layout_working_property);
        layout_working_property.setOnClickListener(this);
        layout_zhicheng = (RelativeLayout) findViewById(R.id.layout_zhicheng);
        layout_zhicheng.setOnClickListener(this);
        layout_me_sex = (RelativeLayout) findViewById(R.id.layout_me_sex);
        layout_me_sex.setOnClickListener(this);

        me_address = (TextView) findViewById(R.id.me_address);
        me_xueli = (TextView) findViewById(R.id.me_xueli);
        me_school = (TextView) findViewById(R.id.me_school);
        me_working_property = (TextView) findViewById(R.id.me_working_property);
        me_zhicheng = (TextView) findViewById(R.id.me_zhicheng);
        me_sex = (TextView) findViewById(R.id.me_sex);

        stu_layout_me_sex = (RelativeLayout) findViewById(R.id.stu_layout_me_sex);
        stu_layout_me_sex.setOnClickListener(this);
        stu_layout_school = (RelativeLayout) findViewById(R.id.stu_layout_school);
        stu_layout_school.setOnClickListener(this);
        stu_layout_zhuanye = (RelativeLayout) findViewById(R.id.stu_layout_zhuanye);
        stu_layout_zhuanye.setOnClickListener(this);
        stu_layout_schooltime = (RelativeLayout) findViewById(R.id.stu_layout_schooltime);
        stu_layout_schooltime.setOnClickListener(this);
        stu_layout_address = (RelativeLayout) findViewById(R.id.stu_layout_address);
        stu_layout_address.setOnClickListener(this);
        stu_layout_me_xueli = (RelativeLayout) findViewById(R.id.stu_layout_me_xueli);
        stu_layout_me_xueli.setOnClickListener(this);
        stu_me_sex = (TextView) findViewById(R.id.stu_me_sex);
        stu_me_school = (TextView) findViewById(R.id.stu_me_school);
        stu_me_zhuanye = (EditText) findViewById(R.id.stu_me_zhuanye);
        me_schooltime = (TextView) findViewById(R.id.me_schooltime);
        stu_me_address = (TextView) findViewById(R.id.stu_me_address);
        stu_me_xueli = (TextView) findViewById(R.id.stu_me_xueli);

        //介绍文本框左右对齐
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // getLineCount below 2 covers a single line as well as a field not yet laid out;
                // such text is right-aligned and longer text left-aligned.
                if (me_introduction.getLineCount() < 2) {
                    me_introduction.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } else {
                    me_introduction.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
            }
        };
        me_introduction.addTextChangedListener(textWatcher);
    }

    @Override
    public void onBackPressed() {
        // Outside "me" mode back behaves like skip: it broadcasts "complete" and finishes instead
        // of using the default back handling.
        if (myType.equals("me")) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent("complete");
            sendBroadcast(intent);
            finish();
        }

    }


    /**
     * The avatar row opens the photo chooser only when none of camera, write-storage and
     * read-storage is denied; otherwise it requests them with code 3, handled in
     * onRequestPermissionsResult. Other cases hide the keyboard, fill poplist and open a popup
     * whose height value grows with the number of entries (220 for two, 272 for three, 350 for
     * six, 450 for eight).
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_head:
                try {
                    String[] dangerousPermissionArr = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE};

                    if (MPermission.findDeniedPermissions(this, dangerousPermissionArr).size() == 0) {
                        setPhotoDialog();
                    } else {
                        MPermission.requestPermisstion(this, dangerousPermissionArr, 3);
                    }
                } catch (Exception e) {

                }

                break;
            case R.id.layout_userType:
                HideInput();
                poplist.clear();
                poplist.addAll(userTypelist);
                creatPopwindow(tv_usertype, 272);
                break;

            case R.id.stu_layout_me_sex:
                HideInput();
                poplist.clear();
                poplist.addAll(sexList);
                creatPopwindow(stu_me_sex, 220);

                break;
            case R.id.stu_layout_me_xueli:
                HideInput();
                poplist.clear();
                poplist.addAll(xuelilist);
                creatPopwindow(stu_me_xueli, 350);

                break;
            case R.id.stu_layout_school:
            case R.id.layout_school:
                // Request 89 returns a "school" extra and 88 below returns a "cityname" extra;
                // both are handled in onActivityResult.
                startActivityForResult(new Intent(MeDataActivity.this, ChooseSchoolActivity.class), 89);
                break;

            // The major row has no action because the major field is an EditText edited in place.
            case R.id.stu_layout_zhuanye:
                break;
            case R.id.stu_layout_schooltime:
                // Dialog id 1 is built by onCreateDialog as a date picker; the Activity's
                // managed-dialog mechanism creates it once and shows the same instance on later
                // calls.
                showDialog(1);
                break;
            case R.id.stu_layout_address:
            case R.id.layout_address:
                startActivityForResult(new Intent(MeDataActivity.this, ProCityActivity.class), 88);
                break;
            case R.id.layout_me_xueli:
                HideInput();
                poplist.clear();
                poplist.addAll(xuelilist);
                creatPopwindow(me_xueli, 350);
                break;
            case R.id.layout_working_property:
                HideInput();
                poplist.clear();
                poplist.addAll(xingzhilist);
                creatPopwindow(me_working_property, 450);

                break;
            case R.id.layout_zhicheng:
                HideInput();
                poplist.clear();
                poplist.addAll(zhichenglist);
                creatPopwindow(me_zhicheng, 450);

                break;
            case R.id.layout_me_sex:
                HideInput();
                poplist.clear();
                poplist.addAll(sexList);
                creatPopwindow(me_sex, 220);

                break;
        }
    }

    /**
     * Initialized by gainCalendar, which onCreate calls before any other method that reads them.
     */
    private Calendar calendar;
    private int mYear;
    private int mMonth;
    private int mDay;
    private SimpleDateFormat sdf;


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                return new DatePickerDialog(this, setDateCallBack, mYear, mMonth, mDay);

        }
        return super.onCreateDialog(id);
    }

    /**
     * The picker's month is zero-based, so 1 is added before display: a month index of 2 and day 5
     * show as "year-3-5".
     */
    private DatePickerDialog.OnDateSetListener setDateCallBack = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            mYear = year;
            mMonth = month + 1;
            mDay = dayOfMonth;
            updateDiaplay();
        }
    };

    /*更新显示的日期*/
    private void updateDiaplay() {
        // Fields are not zero-padded; saveData still parses this with yyyy-MM-dd because
        // SimpleDateFormat accepts fewer digits for numeric fields.
        StringBuffer datebBuffer = new StringBuffer().append(mYear).append("-").append(mMonth).append("-").append(mDay);
        me_schooltime.setText(datebBuffer);
    }

    /**
     * Fixed-height two-item chooser built from poplist as filled by setPhotoDialog: position 0
     * starts the camera with request 1 and position 1 opens the gallery with request 2, and either
     * pick dismisses the popup.
     */
    public void creatPopwindowPhoto() {
        View view = activity_me_data;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        View popupWindowView = getLayoutInflater().inflate(R.layout.pop_base, null, false);
        // 创建PopupWindow实例
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 220), true);
        // PopAdapter reads the shared poplist, so setPhotoDialog must have filled it before this
        // call.
        PopAdapter adapter = new PopAdapter();
        pop_list = (ListView) popupWindowView.findViewById(R.id.list_base);
        pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == 0) {
                    takePhoto(1);
                } else if (position == 1) {
                    getLocalImage(2);
                }
                popupWindow.dismiss();
            }
        });
        pop_list.setAdapter(adapter);
        tv_cancle = (TextView) popupWindowView.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 点击其他地方消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置的消失监听器
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Dims the window while the popup is open; the dismiss listener set just above restores
        // full opacity however the popup closes.
        backgroundAlpha(0.5f);

        // 设置显示的位置
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]
                + view.getHeight() - popupWindow.getHeight());
    }


    // popwindow
    public void creatPopwindow(final TextView rView, int popHight) {
        View view = activity_me_data;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        View popupWindowView = getLayoutInflater().inflate(R.layout.pop_base, null, false);
        // 创建PopupWindow实例
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, popHight), true);
        PopAdapter adapter = new PopAdapter();
        pop_list = (ListView) popupWindowView.findViewById(R.id.list_base);
        pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                rView.setText(poplist.get(position));
                switch (rView.getId()) {
                    case R.id.me_sex:
                    case R.id.stu_me_sex:
                        stu_me_sex.setText(poplist.get(position));
                        me_sex.setText(poplist.get(position));
                        break;
                    case R.id.me_xueli:
                    case R.id.stu_me_xueli:
                        stu_me_xueli.setText(poplist.get(position));
                        me_xueli.setText(poplist.get(position));
                        break;
                    // Any pick other than the student string sets userType to 1, including
                    // "other"; saveData later recomputes the type from tv_usertype's text, where
                    // "other" becomes 2.
                    case R.id.tv_usertype: {
                        if (poplist.get(position).equals(getResources().getString(R.string.student))) {
                            layout_stu.setVisibility(View.VISIBLE);
                            layout_engineer.setVisibility(View.GONE);
                            userType = 0;
                        } else {
                            layout_stu.setVisibility(View.GONE);
                            layout_engineer.setVisibility(View.VISIBLE);
                            userType = 1;

                        }
                        break;
                    }
                }
                popupWindow.dismiss();
            }
        });
        pop_list.setAdapter(adapter);
        tv_cancle = (TextView) popupWindowView.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 点击其他地方消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置的消失监听器
        popupWindow.setOnDismissListener(new poponDismissListener());
        backgroundAlpha(0.5f);
        // 设置显示的位置
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]
                + view.getHeight() - popupWindow.getHeight());
    }

    // 设置添加屏幕的背景透明度
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, which is what produces the dimming
        // behind the popups.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    // popwindow消失监听方法
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Restores full opacity after any dismissal, whether by a pick, cancel or an outside
            // touch.
            backgroundAlpha(1f);
        }
    }

    /**
     * Row count comes straight from poplist; the item listeners look up the text through poplist
     * by position rather than through getItem.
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
            ViewHolder holder;
            // Rows are inflated once and reused through the ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MeDataActivity.this).inflate(R.layout.item_choselist, null);
                holder.tvContext = (TextView) convertView.findViewById(R.id.mycontent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvContext.setText(poplist.get(position));
            return convertView;
        }
    }

    class ViewHolder {
        TextView tvContext;
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in onCreate; the receiver is unregistered before the
        // superclass teardown.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * 请求个人信息
     */
    private void requestUserInfo() {
        Param[] params = new Param[]{
                new Param("uid", CacheUtil.getString(this, "uid", "")),
                new Param("user_token", CacheUtil.getString(this, "user_token", ""))
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, Boolean.valueOf(false))
                ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL6_GET_USERINFO + urlSuffix
                : Constants.BASE_URL + Constants.URL6_GET_USERINFO + urlSuffix;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("个人资料获取失败", e.toString() + "");
                // On failure errShow switches to type 0 with a retry callback that repeats
                // getDataFormIntent, so a retry also re-reads the "datajson" extra.
                ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        getDataFormIntent();
                    }
                };
                errShow.setVisibility(View.VISIBLE);
                errShow.setType(0, MeDataActivity.this);
                errShow.setCallBack(callBack);
            }

            @Override
            public void onResponse(String response) {
                Log.e("个人资料获取成功", response + "");
                errShow.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Status 1 with data fills the form; -100 requests a new token and closes the
                    // screen; -200 sends the user to login and closes it; other statuses show the
                    // server's info text only for languageType 1, or converted with s2t for
                    // languageType 2.
                    if (jsonObject.getInt("status") == 1) {
                        // Empty data or an empty JSON array counts as no profile, so the fields
                        // keep their current contents. A missing "data" key makes getString throw
                        // JSONException, which the outer catch swallows.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            return;
                        }
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        userInfo = gson.fromJson(data, UserInfo.class);
                        setUserData(userInfo);

                    } else if (jsonObject.getInt("status") == -100) {
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (jsonObject.getInt("status") == -200) {
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        if (CacheUtil.getInt(MeDataActivity.this,"languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(MeDataActivity.this,"languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Reads the visible form, builds the parameter list and posts it to the profile endpoint in
     * "me" mode or the registration endpoint otherwise. The progress dialog shown here is
     * dismissed in both callbacks.
     */
    private void saveData() {
        progressDialog.show();
        String address, xueli, school, work, title, info;
        String sex, schoolTime = "0";
        String profession = "";
        String province, city;

        // The type is taken from the label text: the student string gives 0, the engineer string
        // 1, and any other text 2.
        if (tv_usertype.getText().equals(getResources().getString(R.string.student))) {
            userType = 0;
        } else if (tv_usertype.getText().equals(getResources().getString(R.string.engineer))) {
            userType = 1;
        } else {
            userType = 2;

        }
        // Student saves read the student-layout views and send empty work and title; the other
        // types read the engineer-layout views and send an empty school time.
        if (userType == 0) {
            address = stu_me_address.getText().toString().trim();
            // The first U+2000 splits province from city; text without it, such as a picker result
            // that lacks one, sends both as empty strings.
            int index = address.indexOf("\u2000");
            if (index == -1) {
                province = "";
                city = "";
            } else {
                province = address.substring(0, index);
                city = address.substring(index + 1);
            }
            // Maps the label back to the codes setUserData used; any text that matches none of the
            // three strings sends an empty sex.
            if (stu_me_sex.getText().toString().equals(getResources().getString(R.string.un_select))) {
                sex = "0";
            } else if (stu_me_sex.getText().toString().equals(getResources().getString(R.string.male))) {
                sex = "1";
            } else if (stu_me_sex.getText().toString().equals(getResources().getString(R.string.female))) {
                sex = "2";
            } else {
                sex = "";
            }
            xueli = stu_me_xueli.getText().toString();
            school = stu_me_school.getText().toString();
            profession = stu_me_zhuanye.getText().toString();
            // Text other than "0" is parsed as yyyy-MM-dd and converted to seconds, so a parsed
            // time of 1000000000000 ms sends "1000000000"; unparsable text sends an empty value.
            if (!me_schooltime.getText().toString().equals("0")) {
                Date date = null;
                try {
                    date = sdf.parse(me_schooltime.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date != null) {
                    long longdate = date.getTime() / 1000;
                    schoolTime = longdate + "";
                    Log.e("school_time", schoolTime);
                } else {
                    schoolTime = "";
                }
            }
            work = "";
            title = "";
            info = me_introduction.getText().toString();
        } else {
            address = me_address.getText().toString().trim();
            int index = address.indexOf("\u2000");
            if (index == -1) {
                province = "";
                city = "";
            } else {
                province = address.substring(0, index);
                city = address.substring(index + 1);
            }
            if (me_sex.getText().toString().equals(getResources().getString(R.string.un_select))) {
                sex = "0";
            } else if (me_sex.getText().toString().equals(getResources().getString(R.string.male))) {
                sex = "1";
            } else if (me_sex.getText().toString().equals(getResources().getString(R.string.female))) {
                sex = "2";
            } else {
                sex = "";
            }

            xueli = me_xueli.getText().toString();
            school = me_school.getText().toString();
            work = me_working_property.getText().toString();
            title = me_zhicheng.getText().toString();
            info = me_introduction.getText().toString();
            schoolTime = "";
        }


        // Fourteen slots; the last two are filled below according to the mode.
        Param[] params = new Param[]{
                new Param("uid", CacheUtil.getString(this, "uid", "")),
                new Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new Param("sex", sex),
                new Param("province", province),
                new Param("city", city),
                new Param("education", xueli),
                new Param("school", school),
                new Param("work", work),
                new Param("title", title),
                new Param("profession", profession),
                new Param("school_time", schoolTime),
                new Param("info", info),
                null,
                null
        };

        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url = "";
        if (myType.equals("me")) {
            if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, Boolean.valueOf(false))) {
                url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL8_PROFILE_USERINFO + urlSuffix;
            } else {
                url = Constants.BASE_URL + Constants.URL8_PROFILE_USERINFO + urlSuffix;
            }
            // "me" mode sends an empty-named pair and the numeric user_type; registration mode
            // sends the typed username and an empty user_type.
            params[12] = new Param("", "");
            params[13] = new Param("user_type", userType + "");
        } else {
            if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, Boolean.valueOf(false))) {
                url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL5_REGISTER_USERINFO + urlSuffix;
            } else {
                url = Constants.BASE_URL + Constants.URL5_REGISTER_USERINFO + urlSuffix;
            }
            params[12] = new Param("username", ed_username.getText().toString());
            params[13] = new Param("user_type", "");
        }
        // When a file exists at strImgPath, it is downscaled by PhotoManager.getSmallBitmap,
        // written as a JPEG at quality 30 to a new timestamped path and sent as the "photo" part;
        // otherwise only the form fields are posted.
        file = new File(strImgPath);
        if (file.exists()) {
            String fileName = makeImgFullPath();
            Bitmap mBitmap = PhotoManager.getSmallBitmap(strImgPath);
            file = saveBitmapFile(mBitmap, fileName);
            try {
                OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("个人信息提交失败", e.toString() + "");
                        toastOnly.toastShowShort(getResources().getString(R.string.save_fail));
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("个人信息提交成功", response + "");
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // On status 1 a returned photo URL is cached as head_url, the typed
                            // username is cached, registration mode broadcasts "complete" and
                            // finishes, and "saveuser" is broadcast in both modes before the
                            // upload file is deleted.
                            if (jsonObject.getInt("status") == 1) {
                                String data = jsonObject.getString("data");
                                JSONObject object = new JSONObject(data);
                                if (object.has("photo")) {
                                    String photo = object.getString("photo");
                                    CacheUtil.putString(MeDataActivity.this, "head_url", photo);
                                }
                                // The upload path shows the server's info text, while the
                                // form-only path below shows the save_success resource.
                                toastOnly.toastShowShort(jsonObject.getString("info"));
                                CacheUtil.putString(MeDataActivity.this, "username", ed_username.getText().toString());
                                if (!myType.equals("me")) {
                                    Intent intent = new Intent("complete");
                                    sendBroadcast(intent);
                                    finish();
                                }
                                Intent intent = new Intent("saveuser");
                                sendBroadcast(intent);

                                file.delete();
                            } else {
                                // A failed save shows the server's message only for languageType
                                // 1, or for 2 after s2t conversion; other language settings show
                                // nothing.
                                if (CacheUtil.getInt(MeDataActivity.this,"languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                } else if (CacheUtil.getInt(MeDataActivity.this,"languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }, file, "photo", params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("个人信息提交失败", e.toString() + "");
                        toastOnly.toastShowShort(getResources().getString(R.string.save_fail));
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("个人信息提交成功", response + "");
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getInt("status") == 1) {
                                String data = jsonObject.getString("data");
                                JSONObject object = new JSONObject(data);
                                if (object.has("photo")) {
                                    String photo = object.getString("photo");
                                    CacheUtil.putString(MeDataActivity.this, "head_url", photo);
                                }
                                toastOnly.toastShowShort(getResources().getString(R.string.save_success));
                                CacheUtil.putString(MeDataActivity.this, "username", ed_username.getText().toString());
                                if (!myType.equals("me")) {
                                    Intent intent = new Intent("complete");
                                    sendBroadcast(intent);
                                    finish();
                                }
                                Intent intent = new Intent("saveuser");
                                sendBroadcast(intent);
                                file.delete();
                            } else {
                                if (CacheUtil.getInt(MeDataActivity.this,"languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                } else if (CacheUtil.getInt(MeDataActivity.this,"languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills poplist with exactly two entries whose order matches positions 0 and 1 in
     * creatPopwindowPhoto's click handler.
     */
    private void setPhotoDialog() {

        photolist.clear();
        photolist.add(getResources().getString(R.string.take_photo));
        photolist.add(getResources().getString(R.string.choose_from_Album));
        poplist.clear();
        poplist.addAll(photolist);
        creatPopwindowPhoto();
    }

    /**
     * 开启拍照
     */
    protected void takePhoto(int requestCode) {
        if (requestCode == 1) {
            strImgPath = makeImgFullPath();// 图片的路径
            Intent intent = new Intent(this, TakePhotoActivity.class);
            intent.putExtra("ImgPath", strImgPath);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 选择本地照片
     */
    protected void getLocalImage(int requestCode) {
        // Opens the system image picker for media-store images; onActivityResult case 2 turns the
        // returned URI into a file path.
        if (requestCode == 2) {
            Intent i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, requestCode);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds nothing to the bundle beyond what the superclass saves; it only writes a log line.
        super.onSaveInstanceState(outState);
        Log.e("medata", "崩溃");
    }

    /**
     * Folder name under external storage used by getProductDir.
     */
    private static String mAppTag = "eleRan";

    /**
     * 获取产品图片存放路径地址
     *
     * @return
     */
    private String makeImgFullPath() {
        // Second-resolution timestamp name, so two calls within the same second return the same
        // path.
        String STORE_IMAGE_NAME = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(STORE_IMAGE_NAME);
        String date = sdf.format(new Date());
        String path = getProductImagesDir() + "/" + date + ".jpg";
        return path;
    }

    /**
     * 获取图片保存路径地址，不存在时创建
     *
     * @return
     */
    public static String getProductImagesDir() {
        // mkdir creates only the last folder, so this depends on getProductDir having created the
        // parent; the mkdir result is not checked.
        String imagesDir = getProductDir() + "/images";
        File dir = new File(imagesDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return imagesDir;
    }

    /**
     * 获取产品存放路径
     *
     * @return
     */
    public static String getProductDir() {
        // Tries a folder named by mAppTag under external storage; if it still does not exist after
        // mkdir, the fixed fallback path is used and created instead.
        String imp = Environment.getExternalStorageDirectory() + "/" + mAppTag;

        File sdCard = new File(imp);
        if (!sdCard.exists()) {
            sdCard.mkdir();
        }

        if (!sdCard.exists()) {
            imp = "/mnt/emmc/wanxiaoju";
            sdCard = new File(imp);
            if (!sdCard.exists()) {
                sdCard.mkdir();
            }
        }

        return imp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("resultCode", resultCode + "");
        Log.e("requestCode", requestCode + "");
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK)
            return;
        Uri originalUri = null;
        System.out.println("requestCode============" + requestCode);
        switch (requestCode) {
            case 1:
                //头像
                Log.e("localuri", "" + strImgPath);
                Uri localuri = Uri.parse("file://" + strImgPath);
                File file = new File(strImgPath);
                // The preview loads only when the camera screen actually wrote a file at
                // strImgPath; a "gif" substring in the path selects Glide's animated-GIF loader.
                if (file.exists()) {

                    if (strImgPath.contains("gif")) {
                        Glide.with(getApplicationContext()).asGif().load(file).into(roundIv_head);
                    } else {
                        Glide.with(getApplicationContext()).load(file).into(roundIv_head);
                    }
                }
                break;
            case 2:
                if (intent == null || intent.getData() == null) {
                    return;
                }
                originalUri = intent.getData();
                // strImgPath is replaced by the resolved gallery path even when it is empty; an
                // empty path skips the preview, and saveData then finds no file to upload.
                strImgPath = PhotoManager.getPath(this, originalUri);
                localuri = Uri.parse("file://" + strImgPath);
                if (!strImgPath.equals("")) {
                    if (strImgPath.contains("gif")) {
                        File file2 = new File(strImgPath);
                        Glide.with(getApplicationContext()).asGif().load(file2).into(roundIv_head);
                    } else {
                        File file2 = new File(strImgPath);
                        Glide.with(getApplicationContext()).load(file2).into(roundIv_head);
                    }
                }
                Log.e("localuri", "" + originalUri);
                break;
            case 88:
                // The address text is converted for languageType 2 and shown as picked
                // otherwise. The school text below is set only for languageType 1 or 2.
                if (CacheUtil.getInt(MeDataActivity.this,"languageType", -1) == 1) {
                    me_address.setText(intent.getStringExtra("cityname"));
                    stu_me_address.setText(intent.getStringExtra("cityname"));
                } else if (CacheUtil.getInt(MeDataActivity.this,"languageType", -1) == 2) {
                    try {
                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                        me_address.setText(jChineseConvertor.s2t(intent.getStringExtra("cityname")));
                        stu_me_address.setText(jChineseConvertor.s2t(intent.getStringExtra("cityname")));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    me_address.setText(intent.getStringExtra("cityname"));
                    stu_me_address.setText(intent.getStringExtra("cityname"));
                }
                break;
            case 89:
                if (CacheUtil.getInt(MeDataActivity.this,"languageType", -1) == 1) {
                    me_school.setText(intent.getStringExtra("school"));
                    stu_me_school.setText(intent.getStringExtra("school"));
                } else if (CacheUtil.getInt(MeDataActivity.this,"languageType", -1) == 2) {
                    try {
                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                        me_school.setText(jChineseConvertor.s2t(intent.getStringExtra("school")));
                        stu_me_school.setText(jChineseConvertor.s2t(intent.getStringExtra("school")));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int maxHeight = 150;
        int maxWidth = 150;
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        options.inPurgeable = true;
        // When the wider side exceeds 150, the sample size is that side divided by 150 and
        // truncated, so 600 gives 4; a negative result is reset to 1 below.
        if (outWidth > maxWidth && outWidth > outHeight) {// 如果宽度大的话根据宽度固定大小缩放
            options.inSampleSize = (int) (options.outWidth / (float) maxWidth);
        } else if (outHeight > maxHeight && outHeight > outWidth) {// 如果高度高的话根据高度固定大小缩放
            options.inSampleSize = (int) (options.outHeight / (float) maxHeight);
        } else {
            options.inSampleSize = 1;
        }
        if (options.inSampleSize < 0) {
            options.inSampleSize = 1;
        }

        return options;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Caches the edited name only when it differs from the loaded one and is not blank, so
        // onResume shows it again when the screen returns.
        if (!ed_username.getText().toString().trim().equals(comparename) && !ed_username.getText().toString().trim().equals(""))
            CacheUtil.putString(this, "username", ed_username.getText().toString().trim());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                boolean allGranted = true;
                // Every permission must be granted.
                // An empty result array leaves allGranted true, so the chooser opens.
                for (int i : grantResults) {
                    if (i == PackageManager.PERMISSION_GRANTED) {
                        allGranted = true;
                    } else {
                        allGranted = false;
                        break;
                    }
                }

                if (allGranted) {
                    setPhotoDialog();
                } else {
                    // The message depends only on how many permissions were in the request: three
                    // gives an empty message, two the storage message and one the camera message.
                    if (permissions.length == 3) {
                        openAppDetails("");
                    } else if (permissions.length == 2) {
                        openAppDetails(getResources().getString(R.string.storage_permission));
                    } else if (permissions.length == 1) {
                        openAppDetails(getResources().getString(R.string.camera_permissions));
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and every return to this screen, so both name views show the most
        // recently cached username, whether cached by setUserData, onPause or a successful save.
        String username = CacheUtil.getString(this, "username", "");
        tv_username.setText(username);
        ed_username.setText(username);
    }


    /**
     * Compresses the bitmap as a JPEG at quality 30 to the given path, closing the stream in
     * finally; an IOException is only printed, and the File object is returned either way.
     */
    public static File saveBitmapFile(Bitmap bitmap, String path) {
        File file = new File(path);//将要保存图片的路径
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
