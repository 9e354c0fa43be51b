/*
 * Runs a meeting sign-up form. It reads the meeting id and a sign-in flag from the launching
 * intent, fetches the meeting's form data (its name and gift list), then the user's profile, and
 * builds the form rows only after both succeed. Profile values are copied into the upload_ string
 * fields, which are the one store that the rows display, the pickers update through
 * onActivityResult, and the submit step validates and posts. Text rows write back to those fields
 * only when their box loses focus, which is why the sign-up button takes focus before submitting.
 * Which rows appear depends on the user type and on whether the meeting offers gifts.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.MeetingSingUpBean;
import com.tellavex.electronicworkshop.bean.UserInfo;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.FlowLayout;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity; the inherited getNewToken and goToLogin are used when the profile request
 * reports token or account trouble.
 */
public class MeetingSignUp236Activity extends BaseActivity {

    private ToastOnly toastOnly;

    private TextView tv_title;
    private TextView tv_sign_up;
    private TextView tv_meeting_name;
    private ImageView iv_back;
    /**
     * Error view shown over the form when either load request fails; its retry callback reissues
     * the request that failed.
     */
    private ErrShow err_meeting_sign_up;
    /**
     * Labels of the rows currently shown, in order. The adapter's row count and each row's layout
     * come from this list, and setData rebuilds it.
     */
    private ArrayList<String> items;

    private MeDataInfoAdapter infoAdapter;

    private RecyclerView recy_sign_up;

    /**
     * Id of the meeting being joined. It is sent with the form-info request, sent as table_id on
     * submit, and passed on to the next screen; onCreate replaces it with the intent extra.
     */
    private String meeting_id = "";
    /**
     * When true, a successful sign-up goes to the sign-in result screen instead of the meeting
     * detail.
     */
    private boolean needSignIn = false;

    private ProgressDialog progressDialog;

    /**
     * Profile parsed from the server, null until the profile request succeeds. Picker results are
     * also written into it, so setData copies them back when the list is rebuilt.
     */
    private UserInfo userInfo;

    /**
     * User type as first loaded from the server. The user-type row stays in the list only when
     * this is 2. Later picks change userInfo but not this field, so the row does not vanish once
     * the user chooses a type.
     */
    private int first_userType=2;

    /**
     * Form data for the meeting; its gift list decides whether the gift row is shown and whether a
     * gift is required.
     */
    private MeetingSingUpBean singUpBean;
    /**
     * Raw text of the form data, handed unchanged to the gift picker.
     */
    private String jsondata;
    /**
     * Current form values as strings, one per submitted field. setData fills them from the
     * profile, rows read them on bind, text boxes and pickers write them, and MeetingSignUp checks
     * and sends them. upload_sex and upload_userType hold codes such as "1", not the shown labels.
     */
    private String upload_product="";
    private String upload_interest="";
    private String upload_xingzhi="";
    private String upload_school="";
    private String upload_xueli="";
    private String upload_addr="";
    private String upload_email="";
    private String upload_zhicheng="";
    private String upload_department="";
    private String upload_company="";
    private String upload_sex="";
    private String upload_name="";
    /**
     * Gift fields are never filled from the profile, so they stay empty until a gift is picked,
     * and setData leaves them alone.
     */
    private String upload_gift="";
    private String upload_gift_id="";
    private String upload_zhuanye="";
    /**
     * Mobile number from the profile. No row edits it; it is only sent on submit.
     */
    private String upload_phone="";
    private String upload_userType="";

    /**
     * Row labels for user types 1 and 2, in display order, 12 entries. setData copies them into
     * items, so removals there never change this list. The adapter's cases match these exact
     * strings, so a changed label must also change in onBindViewHolder.
     */
    public static ArrayList<String> meetLists = new ArrayList<>(Arrays.asList("用户类型","常用邮箱"
            ,"姓名","性别","公司","部门","职称","所在地区","工作性质",
            "产品服务(多选)","感兴趣的技术领域(多选)","参会礼品"));

    /**
     * Row labels for students (type 0), 9 entries. School and major take the place of company,
     * department, title, work nature and products.
     */
    public static ArrayList<String> meetLists_s = new ArrayList<>(Arrays.asList("用户类型","常用邮箱"
            , "姓名","性别","就读院校","所属专业","所在地区","感兴趣的技术领域(多选)","参会礼品"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_sign_up236);
        //获取传递过来的id
        meeting_id = getIntent().getStringExtra("meeting_id");
        // Defaults to false when the extra is missing.
        needSignIn = getIntent().getBooleanExtra("needSignIn",false);
        // init must run before the first request, because the callbacks use the views, toast and
        // adapter it creates.
        init();
        // Starts the load chain: form data first, then the profile from its success callback, then
        // setData from the profile callback.
        getSignLists(meeting_id);
    }

    private void init() {
        // Shown only while the submit request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.waiting));
        items = new ArrayList<String>();
        toastOnly = new ToastOnly(this);
        err_meeting_sign_up = (ErrShow) findViewById(R.id.err_meeting_sign_up);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("报名会议");
        tv_meeting_name = (TextView) findViewById(R.id.tv_meeting_name);
        tv_sign_up = (TextView) findViewById(R.id.tv_sign_up);
        tv_sign_up .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //抢走焦点，让输入框失去焦点并保存内容
                tv_sign_up.setFocusable(true);
                // A plain TextView is not focusable, and in touch mode requestFocus needs
                // focusableInTouchMode, so both flags are set before asking for focus.
                tv_sign_up.setFocusableInTouchMode(true);
                tv_sign_up.requestFocus();
                MeetingSignUp();
            }
        });
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so that the title bar's back icon also sends the
                // cancel broadcast.
                onBackPressed();
            }
        });
        // Created here but attached only in setData, so the list stays empty until both requests
        // succeed.
        infoAdapter = new MeDataInfoAdapter();

        recy_sign_up = (RecyclerView) findViewById(R.id.recy_sign_up);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_sign_up.setLayoutManager(layoutManager);
    }

    /**
     * Posts the stored uid and user token to fetch the profile. It is called only after the form
     * data has loaded, because setData reads both singUpBean and userInfo.
     */
    private void requestUserInfo() {
        Param[] params = new Param[]{
                new Param("uid", CacheUtil.getString(this, "uid", "")),
                new Param("user_token", CacheUtil.getString(this, "user_token", "")),
        };
        // The client id and cached access token go in the query string. The base address is the
        // cached override when CHANGE_BASE_URL is set, and Constants.BASE_URL otherwise. The other
        // two requests build their URLs the same way.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token="
                + CacheUtil.getString(this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(this,IntentFlag.CHANGE_BASE_URL,false)){
            String inner_url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "");
            url = inner_url + Constants.URL6_GET_USERINFO + urlSuffix;
        }else {
            url = Constants.BASE_URL + Constants.URL6_GET_USERINFO + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("个人资料获取失败", "" + e.toString());
                        // On failure the error view appears and its retry runs this request again;
                        // the form data already loaded is kept.
                        ErrShow.ErrCallBack err = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                requestUserInfo();
                            }
                        };
                        err_meeting_sign_up.setVisibility(View.VISIBLE);
                        err_meeting_sign_up.setType(0,MeetingSignUp236Activity.this);
                        err_meeting_sign_up.setCallBack(err);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("个人资料获取成功", "" + response);
                        // Any response, even one with a failing status, hides the error view.
                        err_meeting_sign_up.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            // Status 1 with non-empty data parses the profile. Empty data, either
                            // '' or '[]', does nothing, so the form stays blank.
                            if (status == 1) {
                                String temp = jsonObject.getString("data");
                                if (jsonObject.getString("data") == null
                                        || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {

                                } else {
                                    Gson gson = new Gson();
                                    userInfo = gson.fromJson(temp, UserInfo.class);
                                    // Recorded only here; type picks made later on this screen do
                                    // not change it.
                                    first_userType = userInfo.getUser_type();
                                    setData();
                                }
                            } else if (status == -100) {
                                getNewToken();
                                finish();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                goToLogin();
                                finish();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else {

                                toastOnly.toastShowShort(jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);

    }

    /**
     * Fetches the meeting's form data for the given id and, on success, chains into
     * requestUserInfo.
     */
    private void getSignLists(String meetingid) {
        Param[] params = new Param[]{
                new Param("uid", CacheUtil.getString(this, "uid", "")),
                new Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new Param("meeting_id", meetingid),
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token="
                + CacheUtil.getString(this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            String inner_url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "");
            url = inner_url + Constants.URL204_FORM_INFO + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL204_FORM_INFO + urlSuffix;

        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failure here shows the error view, whose callback retries the form
                        // request.
                        Log.e("礼品列表失败", "" + e.toString());
                        ErrShow.ErrCallBack err = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                getSignLists(meeting_id);
                            }
                        };
                        err_meeting_sign_up.setVisibility(View.VISIBLE);
                        err_meeting_sign_up.setType(0,MeetingSignUp236Activity.this);
                        err_meeting_sign_up.setCallBack(err);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("礼品列表成功", "" + response);
                        err_meeting_sign_up.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            // Only status 1 with non-empty data goes on. Otherwise no profile is
                            // requested and the list stays empty. Unlike the profile request,
                            // statuses -100 and -200 get no special handling here.
                            if (status == 1) {
                                if (jsonObject.getString("data") == null
                                        || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {

                                } else {
                                    // Kept as text for the gift picker as well as parsed into
                                    // singUpBean.
                                    jsondata = jsonObject.getString("data");
                                    Gson gson = new Gson();
                                    singUpBean = gson.fromJson(jsondata, MeetingSingUpBean.class);
                                    tv_meeting_name.setText("正在报名 "+singUpBean.getMeeting_name());
                                    // The profile is requested only at this point, so setData
                                    // never runs before singUpBean is set.
                                    requestUserInfo();
                                }
                            } else {
                                toastOnly.toastShowShort(jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);

    }

    /**
     * Rebuilds the row labels, refills every upload_ field from userInfo, then attaches the
     * adapter. Type 0 takes the student list, 1 and 2 take the general list, and any other type
     * leaves items empty. The gift row is dropped when the meeting has no gifts. Example: a loaded
     * type of 1 with no gifts starts from 12 labels, loses the gift row and then the user-type row
     * (first type is not 2), leaving 10 rows.
     */
    private void setData() {
        Log.e("DATA_INFO_USERTYPE2", ""+userInfo.getUser_type());
        // Cleared first so that a rebuild after a type change does not append a second copy of the
        // labels.
        items.clear();
        if (userInfo.getUser_type()==0){
            //当前用户为学生
            items.addAll(meetLists_s);
            if (singUpBean.getGift_arr() == null || singUpBean.getGift_arr().size() == 0) {
                items.remove("参会礼品");
            }
        }else if (userInfo.getUser_type()==1){
            //当前用户为工程师
            items.addAll(meetLists);
            if (singUpBean.getGift_arr() == null || singUpBean.getGift_arr().size() == 0) {
                items.remove("参会礼品");
            }
        }else if (userInfo.getUser_type()==2){
            //当前为其他
            items.addAll(meetLists);
            if (singUpBean.getGift_arr() == null || singUpBean.getGift_arr().size() == 0) {
                items.remove("参会礼品");
            }
        }
        if (first_userType!=2){
            items.remove("用户类型");
        }
        // Profile values overwrite the current form values. Because this also runs on a type
        // change, text that lives only in the boxes must be saved by the caller.
        upload_product=userInfo.getProduct();
        upload_interest=userInfo.getAreas_of_interest();
        upload_xingzhi=userInfo.getWork();
        upload_school=userInfo.getSchool();
        upload_xueli=userInfo.getEducation();
        upload_addr=userInfo.getAddress();
        upload_email=userInfo.getCommon_email();
        upload_zhicheng=userInfo.getTitle();
        upload_department=userInfo.getDepartment();
        upload_company=userInfo.getCompany();
        // Concatenation turns the sex code into the string form that the sex row compares, so 1
        // becomes "1".
        upload_sex=""+userInfo.getSex();
        upload_name=userInfo.getName();
        upload_phone=userInfo.getMobile();
        upload_zhuanye=userInfo.getProfession();
        upload_userType=""+userInfo.getUser_type();
        // Setting the adapter again, rather than notifying it, makes the RecyclerView drop its old
        // rows and bind every row anew.
        recy_sign_up.setAdapter(infoAdapter);
    }

    /**
     * Applies a picker's result to the matching upload_ field and, for most codes, to userInfo,
     * then redraws. Request codes match those the rows pass to startActivityForResult: 1 sex, 2
     * education, 3 user type, 4 title, 5 work nature, 6 products, 7 interests, 8 school, 9 area,
     * 10 gift. A cancelled picker changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case 1:
                    String choose=data.getStringExtra("content");
                    // The picker returns the shown label, which is mapped back to the code the
                    // server uses. A label that matches none of the three leaves the sex
                    // unchanged.
                    if (choose.equals(getResources().getString(R.string.un_select))){
                        upload_sex="0";
                        userInfo.setSex(0);
                    }else if (choose.equals(getResources().getString(R.string.male))){
                        upload_sex="1";
                        userInfo.setSex(1);
                    }else if (choose.equals(getResources().getString(R.string.female))){
                        upload_sex="2";
                        userInfo.setSex(2);
                    }
                    infoAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    upload_xueli=data.getStringExtra("content");
                    userInfo.setEducation(upload_xueli);
                    infoAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    String choose_userType=data.getStringExtra("content");
                    Log.e("DATA_INFO_USERTYPE", ""+choose_userType);
                    // Student maps to 0, engineer to 1 and other to 2. Any other text leaves the
                    // type as it was, though the list is still rebuilt.
                    if (choose_userType.equals("学生")){
                        upload_userType="0";
                        userInfo.setUser_type(0);
                    }else if (choose_userType.equals("工程师")){
                        upload_userType="1";
                        userInfo.setUser_type(1);
                    }else if (choose_userType.equals("其他")){
                        upload_userType="2";
                        userInfo.setUser_type(2);
                    }
                    // A type change can add or drop rows, so the whole list is rebuilt and the
                    // adapter reattached, not just notified. Typed text is kept across the rebuild;
                    // the box still focused saves its text when it loses focus.
                    recy_sign_up.clearFocus();
                    // Only these five are saved because they live only in upload_ fields. Every
                    // picked value was also written to userInfo, and setData does not touch the
                    // gift fields, so those survive the refill.
                    String keep_email=upload_email;
                    String keep_name=upload_name;
                    String keep_company=upload_company;
                    String keep_department=upload_department;
                    String keep_zhuanye=upload_zhuanye;
                    // Uses the new type in userInfo to choose the row list, while first_userType
                    // keeps the user-type row in place.
                    setData();
                    upload_email=keep_email;
                    upload_name=keep_name;
                    upload_company=keep_company;
                    upload_department=keep_department;
                    upload_zhuanye=keep_zhuanye;
                    break;
                case 4:
                    upload_zhicheng=data.getStringExtra("content");
                    userInfo.setTitle(upload_zhicheng);
                    infoAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    upload_xingzhi=data.getStringExtra("content");
                    userInfo.setWork(upload_xingzhi);
                    infoAdapter.notifyDataSetChanged();
                    break;
                case 6:
                    // The multi-choice picker returns its picks joined by commas; the row splits
                    // them back into chips.
                    upload_product=data.getStringExtra("content");
                    userInfo.setProduct(upload_product);
                    infoAdapter.notifyDataSetChanged();
                    break;
                case 7:
                    upload_interest=data.getStringExtra("content");
                    userInfo.setAreas_of_interest(upload_interest);
                    infoAdapter.notifyDataSetChanged();
                    break;
                case 8:
                    Log.e("就读院校", ""+data.getStringExtra("school"));
                    // The school picker returns its value under the key school, not content.
                    userInfo.setSchool(""+data.getStringExtra("school"));
                    infoAdapter.notifyDataSetChanged();
                    upload_school=data.getStringExtra("school");
                    break;
                case 9:
                    // The city picker separates the parts with a U+2000 space. They are stored
                    // with slashes, and the area row swaps them back for display. Example: parts A
                    // and B arrive as A, U+2000, B and are kept as A/B.
                    userInfo.setAddress(""+data.getStringExtra("cityname").replace("\u2000", "/"));
                    infoAdapter.notifyDataSetChanged();
                    upload_addr=data.getStringExtra("cityname").replace("\u2000", "/");
                    break;
                case 10:
                    // Only the gift fields change. userInfo holds no gift, so a rebuild keeps the
                    // choice through these fields alone.
                    upload_gift=data.getStringExtra("content");
                    upload_gift_id=data.getStringExtra("gift_id");
                    infoAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Checks the required fields in a fixed order and stops at the first empty one with a toast.
     * Name, email, area and interests are always required, and a gift only when the meeting offers
     * gifts. After that come school and major for students, or company, department, title, work
     * nature and products for everyone else. Only then is the form posted.
     */
    private void MeetingSignUp() {

        if (TextUtils.isEmpty(upload_name)){
            toastOnly.toastShowShort("请输入您的姓名");
            return;
        }
        if (TextUtils.isEmpty(upload_email)){
            toastOnly.toastShowShort("请输入您的常用邮箱");
            return;
        }
        if (TextUtils.isEmpty(upload_addr)){
            toastOnly.toastShowShort("请选择您的所在地区");
            return;
        }
        if (TextUtils.isEmpty(upload_interest)){
            toastOnly.toastShowShort("请选择您的感兴趣的领域");
            return;
        }
        if (singUpBean.getGift_arr() != null && singUpBean.getGift_arr().size() != 0) {
            if (TextUtils.isEmpty(upload_gift_id)){
                toastOnly.toastShowShort("请输入礼品");
                return;
            }
        }
        // The branch follows the current type in userInfo, so a type picked on this screen decides
        // which fields are required.
        if (userInfo.getUser_type()==0){
            //当前为学生
            if (TextUtils.isEmpty(upload_school)){
                toastOnly.toastShowShort("请输入您的就读院校");
                return;
            }
            if (TextUtils.isEmpty(upload_zhuanye)){
                toastOnly.toastShowShort("请输入您的所属专业");
                return;
            }
        }else {
            //当前为工程师或其他
            if (TextUtils.isEmpty(upload_company)){
                toastOnly.toastShowShort("请输入您的公司");
                return;
            }
            if (TextUtils.isEmpty(upload_department)){
                toastOnly.toastShowShort("请输入您的部门");
                return;
            }
            if (TextUtils.isEmpty(upload_zhicheng)){
                toastOnly.toastShowShort("请选择您的职称");
                return;
            }
            if (TextUtils.isEmpty(upload_xingzhi)){
                toastOnly.toastShowShort("请选择您的工作性质");
                return;
            }
            if (TextUtils.isEmpty(upload_product)){
                toastOnly.toastShowShort("请选择产品服务");
                return;
            }
        }

        // Shown before the request starts; the response and error callbacks dismiss it.
        progressDialog.show();
        // Type 2 and table_id tie the submission to this meeting. Fields that do not apply to the
        // current type are still sent with whatever they hold, such as a profile school for an
        // engineer.
        Param[] params = new Param[]{
                new Param("uid", CacheUtil.getString(this, "uid", "")),
                new Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new Param("type", "2"),
                new Param("table_id", meeting_id),

                new Param("mobile", upload_phone+""),
                new Param("address", upload_addr+""),
                new Param("address_detail", ""),
                new Param("work", upload_xingzhi),
                new Param("product", upload_product),
                new Param("areas_of_interest", upload_interest),
                new Param("school", upload_school),
                new Param("profession", upload_zhuanye),
                new Param("name", upload_name+""),
                new Param("sex", upload_sex+""),
                new Param("company", upload_company+""),
                new Param("department", upload_department+""),
                new Param("title", upload_zhicheng+""),
                new Param("gift_id", upload_gift_id+""),
                new Param("email", upload_email+""),
                new Param("user_type", upload_userType+""),

        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token="
                + CacheUtil.getString(this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            String inner_url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "");
            url = inner_url + Constants.URL207_FORM_SAVE + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL207_FORM_SAVE + urlSuffix;

        }

        // Exceptions thrown while starting the request are only logged.
        try {
            OkHttpClientManager.postAsyn(url,
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.e("报名失败", "" + e.toString());
                            toastOnly.toastShowShort("报名失败");
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e("报名成功", "" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                int status = jsonObject.getInt("status");
                                // On success the screen closes and moves on. With needSignIn it
                                // opens sign-in, passing the meeting id and the profile's mobile
                                // number; without it, it goes back to the meeting detail.
                                if (status == 1) {
                                    if (needSignIn) {
                                        //引导签到
                                        Intent intent = new Intent(MeetingSignUp236Activity.this, SignInResultActivity.class);
                                        intent.putExtra("meeting_id", meeting_id);
                                        intent.putExtra("mobile", userInfo.getMobile());
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(MeetingSignUp236Activity.this, MeetingDetailActivity.class);
                                        intent.putExtra("meeting_id", meeting_id);
                                        // CLEAR_TOP clears the screens above an existing meeting
                                        // detail entry in the back stack instead of stacking
                                        // another copy on top.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                        toastOnly.toastShowShort(jsonObject.getString("info"));
                                    }
                                }else {
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the try, so the dialog is dismissed on every response,
                            // including one that fails to parse.
                            progressDialog.dismiss();
                        }
                    }, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the cancle_yuyue broadcast before the normal back handling, so any registered receiver
     * can react when the user leaves the sign-up.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent("cancle_yuyue");
        sendBroadcast(intent);
        super.onBackPressed();
    }

    /**
     * One row per label in items, and the label picks the row's mode. The mode is a text box saved
     * on focus loss, a tap-to-pick line that opens a picker with a request code, or a multi-choice
     * line that also shows its picks as chips.
     */
    class MeDataInfoAdapter extends RecyclerView.Adapter<MeDataHolder> {

        @Override
        public MeDataHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(MeetingSignUp236Activity.this).inflate(R.layout.item_medata_info, viewGroup, false);
            return new MeDataHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MeDataHolder holder, int i) {
            // Holders are recycled, so each case sets the visibility of the box, the picked-value
            // text, the arrow and the chip area. Each case also replaces or clears the row's click
            // listener, so nothing from the holder's previous label carries over.
            holder.tv_type_name.setText(items.get(i));
            switch (items.get(i)){
                case "常用邮箱":
                    //显示输入框
                    if (TextUtils.isEmpty(upload_email)){
                        holder.ed_info_name.setText("");
                        holder.ed_info_name.setHint("请填写");
                    }else {
                        holder.ed_info_name.setText(upload_email+"");
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.VISIBLE);
                    // A new listener is set on each bind, so a recycled box writes to this label's
                    // field. The text is saved only when focus leaves the box.
                    holder.ed_info_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus){
                                //获取文字
                                upload_email=holder.ed_info_name.getText().toString();
                            }
                        }
                    });
                    // Text rows clear any click listener that a recycled holder may still carry
                    // from a picker row.
                    holder.layout_item.setOnClickListener(null);
                    break;
                case "公司":
                    //显示输入框
                    if (TextUtils.isEmpty(upload_company)){
                        holder.ed_info_name.setText("");
                        holder.ed_info_name.setHint("请填写");
                    }else {
                        holder.ed_info_name.setText(upload_company+"");
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus){
                                //获取文字
                                upload_company=holder.ed_info_name.getText().toString();
                            }
                        }
                    });
                    holder.layout_item.setOnClickListener(null);
                    break;
                case "部门":
                    //显示输入框
                    if (TextUtils.isEmpty(upload_department)){
                        holder.ed_info_name.setText("");
                        holder.ed_info_name.setHint("请填写");
                    }else {
                        holder.ed_info_name.setText(upload_department+"");
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus){
                                //获取文字
                                upload_department=holder.ed_info_name.getText().toString();
                            }
                        }
                    });
                    holder.layout_item.setOnClickListener(null);
                    break;
                case "职称":
                    if (TextUtils.isEmpty(upload_zhicheng)){
                        holder.tv_info_name.setText("请选择");
                    }else {
                        holder.tv_info_name.setText(upload_zhicheng+"");
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //跳转选择职称
                            Intent intent=new Intent(MeetingSignUp236Activity.this, DataInfoSingleChooseActivity.class);
                            intent.putExtra("type",4);
                            // Passes the text now shown as the current choice; when nothing is
                            // chosen, that text is the placeholder.
                            intent.putExtra("choose",holder.tv_info_name.getText());
                            startActivityForResult(intent, 4);
                        }
                    });
                    break;
                // Splits the comma-joined value into one chip per pick. Example: "A,B" gives two
                // chips, A and B.
                case "产品服务(多选)":
                    if (TextUtils.isEmpty(upload_product)){
                        holder.layout_selects.setVisibility(View.GONE);
                    }else {
                        holder.layout_selects.setVisibility(View.VISIBLE);

                        // Old chips are removed first, so a rebind does not add a second set.
                        holder.layout_selects.removeAllViews();
                        final ArrayList<String> selects_product=new ArrayList<String>();

                        selects_product.addAll(Arrays.asList(upload_product.split(",")));

                        Runnable r_forms_4=new Runnable() {
                            @Override
                            public void run() {
                                for (int i=0;i< selects_product.size();i++) {
                                    TextView itemFlow=new TextView(MeetingSignUp236Activity.this);
                                    itemFlow= (TextView) LayoutInflater.from(MeetingSignUp236Activity.this).inflate(R.layout.item_flow, holder.layout_selects, false);
                                    itemFlow.setText(selects_product.get(i));
                                    itemFlow.setTextColor(Color.parseColor("#0087FF"));
                                    itemFlow.setBackgroundResource(R.drawable.forms_grid_blue);
                                    itemFlow.setPadding(DensityUtil.dip2px(MeetingSignUp236Activity.this,10),DensityUtil.dip2px(MeetingSignUp236Activity.this,3),
                                            DensityUtil.dip2px(MeetingSignUp236Activity.this,10),DensityUtil.dip2px(MeetingSignUp236Activity.this,3));

                                    holder.layout_selects.addView(itemFlow);
                                }
                            }
                        };
                        // The chips are added in a posted runnable, so they appear after the work
                        // already queued on the view's message queue.
                        holder.layout_selects.post(r_forms_4);
                    }


                    // The line keeps the placeholder; the picks themselves show only as chips.
                    holder.tv_info_name.setText("请选择");

                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);

                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //跳转多选页
                            Intent intent=new Intent(MeetingSignUp236Activity.this, DataInfoMoreChooseActivity.class);
                            intent.putExtra("type",6);
                            // Sends the current comma-joined picks to the picker as its starting
                            // choice.
                            intent.putExtra("choose",upload_product);
                            startActivityForResult(intent, 6);
                        }
                    });
                    break;
                case "工作性质":
                    if (TextUtils.isEmpty(upload_xingzhi)){
                        holder.tv_info_name.setText("请选择");
                    }else {
                        holder.tv_info_name.setText(upload_xingzhi+"");
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //跳转选择工作性质
                            Intent intent=new Intent(MeetingSignUp236Activity.this, DataInfoSingleChooseActivity.class);
                            intent.putExtra("type",5);
                            intent.putExtra("choose",holder.tv_info_name.getText());
                            startActivityForResult(intent, 5);
                        }
                    });
                    break;
                case "所在地区":
                    if (TextUtils.isEmpty(upload_addr)){
                        holder.tv_info_name.setText("请选择");
                    }else {
                        // Slashes are shown as U+2000 spaces again, the reverse of what
                        // onActivityResult stores.
                        holder.tv_info_name.setText(upload_addr.replace("/", "\u2000")+"");
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //跳转选择城市
                            Intent intent=new Intent(MeetingSignUp236Activity.this, FormsCityActivity.class);
                            // No current value is passed to the city picker.
                            startActivityForResult(intent, 9);
                        }
                    });
                    break;
                case "最高学历":
                    if (TextUtils.isEmpty(upload_xueli)){
                        holder.tv_info_name.setText("请选择");
                    }else {
                        holder.tv_info_name.setText(upload_xueli+"");
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //跳转选择学历
                            Intent intent=new Intent(MeetingSignUp236Activity.this, DataInfoSingleChooseActivity.class);
                            intent.putExtra("type",2);
                            intent.putExtra("choose",holder.tv_info_name.getText());
                            startActivityForResult(intent, 2);
                        }
                    });
                    break;
                case "所属专业":
                    //显示输入框
                    if (TextUtils.isEmpty(upload_zhuanye)){
                        holder.ed_info_name.setText("");
                        holder.ed_info_name.setHint("请填写");
                    }else {
                        holder.ed_info_name.setText(upload_zhuanye+"");
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus){
                                //获取文字
                                upload_zhuanye=holder.ed_info_name.getText().toString();
                            }
                        }
                    });
                    holder.layout_item.setOnClickListener(null);
                    break;
                // Shown as plain text, not a box. Tapping opens the school picker, whose result
                // comes back as request 8.
                case "就读院校":
                case "毕业院校":
                    if (TextUtils.isEmpty(upload_school)){
                        holder.tv_info_name.setText("请填写");
                    }else {
                        holder.tv_info_name.setText(upload_school+"");
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //跳转选择学校
                            Intent intent=new Intent(MeetingSignUp236Activity.this,ChooseSchoolActivity.class);
                            startActivityForResult(intent, 8);
                        }
                    });
                    break;
                case "姓名":
                    //显示输入框
                    if (TextUtils.isEmpty(upload_name)){
                        holder.ed_info_name.setText("");
                        holder.ed_info_name.setHint("请填写");
                    }else {
                        holder.ed_info_name.setText(upload_name+"");
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus){
                                //获取文字
                                upload_name=holder.ed_info_name.getText().toString();
                            }
                        }
                    });
                    holder.layout_item.setOnClickListener(null);
                    break;
                // Code 0 shows the not-selected label and 1 shows male. Any other value, including
                // 2, shows female.
                case "性别":
                    if (upload_sex.equals("0")){
                        holder.tv_info_name.setText(getResources().getString(R.string.un_select));
                    }else if (upload_sex.equals("1")){
                        holder.tv_info_name.setText(getResources().getString(R.string.male));
                    }else {
                        holder.tv_info_name.setText(getResources().getString(R.string.female));
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //跳转选择性别
                            Intent intent=new Intent(MeetingSignUp236Activity.this, DataInfoSingleChooseActivity.class);
                            intent.putExtra("type",1);
                            intent.putExtra("choose",holder.tv_info_name.getText());
                            startActivityForResult(intent, 1);
                        }
                    });
                    break;
                case "感兴趣的技术领域(多选)":
                    if (TextUtils.isEmpty(upload_interest)){
                        holder.layout_selects.setVisibility(View.GONE);
                    }else {
                        holder.layout_selects.setVisibility(View.VISIBLE);

                        holder.layout_selects.removeAllViews();
                        final ArrayList<String> selects_interest=new ArrayList<String>();

                        selects_interest.addAll(Arrays.asList(upload_interest.split(",")));

                        Runnable r_forms_5=new Runnable() {
                            @Override
                            public void run() {
                                for (int i=0;i< selects_interest.size();i++) {
                                    TextView itemFlow=new TextView(MeetingSignUp236Activity.this);
                                    itemFlow= (TextView) LayoutInflater.from(MeetingSignUp236Activity.this).inflate(R.layout.item_flow, holder.layout_selects, false);
                                    itemFlow.setText(selects_interest.get(i));
                                    itemFlow.setTextColor(Color.parseColor("#0087FF"));
                                    itemFlow.setBackgroundResource(R.drawable.forms_grid_blue);
                                    itemFlow.setPadding(DensityUtil.dip2px(MeetingSignUp236Activity.this,10),DensityUtil.dip2px(MeetingSignUp236Activity.this,3),
                                            DensityUtil.dip2px(MeetingSignUp236Activity.this,10),DensityUtil.dip2px(MeetingSignUp236Activity.this,3));

                                    holder.layout_selects.addView(itemFlow);
                                }
                            }
                        };
                        holder.layout_selects.post(r_forms_5);
                    }


                    holder.tv_info_name.setText("请选择");

                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //跳转多选页
                            Intent intent=new Intent(MeetingSignUp236Activity.this, DataInfoMoreChooseActivity.class);
                            intent.putExtra("type",7);
                            intent.putExtra("choose",upload_interest);
                            startActivityForResult(intent, 7);
                        }
                    });
                    break;
                // Hides this row's extra input area. With no type the text shows the hint; codes
                // 0, 1 and 2 show student, engineer and other.
                case "用户类型":
                    //未选择类型
                    holder.layout_for_ed.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(upload_userType)){
                        holder.tv_info_name.setHint("请选择");
                    }else {
                        if (upload_userType.equals("0")){
                            holder.tv_info_name.setText("学生");
                        }else if (upload_userType.equals("1")){
                            holder.tv_info_name.setText("工程师");
                        }else if (upload_userType.equals("2")){
                            holder.tv_info_name.setText("其他");
                        }
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);

                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //跳转选择用户类型
                            Intent intent=new Intent(MeetingSignUp236Activity.this, DataInfoSingleChooseActivity.class);
                            intent.putExtra("type",3);
                            // Passes the shown label, which onActivityResult maps back to a code.
                            intent.putExtra("choose",holder.tv_info_name.getText().toString());
                            startActivityForResult(intent, 3);
                        }
                    });
                    break;
                case "参会礼品":
                    // The placeholder depends on the gift id, not the name, because submit
                    // requires the id.
                    if (TextUtils.isEmpty(upload_gift_id)){
                        holder.tv_info_name.setText("请选择");
                    }else {
                        holder.tv_info_name.setText(upload_gift+"");
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //跳转选择礼品页
                            Intent intent=new Intent(MeetingSignUp236Activity.this, GiftChooseActivity.class);
                            // The picker gets the same form data text this screen parsed,
                            // including its gift list, along with the current gift id.
                            intent.putExtra("jsondata",jsondata);
                            intent.putExtra("choose",upload_gift_id);
                            startActivityForResult(intent, 10);
                        }
                    });
                    break;
            }
        }

        /**
         * Returns 0 when the list is missing or empty.
         */
        @Override
        public int getItemCount() {
            if (items==null || items.size()==0){
                return 0;
            }
            return items.size();
        }
    }


    /**
     * Holds the views of one row; the bound label decides which of them are visible.
     */
    class MeDataHolder extends RecyclerView.ViewHolder{

        private TextView tv_type_name;
        private TextView tv_info_name;
        private ImageView iv_right;
        private EditText ed_info_name;
        private RelativeLayout layout_item;
        /**
         * Area that the multi-choice rows fill with one chip per pick.
         */
        private FlowLayout layout_selects;
        private RelativeLayout layout_for_ed;

        public MeDataHolder(View view) {
            super(view);
            tv_type_name=(TextView) view.findViewById(R.id.tv_type_name);
            tv_info_name=(TextView) view.findViewById(R.id.tv_info_name);
            iv_right=(ImageView) view.findViewById(R.id.iv_right);
            ed_info_name=(EditText) view.findViewById(R.id.ed_info_name);
            layout_item=(RelativeLayout) view.findViewById(R.id.layout_item);
            layout_selects=(FlowLayout) view.findViewById(R.id.layout_selects);
            layout_for_ed=(RelativeLayout) view.findViewById(R.id.layout_for_ed);
        }
    }


}
