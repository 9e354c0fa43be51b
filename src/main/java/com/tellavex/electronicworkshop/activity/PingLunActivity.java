/*
 * Lists the comments for the course id passed as "cid", with pull-down reloading from the first
 * page and pull-up appending the next page. getPinglun posts next_page, init_time and cid to the
 * comment-list endpoint, whose base URL can be switched through cached settings. On status 1 it
 * parses "data" into a LessonPingLunBean, either replacing or extending pinglun_list, and stores
 * the server's next_page and init_time for the next pull-up. ListAdapter renders pinglun_list,
 * converting text to traditional characters when languageType is 2. The broadcasts "newactoken"
 * and "pinglun" reload the list and "actoken" calls getNewToken, while the title-bar button opens
 * LessonPingLunActivity for logged-in users.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonPingLunBean;
import com.tellavex.electronicworkshop.bean.LessonPingLunDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class PingLunActivity extends BaseActivity {

    private LessonPingLunBean lessonPingLunBean;

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_right;

    /**
     * The course id sent with every request; it is read in init, which runs before the first
     * getPinglun call in onCreate.
     */
    private  String cid="";

    /**
     * Paging cursor taken from the server's "next_page"; it changes only on a successful,
     * non-empty response.
     */
    private int page_index = 0;

    /**
     * The server's "init_time", sent back with pull-up requests; a full reload sends 0 instead.
     */
    private long request_time = 0;

    /**
     * Backing data for listAdapter; a full reload replaces the list object rather than its
     * contents, and the adapter reads this field on every call.
     */
    private   ArrayList<LessonPingLunDetailBean> pinglun_list;
    private   ListAdapter listAdapter;
    private PullToRefreshListView refreshListView;

    private ToastOnly toastOnly;

    /**
     * Set in onCreate; the elapsed time since then is reported through setBurialnew when the
     * comment button is tapped.
     */
    private long begin_time;
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_ping_lun );
        begin_time=System.currentTimeMillis();
        changeTitleBar();

        init();
        // Called after init, because the callbacks use refreshListView, pinglun_list and
        // listAdapter, which init creates.
        getPinglun( 0,0,true );
        registerBoradcastReceiver();
    }

    private void init() {
         toastOnly=new ToastOnly( this );
        iv_back=(ImageView) findViewById( R.id.ivback );
        iv_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                long end_time=System.currentTimeMillis();
                long t=end_time-begin_time;
                onBackPressed();
            }
        } );

        tv_title=(TextView) findViewById( R.id.titlebar_title );
        tv_title.setText( getResources().getString( R.string.pinglun_list ) );

        tv_right=(TextView) findViewById( R.id.titlebar_button );
        tv_right.setVisibility( View.VISIBLE );
        tv_right.setText( getResources().getString( R.string.pinglun ) );
        tv_right.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The cached "isLogin" flag decides whether to open the comment editor or call
                // goToLogin.
                if (CacheUtil.getBoolean( PingLunActivity.this,"isLogin",false )){
                    long end_time=System.currentTimeMillis();
                    long time=end_time-begin_time;

                    // The elapsed milliseconds are passed as text, e.g. opened at 10000 ms and
                    // tapped at 25000 ms gives "15000".
                    setBurialnew( "80","9","","",""+time );

                    Intent intent = new Intent( PingLunActivity.this,LessonPingLunActivity.class  );
                    // cid and vid are forwarded unchanged from this activity's own intent.
                    intent.putExtra( "cid" ,getIntent().getStringExtra( "cid" ));
                    intent.putExtra( "vid" ,getIntent().getStringExtra( "vid" ));
                    startActivity( intent );
                }else {
                    goToLogin();
                }
            }
        } );

        cid=getIntent().getStringExtra( "cid" );
        pinglun_list = new ArrayList<>(  );
        listAdapter = new ListAdapter();
        refreshListView = (PullToRefreshListView) findViewById( R.id.listview_pinglun );
        // BOTH enables both pull directions, which the two callbacks below split into reload and
        // append.
        refreshListView.setMode( PullToRefreshBase.Mode.BOTH );
        refreshListView.setAdapter( listAdapter );
        refreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView ) {
                // Pull-down resets both cursors to 0 and sets isClear, so the first page replaces
                // the list.
                getPinglun( 0,0,true );
            }

            @Override
            public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView ) {
                // Pull-up sends the cursors saved from the last successful response and appends
                // the new items.
                getPinglun( page_index,request_time,false );
            }
        } );
    }

    /**
     * isClear selects replacing versus appending; next_page and init_time are sent as text, e.g. a
     * fresh load sends "0" and "0".
     */
    private void getPinglun( final int next_page , long init_time, final boolean isClear ){
        OkHttpClientManager.Param[] params={
                new OkHttpClientManager.Param( "next_page",next_page+"" ),
                new OkHttpClientManager.Param( "init_time",init_time+"" ),
                new OkHttpClientManager.Param( "cid",cid+"" )
        };

        // The cached access token goes into the query string; it is empty when no token is cached.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url = Constants.BASE_URL + Constants.URL34_COMMENT_LIST + urlSuffix;
        // When the CHANGE_BASE_URL flag is set, the cached NEW_BASE_URL takes the place of
        // Constants.BASE_URL, while the path and query stay the same.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL34_COMMENT_LIST + urlSuffix;
        }

        OkHttpClientManager.postAsyn( url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError( Request request, Exception e ) {
                        Log.e( "评论列表失败",e.toString() );
                        // Both callbacks end the refresh indicator first, so the spinner stops
                        // whatever the outcome.
                        refreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse( String response ) {
                        Log.e( "评论列表成功",""+response );
                        refreshListView.onRefreshComplete();

                        try{
                            JSONObject job = new JSONObject( response.toString() );
                            int status = job.getInt( "status" );
                            if(status==1) {
                                Gson gson=new Gson();
                                // An empty or "[]" data field counts as no more data: the toast is
                                // shown and the list and cursors stay unchanged. A missing "data"
                                // key throws JSONException, which the catch below logs.
                                if (job.getString( "data" ) == null ||job.getString( "data" ).equals( "" )||job.getString( "data" ).equals( "[]" )){
                                    toastOnly.toastShowShort( PingLunActivity.this.getResources().getString(R.string.nomore_data) );
                                    return;
                                }
                                JSONObject data = new JSONObject( job.getString("data") );

                                JSONArray jsonArray=data.getJSONArray( "list" );

                                // An empty "list" also returns before the cursors are updated, so
                                // a further pull-up sends the same next_page and init_time again.
                                if (jsonArray.length()==0){
                                    toastOnly.toastShowShort(PingLunActivity.this.getResources().getString(R.string.nomore_data));
                                    return;
                                }

                                 // The same data string is parsed twice: as a JSONObject for the
                                 // cursors and the emptiness check, and by Gson for the comment
                                 // beans.
                                 lessonPingLunBean=gson.fromJson( job.getString( "data" ),LessonPingLunBean.class );
                                if (isClear) {
                                    pinglun_list.clear();
                                    // On reload the field is pointed at the bean's own list;
                                    // because getCount and getView read the field, the adapter
                                    // sees the new list after notifyDataSetChanged.
                                    pinglun_list = lessonPingLunBean.getList();
                                }else {
                                    pinglun_list.addAll( lessonPingLunBean.getList() );
                                }
                                // The cursors are stored only after the items are merged, and are
                                // used by the next pull-up.
                                page_index=data.getInt( "next_page" );
                                request_time=data.getLong( "init_time" );

                                listAdapter.notifyDataSetChanged();

                            } else if (status == -100) {
                                // Status -100 calls getNewToken and asks the user to retry; the
                                // list is left as it was.
                                getNewToken();
                                toastOnly.toastShowShort(PingLunActivity.this.getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                goToLogin();
                                toastOnly.toastShowShort(PingLunActivity.this.getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                // Any other status shows the server's "info" text: as-is for
                                // languageType 1, converted with s2t for 2, and not at all for any
                                // other value.
                                if (CacheUtil.getInt(PingLunActivity.this, "languageType", -1) == 1) {
                                    String info_zh = job.getString("info");
                                    toastOnly.toastShowShort(info_zh);
                                } else if (CacheUtil.getInt(PingLunActivity.this, "languageType", -1) == 2) {
                                    try {
                                        String info_zh = job.getString("info");
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(info_zh));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }, params );
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // "newactoken" and "pinglun" both trigger a full reload from the first page.
            if(action.equals( "newactoken")) {
                //刷新列表
                getPinglun( 0,0,true );
            }

            if(action.equals( "actoken")) {
                //获取token
                getNewToken();
            }

            if (action.equals( "pinglun" )){
                getPinglun( 0,0,true );
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction( "newactoken" );
        filter.addAction( "actoken" );
        filter.addAction( "pinglun" );
        // From API 33 the receiver is registered as not exported; on older versions the IntentFlag
        // permission limits delivery to senders that hold it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver( mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED );
        } else {
            registerReceiver( mBroadcastReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null );
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        unregisterReceiver( mBroadcastReceiver );
    }




    /**
     * Holds a row's views in the row's tag so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        private ImageView imageView;
        private TextView tv_pinglun_username;
        private TextView tv_pinglun_cotent;
        private TextView tv_pinglun_time;
        private TextView tv_reply;
    }

    /**
     * Rows are read directly from pinglun_list by position; getCount follows the current size of
     * that field.
     */
    class ListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return pinglun_list.size();
        }

        @Override
        public Object getItem( int position ) {
            return null;
        }

        @Override
        public long getItemId( int position ) {
            return 0;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent ) {
            ViewHolder viewHolder = null;
            // A row is inflated only when the list has no recycled view to pass in; otherwise the
            // cached holder is reused.
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from( PingLunActivity.this ).inflate( R.layout.lessonpinglunlist_view,null );
                viewHolder.tv_pinglun_username=(TextView) convertView.findViewById( R.id.tv_pinglun_username );
                viewHolder.tv_pinglun_time=(TextView)convertView.findViewById( R.id.tv_pinglun_time );
                viewHolder.tv_pinglun_cotent=(TextView) convertView.findViewById( R.id.tv_pinglun_cotent );
                viewHolder.tv_reply=(TextView) convertView.findViewById( R.id.tv_reply );
                viewHolder.imageView=(ImageView)convertView.findViewById( R.id.rv_pinglun_head );
                convertView.setTag( viewHolder );
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_pinglun_username.setText( pinglun_list.get( position ).getUsername() );
            viewHolder.tv_pinglun_time.setText(pinglun_list.get( position ).getAddtime());
            // languageType 1 shows the content as stored, while 2 shows it converted from
            // simplified to traditional characters with s2t.
            if (CacheUtil.getInt(PingLunActivity.this, "languageType", -1) == 1) {
                viewHolder.tv_pinglun_cotent.setText(pinglun_list.get(position).getContent());
            } else if (CacheUtil.getInt(PingLunActivity.this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    viewHolder.tv_pinglun_cotent.setText(jChineseConvertor.s2t(pinglun_list.get(position).getContent()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String imgPath= pinglun_list.get( position ).getPhoto();

            // Glide runs only for a non-empty photo path; the same class_head image is used as the
            // placeholder and on error, and ALL caches on disk both the source and the transformed
            // results.
            if (!imgPath.equals("")) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.class_head)
                        .error(R.mipmap.class_head)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide
                        .with(PingLunActivity.this.getApplicationContext())
                        .load(imgPath)
                        .apply(options)
                        .into(viewHolder.imageView);
            }

            // The reply gets a coloured "管理员：" label as a font tag, which Html.fromHtml renders.
            // With languageType 2, s2t converts the whole HTML string, label included.
            if (pinglun_list.get(position).getReply()!=null&&!pinglun_list.get(position).getReply().equals( "" )){
                String reply = "<font color='#188eee'>管理员：</font>"+pinglun_list.get(position).getReply();
                if (CacheUtil.getInt( PingLunActivity.this,"languageType",-1 )==1){

                }else if (CacheUtil.getInt( PingLunActivity.this,"languageType",-1 )==2){
                    try {
                        JChineseConvertor jChineseConvertor= JChineseConvertor.getInstance();
                        reply=jChineseConvertor.s2t( reply );
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                viewHolder.tv_reply.setText( Html.fromHtml(reply) );
                viewHolder.tv_reply.setVisibility( View.VISIBLE );
            }else {
                // Hiding the view when there is no reply keeps a recycled row from showing the
                // previous item's reply.
                viewHolder.tv_reply.setVisibility( View.GONE );
            }
            return convertView;
        }
    }
}
