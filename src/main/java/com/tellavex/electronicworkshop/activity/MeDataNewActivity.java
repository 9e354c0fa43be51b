/*
 * Lets a signed-in user view and edit profile data in one of two modes: as a profile screen
 * (myType "me") or as a skippable step that completes registration. Profile data comes as JSON in
 * the intent or is fetched from the server and parsed into a UserInfo. setUserData copies it into
 * the upload_* fields and builds two RecyclerView adapters whose rows depend on the user type.
 * Rows edit those fields inline on focus loss or through picker activities whose results return in
 * onActivityResult. saveData then posts every field, plus an optional compressed avatar, to the
 * update or register endpoint. Broadcasts with actions complete, login, newactoken and actoken tie
 * the screen to the rest of the login flow.
 */
package com.tellavex.electronicworkshop.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.bean.UserInfo;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.FlowLayout;
import com.tellavex.electronicworkshop.utils.MPermission;
import com.tellavex.electronicworkshop.utils.PhotoManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Handles only the two click targets that init wires to this listener, ivback and layout_head;
 * every other control gets its own anonymous listener.
 */
public class MeDataNewActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_right, ed_username, tv_usertype, tv_savedata;
    private ImageView iv_back, username_iv;
    private ProgressDialog progressDialog;
    private RelativeLayout layout_head, layout_username, layout_userType;
    private CircleImageView roundIv_head;
    /**
     * Mode switch read from the mytype extra. "me" means editing an existing profile: save in the
     * title bar, user type editable, normal back. Any other value means the registration
     * completion flow: a skip button, a bottom save button, and back acting like skip.
     */
    private String myType = "";
    private LinearLayout activity_me_data;
    private PopupWindow popupWindow;
    private ListView pop_list;
    /**
     * poplist feeds PopAdapter; photolist is the source that setPhotoDialog copies into it.
     */
    private ArrayList<String> poplist, photolist;
    /**
     * File handed to the upload in saveData; when an avatar is sent it is the compressed copy, and
     * the success handler deletes it.
     */
    private File file;
    private UserInfo userInfo;
    private ToastOnly toastOnly;
    private int userType = -1;//0 为学生，1为工程师， 2为其他
    private ErrShow errshow_medata_new;
    private RecyclerView recy_personal_data, recy_other_data;
    /**
     * infoAdapter shows the personal rows and otherAdapter the remaining rows; both stay null
     * until setUserData sees userType 0, 1 or 2.
     */
    private MeDataInfoAdapter infoAdapter, otherAdapter;
    /**
     * Raw profile JSON taken from the datajson extra, kept as received.
     */
    private String jsonDate = "";
    private ErrShow errShow;
    /**
     * Local path of the avatar picked or captured in this session. It stays empty until
     * onActivityResult handles request 11 or 12, and saveData attaches a photo only when a file
     * exists at this path.
     */
    private String strImgPath = "";
    /**
     * The upload_* strings are the working copy of the form. setUserData seeds them from UserInfo,
     * row focus listeners and onActivityResult overwrite them, the adapters render from them, and
     * saveData sends them as request params. upload_school_time holds seconds since the epoch as a
     * decimal string; upload_product and upload_interest hold comma-separated selections.
     */
    private String upload_product = "";
    private String upload_interest = "";
    private String upload_xingzhi = "";
    private String upload_school = "";
    private String upload_xueli = "";
    private String upload_addr = "";
    private String upload_email = "";
    private String upload_zhicheng = "";
    private String upload_department = "";
    private String upload_company = "";
    private String upload_sex = "";
    private String upload_name = "";
    private String upload_school_time = "";
    private String upload_zhuanye = "";
    /**
     * Directory name that getProductDir appends to the external storage root to hold captured and
     * compressed images.
     */
    private static String mAppTag = "eleRan";
    // 日历控件用于获取当前的年月日
    private Calendar calendar;
    // 定义年月日
    private int mYear, mDay, mMonth;
    // 时间格式化
    private SimpleDateFormat sdf;

    /**
     * Row labels for the two lists. The _s variants are used when userType is 0, the others for 1
     * and 2. onBindViewHolder switches on these exact strings, so a label renamed here must also
     * be renamed in its case, or its row shows only the label with stale widgets.
     */
    public static ArrayList<String> personLists = new ArrayList<>(Arrays.asList("姓名", "性别", "公司", "部门", "职称", "常用邮箱"));
    public static ArrayList<String> personLists_s = new ArrayList<>(Arrays.asList("姓名", "性别", "就读院校", "所属专业", "入学时间", "常用邮箱"));
    public static ArrayList<String> otherLists = new ArrayList<>(Arrays.asList("所在地区", "最高学历", "毕业院校", "工作性质", "产品服务(多选)", "感兴趣的技术领域(多选)"));
    public static ArrayList<String> otherLists_s = new ArrayList<>(Arrays.asList("所在地区", "最高学历", "感兴趣的技术领域(多选)"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_data_new);
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            // When the status bar cannot be switched to dark icons, the code falls back to a
            // semi-transparent black status bar colour with alpha 0x55.
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }

        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        toastOnly = new ToastOnly(MeDataNewActivity.this);
        // myType comes from the mytype extra and userType from the userType extra, defaulting to
        // -1; setUserData later replaces userType with the value stored in UserInfo.
        myType = getIntent().getStringExtra("mytype");
        userType = getIntent().getIntExtra("userType", -1);
        // init must run before getDataFormIntent, because loading data writes into the views and
        // RecyclerViews that init binds. The receiver registered last is unregistered in
        // onDestroy.
        init();
        getDataFormIntent();
        registerBoradcastReceiver();
    }

    private void init() {
        // A single progress dialog, shown by saveData and dismissed by its callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.waiting));
        errShow = (ErrShow) findViewById(R.id.errshow_medata_new);
        activity_me_data = (LinearLayout) findViewById(R.id.activity_me_data_new);
        poplist = new ArrayList<>();
        photolist = new ArrayList<>();
        roundIv_head = (CircleImageView) findViewById(R.id.roundIv_head);
        layout_head = (RelativeLayout) findViewById(R.id.layout_head);
        layout_username = (RelativeLayout) findViewById(R.id.layout_username);
        layout_head.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_right = (TextView) findViewById(R.id.titlebar_edit);
        tv_right.setText(R.string.save);
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(this);
        layout_userType = (RelativeLayout) findViewById(R.id.layout_userType);
        username_iv = (ImageView) findViewById(R.id.username_iv);
        ed_username = (TextView) findViewById(R.id.ed_username);
        tv_savedata = (TextView) findViewById(R.id.tv_savedata);
        tv_usertype = (TextView) findViewById(R.id.tv_usertype);
        // Mode branch: the title bar button saves in "me" mode and skips in the other mode, and
        // only "me" mode shows and wires the user-type row.
        if (myType.equals("me")) {
            tv_title.setText(getResources().getString(R.string.personal_data));
            tv_right.setText(getResources().getString(R.string.save));
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Moving focus to the title button first makes any focused inline EditText
                    // lose focus. That fires its row listener, which copies the typed text into
                    // its upload_* field before saveData reads it.
                    tv_right.setFocusable(true);
                    tv_right.setFocusableInTouchMode(true);
                    tv_right.requestFocus();
                    saveData();
                }
            });
            layout_userType.setVisibility(View.VISIBLE);
            layout_userType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // allow_update_type comes from the loaded profile and is refreshed after each
                    // successful save. Only value 1 opens the single-choice picker (type 3,
                    // request 3) with the current type's label preselected; any other value shows
                    // a refusal toast. userInfo must already be loaded when this row is tapped.
                    if (userInfo.getAllow_update_type() == 1) {
                        String choosed = "";
                        if (userType == 0) {
                            choosed = "学生";
                        } else if (userType == 1) {
                            choosed = "工程师";
                        } else if (userType == 2) {
                            choosed = "其他";
                        }
                        Intent intent = new Intent(MeDataNewActivity.this, DataInfoSingleChooseActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("choose", choosed);
                        startActivityForResult(intent, 3);
                    } else {
                        toastOnly.toastShowShort("每月只允许修改一次");
                    }
                }
            });
            tv_savedata.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.GONE);
            tv_title.setText(getResources().getString(R.string.perfect_information));
            tv_right.setText(getResources().getString(R.string.skip));
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skipping saves nothing: it sends the complete and login broadcasts and
                    // finishes this activity.
                    Intent intent = new Intent("complete");
                    MeDataNewActivity.this.sendBroadcast(intent);
                    Intent intent1 = new Intent("login");
                    MeDataNewActivity.this.sendBroadcast(intent1);
                    finish();
                }
            });
            layout_userType.setVisibility(View.GONE);
            tv_savedata.setVisibility(View.VISIBLE);
            tv_savedata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveData();
                }
            });
        }
        // Both layout managers report that they cannot scroll vertically, so neither RecyclerView
        // scrolls its rows on its own.
        LinearLayoutManager personalDataLayoutManager = new LinearLayoutManager(MeDataNewActivity.this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                return false;
            }
        };
        LinearLayoutManager otherDataLayoutManager = new LinearLayoutManager(MeDataNewActivity.this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                return false;
            }
        };
        recy_personal_data = (RecyclerView) findViewById(R.id.recy_personal_data);
        recy_other_data = (RecyclerView) findViewById(R.id.recy_other_data);
        recy_personal_data.setLayoutManager(personalDataLayoutManager);
        recy_other_data.setLayoutManager(otherDataLayoutManager);

    }

    /**
     * Posts the whole form to the server. The path is the profile-update endpoint in "me" mode and
     * the register endpoint otherwise, followed by client_id and access_token query values. When a
     * local image exists, it is sent as the multipart field photo together with the params;
     * otherwise only the params are posted.
     */
    private void saveData() {
        // userType is recomputed from the label shown in tv_usertype, not taken from the field.
        // The student string gives 0, the engineer string gives 1, and any other text, including
        // an empty label, gives 2.
        if (tv_usertype.getText().equals(getResources().getString(R.string.student))) {
            userType = 0;
        } else if (tv_usertype.getText().equals(getResources().getString(R.string.engineer))) {
            userType = 1;
        } else {
            userType = 2;
        }
        progressDialog.show();
        String url;
        String urlSuffix;// 登录验证token
        OkHttpClientManager.Param[] params;
        // The query suffix carries a fixed client_id and the cached access_token, which is empty
        // when nothing is cached.
        urlSuffix = "client_id="
                + "YOUR_CLIENT_ID"
                + "&access_token="
                + CacheUtil.getString(MeDataNewActivity.this,
                "access_token", "");
        // Param order matters: indexes 12 and 13 are the two empty entries that the mode branch
        // below replaces. Inserting or removing an earlier entry would shift them, and the branch
        // would overwrite a real field. province, city and info are always sent empty.
        params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(
                        MeDataNewActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil
                        .getString(MeDataNewActivity.this, "user_token", "")),
                new OkHttpClientManager.Param("sex", upload_sex),
                new OkHttpClientManager.Param("province", ""),
                new OkHttpClientManager.Param("city", ""),
                new OkHttpClientManager.Param("education", upload_xueli),
                new OkHttpClientManager.Param("school", upload_school),
                new OkHttpClientManager.Param("work", upload_xingzhi),
                new OkHttpClientManager.Param("title", upload_zhicheng),
                new OkHttpClientManager.Param("profession", upload_zhuanye),
                new OkHttpClientManager.Param("school_time", upload_school_time),
                new OkHttpClientManager.Param("info", ""),
                new OkHttpClientManager.Param("", ""),
                new OkHttpClientManager.Param("", ""),
                new OkHttpClientManager.Param("name", upload_name),
                new OkHttpClientManager.Param("company", upload_company),
                new OkHttpClientManager.Param("department", upload_department),
                new OkHttpClientManager.Param("product", upload_product),
                new OkHttpClientManager.Param("areas_of_interest", upload_interest),
                new OkHttpClientManager.Param("common_email", upload_email),
                new OkHttpClientManager.Param("address", upload_addr),
        };
        if (myType.equals("me")) {
            // A cached NEW_BASE_URL replaces Constants.BASE_URL only while the CHANGE_BASE_URL
            // flag is true; the endpoint path and query suffix are appended the same way in both
            // cases.
            if (CacheUtil.getBoolean(MeDataNewActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
                url = CacheUtil.getString(MeDataNewActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL8_PROFILE_USERINFO + urlSuffix;
            } else {
                url = Constants.BASE_URL + Constants.URL8_PROFILE_USERINFO + urlSuffix;
            }
            // In "me" mode, slot 12 stays an empty param and slot 13 carries the numeric user
            // type, e.g. "1" when the engineer label is shown.
            params[12] = new OkHttpClientManager.Param("", "");
            params[13] = new OkHttpClientManager.Param("user_type", "" + userType);
        } else {
            if (CacheUtil.getBoolean(MeDataNewActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
                url = CacheUtil.getString(MeDataNewActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL5_REGISTER_USERINFO + urlSuffix;
            } else {
                url = Constants.BASE_URL + Constants.URL5_REGISTER_USERINFO + urlSuffix;
            }
            // In registration mode, slot 12 sends the displayed username and user_type is sent
            // empty.
            params[12] = new OkHttpClientManager.Param("username", ed_username.getText().toString());
            params[13] = new OkHttpClientManager.Param("user_type", "");
        }

        // With no image chosen, strImgPath is empty and this File does not exist, so the plain
        // post in the else branch is used.
        file = new File(strImgPath);
        if (file.exists()) {
            // The selected image is reduced by PhotoManager.getSmallBitmap and rewritten as a JPEG
            // at quality 30 under a new timestamped name. The upload sends this copy, and the
            // success handler deletes only this copy.
            Bitmap mBitmap = PhotoManager.getSmallBitmap(strImgPath);
            String newFullPath = makeImgFullPath();
            file = saveBitmapFile(mBitmap, newFullPath);
            try {
                OkHttpClientManager.postAsyn(
                        url,
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Log.e("个人信息提交失败", e.toString() + "");
                                toastOnly.toastShowShort(getResources().getString(R.string.save_fail));
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.e("个人信息提交成功", response.toString() + "");
                                try {
                                    JSONObject json = new JSONObject(response.toString());
                                    // Status 1 means success. data is a JSON string holding an
                                    // optional new photo URL, cached as head_url, and
                                    // allow_update_type, which decides whether the user-type row
                                    // may be changed again. A missing allow_update_type throws
                                    // JSONException, which skips the remaining steps but still
                                    // reaches the dismiss after the catch.
                                    int status = json.getInt("status");
                                    if (status == 1) {
                                        String data = json.getString("data");
                                        JSONObject jsonObject = new JSONObject(data);
                                        if (jsonObject.has("photo")) {
                                            String photo = jsonObject.getString("photo");
                                            CacheUtil.putString(MeDataNewActivity.this, "head_url", photo);
                                        }
                                        int allow_update_type = jsonObject.getInt("allow_update_type");
                                        userInfo.setAllow_update_type(allow_update_type);
                                        toastOnly.toastShowShort(json.getString("info"));
                                        CacheUtil.putString(MeDataNewActivity.this, "username", ed_username.getText().toString());
                                        // Registration mode ends here: complete and login are
                                        // broadcast and the activity finishes. In either mode,
                                        // saveuser is then broadcast and the uploaded file is
                                        // deleted.
                                        if (!myType.equals("me")) {
                                            Intent intent = new Intent("complete");
                                            MeDataNewActivity.this.sendBroadcast(intent);
                                            Intent intent1 = new Intent("login");
                                            MeDataNewActivity.this.sendBroadcast(intent1);
                                            MeDataNewActivity.this.finish();
                                        }
                                        Intent intent = new Intent("saveuser");
                                        MeDataNewActivity.this.sendBroadcast(intent);
                                        file.delete();
                                    } else {
                                        // In the photo branch, a failure's info text is shown
                                        // unconverted, whatever the language setting.
                                        toastOnly.toastShowShort(json.getString("info"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                progressDialog.dismiss();
                            }
                        }, file, "photo", params);
            } catch (IOException e) {
                // postAsyn with a file declares IOException; here it is only printed.
                e.printStackTrace();
            }
        } else {

            try {
                OkHttpClientManager.postAsyn(
                        url,
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Log.e("个人信息提交失败", e.toString() + "");
                                toastOnly.toastShowShort(getResources().getString(R.string.save_fail));
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.e("个人信息提交成功", response.toString() + "");
                                try {
                                    JSONObject json = new JSONObject(response.toString());
                                    int status = json.getInt("status");
                                    if (status == 1) {
                                        String data = json.getString("data");
                                        JSONObject jsonObject = new JSONObject(data);
                                        if (jsonObject.has("photo")) {
                                            String photo = jsonObject.getString("photo");
                                            CacheUtil.putString(MeDataNewActivity.this, "head_url", photo);
                                        }
                                        int allow_update_type = jsonObject.getInt("allow_update_type");
                                        userInfo.setAllow_update_type(allow_update_type);
                                        // Unlike the photo branch, success here shows the local
                                        // save_success string rather than the server's info text.
                                        toastOnly.toastShowShort(getResources().getString(R.string.save_success));
                                        CacheUtil.putString(MeDataNewActivity.this, "username", ed_username.getText().toString());
                                        if (!myType.equals("me")) {
                                            Intent intent = new Intent("complete");
                                            MeDataNewActivity.this.sendBroadcast(intent);
                                            Intent intent1 = new Intent("login");
                                            MeDataNewActivity.this.sendBroadcast(intent1);
                                            MeDataNewActivity.this.finish();
                                        }
                                        Intent intent = new Intent("saveuser");
                                        MeDataNewActivity.this.sendBroadcast(intent);
                                        file.delete();
                                    } else {
                                        // On failure, the server's info is shown as-is when
                                        // languageType is 1 and converted with
                                        // JChineseConvertor.s2t when it is 2. No toast appears for
                                        // any other value, including the default -1.
                                        int type = CacheUtil.getInt(MeDataNewActivity.this, "languageType", -1);
                                        if (type == 1) {
                                            toastOnly.toastShowShort(json.getString("info"));
                                        } else if (type == 2) {
                                            try {
                                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                                toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivback:
                onBackPressed();
                break;
            case R.id.layout_head:
                try {
                    List<String> permissions = new ArrayList<>();
                    // findDeniedPermissions returns the camera, write-storage and read-storage
                    // permissions not yet granted. An empty list opens the photo popup; otherwise
                    // all three are requested with code 3, which goes to the permission-result
                    // callback, not to onActivityResult's case 3.
                    permissions = MPermission.findDeniedPermissions(MeDataNewActivity.this,
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permissions.size() == 0) {
                        setPhotoDialog();
                    } else {
                        MPermission.requestPermisstion(MeDataNewActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                    }
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Both lists are cleared before refilling, so repeated taps do not stack entries. Index 0 is
     * take photo and index 1 is choose from album, matching the positions handled in
     * creatPopwindowPhoto.
     */
    private void setPhotoDialog() {
        photolist.clear();
        photolist.add(getResources().getString(R.string.take_photo));
        photolist.add(getResources().getString(R.string.choose_from_Album));
        poplist.clear();
        poplist.addAll(photolist);
        creatPopwindowPhoto();
    }

    /***
     * 创建取照片popwindow
     */
    public void creatPopwindowPhoto() {
        int[] local = new int[2];
        activity_me_data.getLocationOnScreen(local);
        // The view is inflated with a null parent, so its size comes from the PopupWindow: full
        // width and 220 dp high. The last constructor argument makes the popup focusable.
        View viewpopwindow = getLayoutInflater().inflate(R.layout.pop_base, null, false);
        popupWindow = new PopupWindow(viewpopwindow, ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(MeDataNewActivity.this, 220), true);
        PopAdapter adapter = new PopAdapter();
        pop_list = (ListView) viewpopwindow.findViewById(R.id.list_base);
        pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Position 0 starts the camera flow with request 11 and position 1 the gallery
                // picker with request 12; the popup is dismissed either way.
                if (position == 0) {
                    takePhoto(11);
                } else if (position == 1) {
                    getLocalImage(12);
                }
                popupWindow.dismiss();
            }
        });
        pop_list.setAdapter(adapter);
        TextView cancel = (TextView) viewpopwindow.findViewById(R.id.pop_cancle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background together with outside-touchable lets taps outside the popup
        // dismiss it on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        backgroundAlpha(0.5f);
        // The popup's bottom lines up with the root layout's bottom: y is the root's screen top
        // plus its height minus the popup height. For a root at y 0 that is 1920 px tall, on a
        // density where 220 dp is 660 px, the popup starts at y 1260.
        popupWindow.showAtLocation(activity_me_data, Gravity.NO_GRAVITY, local[0], local[1] + activity_me_data.getHeight() - popupWindow.getHeight());

    }

    /**
     * Only code 11 does anything. A fresh timestamped path is stored in strImgPath before launch
     * and passed as the ImgPath extra, and onActivityResult later checks for a file at that same
     * path.
     */
    protected void takePhoto(int i) {
        if (i == 11) {
            strImgPath = makeImgFullPath();
            Intent intent = new Intent(MeDataNewActivity.this,
                    TakePhotoActivity.class);
            intent.putExtra("ImgPath", strImgPath);
            startActivityForResult(intent, i);
        }
    }

    /**
     * Only code 12 launches. ACTION_PICK on the external images collection returns a content Uri,
     * which onActivityResult turns into a file path.
     */
    protected void getLocalImage(int i) {
        if (i == 12) {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, i);
        }
    }

    /**
     * Names the image by local time to the second inside getProductImagesDir; for example,
     * 14:30:05 on 5 March 2020 gives 20200305143005.jpg. Two calls in the same second yield the
     * same path.
     */
    private String makeImgFullPath() {
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateTime = date.format(new java.util.Date());
        return getProductImagesDir() + "/" + dateTime + ".jpg";
    }

    /**
     * Creates the images folder with mkdir, which makes only the last path level, so it depends on
     * getProductDir having created the parent. The path is returned even if creation failed.
     */
    public static String getProductImagesDir() {
        String imgDir = getProductDir() + "/images";
        File dirFile = new File(imgDir);
        if (!dirFile.exists())
            dirFile.mkdir();// 创建文件夹
        return imgDir;
    }

    /**
     * Tries the eleRan folder under external storage first. If mkdir leaves it missing, the code
     * switches to the fixed path under /mnt/emmc and tries to create that. The returned string is
     * whichever path was chosen, whether or not the folder now exists.
     */
    public static String getProductDir() {
        String apkRoot = Environment.getExternalStorageDirectory() + "/"
                + mAppTag;
        File fileRoot = new File(apkRoot);
        if (!fileRoot.exists())
            fileRoot.mkdir();// 创建文件夹
        if (!fileRoot.exists()) {
            fileRoot = new File("/mnt/emmc/wanxiaoju");
            apkRoot = "/mnt/emmc/wanxiaoju";
            if (!fileRoot.exists())
                fileRoot.mkdir();// 创建文件夹
        }
        return apkRoot;
    }

    /**
     * Shows the strings in poplist. getItem returns null, so the click handler works from the
     * position, not the item.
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
        public View getView(int pos, View view, ViewGroup vg) {
            // Rows are recycled: a new row inflates item_choselist and stores its TextView in a
            // ViewHolder tag, and a reused row reads the tag back. Only the text is set per
            // position.
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(MeDataNewActivity.this).inflate(
                        R.layout.item_choselist, null);
                holder.tvContext = (TextView) view.findViewById(R.id.mycontent);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tvContext.setText(poplist.get(pos));
            return view;
        }


    }

    class ViewHolder {
        TextView tvContext;
    }

    /**
     * Shows errShow in its type 1 state. When the datajson extra is present and non-empty, the
     * form is filled by parsing it with Gson into the userInfo field; otherwise the profile is
     * fetched from the server. The retry callback and the newactoken and login broadcasts run this
     * again, re-reading the same intent extra.
     */
    private void getDataFormIntent() {
        errShow.setVisibility(View.VISIBLE);
        errShow.setType(1, this);
        if (getIntent().getStringExtra("datajson") != null && !getIntent().getStringExtra("datajson").equals("")) {
            jsonDate = getIntent().getStringExtra("datajson");
            Gson gson = new Gson();
            userInfo = gson.fromJson(jsonDate, UserInfo.class);
            setUserData(userInfo);
        } else {
            requestUserInfo();
        }
    }

    /**
     * Posts uid and user_token from CacheUtil to the get-userinfo endpoint, choosing the base URL
     * the same way saveData does.
     */
    private void requestUserInfo() {
        String urlSuffix = "client_id="
                + "YOUR_CLIENT_ID"
                + "&access_token="
                + CacheUtil.getString(MeDataNewActivity.this,
                "access_token", "");
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this,
                        "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil
                        .getString(this, "user_token", ""))};
        String url;
        if (CacheUtil.getBoolean(MeDataNewActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(MeDataNewActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL6_GET_USERINFO + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL6_GET_USERINFO + urlSuffix;
        }

        OkHttpClientManager.postAsyn(
                url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("个人资料获取失败", e.toString() + "");
                        // On a network error, errShow switches to type 0 with a retry callback
                        // that restarts the whole load through getDataFormIntent.
                        ErrShow.ErrCallBack onTryReloadListener = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                getDataFormIntent();
                            }
                        };
                        errShow.setVisibility(View.VISIBLE);
                        errShow.setType(0, MeDataNewActivity.this);
                        errShow.setCallBack(onTryReloadListener);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("个人资料获取成功", response.toString() + "");
                        // errShow is hidden as soon as any response arrives, before the status is
                        // checked.
                        errShow.setVisibility(View.GONE);
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            int status = json.getInt("status");
                            if (status == 1) {
                                // An empty or "[]" data string counts as no profile and leaves the
                                // form unfilled.
                                if (json.getString("data") == null
                                        || json.getString("data").equals("")
                                        || json.getString("data").equals("[]")) {
                                    return;
                                } else {
                                    String data = json.getString("data");

                                    Gson gson = new Gson();
                                    userInfo = gson.fromJson(data,
                                            UserInfo.class);
                                    setUserData(userInfo);
                                }
                            } else if (status == -100) {
                                getNewToken();
                                finish();
                                toastOnly
                                        .toastShowShort(getResources()
                                                .getString(
                                                        R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                goToLogin();
                                finish();
                                toastOnly
                                        .toastShowShort(getResources()
                                                .getString(
                                                        R.string.account_number_err_please_relogin));
                            } else {
                                int type = CacheUtil.getInt(MeDataNewActivity.this, "languageType", -1);
                                if (type == 1) {
                                    toastOnly.toastShowShort(json.getString("info"));
                                } else if (type == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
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
     * Returns without change when userInfo or its username is null. Otherwise it copies each field
     * into the upload_* strings, turning sex and school_time into strings (sex 1 becomes "1"), and
     * picks label lists by userType. It then wires the username row, loads the avatar with Glide,
     * and caches head_url and the trimmed username. Field reads go through this.userInfo, the same
     * object every caller in this class passes in.
     */
    private void setUserData(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (userInfo.getUsername() == null) {
            return;
        }
        // userType from UserInfo overrides the intent extra. A value other than 0, 1 or 2 leaves
        // the type label and any existing adapters unchanged, and on a first load it leaves both
        // adapters unset.
        userType = this.userInfo.getUser_type();
        upload_product = this.userInfo.getProduct();
        upload_interest = this.userInfo.getAreas_of_interest();
        upload_xingzhi = this.userInfo.getWork();
        upload_school = this.userInfo.getSchool();
        upload_xueli = this.userInfo.getEducation();
        upload_addr = this.userInfo.getAddress();
        upload_email = this.userInfo.getCommon_email();
        upload_zhicheng = this.userInfo.getTitle();
        upload_department = this.userInfo.getDepartment();
        upload_company = this.userInfo.getCompany();
        upload_sex = "" + this.userInfo.getSex();
        upload_name = (this.userInfo.getName());
        upload_school_time = (this.userInfo.getSchool_time() + "");
        upload_zhuanye = (this.userInfo.getProfession());
        // New adapters are built on every call, so a user-type change from onActivityResult swaps
        // the row labels. Students get personLists_s and otherLists_s; types 1 and 2 share the
        // longer lists.
        if (userType == 0) {
            tv_usertype.setText(getResources().getString(R.string.student));
            infoAdapter = new MeDataInfoAdapter(personLists_s);
            otherAdapter = new MeDataInfoAdapter(otherLists_s);
            recy_personal_data.setAdapter(infoAdapter);
            recy_other_data.setAdapter(otherAdapter);
        } else if (userType == 1) {
            tv_usertype.setText(getResources().getString(R.string.engineer));
            infoAdapter = new MeDataInfoAdapter(personLists);
            otherAdapter = new MeDataInfoAdapter(otherLists);
            recy_personal_data.setAdapter(infoAdapter);
            recy_other_data.setAdapter(otherAdapter);
        } else if (userType == 2) {
            tv_usertype.setText(getResources().getString(R.string.other));
            infoAdapter = new MeDataInfoAdapter(personLists);
            otherAdapter = new MeDataInfoAdapter(otherLists);
            recy_personal_data.setAdapter(infoAdapter);
            recy_other_data.setAdapter(otherAdapter);
        }
        ed_username.setText(userInfo.getUsername());
        // In "me" mode, the username row opens ChangeUsernameActivity only while
        // is_modify_username is 0; otherwise it shows the username_only_change_once message. In
        // registration mode, the row's listener is cleared.
        if (myType.equals("me")) {
            layout_username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MeDataNewActivity.this.userInfo.getIs_modify_username() == 0) {
                        Intent intent = new Intent(MeDataNewActivity.this, ChangeUsernameActivity.class);
                        intent.putExtra("username", ed_username.getText().toString());
                        startActivity(intent);
                    } else {
                        toastOnly.toastShowShort(getResources().getString(R.string.username_only_change_once));
                    }
                }
            });

        } else {
            layout_username.setOnClickListener(null);
        }
        // A photo URL containing "gif" anywhere is loaded as an animated GIF, and an empty URL
        // keeps the current image. head_url is cached below either way.
        if (!userInfo.getPhoto().equals("")) {
            if (userInfo.getPhoto().contains("gif")) {
                Glide.with(getApplicationContext())
                        .asGif()
                        .load(userInfo.getPhoto())
                        .into(roundIv_head);
            } else {
                Glide.with(getApplicationContext())
                        .load(userInfo.getPhoto()).into(roundIv_head);
            }

        }
        CacheUtil.putString(MeDataNewActivity.this, "head_url", userInfo.getPhoto());
        CacheUtil.putString(MeDataNewActivity.this, "username", userInfo.getUsername().trim());

        errShow.setVisibility(View.GONE);
    }

    /**
     * Each row carries a static text, an EditText, an arrow and a chip area; onBindViewHolder
     * shows only the widgets the row's label needs.
     */
    class MeDataHolder extends RecyclerView.ViewHolder {
        private TextView tv_type_name, tv_info_name;
        private ImageView iv_right;
        private EditText ed_info_name;
        private RelativeLayout layout_item;
        private FlowLayout layout_selects;

        public MeDataHolder(View itemView) {
            super(itemView);
            tv_type_name = (TextView) itemView.findViewById(R.id.tv_type_name);
            tv_info_name = (TextView) itemView.findViewById(R.id.tv_info_name);
            iv_right = (ImageView) itemView.findViewById(R.id.iv_right);
            ed_info_name = (EditText) itemView.findViewById(R.id.ed_info_name);
            layout_item = (RelativeLayout) itemView.findViewById(R.id.layout_item);
            layout_selects = (FlowLayout) itemView.findViewById(R.id.layout_selects);
        }
    }

    /**
     * Renders the rows named in infoTypeLists from the activity's upload_* fields rather than from
     * its own data, so notifyDataSetChanged after a field changes refreshes the row. The list is
     * held by reference, so it is the shared static list itself.
     */
    class MeDataInfoAdapter extends RecyclerView.Adapter<MeDataHolder> {
        private ArrayList<String> infoTypeLists = new ArrayList<>();

        private MeDataInfoAdapter(ArrayList<String> infoTypeLists) {
            this.infoTypeLists = infoTypeLists;
        }

        @Override
        public MeDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MeDataNewActivity.this).inflate(R.layout.item_medata_info, parent, false);
            return new MeDataHolder(view);
        }

        @Override
        public void onBindViewHolder(final MeDataHolder holder, int position) {
            // Rows are bound by label text. Holders are recycled between labels, so each case
            // resets the visibility of its widgets and the row click listener it needs.
            holder.tv_type_name.setText(infoTypeLists.get(position));
            switch (infoTypeLists.get(position)) {
                case "姓名":
                    // Text rows show the stored value, or an empty field with a hint. The stored
                    // field changes only when the EditText loses focus, so text still being typed
                    // is not yet in upload_name.
                    if (TextUtils.isEmpty(upload_name)) {
                        holder.ed_info_name.setText("");
                        holder.ed_info_name.setHint("请填写");
                    } else {
                        holder.ed_info_name.setText("" + upload_name);
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (!b) {
                                upload_name = holder.ed_info_name.getText().toString();
                            }
                        }
                    });
                    holder.layout_item.setOnClickListener(null);
                    break;
                case "性别":
                    holder.layout_selects.setVisibility(View.GONE);
                    // upload_sex "0" shows unselected and "1" shows male; every other value,
                    // including "2", shows female. The shown label is passed to the picker (type
                    // 1, request 1) as the preselection.
                    if (upload_sex.equals("0")) {
                        holder.tv_info_name.setText(getResources().getString(R.string.un_select));
                    } else if (upload_sex.equals("1")) {
                        holder.tv_info_name.setText(getResources().getString(R.string.male));
                    } else {
                        holder.tv_info_name.setText(getResources().getString(R.string.female));
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MeDataNewActivity.this, DataInfoSingleChooseActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("choose", holder.tv_info_name.getText());
                            startActivityForResult(intent, 1);
                        }
                    });
                    break;
                case "公司":
                    if (TextUtils.isEmpty(upload_company)) {
                        holder.ed_info_name.setText("");
                        holder.ed_info_name.setHint("请填写");
                    } else {
                        holder.ed_info_name.setText("" + upload_company);
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (!b) {
                                upload_company = holder.ed_info_name.getText().toString();
                            }
                        }
                    });
                    holder.layout_item.setOnClickListener(null);
                    break;
                case "部门":
                    if (TextUtils.isEmpty(upload_department)) {
                        holder.ed_info_name.setText("");
                        holder.ed_info_name.setHint("请填写");
                    } else {
                        holder.ed_info_name.setText("" + upload_department);
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (!b) {
                                upload_department = holder.ed_info_name.getText().toString();
                            }
                        }
                    });
                    holder.layout_item.setOnClickListener(null);
                    break;
                // The title row is read-only text that opens the single-choice picker with type 4
                // and request 4; the result is stored in upload_zhicheng.
                case "职称":
                    if (TextUtils.isEmpty(upload_zhicheng)) {
                        holder.tv_info_name.setText("请选择");
                    } else {
                        holder.tv_info_name.setText("" + upload_zhicheng);
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MeDataNewActivity.this, DataInfoSingleChooseActivity.class);
                            intent.putExtra("type", 4);
                            intent.putExtra("choose", holder.tv_info_name.getText());
                            startActivityForResult(intent, 4);
                        }
                    });
                    break;
                case "常用邮箱":
                    if (TextUtils.isEmpty(upload_email)) {
                        holder.ed_info_name.setText("");
                        holder.ed_info_name.setHint("请填写");
                    } else {
                        holder.ed_info_name.setText("" + upload_email);
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (!b) {
                                upload_email = holder.ed_info_name.getText().toString();
                            }
                        }
                    });
                    holder.layout_item.setOnClickListener(null);
                    break;
                // Both school labels share upload_school. Tapping opens ChooseSchoolActivity with
                // request 8, and the row shows no arrow.
                case "就读院校":
                case "毕业院校":
                    if (TextUtils.isEmpty(upload_school)) {
                        holder.tv_info_name.setText("请填写");
                    } else {
                        holder.tv_info_name.setText("" + upload_school);
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MeDataNewActivity.this, ChooseSchoolActivity.class);
                            startActivityForResult(intent, 8);
                        }
                    });
                    break;
                case "所属专业":
                    if (TextUtils.isEmpty(upload_zhuanye)) {
                        holder.ed_info_name.setText("");
                        holder.ed_info_name.setHint("请填写");
                    } else {
                        holder.ed_info_name.setText("" + upload_zhuanye);
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (!b) {
                                upload_zhuanye = holder.ed_info_name.getText().toString();
                            }
                        }
                    });
                    holder.layout_item.setOnClickListener(null);
                    break;
                case "入学时间":
                    // upload_school_time holds seconds, and 0 means unset. Otherwise it is
                    // multiplied by 1000 into a Date and shown as yyyy-MM-dd in the device zone;
                    // for example, 1583366400 shows 2020-03-05 under UTC. setUserData fills this
                    // field before it creates any adapter.
                    long time = Long.parseLong(upload_school_time);
                    if (time == 0) {
                        holder.tv_info_name.setText("请选择");
                    } else {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date(time * 1000);
                        holder.tv_info_name.setText("" + formatter.format(date));
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e("个人资料", "入学时间click");
                            // showDialog(1) reaches onCreateDialog only on the first tap; later
                            // taps reuse the same DatePickerDialog.
                            showDialog(1);
                        }
                    });
                    break;

                case "所在地区":
                    if (TextUtils.isEmpty(upload_addr)) {
                        holder.tv_info_name.setText("请选择");
                    } else {
                        // Addresses are stored with / between parts and displayed with U+2000
                        // spaces instead; onActivityResult converts the city picker's result the
                        // other way.
                        holder.tv_info_name.setText("" + upload_addr.replace("/", "\u2000"));
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MeDataNewActivity.this, FormsCityActivity.class);
                            startActivityForResult(intent, 9);
                        }
                    });
                    break;
                // The education row uses picker type 2 with request 2, and the work row below uses
                // type 5 with request 5; each preselects the label currently shown.
                case "最高学历":
                    if (TextUtils.isEmpty(upload_xueli)) {
                        holder.tv_info_name.setText("请选择");
                    } else {
                        holder.tv_info_name.setText("" + upload_xueli);
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MeDataNewActivity.this, DataInfoSingleChooseActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("choose", holder.tv_info_name.getText());
                            startActivityForResult(intent, 2);
                        }
                    });
                    break;
                case "工作性质":
                    if (TextUtils.isEmpty(upload_xingzhi)) {
                        holder.tv_info_name.setText("请选择");
                    } else {
                        holder.tv_info_name.setText("" + upload_xingzhi);
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MeDataNewActivity.this, DataInfoSingleChooseActivity.class);
                            intent.putExtra("type", 5);
                            intent.putExtra("choose", holder.tv_info_name.getText());
                            startActivityForResult(intent, 5);
                        }
                    });
                    break;
                case "产品服务(多选)":
                    // Multi-select values are comma-separated, and an empty value hides the chip
                    // area. Otherwise old chips are cleared at once, and one chip per part is
                    // added in a Runnable posted to the chip layout, which runs on a later
                    // UI-thread turn. The row text stays the fixed prompt, and the picker receives
                    // the raw comma string.
                    if (TextUtils.isEmpty(upload_product)) {
                        holder.layout_selects.setVisibility(View.GONE);
                    } else {
                        holder.layout_selects.setVisibility(View.VISIBLE);
                        holder.layout_selects.removeAllViews();
                        final ArrayList<String> selects = new ArrayList<String>();
                        // split drops trailing empty parts but keeps spaces, so "a,b," gives two
                        // chips, while "a, b" gives a second chip that starts with a space.
                        selects.addAll(Arrays.asList(upload_product.split(",")));
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < selects.size(); i++) {
                                    TextView forms_grid = new TextView(MeDataNewActivity.this);
                                    forms_grid = (TextView) LayoutInflater.from(MeDataNewActivity.this).inflate(
                                            R.layout.item_flow, holder.layout_selects, false);
                                    forms_grid.setText(selects.get(i));
                                    forms_grid.setTextColor(Color.parseColor("#0087FF"));
                                    forms_grid.setBackgroundResource(R.drawable.forms_grid_blue);
                                    forms_grid.setPadding(DensityUtil.dip2px(MeDataNewActivity.this, 10),
                                            DensityUtil.dip2px(MeDataNewActivity.this, 3),
                                            DensityUtil.dip2px(MeDataNewActivity.this, 10),
                                            DensityUtil.dip2px(MeDataNewActivity.this, 3));
                                    holder.layout_selects.addView(forms_grid);
                                }
                            }
                        };
                        holder.layout_selects.post(runnable);

                    }
                    holder.tv_info_name.setText("请选择");
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MeDataNewActivity.this, DataInfoMoreChooseActivity.class);
                            intent.putExtra("type", 6);
                            intent.putExtra("choose", upload_product);
                            startActivityForResult(intent, 6);
                        }
                    });
                    break;
                case "感兴趣的技术领域(多选)":
                    // Same chip rendering as the product row, here for upload_interest, with
                    // picker type 7 and request 7.
                    if (TextUtils.isEmpty(upload_interest)) {
                        holder.layout_selects.setVisibility(View.GONE);
                    } else {
                        holder.layout_selects.setVisibility(View.VISIBLE);
                        holder.layout_selects.removeAllViews();
                        final ArrayList<String> selects = new ArrayList<String>();
                        selects.addAll(Arrays.asList(upload_interest.split(",")));
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < selects.size(); i++) {
                                    TextView forms_grid = new TextView(MeDataNewActivity.this);
                                    forms_grid = (TextView) LayoutInflater.from(MeDataNewActivity.this).inflate(
                                            R.layout.item_flow, holder.layout_selects, false);
                                    forms_grid.setText(selects.get(i));
                                    forms_grid.setTextColor(Color.parseColor("#0087FF"));
                                    forms_grid.setBackgroundResource(R.drawable.forms_grid_blue);
                                    forms_grid.setPadding(DensityUtil.dip2px(MeDataNewActivity.this, 10),
                                            DensityUtil.dip2px(MeDataNewActivity.this, 3),
                                            DensityUtil.dip2px(MeDataNewActivity.this, 10),
                                            DensityUtil.dip2px(MeDataNewActivity.this, 3));
                                    holder.layout_selects.addView(forms_grid);
                                }
                            }
                        };
                        holder.layout_selects.post(runnable);
                    }
                    holder.tv_info_name.setText("请选择");
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MeDataNewActivity.this, DataInfoMoreChooseActivity.class);
                            intent.putExtra("type", 7);
                            intent.putExtra("choose", upload_interest);
                            startActivityForResult(intent, 7);
                        }
                    });
                    break;
            }

        }

        @Override
        public int getItemCount() {
            // A null or empty label list gives zero rows.
            if (infoTypeLists == null || infoTypeLists.size() == 0) {
                return 0;
            }
            return infoTypeLists.size();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Only id 1 builds a dialog: a date picker preset from mYear, mMonth and mDay that reports
        // through setDateCallBack. Any other id goes to the default.
        switch (id) {

            case 1:

                return new DatePickerDialog(this, setDateCallBack,
                        // DatePickerDialog中的监听器
                        mYear,// 默认年
                        mMonth, // 默认月
                        mDay // 默认日
                );

        }

        return super.onCreateDialog(id);
    }

    // DatePickerDialog中的监听器
    private DatePickerDialog.OnDateSetListener setDateCallBack = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            mYear = year;
            // monthOfYear is 0-based, so it is shifted to 1-based for the text that updateDiaplay
            // parses. Picking 5 March 2020 stores year 2020, month 3, day 5.
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;

            updateDiaplay();

        }
    };

    /**
     * Builds the date text without zero padding, e.g. "2020-3-5", which sdf's yyyy-MM-dd pattern
     * still parses, and stores the result in upload_school_time as seconds. On a parse failure the
     * old value stays. Both adapters must already exist, i.e. setUserData has run with type 0, 1
     * or 2, so the date row can refresh.
     */
    private void updateDiaplay() {
        StringBuffer sb = new StringBuffer().append(mYear).append("-").append(mMonth).append("-").append(mDay);
        Date date = null;
        try {
            date = sdf.parse(sb.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            upload_school_time = (date.getTime() / 1000) + "";
        }
        infoAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();
    }

    /**
     * Listens for four actions. From API 33 the receiver is registered as not exported; below that
     * it is guarded by the permission named in IntentFlag.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("complete");
        myIntentFilter.addAction("newactoken");
        myIntentFilter.addAction("actoken");
        myIntentFilter.addAction("login");
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // complete closes the screen, newactoken and login reload the profile, and actoken
            // requests a new token.
            String action = intent.getAction();
            if (action.equals("complete")) {
                finish();
            } else if (action.equals("newactoken")) {
                getDataFormIntent();
            } else if (action.equals("actoken")) {
                getNewToken();
            } else if (action.equals("login")) {
                getDataFormIntent();
            }
        }
    };

    /**
     * Writes the bitmap to filepath as a JPEG at quality 30 and closes the stream in finally. An
     * IOException is only printed, and the File is still returned, so it may be empty or partial.
     */
    public static File saveBitmapFile(Bitmap bitmap, String filepath) {
        File file = new File(filepath);//将要保存图片的路径
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("resultCode", upload_name + "");
        Log.e("requestCode", requestCode + "");
        // Only RESULT_OK is processed, so a cancelled picker leaves every field untouched. Picker
        // results arrive in the content extra, except school (school extra) and address (cityname
        // extra).
        if (resultCode==RESULT_OK){
            switch (requestCode) {
                case 11:
                    Log.e("localuri", strImgPath + "");
                    String localuri_camera = "file://" + strImgPath;
                    File file = new File(strImgPath);
                    // This checks for the file at the path given to TakePhotoActivity. If it is
                    // missing, the avatar view is unchanged and strImgPath still holds the path,
                    // so saveData finds no file and sends no photo.
                    if (file.exists()) {
                        if (strImgPath.contains("gif")) {
                            Glide.with(getApplicationContext())
                                    .asGif()
                                    .load(file)
                                    .into(roundIv_head);
                        } else {
                            Glide.with(getApplicationContext())
                                    .load(file).into(roundIv_head);
                        }
                    }
                    break;
                case 12:// 从本地相册测试图片是否存在
                    if (data!=null&&data.getData()!=null){
                        Uri localuri = data.getData();
                        // PhotoManager.getPath turns the picked content Uri into a file path. It
                        // is stored in strImgPath, the same field the camera uses, so the latest
                        // pick is the one uploaded.
                        strImgPath = PhotoManager.getPath(this, localuri);
                        String localuri_galler = "file://" + strImgPath;
                        if (!strImgPath.equals("")) {
                            if (strImgPath.contains("gif")) {
                                File file2 = new File(strImgPath);
                                Glide.with(getApplicationContext())
                                        .asGif()
                                        .load(file2)
                                        .into(roundIv_head);
                            } else {
                                File file2 = new File(strImgPath);
                                Glide.with(getApplicationContext())
                                        .load(file2).into(roundIv_head);
                            }
                        }
                        Log.e("localuri", localuri + "");
                    }
                    break;
                // Education, title, work, product and interest results each go into their upload_*
                // field and into userInfo; then both adapters refresh, since either list may hold
                // the row.
                case 2:
                    upload_xueli = data.getStringExtra("content");
                    userInfo.setEducation(upload_xueli);
                    otherAdapter.notifyDataSetChanged();
                    infoAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // The chooser returns a label: student, engineer and other map to 0, 1 and 2,
                    // and any other text keeps the old userType. setUserData then rebuilds both
                    // adapters with the matching lists and refreshes tv_usertype, which saveData
                    // reads back.
                    String userTypeS = data.getStringExtra("content");
                    if (userTypeS.equals("学生")) {
                        userType = 0;
                    } else if (userTypeS.equals("工程师")) {
                        userType = 1;
                    } else if (userTypeS.equals("其他")) {
                        userType = 2;
                    }
                    userInfo.setUser_type(userType);
                    setUserData(userInfo);
                    break;
                case 1:
                    // Labels map to upload_sex "0", "1" or "2" and the matching int on userInfo;
                    // an unmatched label changes nothing.
                    String selsect_sex = data.getStringExtra("content");
                    if (selsect_sex.equals(getResources().getString(R.string.un_select))) {
                        upload_sex = "0";
                        userInfo.setSex(0);
                    } else if (selsect_sex.equals(getResources().getString(R.string.male))) {
                        upload_sex = "1";
                        userInfo.setSex(1);
                    } else if (selsect_sex.equals(getResources().getString(R.string.female))) {
                        upload_sex = "2";
                        userInfo.setSex(2);
                    }
                    infoAdapter.notifyDataSetChanged();
                    otherAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    upload_zhicheng = data.getStringExtra("content");
                    userInfo.setTitle(upload_zhicheng);
                    otherAdapter.notifyDataSetChanged();
                    infoAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    upload_xingzhi = data.getStringExtra("content");
                    userInfo.setWork(upload_xingzhi);
                    otherAdapter.notifyDataSetChanged();
                    infoAdapter.notifyDataSetChanged();
                    break;
                case 6:
                    upload_product = data.getStringExtra("content");
                    userInfo.setProduct(upload_product);
                    otherAdapter.notifyDataSetChanged();
                    infoAdapter.notifyDataSetChanged();
                    break;
                case 7:
                    upload_interest = data.getStringExtra("content");
                    userInfo.setAreas_of_interest(upload_interest);
                    otherAdapter.notifyDataSetChanged();
                    infoAdapter.notifyDataSetChanged();
                    break;
                case 8:
                    // Both userInfo and upload_school take the school extra; the adapters render
                    // from upload_school.
                    userInfo.setSchool(data.getStringExtra("school") + "");
                    otherAdapter.notifyDataSetChanged();
                    infoAdapter.notifyDataSetChanged();
                    upload_school = data.getStringExtra("school");
                    break;
                case 9:
                    Log.e("upload", data.getStringExtra("cityname") + "");
                    // The city picker separates parts with U+2000 spaces, which are stored as /;
                    // for example, two parts A and B become "A/B".
                    userInfo.setAddress(data.getStringExtra("cityname").replace("\u2000", "/") + "");
                    otherAdapter.notifyDataSetChanged();
                    infoAdapter.notifyDataSetChanged();
                    upload_addr = data.getStringExtra("cityname").replace("\u2000", "/");
                    break;
                default:
                    break;
            }
        }



    }

    @Override
    public void onBackPressed() {
        // Back behaves normally in "me" mode; in registration mode it does exactly what the skip
        // button does.
        if (myType.equals("me")) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent("complete");
            sendBroadcast(intent);
            Intent intent1 = new Intent("login");
            sendBroadcast(intent1);
            finish();
        }
    }
}
