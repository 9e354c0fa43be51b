/*
 * Shows a sign-up form for the live session whose id arrives in the "live_id" extra. On create it
 * fetches the user's profile, builds the list of row labels from the user type, copies the profile
 * into the upload_* strings and attaches the adapter. Each row either edits text that is saved to
 * an upload_* field when the box loses focus, or opens a picker activity whose result comes back
 * through onActivityResult by request code 3 to 9. Signing up checks the upload_* fields, posts
 * them, broadcasts the returned image code and live status, and closes the screen.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * The form state lives in the upload_* strings. Rows read these fields when they are bound and
 * write them back on focus loss or on a picker result. The label list items decides which rows
 * exist and in what order.
 */
public class LiveSignUp236Activity extends BaseActivity{
    private RecyclerView recy_sign_up;
    private ErrShow err_live_sign_up;
    private TextView tv_title,tv_meeting_name,tv_sign_up;
    private UserInfo userInfo;
    private ToastOnly toastOnly;
    private ImageView iv_back;
    private MeetingSingUpBean singUpBean;
    private String live_id , jsondata , mobile;
    /**
     * Labels for any user type other than 0. onBindViewHolder matches rows by these exact strings,
     * so a label edited here must be edited in its switch as well, or that row loses its
     * behaviour.
     */
    public static ArrayList<String> liveLists = new ArrayList<String>(Arrays.asList("用户类型", "姓名", "常用邮箱","公司","职称","工作性质","所在地区","详细地址","产品服务(多选)","感兴趣的技术领域(多选)","预先提问(选填)","说明"));
    /**
     * Labels for user type 0. School and major take the place of company, title, work nature and
     * products.
     */
    public static ArrayList<String> liveLists_s = new ArrayList<String>(Arrays.asList("用户类型", "姓名", "常用邮箱","就读院校","所属专业","所在地区","详细地址","感兴趣的技术领域(多选)","预先提问(选填)","说明"));
    /**
     * Labels currently shown, one row each. setData rebuilds it from one of the two static lists.
     */
    private ArrayList<String> items;
    private MeDataInfoAdapter infoAdapter;
    private ProgressDialog progressDialog;
    /**
     * Watcher last attached to an ask box, kept so a later bind can detach it before attaching a
     * new one.
     */
    private TextWatcher textWatcher;
    /**
     * Text captured in beforeTextChanged. afterTextChanged reads its length to enforce the
     * 100-character limit.
     */
    private CharSequence temp;
    private int editStart , editEnd;

    /**
     * Values sent on sign-up. An empty string means "not filled in", and MeetingSignUp compares
     * each one against "". setData overwrites them all from the profile.
     */
    private String upload_product = "",upload_interest = "",upload_school = "",upload_addr="",upload_addr_detail="",upload_email="",
            upload_zhicheng="",upload_company="",upload_name="",upload_xingzhi="",upload_zhuanye="",upload_phone="",upload_ask="";
    /**
     * The user type as the string "0", "1" or "2". An empty value blocks sign-up with a "choose
     * user type" toast.
     */
    private String upload_userType = "";
    /**
     * User type from the loaded profile, recorded before setData runs. The user-type row is kept
     * only when this is 2, so users whose profile type is 0 or 1 cannot change it here.
     */
    private int first_userType = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_sign_up236);
        // Sent as table_id when signing up.
        live_id = getIntent().getStringExtra("live_id");

        // init must run first, because the profile callbacks use the error view, the toast helper,
        // the adapter and the recycler that it sets up.
        init();
        requestUserInfo();
    }

    /**
     * Sets up views and listeners. The recycler gets its layout manager here but no adapter, so it
     * stays empty until setData attaches one after the profile loads.
     */
    private void init(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.waiting));
        items = new ArrayList<>();
        toastOnly = new ToastOnly(this);

        err_live_sign_up = (ErrShow)findViewById(R.id.err_live_sign_up);

        tv_title = (TextView)findViewById(R.id.titlebar_title);
        tv_title.setText("直播预约");
        tv_meeting_name = (TextView)findViewById(R.id.tv_meeting_name);
        tv_sign_up = (TextView) findViewById(R.id.tv_sign_up);
        tv_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving focus onto the button takes it away from any edit box. That box's focus
                // listener then copies its text into its upload_* field, so MeetingSignUp
                // validates what is on screen rather than a stale value.
                tv_sign_up.setFocusable(true);
                tv_sign_up.setFocusableInTouchMode(true);
                tv_sign_up.requestFocus();
                MeetingSignUp();
            }
        });
        iv_back = (ImageView)findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the back icon sends the same cancel broadcast as
                // the system back key.
                onBackPressed();
            }
        });
        // Created once and reused. setData attaches it again on each rebuild.
        infoAdapter = new MeDataInfoAdapter();
        recy_sign_up = (RecyclerView)findViewById(R.id.recy_sign_up);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_sign_up.setLayoutManager(manager);
    }

    /**
     * 获取个人信息
     */
    private void requestUserInfo(){
        // uid and user_token are read from CacheUtil with "" passed as the default and sent as
        // POST params.
        OkHttpClientManager.Param[] paramcontent = {new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token",CacheUtil.getString(this, "user_token", "")),
        };
        // The access token goes in the query string, not among the POST params.
        String urlSuffix = "client_id=YOUR_CLIENT_ID"
                + "&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url = "";
        // When the CHANGE_BASE_URL flag is set, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL. The path constant and the suffix are joined without adding any
        // separator.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "")
                    + Constants.URL6_GET_USERINFO
                    + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL6_GET_USERINFO + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url,new OkHttpClientManager.ResultCallback<String>(){

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("个人资料获取失败",""+e.toString());
                        ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                requestUserInfo();
                            }
                        };
                        err_live_sign_up.setVisibility(View.VISIBLE);
                        err_live_sign_up.setType(0,LiveSignUp236Activity.this);
                        err_live_sign_up.setCallBack(errCallBack);

                    }

                    @Override
                    public void onResponse(String json) {

                        Log.e("个人资料获取成功",""+json);
                        err_live_sign_up.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(json.toString());
                            int status = jsonObject.getInt("status");
                            // Only status 1 builds the form. Other statuses toast a message, and
                            // for -100 and -200 they also close the screen.
                            if (status == 1) {
                                // An empty data value or an empty array returns early, so no
                                // adapter is attached and the form stays blank.
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    return;
                                }
                                String jsondata = jsonObject.getString("data");
                                Gson gson = new Gson();
                                userInfo = gson.fromJson(jsondata , UserInfo.class);
                                // Recorded before setData because setData reads it to decide
                                // whether to keep the user-type row.
                                first_userType = userInfo.getUser_type();
                                setData();
                            }else if (status == -100){
                                // getNewToken comes from BaseActivity. The screen is closed
                                // instead of retrying the request here.
                                getNewToken();
                                LiveSignUp236Activity.this.finish();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            }else if (status == -200){
                                goToLogin();
                                LiveSignUp236Activity.this.finish();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            }else {
                                toastOnly.toastShowShort(jsonObject.getString("info"));


                            }
                        } catch (JSONException e) {
                            // A malformed body is only printed, so the screen stays without rows.
                            e.printStackTrace();
                        }
                    }
                },paramcontent);
    }
    /**
     * Rebuilds the rows. For example, a profile with type 1 gives liveLists minus "用户类型", which is
     * 11 rows. A type 2 profile keeps all 12 rows, and type 0 with the row dropped gives 9. Every
     * upload_* field is then reloaded from userInfo, which discards anything typed unless the
     * caller restores it.
     */
    private void setData(){
        // Cleared first so repeated calls, such as after a type change, do not stack a second set
        // of labels.
        items.clear();
        if (userInfo.getUser_type()==0){
            items.addAll(liveLists_s);
        }else {
            items.addAll(liveLists);
        }
        // remove(Object) drops the first matching label and does nothing if the label is absent.
        if (first_userType!=2){
            items.remove("用户类型");
        }
        upload_userType = userInfo.getUser_type()+"";
        upload_product = userInfo.getProduct();
        upload_interest = userInfo.getAreas_of_interest();
        upload_zhuanye = userInfo.getProfession();
        upload_school = userInfo.getSchool();
        upload_addr = userInfo.getAddress();
        upload_addr_detail = userInfo.getAddress_detail();
        upload_email = userInfo.getCommon_email();
        upload_zhicheng = userInfo.getTitle();
        upload_xingzhi = userInfo.getWork();
        upload_company = userInfo.getCompany();
        upload_name = userInfo.getName();
        upload_phone = userInfo.getMobile();
        upload_userType = userInfo.getUser_type()+"";
        // Setting the adapter again rather than notifying it makes the recycler drop its current
        // rows and bind every row fresh for the new label list.
        recy_sign_up.setAdapter(infoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Each request code matches a picker started from a
        // row: 3 user type, 4 title, 5 work nature, 6 products, 7 interests, 8 school, 9 area.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    String content3 = data.getStringExtra("content");
                    // Maps the picked label back to its code. Student is 0, engineer is 1 and
                    // other is 2. A label matching none of these leaves the type unchanged, but
                    // the list is still rebuilt.
                    if (content3.equals("学生")){
                        upload_userType = "0";
                        userInfo.setUser_type(0);
                    }else if (content3.equals("工程师")){
                        upload_userType = "1";
                        userInfo.setUser_type(1);
                    }else if (content3.equals("其他")){
                        upload_userType = "2";
                        userInfo.setUser_type(2);
                    }
                    // A type change swaps the whole label list, so the list is rebuilt instead of
                    // just refreshed. Typed text is kept across the rebuild; the box still focused
                    // saves its text when it loses focus.
                    recy_sign_up.clearFocus();
                    String keep_email = upload_email;
                    String keep_name = upload_name;
                    String keep_company = upload_company;
                    String keep_zhuanye = upload_zhuanye;
                    String keep_addr_detail = upload_addr_detail;
                    // setData reads the type from userInfo, which was set just above, so the newly
                    // picked type survives the rebuild while the other fields are restored from
                    // the kept copies.
                    setData();
                    upload_email = keep_email;
                    upload_name = keep_name;
                    upload_company = keep_company;
                    upload_zhuanye = keep_zhuanye;
                    upload_addr_detail = keep_addr_detail;
                    break;
                case 4:
                    // Both the upload field and userInfo are updated. The row reads the upload
                    // field when it is rebound, and a later setData reads userInfo.
                    upload_zhicheng = data.getStringExtra("content");
                    userInfo.setTitle(upload_zhicheng);
                    infoAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    upload_xingzhi = data.getStringExtra("content");
                    userInfo.setWork(upload_xingzhi);
                    infoAdapter.notifyDataSetChanged();
                    break;
                case 6:
                    upload_product = data.getStringExtra("content");
                    userInfo.setProduct(upload_product);
                    infoAdapter.notifyDataSetChanged();
                    break;
                case 7:
                    upload_interest = data.getStringExtra("content");
                    userInfo.setAreas_of_interest(upload_interest);
                    infoAdapter.notifyDataSetChanged();
                    break;
                case 8:
                    // The school picker returns its value under "school" rather than "content".
                    userInfo.setSchool("" + data.getStringExtra("school"));
                    infoAdapter.notifyDataSetChanged();
                    upload_school = data.getStringExtra("school");
                    break;
                case 9:
                    userInfo.setAddress("" + data.getStringExtra("cityname").replace("\u2000", "/"));
                    infoAdapter.notifyDataSetChanged();
                    upload_addr = data.getStringExtra("cityname").replace("\u2000", "/");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first empty one, with a toast naming it.
     * Type 0 needs school and major. Any other type needs company, title, products and work
     * nature. Every type needs area, detail address and interests, while the ask field is
     * optional. Only after all checks pass does it post.
     */
    private void MeetingSignUp(){
        if (upload_userType.equals("")){
            toastOnly.toastShowShort("请选择用户类型");
            return;
        }
        if (upload_name.equals("")){
            toastOnly.toastShowShort("请填写姓名");
            return;
        }
        if (upload_email.equals("")){
            toastOnly.toastShowShort("请填写常用邮箱");
            return;
        }
        // Only the string "0" takes the student branch, so every other non-empty type is held to
        // the company fields.
        if (upload_userType.equals("0")){
            if (upload_school.equals("")){
                toastOnly.toastShowShort("请填写就读院校");
            return;
            }
            if (upload_zhuanye.equals("")){
                toastOnly.toastShowShort("请填写所属专业");
            return;
            }
        }else{
            if (upload_company.equals("")){
                toastOnly.toastShowShort("请填写公司");
            return;
            }
            if (upload_zhicheng.equals("")){
                toastOnly.toastShowShort("请选择职称");
            return;
            }
            if (upload_product.equals("")){
                toastOnly.toastShowShort("请选择产品服务");
            return;
            }
            if (upload_xingzhi.equals("")){
                toastOnly.toastShowShort("请选择工作性质");
            return;
            }
        }

        if (upload_addr.equals("")){
            toastOnly.toastShowShort("请选择所在地区");
            return;
        }
        if (upload_addr_detail.equals("")){
            toastOnly.toastShowShort("请填写详细地址");
            return;
        }
        if (upload_interest.equals("")){
            toastOnly.toastShowShort("请选择感兴趣的技术领域");
            return;
        }
        // Shown before the request. Both callbacks dismiss it.
        progressDialog.show();
        // Every field is sent whatever the user type. type is always "1", table_id is the live id,
        // and sex, department and gift_id are sent empty.
        OkHttpClientManager.Param[] paramcontent = {new OkHttpClientManager.Param("uid", CacheUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("type", "1"),
                new OkHttpClientManager.Param("table_id", live_id),
                new OkHttpClientManager.Param("mobile", "" + upload_phone),//手机
                new OkHttpClientManager.Param("address", "" + upload_addr),//地址
                new OkHttpClientManager.Param("address_detail", upload_addr_detail),
                new OkHttpClientManager.Param("work", upload_xingzhi),
                new OkHttpClientManager.Param("product", upload_product),//产品服务
                new OkHttpClientManager.Param("areas_of_interest", upload_interest),//技术领域
                new OkHttpClientManager.Param("school", upload_school),
                new OkHttpClientManager.Param("profession", upload_zhuanye),
                new OkHttpClientManager.Param("name", "" + upload_name),//姓名
                new OkHttpClientManager.Param("sex", ""),
                new OkHttpClientManager.Param("company", "" + upload_company),//公司
                new OkHttpClientManager.Param("department",""),//部门
                new OkHttpClientManager.Param("title","" + upload_zhicheng),//职位
                new OkHttpClientManager.Param("gift_id", ""),
                new OkHttpClientManager.Param("user_type", "" + upload_userType),
                new OkHttpClientManager.Param("email","" + upload_email),
                new OkHttpClientManager.Param("ask", upload_ask),//预先提问
        };
        // The URL is built the same way as in requestUserInfo, but with the form-save path.
        String urlSuffix = "client_id=YOUR_CLIENT_ID"
                + "&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url = "";
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "")
                    + Constants.URL207_FORM_SAVE
                    + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL207_FORM_SAVE + urlSuffix;
        }

        // Catches only exceptions thrown while the request is being queued, not errors reported
        // through the callback.
        try {
            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

                @Override
                public void onError(Request request, Exception e) {
                    Log.e("预约报名失败",""+e.toString());
                    toastOnly.toastShowShort("报名失败");
                    progressDialog.dismiss();
                }

                @Override
                public void onResponse(String response) {
                    Log.e("预约报名成功",""+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            // data arrives as a JSON string that is parsed again into an object.
                            JSONObject jsonObject_data = new JSONObject(jsonObject.getString("data"));
                            Intent intent =new Intent(IntentFlag.YUYUE_SUCCESS);
                            intent.putExtra("img_code",""+jsonObject_data.getString("img_code"));
                            intent.putExtra("status",""+jsonObject_data.getString("live_status"));
                            sendBroadcast(intent);
                            LiveSignUp236Activity.this.finish();
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Placed after the try, so the dialog is dismissed whether the body parsed or
                    // not.
                    progressDialog.dismiss();
                }
            }, paramcontent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Sent before super so receivers learn the form was left without signing up.
        Intent intent = new Intent("cancle_yuyue");
        sendBroadcast(intent);
        super.onBackPressed();
    }

    /**
     * Builds one row per label in items. Rows are identified by their label text, not their
     * position, so the same row layout serves every kind of field.
     */
    class MeDataInfoAdapter extends RecyclerView.Adapter<MeDataHolder>{

        @Override
        public MeDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, since the recycler attaches the row itself.
            View view = LayoutInflater.from(LiveSignUp236Activity.this).inflate(R.layout.item_medata_info,parent , false);
            return new MeDataHolder(view);
        }

        /**
         * Holders are reused across labels, so each branch sets the visibility of the sub-views it
         * uses and swaps the listeners. Anything a branch leaves alone keeps whatever the previous
         * label bound there.
         */
        @Override
        public void onBindViewHolder(final MeDataHolder holder, int position) {
            // Title styling is reset on every bind because the "说明" branch makes it grey and
            // smaller.
            holder.tv_type_name.setText(items.get(position));    //设置类目名称
            holder.tv_type_name.setTextColor(Color.BLACK);
            holder.tv_type_name. setTextSize(TypedValue.COMPLEX_UNIT_DIP , 15);
            holder.view_line.setVisibility(View.VISIBLE);
            switch (items.get(position)) {
                // Free-text row. The value is saved only when the box loses focus. Setting a new
                // listener on every bind replaces the old one, so a reused holder writes to the
                // field of its current label.
                case "姓名":
                    holder.layout_for_ed.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(upload_name)){
                        holder.ed_info_name.setText("");
                        holder.ed_info_name.setHint("请填写");
                    }else {
                        holder.ed_info_name.setText(""+ upload_name);
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus){
                                upload_name = holder.ed_info_name.getText().toString();
                            }
                        }
                    });
                    // Cleared so a reused row does not keep opening the picker of the label it
                    // showed before.
                    holder.layout_item.setOnClickListener(null);
                    break;
                // Read-only text. Tapping opens the school chooser with request code 8, and the
                // result lands in onActivityResult.
                case "就读院校":
                case "毕业院校":
                    holder.layout_for_ed.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(upload_school)){
                        holder.tv_info_name.setText("请填写");
                    }else {
                        holder.tv_info_name.setText("" + upload_school);
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);

                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent schoolIntent = new Intent(LiveSignUp236Activity.this, ChooseSchoolActivity.class);
                            startActivityForResult(schoolIntent, 8);
                        }
                    });
                    break;
                // Free-text row for the major, saved on focus loss like the name row.
                case "所属专业":
                    holder.layout_for_ed.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(upload_zhuanye)){
                        holder.ed_info_name.setText("");
                        holder.ed_info_name.setHint("请填写");
                    }else {
                        holder.ed_info_name.setText("" + upload_zhuanye);
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus){
                                upload_zhuanye = holder.ed_info_name.getText().toString();
                            }
                        }
                    });
                    holder.layout_item.setOnClickListener(null);
                    break;
                // Shows the label for the stored type code. A tap passes the current label as
                // "choose" and returns through request code 3.
                case "用户类型":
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
                        public void onClick(View v) {
                            Intent intent = new Intent(LiveSignUp236Activity.this,DataInfoSingleChooseActivity.class);
                            intent.putExtra("type",3);
                            intent.putExtra("choose",holder.tv_info_name.getText().toString());
                            startActivityForResult(intent,3);
                        }
                    });
                    break;
                // Interests are stored as one comma-separated string and shown as tags. For
                // example, "A,B" splits into two blue tag views. The tags are added in a posted
                // Runnable after the old ones are cleared, so they appear on a later pass of the
                // UI thread.
                case "感兴趣的技术领域(多选)":
                    holder.layout_for_ed.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(upload_interest)){
                        holder.layout_selects.setVisibility(View.GONE);
                    }else {
                        holder.layout_selects.setVisibility(View.VISIBLE);
                        holder.layout_selects.removeAllViews();
                        // A copy of the split values, captured by the Runnable.
                        final ArrayList<String> selects = new ArrayList<>();
                        selects.addAll(Arrays.asList(upload_interest.split(",")));
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                for (int i =0 ;i<selects.size();i++){
                                    new TextView(LiveSignUp236Activity.this);
                                    TextView tv = (TextView)LayoutInflater.from(LiveSignUp236Activity.this).inflate(R.layout.item_flow , holder.layout_selects , false);
                                    tv.setText(selects.get(i));
                                    tv.setTextColor(Color.parseColor("#0087FF"));
                                    tv.setBackgroundResource(R.drawable.forms_grid_blue);
                                    tv.setPadding(DensityUtil.dip2px(LiveSignUp236Activity.this,10),DensityUtil.dip2px(LiveSignUp236Activity.this,3),DensityUtil.dip2px(LiveSignUp236Activity.this,10),DensityUtil.dip2px(LiveSignUp236Activity.this,3));
                                    holder.layout_selects.addView(tv);
                                }
                            }
                        };
                        holder.layout_selects.post(run);
                    }
                    // The text always reads "please choose". The choices show only as tags, and
                    // the current comma string is passed to the picker as "choose".
                    holder.tv_info_name.setText("请选择");

                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LiveSignUp236Activity.this,DataInfoMoreChooseActivity.class);
                            intent.putExtra("type",7);
                            intent.putExtra("choose",upload_interest);
                            startActivityForResult(intent,7);
                        }
                    });
                    break;
                // Free-text email row. It is required by MeetingSignUp, but its format is not
                // checked.
                case "常用邮箱":
                    holder.layout_for_ed.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(upload_email)){
                        holder.ed_info_name.setText("");
                        holder.ed_info_name.setHint("请填写");
                    }else {
                        holder.ed_info_name.setText("" + upload_email);
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus){
                                upload_email = holder.ed_info_name.getText().toString();
                            }
                        }
                    });
                    holder.layout_item.setOnClickListener(null);
                    break;
                // Single-choice picker with type 4. The shown text, including "please choose" when
                // empty, is passed as "choose".
                case "职称":
                    holder.layout_for_ed.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(upload_zhicheng)){
                        holder.tv_info_name.setText("请选择");
                    }else {
                        holder.tv_info_name.setText("" + upload_zhicheng);
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);

                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LiveSignUp236Activity.this,DataInfoSingleChooseActivity.class);
                            intent.putExtra("type",4);
                            intent.putExtra("choose",holder.tv_info_name.getText());
                            startActivityForResult(intent,4);
                        }
                    });
                    break;
                // Free-text company row. It is required for every type except 0.
                case "公司":
                    holder.layout_for_ed.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(upload_company)){
                        holder.ed_info_name.setText("");
                        holder.ed_info_name.setHint("请填写");
                    }else {
                        holder.ed_info_name.setText("" + upload_company);
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus){
                                upload_company = holder.ed_info_name.getText().toString();
                            }
                        }
                    });
                    holder.layout_item.setOnClickListener(null);
                    break;
                // Displays the stored "/" separators as U+2000. A tap opens the city picker with
                // request code 9.
                case "所在地区":
                    holder.layout_for_ed.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(upload_addr)){
                        holder.tv_info_name.setText("请选择");
                    }else {
                        holder.tv_info_name.setText("" + upload_addr.replace("/", "\u2000"));
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);

                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LiveSignUp236Activity.this,FormsCityActivity.class);
                            startActivityForResult(intent,9);
                        }
                    });
                    break;
                // Single-choice picker with type 5, returning through request code 5.
                case "工作性质":
                    if (TextUtils.isEmpty(upload_xingzhi)){
                        holder.tv_info_name.setText("请选择");
                    }else {
                        holder.tv_info_name.setText("" + upload_xingzhi);
                    }
                    holder.layout_for_ed.setVisibility(View.GONE);
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LiveSignUp236Activity.this,DataInfoSingleChooseActivity.class);
                            intent.putExtra("type",5);
                            intent.putExtra("choose",holder.tv_info_name.getText());
                            startActivityForResult(intent,5);
                        }
                    });
                    break;
                // Uses the larger ed_live box inside layout_for_ed, at 40dp high with 15dp side
                // margins, and hides the counter. The same views serve the ask row at 130dp, so
                // the sizes are set on every bind.
                case "详细地址":
                    holder.layout_for_ed.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(LiveSignUp236Activity.this, 40.0f));
                    holder.ed_live.setLayoutParams(lp);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(LiveSignUp236Activity.this, 40.0f));
                    params.rightMargin = DensityUtil.dip2px(LiveSignUp236Activity.this, 15.0f);
                    params.leftMargin = DensityUtil.dip2px(LiveSignUp236Activity.this, 15.0f);
                    holder.layout_for_ed.setLayoutParams(params);
                    holder.layout_for_ed.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(upload_addr_detail)) {
                        holder.ed_live.setText("");
                        holder.ed_live.setHint("请填写");
                    } else {
                        holder.ed_live.setText("" + upload_addr_detail);
                    }

                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.tv_for_count.setVisibility(View.GONE);
                    holder.ed_live.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                upload_addr_detail = holder.ed_live.getText().toString();
                            }
                        }
                    });
                    holder.layout_item.setOnClickListener(null);

                    break;
                // Works like the interests row, but for products: comma-split tags, the
                // multi-choice picker with type 6 and request code 6.
                case "产品服务(多选)":
                    holder.layout_for_ed.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(upload_product)){
                        holder.layout_selects.setVisibility(View.GONE);
                    }else {
                        holder.layout_selects.setVisibility(View.VISIBLE);
                        holder.layout_selects.removeAllViews();
                        final ArrayList<String> selects = new ArrayList<>();
                        selects.addAll(Arrays.asList(upload_product.split(",")));
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                for (int i =0 ;i<selects.size();i++){
                                    new TextView(LiveSignUp236Activity.this);
                                    TextView tv = (TextView)LayoutInflater.from(LiveSignUp236Activity.this).inflate(R.layout.item_flow , holder.layout_selects , false);
                                    tv.setText(selects.get(i));
                                    tv.setTextColor(Color.parseColor("#0087FF"));
                                    tv.setBackgroundResource(R.drawable.forms_grid_blue);
                                    tv.setPadding(DensityUtil.dip2px(LiveSignUp236Activity.this,10),DensityUtil.dip2px(LiveSignUp236Activity.this,3),DensityUtil.dip2px(LiveSignUp236Activity.this,10),DensityUtil.dip2px(LiveSignUp236Activity.this,3));
                                    holder.layout_selects.addView(tv);
                                }
                            }
                        };
                        holder.layout_selects.post(run);
                    }
                    holder.tv_info_name.setText("请选择");
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.layout_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LiveSignUp236Activity.this,DataInfoMoreChooseActivity.class);
                            intent.putExtra("type",6);
                            intent.putExtra("choose",upload_product);
                            startActivityForResult(intent,6);
                        }
                    });
                    break;
                // The optional question box is 130dp high with a counter showing "n/100". For
                // example, a saved "hello" shows "5/100".
                case "预先提问(选填)":
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(LiveSignUp236Activity.this, 130.0f));
                    holder.ed_live.setLayoutParams(lp2);
                    holder.layout_for_ed.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(LiveSignUp236Activity.this, 130));
                    params2.rightMargin = DensityUtil.dip2px(LiveSignUp236Activity.this, 15);
                    params2.leftMargin = DensityUtil.dip2px(LiveSignUp236Activity.this, 15);
                    holder.layout_for_ed.setLayoutParams(params2);
                    holder.layout_for_ed.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(upload_ask)){
                        holder.ed_live.setText("");
                        holder.ed_live.setHint("如您有问题可以预先进行提问");
                        holder.tv_for_count.setText("0/100");
                    }else{
                        holder.ed_live.setText("" +upload_ask);
                        holder.tv_for_count.setText(upload_ask.length()+"/100");
                    }
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.tv_for_count.setVisibility(View.VISIBLE);
                    holder.ed_live.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus){
                                upload_ask = holder.ed_live.getText().toString();
                            }
                        }
                    });
                    holder.layout_item.setOnClickListener(null);
                    // Detaches the watcher held in textWatcher from this box, which does nothing
                    // if it was attached to a different holder's box. A new watcher is then stored
                    // and attached.
                    holder.ed_live.removeTextChangedListener(textWatcher);
                    textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            temp = s;
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Cursor positions are read before any deletion, so the cursor can be
                            // put back after the overflow is trimmed.
                            editStart = holder.ed_live.getSelectionStart();
                            editEnd = holder.ed_live.getSelectionEnd();
                            // Thresholds on the length: over 100 triggers the trim below. Lengths
                            // 86 to 99 toast the count remaining, so 90 gives "10字". Exactly 100
                            // warns that the limit is reached, and 85 or less shows nothing.
                            if (temp.length() > 100) {
                                toastOnly.toastShowShort(getResources().getString(R.string.words_exceeded_limit));
                                // This removes the character before the cursor and puts the cursor
                                // where that character was.
                                s.delete(editStart - 1, editEnd);
                                int tempSelection = editStart - 1;
                                holder.ed_live.setText(s);
                                holder.ed_live.setSelection(tempSelection);

                            } else if (temp.length() > 85 && temp.length() < 100) {
                                toastOnly.toastShowShort(getResources().getString(R.string.also_enter) + (100 - temp.length()) + "字");
                            } else if (temp.length() == 100) {
                                toastOnly.toastShowShort(getResources().getString(R.string.words_exceeded_limit));
                            }
                            // The counter and upload_ask are updated on every edit, so the ask
                            // value is current even if the box never loses focus.
                            holder.tv_for_count.setText("" + temp.length() + "/" + 100);
                            upload_ask = s.toString();
                        }
                    };
                    holder.ed_live.addTextChangedListener(textWatcher);

                    break;
                // The consent notice row: grey 12dp text that replaces the label, with no input
                // and no divider line.
                case "说明":
                    holder.layout_for_ed.setVisibility(View.GONE);
                    holder.tv_type_name.setText("我同意接受本次研讨会演讲厂商及相关企业的推送信息及营销宣传，并了解我可以随时拒绝接受这些信息。");
                    holder.tv_type_name.setTextColor(0xff959597);
                    holder.tv_type_name. setTextSize(TypedValue.COMPLEX_UNIT_DIP , 12);
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.GONE);
                    holder.ed_info_name.setVisibility(View.GONE);
                    holder.view_line.setVisibility(View.GONE);
                    holder.layout_for_ed.setVisibility(View.GONE);
                    break;
                case "手机":
                    holder.layout_for_ed.setVisibility(View.GONE);
                    holder.tv_info_name.setText("" + userInfo.getMobile());
                    holder.layout_selects.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);
                    holder.tv_info_name.setVisibility(View.VISIBLE);
                    holder.ed_info_name.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }

        }

        /**
         * Returns 0 when items is null or empty, so a form with no labels shows no rows.
         */
        @Override
        public int getItemCount() {
            if (items == null || items.size() == 0) {
                return 0;
            } else {
                return items.size();
            }
        }
    }
    /**
     * Looks up every sub-view once per inflated row. The adapter turns them on or off by label.
     */
    class MeDataHolder extends RecyclerView.ViewHolder{
        private TextView tv_type_name,tv_info_name;
        /**
         * Holds the tag views for the multi-choice rows.
         */
        private FlowLayout layout_selects;
        private View view_line;
        private ImageView iv_right;
        /**
         * ed_info_name serves the name, email, company and major rows. ed_live serves the
         * detail-address and ask rows.
         */
        private EditText ed_info_name,ed_live;
        private RelativeLayout layout_item , layout_for_ed;
        /**
         * Shows the "n/100" count for the ask row only.
         */
        private TextView tv_for_count;

        public MeDataHolder(View itemView) {
            super(itemView);
            tv_type_name = (TextView)itemView.findViewById(R.id.tv_type_name);
            tv_info_name = (TextView)itemView.findViewById(R.id.tv_info_name);
            iv_right = (ImageView)itemView.findViewById(R.id.iv_right);
            ed_info_name = (EditText)itemView.findViewById(R.id.ed_info_name);
            layout_item = (RelativeLayout)itemView.findViewById(R.id.layout_item);
            layout_for_ed = (RelativeLayout)itemView.findViewById(R.id.layout_for_ed);
            ed_live = (EditText)itemView.findViewById(R.id.ed_live);
            tv_for_count = (TextView)itemView.findViewById(R.id.tv_for_count);
            layout_selects = (FlowLayout)itemView.findViewById(R.id.layout_selects);
            view_line = itemView.findViewById(R.id.view_line);

        }
    }
}
