/*
 * Shows a sign-up form fetched from the server, lets the user fill it in, and posts the answers
 * back. getForm requests the form and parses it with Gson into forms and formsContents. setData
 * then adds one row view per content item to layout_forms_list, so row i matches content item i.
 * Taps on rows arrive as broadcasts carrying clickposition, and the receiver opens a single-choice
 * popup, a multi-choice popup or the city picker, whose result comes back through onActivityResult
 * using cityPosition. reportData reads every row back by index into formsContents, serializes the
 * list to JSON and posts it. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.Forms;
import com.tellavex.electronicworkshop.bean.FormsBegin;
import com.tellavex.electronicworkshop.bean.FormsContent;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.FlowLayout;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.forms.FormAddrView;
import com.tellavex.electronicworkshop.utils.forms.FormMoreSelect;
import com.tellavex.electronicworkshop.utils.forms.FormSingleSelect;
import com.tellavex.electronicworkshop.utils.forms.FormText;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Screen state lives in fields shared by the network callbacks, the two popups and the broadcast
 * receiver, so each of them reads or rewrites the same lists by field index.
 */
public class FormsActivity extends BaseActivity {
    private TextView tv_title;
    private ImageView iv_back;

    private LinearLayout layout_forms;
    private TextView tv_meeting_title;
    private TextView tv_meeting_info;
    private LinearLayout layout_forms_list;
    private TextView tv_baoming;

    /**
     * Stays null until the form request succeeds; reportData and the receiver check for null
     * before touching it, so taps made before loading finishes are ignored.
     */
    private Forms forms;
    private FormsBegin formsBegin;
    private ErrShow errShow;
    private ToastOnly toastOnly;
    /**
     * table_id and table_type come from intent extras in init and are sent with the form request;
     * table_id is also passed on as meeting_id when signing in.
     */
    private String table_id = "";
    private String table_type = "";
    /**
     * Filled from the parsed form; reportData writes each row's current text into the item at the
     * same index and then serializes the whole list as the content parameter.
     */
    private ArrayList<FormsContent> formsContents = new ArrayList<>(); // 表单填写字段集合

    /**
     * Holds the options of the multi-choice field whose popup is open; creatPopMore clears and
     * refills it every time.
     */
    private ArrayList<String> listStrings = new ArrayList<>();
    private FlowLayout layout_hotword;
    /**
     * Options of the single-choice field being edited; PopAdapter and the item click handler both
     * read it, so creatPopSingle reassigns it before the adapter is attached.
     */
    private ArrayList<String> poplist = new ArrayList<>();
    /**
     * Index of the address row that opened the city picker; it stays -1 until the receiver sets it
     * and is read back in onActivityResult.
     */
    private int cityPosition = -1;

    /**
     * Working selection for the multi-choice popup: it is seeded from the row's current choices,
     * toggled by chip taps, and handed to moreSelect on Complete.
     */
    private ArrayList<String> mores = new ArrayList<>(); // 多选选中项
    private ArrayList<String> values = new ArrayList<>(); // 多选选中项最终提交的值

    /**
     * When true, the mobile extra is read as well, and a successful submit also opens
     * SignInResultActivity.
     */
    private boolean needSignIn = false;
    private String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forms);

        // init must run before getForm, because it reads the table_id and type extras the request
        // sends and binds the views that setData fills.
        changeTitleBar();
        init();
        getForm();
        registerBoradcastReceiver();
    }

    private void init() {
        errShow = (ErrShow) findViewById(R.id.errshow_forms);
        // getStringExtra returns null when the extra is absent, and the request parameters then
        // carry that null.
        table_id = getIntent().getStringExtra("table_id");
        table_type = getIntent().getStringExtra("type");

        needSignIn = getIntent().getBooleanExtra("needSignIn", false);
        // mobile is only read for sign-in; otherwise it keeps its empty default.
        if (needSignIn) { //签到
            mobile = getIntent().getStringExtra("mobile");
        }

        toastOnly = new ToastOnly(FormsActivity.this);

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed rather than finish makes the back arrow send the
                // same "cancle_yuyue" broadcast as the system back key.
                onBackPressed();
            }
        });

        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.sign_up);

        layout_forms = (LinearLayout) findViewById(R.id.layout_forms);
        tv_meeting_title = (TextView) findViewById(R.id.tv_meeting_title);
        tv_meeting_info = (TextView) findViewById(R.id.tv_meeting_info);
        layout_forms_list = (LinearLayout) findViewById(R.id.layout_forms_list);
        tv_baoming = (TextView) findViewById(R.id.tv_baoming);
        tv_baoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting only works once the form has loaded; reportData returns early while
                // forms is null.
                reportData();
            }
        });
    }

    // 获取表单
    private void getForm() {
        // Shows the loading state of ErrShow; the success and status branches below hide it again.
        errShow.setType(1, FormsActivity.this);
        errShow.setVisibility(View.VISIBLE);

        // Credentials come from CacheUtil with empty-string defaults, so a missing login still
        // sends the parameters, just empty.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(FormsActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(FormsActivity.this, "user_token", "")),
                new OkHttpClientManager.Param("table_id", table_id),
                new OkHttpClientManager.Param("type", table_type)
        };

        // The client id and cached access token are appended to the endpoint as a query string,
        // while the form parameters travel in the POST body.
        String client_id = "client_id=YOUR_CLIENT_ID";
        String access_token = "&access_token=" + CacheUtil.getString(FormsActivity.this, "access_token", "");

        // When the CHANGE_BASE_URL flag is cached as true, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL; reportData builds its URL the same way.
        boolean changeurl = CacheUtil.getBoolean(FormsActivity.this, IntentFlag.CHANGE_BASE_URL, false);
        String url = "";
        if (changeurl) {
            url = CacheUtil.getString(FormsActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL159_FORMS_SHOW + client_id + access_token;
        } else {
            url = Constants.BASE_URL + Constants.URL159_FORMS_SHOW + client_id + access_token;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure only hides the loading view and logs, leaving the empty form
                // on screen.
                errShow.setVisibility(View.GONE);
                Log.e("报名表单回显失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("报名表单回显成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Status 1 builds the form, -100 fetches a new token and closes, -200 sends
                    // the user to login and closes, and any other value closes with a cancel
                    // broadcast and the server's message.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // A success status with empty or "[]" data returns here, so no rows are
                        // built; the loading view is hidden and a message is shown.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            errShow.setVisibility(View.GONE);
                            toastOnly.toastShowShort("表单不存在");
                            return;
                        }
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        // The data string is parsed with Gson into FormsBegin, and the form and
                        // its field list are taken from it before setData draws them.
                        formsBegin = gson.fromJson(data, FormsBegin.class);
                        forms = formsBegin.getForms();
                        formsContents = forms.getContent();

                        setData();
                    } else if(status == -100){
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                        errShow.setVisibility(View.GONE);
                    } else if (status == -200) {
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        errShow.setVisibility(View.GONE);
                    } else {
                        // The activity finishes and sends "cancle_yuyue", the same broadcast as a
                        // back press. The info toast depends on languageType: 1 shows the text as
                        // is, 2 converts it from simplified to traditional Chinese with s2t, and
                        // any other value, including the default -1, shows no toast.
                        finish();
                        Intent intent = new Intent("cancle_yuyue");
                        sendBroadcast(intent);
                        if (CacheUtil.getInt(FormsActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(FormsActivity.this, "languageType", -1) == 2) {
                            try {
                                // getInstance can throw IOException; when it does, the trace is
                                // printed and no toast is shown.
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        errShow.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks an int status, is only logged here.
                    e.printStackTrace();
                }
            }
        }, params);
    }

    // 设置数据
    private void setData() {
        // For an empty field list the screen finishes and shows a toast, but the method carries
        // on; the runnable below checks the list again and then adds no rows.
        if (forms.getContent() == null || forms.getContent().size() == 0) {
            finish();
            toastOnly.toastShowShort("表单不存在");
        }
        tv_meeting_title.setText(forms.getForm_name());
        tv_meeting_info.setText(forms.getDescription());

        // Rows are built in a runnable posted to layout_forms_list, so they are added on the UI
        // thread after the current message; the ErrShow hide at the end runs before the rows
        // appear.
        Runnable formRunnable = new Runnable() {
            @Override
            public void run() {
                if (forms.getContent() != null && forms.getContent().size() != 0) {
                    for (int i = 0; i < forms.getContent().size(); i++) {
                        // Each content item adds exactly one row. A type other than the five
                        // below adds an empty placeholder, so every later row keeps its item's
                        // index.
                        if ("single_line_text".equals("" + forms.getContent().get(i).getType())) {
                            FormText formText = new FormText(FormsActivity.this);
                            formText.setFormText(forms.getContent().get(i));
                            layout_forms_list.addView(formText);
                        } else if ("paragraph_text".equals("" + forms.getContent().get(i).getType())) {
                            FormText formText = new FormText(FormsActivity.this);
                            formText.setFormText(forms.getContent().get(i));
                            layout_forms_list.addView(formText);
                        } else if ("single_choice".equals("" + forms.getContent().get(i).getType())) {
                            FormSingleSelect formText = new FormSingleSelect(FormsActivity.this);
                            // The stored value is passed as the row's display text, so a prefilled
                            // answer shows up as the current choice.
                            formText.setFormText(forms.getContent().get(i), i, "" + forms.getContent().get(i).getValue());
                            layout_forms_list.addView(formText);
                        } else if ("multiple_choice".equals("" + forms.getContent().get(i).getType())) {
                            // A multiple-choice value is kept as one comma-joined string and split
                            // back into a list, for example "A,B" gives ["A","B"]; an empty value
                            // gives an empty list, so nothing is preselected.
                            ArrayList<String> defaultSelects = new ArrayList<String>();
                            if (!forms.getContent().get(i).getValue().equals("")) {
                                String[] selects = ("" + forms.getContent().get(i).getValue()).split(",");
                                for (int i1 = 0; i1 < selects.length; i1++) {
                                    defaultSelects.add(selects[i1]);
                                }
                            }
                            FormMoreSelect formText = new FormMoreSelect(FormsActivity.this);
                            formText.setFormText(forms.getContent().get(i), i, defaultSelects);
                            layout_forms_list.addView(formText);
                        } else if ("address".equals("" + forms.getContent().get(i).getType())) {
                            // The address row gets only its item and index; the index lets its tap
                            // broadcast name this row.
                            FormAddrView formText = new FormAddrView(FormsActivity.this);
                            formText.setFormText(forms.getContent().get(i), i);
                            layout_forms_list.addView(formText);
                        } else {
                            View placeholder = new View(FormsActivity.this);
                            placeholder.setVisibility(View.GONE);
                            layout_forms_list.addView(placeholder);
                        }
                    }
                }
            }
        };
        layout_forms_list.post(formRunnable);

        errShow.setVisibility(View.GONE);
    }

    // 报名格式转换
    private void reportData() {
        if (forms == null || forms.getContent() == null) {
            return;
        }
        // 遍历表单项
        for (int i = 0; i < forms.getContent().size(); i++) {
            if ("single_line_text".equals("" + forms.getContent().get(i).getType())) {
                // Both text types use the same FormText row and read its EditText.
                FormText formText = (FormText) layout_forms_list.getChildAt(i); // 获取FormText类
                EditText contentView = (EditText) formText.findViewById(R.id.tv_form_content);
                formsContents.get(i).setValue(contentView.getText().toString());
            } else if ("paragraph_text".equals("" + forms.getContent().get(i).getType())) {
                FormText formText = (FormText) layout_forms_list.getChildAt(i); // 获取FormText类
                EditText contentView = (EditText) formText.findViewById(R.id.tv_form_content);
                formsContents.get(i).setValue(contentView.getText().toString());
            } else if ("single_choice".equals("" + forms.getContent().get(i).getType())) {
                FormSingleSelect formSingleSelect = (FormSingleSelect) layout_forms_list.getChildAt(i); // 获取单选类
                // For a single choice the row's displayed text is the submitted value, as set by
                // the popup's click handler.
                TextView view = formSingleSelect.findViewById(R.id.tv_form_content);
                formsContents.get(i).setValue(view.getText().toString());
            } else if ("multiple_choice".equals("" + forms.getContent().get(i).getType())) {
                FormMoreSelect formMoreSelect = (FormMoreSelect) layout_forms_list.getChildAt(i); // 获取多选类
                // Each chosen option is a TextView child of layout_selects, and they are joined
                // with commas and no leading comma: children "A", "B", "C" give "A,B,C", and no
                // children give "".
                FlowLayout flowLayout = (FlowLayout) formMoreSelect.findViewById(R.id.layout_selects);
                String selects = "";
                for (int i1 = 0; i1 < flowLayout.getChildCount(); i1++) {
                    TextView view = (TextView) flowLayout.getChildAt(i1);
                    if (!(i1 == 0)) {
                        selects += ",";
                    }
                    selects += view.getText().toString();
                }
                formsContents.get(i).setValue(selects);
            } else if ("address".equals("" + forms.getContent().get(i).getType())) {
                FormAddrView formAddrView = (FormAddrView) layout_forms_list.getChildAt(i); // 获取地址类
                TextView view = formAddrView.findViewById(R.id.tv_form_content); // 省市
                String addr = view.getText().toString().replace("\u2000", "/");

                EditText editText = formAddrView.findViewById(R.id.tv_form_content_d); // 详细地址
                String addrDetail = editText.getText().toString();

                String addrs = addr + "/" + addrDetail;

                formsContents.get(i).setValue(addrs);
            }
        }

        Gson gson = new Gson();
        // The whole list is serialized, including items this loop did not touch, and sent as
        // content together with the form's fid.
        String json = gson.toJson(formsContents);
        Log.e("formsContents", "" + json);

        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(FormsActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(FormsActivity.this, "user_token", "")),
                new OkHttpClientManager.Param("fid", forms.getFid()),
                new OkHttpClientManager.Param("content", json)
        };

        String client_id = "client_id=YOUR_CLIENT_ID";
        String access_token = "&access_token=" + CacheUtil.getString(FormsActivity.this, "access_token", "");

        boolean changeurl = CacheUtil.getBoolean(FormsActivity.this, IntentFlag.CHANGE_BASE_URL, false);
        String url = "";
        if (changeurl) {
            url = CacheUtil.getString(FormsActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL160_FORMS_SIGN_SAVE + client_id + access_token;
        } else {
            url = Constants.BASE_URL + Constants.URL160_FORMS_SIGN_SAVE + client_id + access_token;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error the form stays open, so the user can tap submit again.
                Log.e("提交报名失败", "" + e.toString());
                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
            }

            @Override
            public void onResponse(String response) {
                Log.e("提交报名成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // The data field is parsed as a nested object to read img_code and
                        // live_status for the success broadcast.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));

                        // In sign-in mode this opens the result screen and finishes, and the code
                        // below still runs, so the info toast and the YUYUE_SUCCESS broadcast are
                        // sent as well.
                        if (needSignIn) {   // 签到成功跳转
                            Intent intent = new Intent(FormsActivity.this, SignInResultActivity.class);
                            intent.putExtra("meeting_id", table_id);
                            intent.putExtra("mobile", mobile);
                            startActivity(intent);
                            finish();
                        }


                        toastOnly.toastShowLong(jsonObject.getString("info"));
                        Intent intent = new Intent(IntentFlag.YUYUE_SUCCESS); // 预约成功广播
                        intent.putExtra("img_code", "" + jsonObject1.getString("img_code"));
                        intent.putExtra("status", "" + jsonObject1.getString("live_status"));
                        sendBroadcast(intent);
                        finish();
                    } else if(status == -100){
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // Other statuses keep the form open and show the server message, chosen by
                        // languageType as in getForm.
                        if (CacheUtil.getInt(FormsActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(FormsActivity.this, "languageType", -1) == 2) {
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


    // 底部选择框
    public void creatPopSingle(final int Cposition) {
        poplist = forms.getContent().get(Cposition).getOptions();

        final View parent = layout_forms; // 弹窗父视图
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // 创建对象
        View view = getLayoutInflater().inflate(R.layout.pop_base, null, false);
        // The height in dp is 50 per option plus one more 50dp row plus 11, converted to pixels:
        // with 3 options that is (3+1)*50+11 = 211dp.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(FormsActivity.this, (poplist.size() + 1) * 50 + 11), true);
        //设置数据的适配器

        PopAdapter pop_adapter = new PopAdapter();
        TextView pop_title = view.findViewById(R.id.tv_select_title);
        pop_title.setVisibility(View.GONE); // 隐藏pop_tilte
        ListView listView = view.findViewById(R.id.list_base);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FormsContent formsContent = forms.getContent().get(Cposition);

                // The chosen option is written into the content item and passed to setFormText as
                // the row's new text, which is what reportData later reads back.
                formsContent.setValue(poplist.get(position));
                FormSingleSelect formSingleSelect = (FormSingleSelect) layout_forms_list.getChildAt(Cposition);
                formSingleSelect.setFormText(formsContent, Cposition, poplist.get(position));
                popupWindow.dismiss();
            }
        });
        listView.setAdapter(pop_adapter);
        TextView tv_cancle = view.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            /**
             * 取消选择
             *
             * @param v
             */
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // A background drawable is set together with focusable and outside-touchable, so a tap
        // outside the sheet closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        backgroundAlpha(0.5f);
        // The y value puts the sheet's bottom edge at the bottom of layout_forms: a layout at y 0
        // with height 1920 and a 600px sheet gives y 1320.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] + parent.getHeight() - popupWindow.getHeight());
    }

    /**
     * Caches the option TextView on each recycled list row so getView skips the lookup.
     */
    class ViewHolder2 {
        TextView tv_context;
    }

    /**
     * Reads poplist each time it is called, so it shows whatever list creatPopSingle assigned
     * last.
     */
    class PopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return poplist.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder2 = null;
            View view1;

            if (convertView == null) { // 复用视图
                holder2 = new ViewHolder2();
                view1 = LayoutInflater.from(FormsActivity.this).inflate(R.layout.item_choselist, null);
                holder2.tv_context = (TextView) view1.findViewById(R.id.mycontent);
                view1.setTag(holder2);
                holder2.tv_context.setText(poplist.get(position));
            } else {
                view1 = convertView;
                holder2 = (ViewHolder2) view1.getTag();
                holder2.tv_context.setText(poplist.get(position));
            }

            return view1;
        }

        @Override
        public Object getItem(int position) {
            // Returns null; the click handler takes the option straight from poplist instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Opens a full-screen chip picker for the multi-choice field at position. Chips toggle
     * membership in mores, Complete pushes mores to the row through moreSelect, and Cancel closes
     * without changing the row.
     */
    public void creatPopMore(final int position, ArrayList<String> selects) {
        // The shared lists are cleared first so a previous popup's options and choices do not
        // carry over.
        listStrings.clear();
        mores.clear();
        values.clear();
        mores.addAll(selects);

        final View parent = layout_forms; // 弹窗父视图
        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        View view = getLayoutInflater().inflate(R.layout.pop_forms_more, null, false);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        layout_hotword = (FlowLayout) view.findViewById(R.id.layout_hotword);
        listStrings.addAll(forms.getContent().get(position).getOptions());

        // Chips are built in a runnable posted to layout_hotword, so they are inflated on the UI
        // thread after the popup view is created.
        Runnable hotwordRunnable = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listStrings.size(); i++) {
                    final TextView textView = (TextView) LayoutInflater.from(FormsActivity.this).inflate(
                            R.layout.item_flow, layout_hotword, false);
                    textView.setText(listStrings.get(i));

                    // With an empty selection no style is set, so the chips keep item_flow's
                    // default look; otherwise each chip gets the selected or the unselected style.
                    if (mores.size() != 0) {
                        if (mores.contains(listStrings.get(i))) {
                            textView.setTextColor(Color.parseColor("#0087FF"));
                            textView.setBackgroundResource(R.drawable.forms_grid_blue);
                        } else {
                            textView.setTextColor(Color.parseColor("#666666"));
                            textView.setBackgroundResource(R.drawable.linear_outline_grid_10rad);
                        }
                    }

                    textView.setPadding(DensityUtil.dip2px(FormsActivity.this, 10), DensityUtil.dip2px(FormsActivity.this, 3), DensityUtil.dip2px(FormsActivity.this, 10), DensityUtil.dip2px(FormsActivity.this, 3));
                    final String text = listStrings.get(i);

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggling goes by the chip's text, so the selection holds option
                            // strings, which is the same form moreSelect and the row expect.
                            if (mores.contains(textView.getText().toString())) {
                                textView.setTextColor(Color.parseColor("#666666"));
                                textView.setBackgroundResource(R.drawable.linear_outline_grid_10rad);
                                mores.remove("" + textView.getText().toString());
                            } else {
                                textView.setTextColor(Color.parseColor("#0087FF"));
                                textView.setBackgroundResource(R.drawable.forms_grid_blue);
                                mores.add("" + textView.getText().toString());
                            }
                        }
                    });

                    layout_hotword.addView(textView);
                }
            }
        };
        layout_hotword.post(hotwordRunnable);

        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tv_complete = view.findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selection list is handed to the row before the popup is dismissed.
                moreSelect(position, mores);
                popupWindow.dismiss();
            }
        });

        // Outside taps do not close this popup; only Cancel and Complete call dismiss.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Shown at the top-left corner of layout_forms at full size, covering the form.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    // 赋值多选
    private void moreSelect(int position, ArrayList<String> valuess) {
        FormMoreSelect formMoreSelect = (FormMoreSelect) layout_forms_list.getChildAt(position);
        formMoreSelect.setFormText(forms.getContent().get(position), position, valuess);
    }

    // 注册接收表单点击
    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IntentFlag.FORMS_CLICK); // 单选
        intentFilter.addAction(IntentFlag.FORMS_MORE_CLICK); // 多选
        intentFilter.addAction(IntentFlag.FORMS_ADDR_CLICK); // 地址
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HideInput();
            String action = intent.getAction();
            int position = intent.getIntExtra("clickposition", -1);
            if (action == null || forms == null || forms.getContent() == null
                    || position < 0 || position >= forms.getContent().size()) {
                return;
            }
            View child = layout_forms_list.getChildAt(position);

            if (action.equals(IntentFlag.FORMS_CLICK)) { // 单选
                // Each action also requires the row at that index to be of the matching class, so
                // a broadcast naming a placeholder or a mismatched row does nothing.
                if (!(child instanceof FormSingleSelect)) {
                    return;
                }
                creatPopSingle(position);
            }
            if (action.equals(IntentFlag.FORMS_MORE_CLICK)) {  //多选
                if (!(child instanceof FormMoreSelect)) {
                    return;
                }
                ArrayList<String> selects = new ArrayList<>();
                // A missing selects extra becomes an empty list, so the popup opens with nothing
                // preselected.
                ArrayList<String> extraSelects = intent.getStringArrayListExtra("selects");
                if (extraSelects != null) {
                    selects.addAll(extraSelects);
                }
                creatPopMore(position, selects);
            }
            if (action.equals(IntentFlag.FORMS_ADDR_CLICK)) {  // 地址
                if (!(child instanceof FormAddrView)) {
                    return;
                }
                // The row index is kept so the picker's result can be matched back to it; request
                // code 88 pairs with onActivityResult.
                cityPosition = position;
                Intent cityIntent = new Intent(FormsActivity.this, FormsCityActivity.class);
                startActivityForResult(cityIntent, 88);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops getting taps once the
        // screen is gone.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 88 is handled, so a cancelled picker leaves the row
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 88) {
                FormsContent formsContent = forms.getContent().get(cityPosition);

                String city_addr = data.getStringExtra("cityname");
                Log.e("onActivityResult", "city_addr" + city_addr);
                // The city name's U+2000 separators are stored as "/" and the row is redrawn;
                // reportData later rebuilds this value from the row's text.
                formsContent.setValue(city_addr.replaceAll("\u2000", "/"));

                FormAddrView formAddrView = (FormAddrView) layout_forms_list.getChildAt(cityPosition);
                formAddrView.setFormText(formsContent, cityPosition);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel broadcast goes out before super finishes the activity, both from the system
        // back key and from the title bar arrow.
        sendBroadcast(new Intent("cancle_yuyue")); // 取消预约广播
        super.onBackPressed();
    }
}
