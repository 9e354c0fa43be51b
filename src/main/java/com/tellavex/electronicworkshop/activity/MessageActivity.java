/*
 * Runs a chat-style message screen in which the user reads a history of system and user messages
 * and sends new text or image messages to the server. onCreate calls init, which wires the views
 * and starts getOssData; a successful getOssData response fills the storage settings and builds
 * the OSS client in initOss. getMsgHis then loads the newest page, and each successful load
 * registers the pull-down listener that fetches older pages with the next_page and init_time
 * cursor the server returned. Text goes straight to sendMsg. Images pass through a permission
 * check, the camera or gallery popup, onActivityResult, uploadFile to the bucket and finally
 * sendMsg; each successful send appends a local row to msgLists, which MsgAdapter draws.
 */
package com.tellavex.electronicworkshop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.MsgBean;
import com.tellavex.electronicworkshop.bean.MsgListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.MPermission;
import com.tellavex.electronicworkshop.utils.PhotoManager;
import com.tellavex.electronicworkshop.utils.TimeUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 留言
 */

public class MessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back,iv_update;
    private TextView tv_title,tv_cancle,tv_live_send;;
    private EditText ed_msg;
    private ToastOnly toastOnly;
    private MsgAdapter msgAdapter;
    private MsgBean msgBean;
    private PullToRefreshListView lv_message;
    /**
     * Shared backing list for MsgAdapter. A refresh replaces its contents, an older page is
     * inserted at index 0, and a successful send appends to the end, so the newest message is
     * always the last row.
     */
    private ArrayList<MsgListBean> msgLists;//留言列表
    private PopupWindow popupWindow;
    private ArrayList<String> poplist;
    private ListView pop_list;
    /**
     * The endpoint, bucket, region, STS URL and path start with these values. getOssData
     * overwrites them from the server response just before it calls initOss, so in the shown flow
     * initOss and uploadFile read the server's values.
     */
    private String endpoint = "http://oss-cn-shenzhen.aliyuncs.com";
    private String bucket = "oss-sample-bucket";
    private String region = "cn-shenzhen";
    private String stsToken="https://sts.example/sts-server/sts-server/sts.php";
    /**
     * Stays null until initOss runs after a successful getOssData response. onActivityResult
     * passes it to uploadFile.
     */
    private OSS mOss;
    /**
     * Local path of the image to upload. takePhoto sets it to the camera's target path, and the
     * gallery result sets it to the picked file's path. uploadFile and sendMsg read it afterwards,
     * to upload the file and to measure it.
     */
    private String fileUrl="";//上传图片路径
    /**
     * Object key prefix inside the bucket. It is replaced by the "Path" value from the server.
     */
    private String mPath="other21/test/ceshi/";
    /**
     * Folder name created under external storage by getProductDir.
     */
    private static String mAppTag = "eleRan";
    private RelativeLayout layout_msg;
    /**
     * Paging cursor copied from the last successful history response and sent back on the next
     * pull-down, so each pull asks for the page after the one already shown.
     */
    private int next_page=0;
    private long init_time=0l;//初始值的固定时间戳


    /**
     * Sets the layout and the toast helper, then builds the screen. It then requests the first
     * history page with page 0, time 0 and isRef true, so the list is replaced and scrolled to the
     * bottom.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        toastOnly = new ToastOnly(MessageActivity.this);
        // This must run before getMsgHis, because the history callback uses msgLists, msgAdapter
        // and lv_message, which init creates or finds.
        init();
        getMsgHis(0,0l,true);

    }

    /**
     * Creates the adapter and the lists, marks messages as read, binds views and listeners, and
     * starts the storage-settings request.
     */
    public void init(){
        msgAdapter=new MsgAdapter();
        msgLists=new ArrayList<>();
        // Sends a broadcast with action "read" and stores hasMsg as false in the cache, so
        // anything reading either one sees no unread messages.
        sendBroadcast(new Intent("read"));
        poplist = new ArrayList<>();
        // The order matters: index 0 is the camera and index 1 is the album, matching the position
        // checks in choosePic's item listener.
        poplist.add(getResources().getString(R.string.take_photo));
        poplist.add(getResources().getString(R.string.choose_from_Album));
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(this);
        CacheUtil.putBoolean(this, "hasMsg",false);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.customer);
        tv_live_send= (TextView) findViewById(R.id.tv_live_send);
        tv_live_send.setOnClickListener(this);
        ed_msg= (EditText) findViewById(R.id.ed_message);
        layout_msg = (RelativeLayout) findViewById(R.id.layout_msg);
        lv_message= (PullToRefreshListView) findViewById(R.id.lv_message);
        // Only pulling from the top is enabled. This is the gesture that loads older history; the
        // pull-up callback in setData is never reached in this mode.
        lv_message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        iv_update = (ImageView) findViewById(R.id.iv_update);
        iv_update.setOnClickListener(this);

        // The adapter is attached while msgLists is still empty, so the list shows nothing until
        // the first history response calls notifyDataSetChanged.
        lv_message.setAdapter(msgAdapter);
        // Fetching the storage settings is independent of loading history. Image sending needs
        // mOss, which only this request chain creates.
        getOssData();
    }
    /**
     * 获取OSS配置信息
     */
    private void getOssData() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("",""),
        };
        // The client id and the cached access token are added as query text; the token becomes an
        // empty string if none is cached. The same suffix pattern appears in getMsgHis and
        // sendMsg.
        String urlSuffix="client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(this,"access_token","");
        String finalUrl;
        // When the CHANGE_BASE_URL flag is cached as true, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL. The endpoint constant and the suffix are appended either way.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            finalUrl = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL148_GET_STS_INFO+urlSuffix;
        } else {
            finalUrl = Constants.BASE_URL + Constants.URL148_GET_STS_INFO+urlSuffix;
        }
        // This is an asynchronous GET; all handling happens in the callback below.
        OkHttpClientManager.getAsyn(finalUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("获取OSS信息获取失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("获取OSS信息获取成功", "" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    // Status 1 means success. -100 requests a new token and -200 sends the user to
                    // login. Any other status shows the server's info text as-is when languageType
                    // is 1, converted from simplified to traditional Chinese when it is 2, and not
                    // at all for other values.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // A data value that is empty or "[]" counts as no data. The method only
                        // shows a toast, so initOss is not called and mOss keeps its previous
                        // value.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }
                        // The data field holds a JSON object that is parsed on its own. If any of
                        // the five keys is missing, getString throws JSONException, the catch
                        // below prints it, and initOss is skipped.
                        JSONObject obj=new JSONObject(jsonObject.getString("data"));
                        stsToken=obj.getString("STSurl");
                        endpoint=obj.getString("Endpoint");
                        bucket=obj.getString("Bucket");
                        region=obj.getString("Region");
                        mPath=obj.getString("Path");
                        // Called only after all five settings are assigned, because initOss reads
                        // stsToken and endpoint and uploadFile later reads bucket and mPath.
                        initOss();
                    }  else if (status==-100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }  else if (status==-200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }  else {
                        if (CacheUtil.getInt(MessageActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(MessageActivity.this, "languageType", -1) == 2) {
                            try {
                                // The converter is obtained through getInstance, which can throw
                                // IOException. In that case the message is only printed and no
                                // toast appears.
                                JChineseConvertor jChineseConvertor =
                                        JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(
                                        jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

        /**
         * Posts next_page, init_time, uid and user_token. The parameters hide the fields of the
         * same names, and the fields are updated from the response instead. With isRef true the
         * list is replaced; with false the returned older page is placed above the current rows.
         */
        private void getMsgHis(final int next_page, final long init_time, final boolean isRef) {
            OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                    new OkHttpClientManager.Param("next_page",""+next_page),
                    new OkHttpClientManager.Param("init_time",""+init_time),
                    new OkHttpClientManager.Param("uid",""+CacheUtil.getString(this, "uid", "")),
                    new OkHttpClientManager.Param("user_token",""+CacheUtil.getString(this, "user_token", ""))
            };
            String urlSuffix="client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(this,"access_token","");
            String finalUrl;
            if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
                finalUrl = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL150_TALK_LIST+urlSuffix;
            } else {
                finalUrl = Constants.BASE_URL + Constants.URL150_TALK_LIST+urlSuffix;
            }
            OkHttpClientManager.postAsyn(finalUrl, new OkHttpClientManager.ResultCallback<String>() {

                @Override
                public void onError(Request request, Exception e) {
                    Log.e("留言列表获取失败", "" + e.toString());
                    // The refresh state is ended on both error and response, so the pull-down
                    // header stops spinning whatever the outcome.
                    lv_message.onRefreshComplete();
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.LogShitou("留言列表成功" + response);
                    lv_message.onRefreshComplete();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.toString());
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            Gson gson = new Gson();
                            // An empty or "[]" data value only shows the no-more-data toast. The
                            // cursor, the list and the pull listener are left unchanged.
                            if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                                return;
                            }
                            // Gson maps the data object onto MsgBean, which supplies the next
                            // cursor and the list of rows.
                            msgBean=gson.fromJson(jsonObject.getString("data"),MsgBean.class);
                            // Stores the cursor in the fields, not in the shadowing parameters, so
                            // the next pull-down in setData sends the values from this response.
                            MessageActivity.this.next_page=msgBean.getNext_page();
                            MessageActivity.this.init_time=msgBean.getInit_time();
                            // Refresh path: the list is replaced and the view jumps to the last
                            // index. For example, 20 rows select index 19, the newest message.
                            if (isRef){
                                msgLists.clear();
                                msgLists.addAll(msgBean.getList());
                                msgAdapter.notifyDataSetChanged();
                                lv_message.getRefreshableView().setSelection(msgLists.size()-1);
                            }else {
                                // Older-page path: an empty page means the start of the history
                                // has been reached, and a toast says no more history.
                                if (msgBean==null||msgBean.getList()==null||msgBean.getList().size()==0){
                                    toastOnly.toastShowShort("已无更多历史记录");
                                }else {
                                    // The older rows are inserted at the top and the view is set
                                    // to select their count. For example, after 5 older rows are
                                    // added, the row that was at index 0 moves to index 5 and
                                    // stays in view.
                                    int i=msgBean.getList().size();
                                    msgLists.addAll(0,msgBean.getList());
                                    msgAdapter.notifyDataSetChanged();
                                    lv_message.getRefreshableView().setSelection(i);
                                }
                            }
                            //添加刷新
                            setData();
                        }  else if (status==-100) {
                            getNewToken();
                            toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                        }  else if (status==-200) {
                            // Unlike getOssData, a -200 status here only shows the relogin toast.
                            toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        }  else {
                            if (CacheUtil.getInt(MessageActivity.this, "languageType", -1) == 1) {
                                toastOnly.toastShowShort(jsonObject.getString("info"));
                            } else if (CacheUtil.getInt(MessageActivity.this, "languageType", -1) == 2) {
                                try {
                                    JChineseConvertor jChineseConvertor =
                                            JChineseConvertor.getInstance();
                                    toastOnly.toastShowShort(jChineseConvertor.s2t(
                                            jsonObject.getString("info")));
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
     * Attaches the pull handler that loads the page before the oldest one shown. It reads the
     * next_page and init_time fields at pull time, so the newest stored cursor is used.
     */
    private void setData(){
        lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // isRef false makes getMsgHis insert the result at the top instead of replacing
                // the list.
                getMsgHis(next_page,init_time,false);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }
        });
    }


    /**
     * 初始化OSS
     */
    public void initOss(){
        // The credentials provider calls this STS address, with the client id and access token
        // added, to obtain temporary credentials for each upload.
        String urlSuffix="?client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString
                (MessageActivity.this,"access_token","");
        OSSAuthCredentialsProvider credentialProvider =
                new OSSAuthCredentialsProvider(stsToken+urlSuffix);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        // The application context is passed so the client does not hold a reference to this
        // activity. The client is kept in mOss for uploadFile.
        mOss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    /**
     * 上传文件的方法
     * @param oss  oss 对象
     */
    private void uploadFile(OSS oss) {
        Log.e("uploadFile",""+fileUrl);
        // The object name is the current epoch milliseconds followed by "_android.jpg", and the
        // key is mPath, "/" and that name. For example, mPath "x/y" at time 123 gives
        // "x/y/123_android.jpg".
        String imgName=System.currentTimeMillis()+"_android.jpg";
        String objectKey=mPath+"/"+imgName;
        Log.e("uploadFilep",""+objectKey);
        // Uploads the local file at fileUrl to the configured bucket under the key built above.
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey,fileUrl);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // Only the bare image name is sent as the message content, with is_img "1". The
                // local fileUrl is passed along so the new row can be shown and measured without
                // downloading it.
                sendMsg(imgName,"1",fileUrl);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // A failure is only logged. No message is sent and no row is added, so the user's
                // thread does not change.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Posts a message with is_img "0" for text or "1" for an image. On success it appends a
     * locally built row rather than one returned by the server.
     */
    private void sendMsg(final String msg,String isImg,final String imgUrl) {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("content",""+msg),
                new OkHttpClientManager.Param("is_img",""+isImg),
                new OkHttpClientManager.Param("uid",""+CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token",""+CacheUtil.getString(this, "user_token", ""))
        };
        String urlSuffix="client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(this,"access_token","");
        String finalUrl;
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            finalUrl = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants
                    .URL151_TALK_SAVE+urlSuffix;
        } else {
            finalUrl = Constants.BASE_URL +Constants.URL151_TALK_SAVE+urlSuffix;
        }
        OkHttpClientManager.postAsyn(finalUrl, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("留言提交失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("留言提交成功" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // The same empty-data rule applies. A send whose response has empty data
                        // only toasts and adds no row.
                        if (jsonObject.getString("data") == null || jsonObject.getString
                                ("data").equals("") || jsonObject.getString("data").equals
                                ("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R
                                    .string.nomore_data));
                            return;
                        }
                        MsgListBean bean=new MsgListBean();
                        // The time is stored in seconds because the adapter multiplies add_time by
                        // 1000 before formatting, the same as for server rows.
                        bean.setAdd_time(System.currentTimeMillis()/1000);
                        // A text row shows msg. An image row shows the local file path, and its
                        // info is set to "width/height" read from a bounds-only decode that loads
                        // no pixels. For example, a 1080×1920 photo gives "1080/1920".
                        if ("0".equals(isImg)) {
                            bean.setContent(msg);
                        }else {
                            bean.setContent(imgUrl);
                            BitmapFactory.Options options=new BitmapFactory.Options();
                            options.inJustDecodeBounds=true;
                            BitmapFactory.decodeFile(imgUrl,options);
                            bean.setInfo(options.outWidth+"/"+options.outHeight);
                        }
                        bean.setIs_img(isImg);
                        // Type "2" makes MsgAdapter draw the row on the user side with the cached
                        // avatar.
                        bean.setType("2");
                        msgLists.add(bean);
                        msgAdapter.notifyDataSetChanged();
                        // Jumps to the new last row so the message just sent is visible.
                        lv_message.getRefreshableView().setSelection(msgLists
                                .size()-1);
                    }  else if (status==-100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R
                                .string.network_err_please_try_again));
                    }  else if (status==-200) {
                        toastOnly.toastShowShort(getResources().getString(R
                                .string.account_number_err_please_relogin));
                    }  else {
                        if (CacheUtil.getInt(MessageActivity.this, "languageType",
                                -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(MessageActivity.this, "languageType",
                                -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor =
                                        JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(
                                        jsonObject.getString("info")));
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
     * 留言列表
     */
    class MsgAdapter extends BaseAdapter{

        /**
         * The row count follows msgLists directly, so every change to that list must be followed
         * by notifyDataSetChanged on this adapter, as each caller does.
         */
        @Override
        public int getCount() {
            return msgLists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids change when older rows are inserted at the top.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // View holder pattern: a row layout is inflated once, its child views are cached in
            // the tag, and recycled rows reuse them.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(MessageActivity.this).inflate(R
                        .layout.item_msg_list,
                        null);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_sys_content = (TextView) convertView.findViewById(R.id
                        .tv_sys_content);
                viewHolder.tv_user_content= (TextView) convertView.findViewById(R.id
                        .tv_user_content);
                viewHolder.iv_sys_head= (ImageView) convertView.findViewById(R.id.iv_sys_head);
                viewHolder.iv_sys_h= (ImageView) convertView.findViewById(R.id.iv_sys_h);
                viewHolder.iv_sys_v= (ImageView) convertView.findViewById(R.id.iv_sys_v);
                viewHolder.iv_user_head= (CircleImageView) convertView.findViewById(R.id.iv_user_head);
                viewHolder.iv_user_h= (ImageView) convertView.findViewById(R.id.iv_user_h);
                viewHolder.iv_user_v= (ImageView) convertView.findViewById(R.id.iv_user_v);
                viewHolder.layout_sys_msg = (RelativeLayout) convertView.findViewById(R.id.layout_sys_msg);
                viewHolder.layout_user_msg = (RelativeLayout) convertView.findViewById(R.id.layout_user_msg);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder) convertView.getTag();
            }
            // The time text is set on every row; only its visibility decides whether the header
            // appears.
            viewHolder.tv_time.setText(TimeUtil.getTimeForLive(msgLists.get(position)
                    .getAdd_time()));
            // The first row always shows its time. Any other row formats its own time and the
            // previous row's time and compares the first ten characters, the yyyy-MM-dd part. The
            // header is hidden when both fall on the same calendar day and shown when the day
            // changes.
            if (position==0){
                viewHolder.tv_time.setVisibility(View.VISIBLE);
            }else {
                SimpleDateFormat sdf= new   SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                String nowTime = sdf.format(new Date(msgLists.get(position)
                        .getAdd_time()* 1000L));
                SimpleDateFormat sdk= new   SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                String bforTime = sdk.format(new Date(msgLists.get(position -
                        1)
                        .getAdd_time()* 1000L));
                if (nowTime.substring(0,10).equals(bforTime.substring(0,10))){
                    viewHolder.tv_time.setVisibility(View.GONE);
                }else {
                    viewHolder.tv_time.setVisibility(View.VISIBLE);
                }
            }
            // Type "1" draws the system-side layout and "2" the user-side layout. A row with any
            // other type changes the visibility of neither layout.
            if ("1".equals(msgLists.get(position).getType())){
                viewHolder.layout_sys_msg.setVisibility(View.VISIBLE);
                viewHolder.layout_user_msg.setVisibility(View.GONE);
                // An is_img value of "0" is plain text. Any other value is treated as an image
                // whose size is stored in info.
                if ("0".equals(msgLists.get(position).getIs_img())){
                    viewHolder.tv_sys_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_sys_content.setText(msgLists.get(position)
                            .getContent());
                    viewHolder.iv_sys_h.setVisibility(View.GONE);
                    viewHolder.iv_sys_v.setVisibility(View.GONE);
                }else {
                    // info holds "width/height" and is split at the slash. For example, "800/600"
                    // gives an index of 3, a width of 800 and a height of 600. Because 800 >= 600,
                    // the horizontal image view is used. Portrait images use the vertical one;
                    // square images count as horizontal.
                    String picinfo=msgLists.get(position).getInfo();
                    int w_index=picinfo.indexOf("/");
                    int p_w=Integer.parseInt(picinfo.substring(0,w_index));
                    int p_h=Integer.parseInt(picinfo.substring(w_index+1));
                    if (p_w>=p_h){
                        viewHolder.iv_sys_h.setVisibility(View.VISIBLE);
                        viewHolder.iv_sys_v.setVisibility(View.GONE);
                        // The 8dp corner radius is converted to pixels. The live_nopic image
                        // serves as both placeholder and error image, and all decoded and source
                        // data are cached on disk.
                        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(MessageActivity.this,8));
                        RequestOptions options = new RequestOptions();
                        options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.live_nopic)
                                .error(R.mipmap.live_nopic).diskCacheStrategy(DiskCacheStrategy.ALL);
                        // Empty content skips the Glide request entirely.
                        if (!"".equals(msgLists.get(position).getContent())) {
                            Glide.with(MessageActivity.this).load(msgLists.get(position).getContent()).apply(options).into(viewHolder.iv_sys_h);
                        }
                        // Tapping the image opens LookBigPicActivity with a one-item list
                        // containing this row's content and starting position 0.
                        viewHolder.iv_sys_h.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<String> list = new ArrayList<>();
                                list.add(msgLists.get(position).getContent());
                                Intent intent = new Intent(MessageActivity.this, LookBigPicActivity.class);
                                intent.putExtra("position", 0);
                                intent.putStringArrayListExtra("list", list);
                                startActivity(intent);
                            }
                        });
                    }else {
                        viewHolder.iv_sys_h.setVisibility(View.GONE);
                        viewHolder.iv_sys_v.setVisibility(View.VISIBLE);
                        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(MessageActivity.this,8));
                        RequestOptions options = new RequestOptions();
                        options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.live_nopic)
                                .error(R.mipmap.live_nopic).diskCacheStrategy(DiskCacheStrategy.ALL);
                        if (!"".equals(msgLists.get(position).getContent())) {
                            Glide.with(MessageActivity.this).load(msgLists.get(position).getContent()).apply(options).into(viewHolder.iv_sys_v);
                        }
                        viewHolder.iv_sys_v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<String> list = new ArrayList<>();
                                list.add(msgLists.get(position).getContent());
                                Intent intent = new Intent(MessageActivity.this, LookBigPicActivity.class);
                                intent.putExtra("position", 0);
                                intent.putStringArrayListExtra("list", list);
                                startActivity(intent);
                            }
                        });
                    }
                    // In image rows the text view is hidden, so recycled text rows do not leak
                    // their text.
                    viewHolder.tv_sys_content.setVisibility(View.GONE);
                }
            }else if ("2".equals(msgLists.get(position).getType())){
                viewHolder.layout_sys_msg.setVisibility(View.GONE);
                viewHolder.layout_user_msg.setVisibility(View.VISIBLE);
                // The user avatar is loaded from the cached head_url only when one is stored,
                // using the application context. Otherwise the view keeps its existing image.
                if (!CacheUtil.getString(MessageActivity.this, "head_url", "").equals
                        ("")){
                    RequestOptions rOptions = new RequestOptions();
                    rOptions = rOptions.placeholder(R.mipmap.user_head)
                            .error(R.mipmap.user_head)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(MessageActivity.this.getApplicationContext())
                            .load(CacheUtil.getString(MessageActivity.this, "head_url",
                                    ""))
                            .apply(rOptions)
                            .into(viewHolder.iv_user_head);
                }
                if ("0".equals(msgLists.get(position).getIs_img())) {
                    viewHolder.tv_user_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_user_content.setText(msgLists.get(position).getContent());
                    viewHolder.iv_user_h.setVisibility(View.GONE);
                    viewHolder.iv_user_v.setVisibility(View.GONE);
                }else {
                    // Same width/height rule as the system side, but with the home_image_nopic
                    // placeholder for user images.
                    String picinfo=msgLists.get(position).getInfo();
                    int w_index=picinfo.indexOf("/");
                    int p_w=Integer.parseInt(picinfo.substring(0,w_index));
                    int p_h=Integer.parseInt(picinfo.substring(w_index+1));
                    if (p_w>=p_h){
                        viewHolder.iv_user_h.setVisibility(View.VISIBLE);
                        viewHolder.iv_user_v.setVisibility(View.GONE);
                        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(MessageActivity.this,8));
                        RequestOptions options = new RequestOptions();
                        options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.home_image_nopic)
                                .error(R.mipmap.home_image_nopic).diskCacheStrategy(DiskCacheStrategy.ALL);
                        if (!"".equals(msgLists.get(position).getContent())) {
                            Glide.with(MessageActivity.this).load(msgLists.get(position).getContent()).apply(options).into(viewHolder.iv_user_h);
                        }
                        // Same full-screen preview as the system side, with this row's content as
                        // the only picture.
                        viewHolder.iv_user_h.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<String> list = new ArrayList<>();
                                list.add(msgLists.get(position).getContent());
                                Intent intent = new Intent(MessageActivity.this, LookBigPicActivity.class);
                                intent.putExtra("position", 0);
                                intent.putStringArrayListExtra("list", list);
                                startActivity(intent);
                            }
                        });
                    }else {
                        viewHolder.iv_user_h.setVisibility(View.GONE);
                        viewHolder.iv_user_v.setVisibility(View.VISIBLE);
                        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(MessageActivity.this,8));
                        RequestOptions options = new RequestOptions();
                        options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.home_image_nopic)
                                .error(R.mipmap.home_image_nopic).diskCacheStrategy(DiskCacheStrategy.ALL);
                        if (!"".equals(msgLists.get(position).getContent())) {
                            Glide.with(MessageActivity.this).load(msgLists.get(position).getContent()).apply(options).into(viewHolder.iv_user_v);
                        }
                        viewHolder.iv_user_v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<String> list = new ArrayList<>();
                                list.add(msgLists.get(position).getContent());
                                Intent intent = new Intent(MessageActivity.this, LookBigPicActivity.class);
                                intent.putExtra("position", 0);
                                intent.putStringArrayListExtra("list", list);
                                startActivity(intent);
                            }
                        });
                    }
                    // Hides the user text view for image rows, mirroring the system side.
                    viewHolder.tv_user_content.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }
    /**
     * 选择图片的popwindow
     */
    public void choosePic() {
        /**
         * 显示popwindow
         */
        int[] location = new int[2];
        // Records the screen position of the input bar, so the popup can be placed against it.
        layout_msg.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_base, null, false);
        // The popup spans the full width and is 171dp high. The last argument makes it focusable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(this, 171), true);// 生成pop对象
        PopAdapter ad = new PopAdapter();
        TextView tv = (TextView) view.findViewById(R.id.tv_select_title);
        tv.setVisibility(View.GONE);
        pop_list = (ListView) view.findViewById(R.id.list_base);
        pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 starts the camera with request code 1 and position 1 opens the
                // gallery with code 2. These codes are the ones onActivityResult switches on.
                if (position == 0) {
                    takePhoto(1);
                } else if (position == 1) {
                    getLocalImage(2);
                }
                // Closes the popup after any item is tapped, including positions that match
                // neither branch.
                popupWindow.dismiss();
            }
        });
        pop_list.setAdapter(ad);

        tv_cancle = (TextView) view.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);// 活动焦点
        popupWindow.setOutsideTouchable(true);// 点击外部可取消
        // A background drawable is set so that outside touches can dismiss the popup on older
        // Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置PopupWindow的背景
        popupWindow.setOnDismissListener(new poponDismissListener());
        backgroundAlpha(0.5f);// 调用方法设置背景颜色变暗
        // The y value is the bar's top plus its height minus the popup's height, which aligns the
        // popup's bottom with the bar's bottom. For example, with the top at 1500px, a height of
        // 200px and a popup of 513px (171dp at density 3), y is 1187.
        popupWindow.showAtLocation(layout_msg, Gravity.NO_GRAVITY,
                location[0], location[1] + layout_msg.getHeight() - popupWindow.getHeight());
    }
    /**
     * 权限请求
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 3 comes from the image button's permission request in onClick.
        switch (requestCode) {
            case 3:// 权限返回，相机和存储
                boolean isAllgranted = true;
                // A single denied result is enough to stop the popup from opening.
                for (int gResult : grantResults) {
                    if (!(gResult == PackageManager.PERMISSION_GRANTED)) {
                        isAllgranted = false;
                        break;
                    }
                }
                if (isAllgranted) {
                    choosePic();
                } else {
                    // The settings prompt is chosen by how many permissions were in the request:
                    // three gives a generic prompt, two names storage, and one names the camera.
                    if (permissions.length == 3) {
                        openAppDetails("");
                        return;
                    } else if (permissions.length == 2) {
                        openAppDetails(getResources()
                                .getString(R.string.storage_permission));
                        return;
                    } else if (permissions.length == 1) {
                        openAppDetails(getResources()
                                .getString(R.string.camera_permissions));
                        return;
                    }

                }
                break;
        }
    }


    /**
     * 拍照
     */
    protected void takePhoto(int requestCode){
        // Acts only for request code 1. fileUrl is set to a new target path before the camera
        // screen starts, so that onActivityResult can upload that same path.
        if (requestCode == 1) {
            fileUrl = makeImgFullPath();
            Intent intentTakePhoto = new Intent(MessageActivity.this, TakePhotoActivity.class);
            intentTakePhoto.putExtra("ImgPath", fileUrl);
            startActivityForResult(intentTakePhoto, requestCode);
        }
    }

    /**
     * 选择本地图片
     */
    protected void getLocalImage(int requestCode){
        // Acts only for request code 2. ACTION_PICK on external images returns a content URI,
        // which onActivityResult turns into a file path.
        if (requestCode == 2) {
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intentFromGallery, requestCode);
        }
    }

    private String makeImgFullPath(){
        // The file name is the local time down to the second, so two photos taken in the same
        // second get the same path.
        SimpleDateFormat sdf= new   SimpleDateFormat( "yyyyMMddHHmmss");
        String time = sdf.format(new Date());
        return getProductImagesDir() + "/" + time + ".jpg";
    }
    /**
     * 图片保存目录
     */
    public static String getProductImagesDir() {
        // mkdir creates only one level. It works here because getProductDir has already created
        // the parent folder, and a failed mkdir is not reported.
        String img_save_path=getProductDir() + "/images";
        File file=new File(img_save_path);
        if (!file.exists()) {
            file.mkdir();
        }
        return img_save_path;
    }

    public static String getProductDir() {
        // Builds the folder from external storage and the app tag. If it still does not exist
        // after mkdir, a fixed fallback folder is used and created instead.
        String save_path= Environment.getExternalStorageDirectory() + "/" + mAppTag;
        File file=new File(save_path);
        if (!file.exists()) {
            file.mkdir();
        }
        if (!file.exists()){
            save_path="/mnt/emmc/wanxiaoju";
            File file2=new File(save_path);
            if (!file2.exists()) {
                file2.mkdir();
            }
        }
        return save_path;
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the image button, the back button and the send button.
        switch (v.getId()) {
            case R.id.iv_update:
                try {
                    List<String> permissionalList = new ArrayList<>();
                    // Collects whichever of the camera, write-storage and read-storage permissions
                    // are still denied. If none are, the picker opens; otherwise all three are
                    // requested with code 3.
                    permissionalList = MPermission.findDeniedPermissions(MessageActivity.this,
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permissionalList.size() == 0) {
                        choosePic();
                    } else {
                        MPermission.requestPermisstion(MessageActivity.this, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                                3);
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.ivback:
                onBackPressed();
                break;
            case    R.id.tv_live_send:
                // Text is sent with is_img "0" and an empty image path. The input is cleared
                // immediately, before the server replies, so a failed send leaves no draft.
                sendMsg(ed_msg.getText().toString(),"0","");
                ed_msg.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            System.out.println("requestCode============" + requestCode);
            switch (requestCode) {
                case 2:
                    if ((data != null) && (data.getData() != null)) {
                        // The picked content URI is resolved to a file path by PhotoManager and
                        // stored in fileUrl before the upload, because uploadFile reads the path
                        // from that field.
                        String photoPath = PhotoManager.getPath(this, data.getData());
                        fileUrl = photoPath;
                        uploadFile(mOss);
                    }
                    break;
                // fileUrl already holds the path takePhoto chose, so the upload can start
                // directly. mOss is set only if the settings request succeeded earlier.
                case 1:
                    Log.e("localuri",""+fileUrl);
                    String local_uri = "file://" + fileUrl;
                            uploadFile(mOss);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Caches one message row's views: the date header, a system side with an avatar, text and a
     * horizontal or vertical image view, and a user side with a round avatar and the same content
     * views.
     */
    class ViewHolder{
        TextView tv_sys_content,tv_user_content,tv_time;
        ImageView iv_sys_h,iv_sys_v,iv_sys_head,iv_user_h,iv_user_v;
        de.hdodenhof.circleimageview.CircleImageView iv_user_head;
        RelativeLayout layout_sys_msg,layout_user_msg;
    }

    /**
     * Shows poplist in the picker popup, one text row per option. Row order matches the position
     * checks in choosePic's click handler.
     */
    class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return poplist.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder ;
            // Inflates the option row once and keeps its text view in the tag for reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder2();
                convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout
                        .item_choselist,
                        null);
                viewHolder.tvContext = (TextView) convertView
                        .findViewById(R.id.mycontent);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            viewHolder.tvContext.setText(poplist.get(position));
            return convertView;
        }

    }

    /**
     * Holds the single text view of a picker option row, so recycled rows skip findViewById.
     */
    class ViewHolder2 {

        TextView tvContext;
    }
}
