/*
 * Shows the chat panel of a live session. It parses the session details passed in the "theme"
 * argument, loads chat history from the live server into a pull-to-refresh list, and appends chats
 * that arrive as broadcasts. Pulling down pages in older history, using last_chat_id as a cursor
 * that each response moves. Whether an incoming chat scrolls the list or only shows the
 * new-message indicator depends on isLastRow, kept by the scroll listener, and on keyboardshow,
 * set when the input is opened. Taps on the notice, questionnaire, share and reply controls are
 * sent out as broadcasts, and broadcasts also drive the notice banner.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BadgeDetailActivity;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewChat;
import com.tellavex.electronicworkshop.bean.NewChatDetail;
import com.tellavex.electronicworkshop.bean.TalkListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All view lookups go through the root held in the view field, so init can run only after
 * onCreateView has inflated it.
 */
public class LiveTalk230Fragment extends BaseFragment {
    private View view;
    private ToastOnly toastOnly;
    private TextView tv_new_chat;
    /**
     * Holds the most recently parsed history page. Each successful response replaces it, and only
     * that response handler reads it.
     */
    private TalkListBean talkListBean;
    private NewChat newChat;
    /**
     * Backing list for TalkListAdapter. Rows read it directly by position, so every change must be
     * followed by notifyDataSetChanged. History pages add to either end, broadcasts append to the
     * end, and deleteChats removes from it. Only entries whose is_pass is "1" are ever added.
     */
    private ArrayList<NewChatDetail> newchats;
    private PullToRefreshListView listview_talk;
    private TalkListAdapter talkAdapter;
    private ArrayList<String> ids;
    private ImageView iv_gg;
    private ImageView iv_questionnaire;
    private TextView tv_livetalk;
    private String mTheme;
    private ImageView iv_user_head;
    private ImageView iv_my_share;
    private TextView tv_gg_title;
    private LinearLayout layout_gg_finish;
    private RelativeLayout layout_livetalk_bottom;
    private ImageView iv_gg_gif;
    private LinearLayout layout_gg;
    private LinearLayout layout_twhf;
    private View view_right;
    private LiveDetailInfo detailInfo;
    /**
     * Paging cursor sent as last_chat_id with each history request. It starts empty, so the first
     * request carries an empty value. Each non-empty page replaces it with the chat id of that
     * page's first element, whether or not that element passed the is_pass filter.
     */
    private String last_chat_id="";
    /**
     * Shared by all JSON parsing here: the session details, history pages and broadcast payloads.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
    private int reqHeight;
    private String tid;
    /**
     * Ask id delivered by the LIVEMYNEWPEPLY broadcast. The reply bar click does nothing while it
     * is empty.
     */
    private String my_ask_id="";
    private int reqWidth;
    /**
     * True while the scroll listener sees the last row on screen. It starts true.
     */
    private boolean isLastRow=true;
    private String username;
    private String photo_url;
    /**
     * Set when the chat input is opened through tv_livetalk and cleared by RESETISLAST. While it
     * is set, incoming chats scroll to the end even if the user has scrolled up.
     */
    private boolean keyboardshow=false;
    private long begin_time;
    private TextView tv_entry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. init looks up every child view in this
        // root.
        view  = inflater.inflate(R.layout.fragment_livetalk230, container, false);
        toastOnly = new ToastOnly(getContext());
        // Requires arguments holding the session JSON under "theme". detailInfo and tid come from
        // it, and the later network calls read the channel id and live token from detailInfo.
        mTheme = getArguments().getString("theme");
        detailInfo = gson.fromJson(mTheme, LiveDetailInfo.class);
        tid = detailInfo.getTheme().getTid();
        // The width of the default display is stored in reqWidth.
        WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        reqWidth = wm.getDefaultDisplay().getWidth();
        // init wires the views and starts the first history load through setData. The receiver is
        // registered after it, so broadcasts are handled only once the list and adapter exist.
        init();
        // This registration is paired with the unregistration in onDestroy.
        registerBoradcastReceiver();
        return view;
    }

    /**
     * The list state and adapter are created before any view lookup because the listeners and
     * setData use them. setData runs last because it touches views found earlier in this method.
     * Some listeners refer to views assigned further down, such as layout_gg; this works because
     * they run only after init has finished.
     */
    private void  init(){
        ids = new ArrayList<>();
        newchats = new ArrayList<>();
        talkAdapter = new TalkListAdapter();
        layout_livetalk_bottom = (RelativeLayout) view.findViewById(R.id.layout_livetalk_bottom);
        view_right = view.findViewById(R.id.view_right);
        tv_new_chat = (TextView) view.findViewById(R.id.tv_new_chat);
        // Tapping the new-message indicator hides it and jumps to the last chat. For example, with
        // 20 chats the selection becomes index 19.
        tv_new_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_new_chat.setVisibility(View.GONE);
                 talkAdapter.notifyDataSetChanged();
               listview_talk.getRefreshableView().setSelection(newchats.size()-1);
            }
        });
        iv_gg = (ImageView) view.findViewById(R.id.iv_gg);
        iv_gg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the notice banner is showing, tapping the notice icon also reveals
                // layout_gg_finish. The broadcast carries type "1", which tells this entry point
                // apart from the banner tap, which sends "2".
                if(layout_gg.getVisibility()==View.VISIBLE){
                    layout_gg_finish.setVisibility(View.VISIBLE);
                }
                Intent intent = new Intent(IntentFlag.LIVEGGOPEN);
                intent.putExtra("type","1");
                getActivity().sendBroadcast(intent);
            }
        });
        iv_questionnaire = (ImageView) view.findViewById(R.id.iv_questionnaire);
        iv_questionnaire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores false under Cache_Question_show before asking for the questionnaire to
                // open.
                CacheUtil.putBoolean(getActivity(), IntentFlag.Cache_Question_show,false);
                Intent intent = new Intent(IntentFlag.QUESTIONNAIRE);
                getActivity().sendBroadcast(intent);
            }
        });
        tv_livetalk = (TextView) view.findViewById(R.id.tv_livetalk);
        tv_livetalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the input as open, so LIVENEWTALK and PASSTALK broadcasts keep scrolling
                // to the newest chat until RESETISLAST clears the flag.
                keyboardshow=true;
                Intent intent = new Intent(IntentFlag.OPENLIVETALK);
                getActivity().sendBroadcast(intent);
            }
        });
        listview_talk = (PullToRefreshListView) view.findViewById(R.id.listview_talk);
        // Only pulling from the start is enabled, so onPullDownToRefresh is the only refresh path
        // and onPullUpToRefresh stays empty.
        listview_talk.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Labels for the header shown while pulling from the start. The proxy covers only the
        // start layout (true, false).
        ILoadingLayout startLabels = listview_talk.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("\u4e0b\u62c9\u52a0\u8f7d\u66f4\u591a");
        startLabels.setRefreshingLabel("\u52a0\u8f7d\u4e2d");
        startLabels.setReleaseLabel("\u653e\u5f00\u52a0\u8f7d\u66f4\u591a");

        listview_talk.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down loads an older page, which getHisChat(false) inserts above the
                // current rows.
                getHisChat(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        listview_talk.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Scroll state changes are only logged.
                Log.e("onScroll", "scrollState``" + scrollState);
            }

            // The parameters are the first visible position, the visible count and the total
            // count. For example, first 10 plus visible 10 gives 20; with a total of 20 that lies
            // in [19, 20], so the list counts as at the bottom, and with a total of 25 it does
            // not. An empty list (total 0) never counts as at the bottom.
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The last row is on screen: new messages can scroll straight into view
                if ((i + i1 >= i2 - 1) && (i + i1 <= i2) && i2 > 0) {
                    isLastRow = true;
                    if(tv_new_chat!=null) {
                        // Reaching the bottom hides the indicator, because the newest chats are
                        // now on screen.
                        tv_new_chat.setVisibility(View.GONE);
                    }
                }else{
                    isLastRow=false;
                }
            }
        });

        // This adapter can later be swapped for a DefaultAdapter placeholder when history comes
        // back empty. Each path that adds chats to an empty list puts this adapter back.
        listview_talk.setAdapter(talkAdapter);
        iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
        // The corner radius is 3 dp converted to pixels. CenterCrop runs before the rounding, so
        // the image fills the frame before its corners are cut.
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(getActivity().getApplicationContext(), 3));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners)
                .placeholder(R.mipmap.teacher_nopic_fang)
                .error(R.mipmap.teacher_nopic_fang)
                .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // A logged-in user with a cached head_url gets that image. A logged-in user without one
        // gets no load at all, and a logged-out user gets the placeholder drawable through the
        // same options.
        if(CacheUtil.getBoolean(getActivity(),"isLogin",false)){
            if(!CacheUtil.getString(getActivity(),"head_url","").equals("")){
                Glide.with(getActivity().getApplicationContext()).load(CacheUtil.getString(getActivity(),"head_url","")).apply(options).into(iv_user_head);
            }
        }else{
            Glide.with(getActivity().getApplicationContext()).load(R.mipmap.teacher_nopic_fang).apply(options).into(iv_user_head);
        }
        iv_my_share = (ImageView) view.findViewById(R.id.iv_my_share);
        iv_my_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntentFlag.LIVESHARE);
                getActivity().sendBroadcast(intent);
            }
        });
        tv_gg_title = (TextView) view.findViewById(R.id.tv_gg_title);
        layout_gg_finish = (LinearLayout) view.findViewById(R.id.layout_gg_finish);
        layout_gg_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the notice hides both the banner and its close control, then reports the
                // notice as watched through GGClick.
                layout_gg_finish.setVisibility(View.GONE);
                layout_gg.setVisibility(View.GONE);
                GGClick();
            }
        });
        layout_gg = (LinearLayout) view.findViewById(R.id.layout_gg);

        iv_gg_gif = (ImageView) view.findViewById(R.id.iv_gg_gif);
        // Animated GIF shown in the notice banner.
        Glide.with(getActivity()).asGif().load(R.mipmap.icon_gg_gif).into(iv_gg_gif);
        layout_gg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_gg_finish.setVisibility(View.VISIBLE);
                Intent intent = new Intent(IntentFlag.LIVEGGOPEN);
                intent.putExtra("type","2");
                getActivity().sendBroadcast(intent);

            }
        });
        layout_twhf = (LinearLayout) view.findViewById(R.id.layout_twhf);
        layout_twhf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only after a LIVEMYNEWPEPLY broadcast has supplied an ask id. It then hides
                // the bar and broadcasts that id with CLICKMYASKREPLY.
                if(!TextUtils.isEmpty(my_ask_id)){
                    layout_twhf.setVisibility(View.GONE);
                    Intent intent = new Intent(IntentFlag.CLICKMYASKREPLY);
                    intent.putExtra("ask_id",my_ask_id+"");
                    getActivity().sendBroadcast(intent);
                }
            }
        });
        setData();
    }

    /**
     * History loading starts first. The rest only sets visibility from the parsed session details.
     */
    private void setData(){
        getHisChat(true);
        // Status "0" hides the whole bottom bar and skips the questionnaire check. Any other
        // status shows the bar, and shows the questionnaire icon only when a questionnaire URL is
        // present.
        if(detailInfo.getTheme().getStatus().equals("0")){
            layout_livetalk_bottom.setVisibility(View.GONE);
        }else{
            layout_livetalk_bottom.setVisibility(View.VISIBLE);

            if( TextUtils.isEmpty(detailInfo.getLive_data().getQuestionnaire().getUrl())){
                iv_questionnaire.setVisibility(View.GONE);
            }else{
                iv_questionnaire.setVisibility(View.VISIBLE);
            }
        }

        if(detailInfo.getNotice()==null){
            layout_gg.setVisibility(View.GONE);
        }else{
            // The banner needs both is_notice equal to "1" and a status other than "0". An empty
            // title falls back to a fixed label.
            if("1".equals(detailInfo.getNotice().getIs_notice())&&!detailInfo.getTheme().getStatus().equals("0")){
                layout_gg.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(detailInfo.getNotice().getTitle())){
                    tv_gg_title.setText("\u516c\u544a");
                }else{
                    tv_gg_title.setText(""+detailInfo.getNotice().getTitle());
                }
            }else{
                layout_gg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Renders newchats. Rows read the list directly by position, so getItem and getItemId carry no
     * data.
     */
    class TalkListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Returns zero for a null or empty list.
            if(newchats!=null&&newchats.size()!=0){
                return newchats.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Rows are recycled through ViewHolder, so each call resets every visibility, background,
         * color and listener it uses. The listeners are created anew on each bind because they
         * capture the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_live_talk234, null);
                holder.layout_new_talk = (RelativeLayout) convertView.findViewById(R.id.layout_new_talk);
                holder.iv_others_head = (ImageView) convertView.findViewById(R.id.iv_others_head);
                holder.icon_others_talk_jt = (ImageView) convertView.findViewById(R.id.icon_others_talk_jt);
                holder.layout_content = (RelativeLayout) convertView.findViewById(R.id.layout_content);
                holder.iv_talk_icon = (ImageView) convertView.findViewById(R.id.iv_talk_icon);
                holder.tv_talk_content = (TextView) convertView.findViewById(R.id.tv_talk_content);
                holder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
                holder.layout_reply = (LinearLayout) convertView.findViewById(R.id.layout_reply);
                holder.tv_talk_time = (TextView) convertView.findViewById(R.id.tv_talk_time);
                holder.layout_other_info = (LinearLayout) convertView.findViewById(R.id.layout_other_info);
                holder.tv_newlive_guan = (TextView) convertView.findViewById(R.id.tv_newlive_guan);
                holder.tv_user = (TextView)convertView.findViewById(R.id.tv_user);
                holder.iv_badge = (ImageView)convertView.findViewById(R.id.iv_badge);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The badge is shown only when the chat has a badge URL. Tapping it opens
            // BadgeDetailActivity with the chat's badge id and user id as strings.
            if(TextUtils.isEmpty(newchats.get(position).getBadge_img())){
                holder.iv_badge.setVisibility(View.GONE);
            }else{
                holder.iv_badge.setVisibility(View.VISIBLE);
                Glide.with(getContext().getApplicationContext()).load(newchats.get(position).getBadge_img()).into(holder.iv_badge);
            }
            holder.iv_badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BadgeDetailActivity.class);
                    intent.putExtra("badge_id", ""+newchats.get(position).getBadge_id());
                    intent.putExtra("yxs_uid",""+newchats.get(position).getYxs_uid());
                    getActivity().startActivity(intent);
                }
            });
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(getActivity().getApplicationContext(), 3));
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners)
                    .placeholder(R.mipmap.teacher_nopic_fang)
                    .error(R.mipmap.teacher_nopic_fang)
                    .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // The avatar loads from the chat's head image URL with the rounded options. Without a
            // URL, the placeholder loads without those options.
            if(!TextUtils.isEmpty(newchats.get(position).getHeadimgurl())){
                Glide.with(getContext().getApplicationContext()).load(newchats.get(position).getHeadimgurl()).apply(options).into(holder.iv_others_head);
            }else{
                Glide.with(getContext().getApplicationContext()).load(R.mipmap.teacher_nopic_fang).into(holder.iv_others_head);
            }
            // Operators with an identity get a label and a blue bubble
            if (newchats.get(position).getIs_operator().equals("1")&&!TextUtils.isEmpty(newchats.get(position).getIdentity())) {
                holder.tv_newlive_guan.setVisibility(View.VISIBLE);
                holder.tv_newlive_guan.setText(""+newchats.get(position).getIdentity());
                // Operator rows get a different outline drawable and arrow image. Other rows are
                // reset to the defaults, so a recycled row does not keep the operator look.
                holder.layout_content.setBackgroundResource(R.drawable.recharge_outline_b8dcfd);
                holder.icon_others_talk_jt.setImageResource(R.mipmap.icon_others_talk_jt_blue);
            }else{
                holder.tv_newlive_guan.setVisibility(View.GONE);
                holder.layout_content.setBackgroundResource(R.drawable.recharge_outline_fff);
                holder.icon_others_talk_jt.setImageResource(R.mipmap.icon_others_talk_jt);
            }
            holder.tv_user.setText(newchats.get(position).getNickname());
            // Chats whose yxs_uid matches the cached uid, meaning the current user's own chats,
            // get a distinct name color.
            if(CacheUtil.getString(getActivity(),"uid","").equals(""+newchats.get(position).getYxs_uid())){
                holder.tv_user.setTextColor(0xFF0087FF);
            }else{
                holder.tv_user.setTextColor(0xFF909599);
            }

            // is_ask "1" and "2" pick the ask or reply icon. The layout_reply visibility set here
            // is always overwritten by the parent-chat check below, which alone decides it.
            if("1".equals(""+newchats.get(position).getIs_ask())){
                holder.layout_reply.setVisibility(View.VISIBLE);
                holder.iv_talk_icon.setVisibility(View.VISIBLE);
                holder.iv_talk_icon.setImageResource(R.mipmap.icon_talk_ask);
            }else if("2".equals(""+newchats.get(position).getIs_ask())){
                holder.layout_reply.setVisibility(View.VISIBLE);
                holder.iv_talk_icon.setVisibility(View.VISIBLE);
                holder.iv_talk_icon.setImageResource(R.mipmap.icon_talk_reply);
            } else{
                holder.iv_talk_icon.setVisibility(View.GONE);
                holder.layout_reply.setVisibility(View.GONE);
            }

            // Quoted parent message
            if(newchats.get(position).getParent_chat()!=null&&newchats.get(position).getParent_chat().getChat_content()!=null){
                holder.layout_reply.setVisibility(View.VISIBLE);
                // The quote is the parent's nickname and the parent's content, joined by a fixed
                // character.
                holder.tv_reply_content.setText(""+newchats.get(position).getParent_chat().getNickname()+"\uff1a"+newchats.get(position).getParent_chat().getChat_content());
            }else{
                holder.layout_reply.setVisibility(View.GONE);
            }
            // Tapping the quote broadcasts the parent chat's content with CLICKYY.
            holder.tv_reply_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IntentFlag.CLICKYY);
                    intent.putExtra("chat_content",""+newchats.get(position).getParent_chat().getChat_content());
                    getActivity().sendBroadcast(intent);
                }
            });
            holder.tv_talk_content.setText(newchats.get(position).getChat_content());
            // is_show_time holds the text to display. An empty value hides the time row.
            if (TextUtils.isEmpty(newchats.get(position).getIs_show_time())) {
                holder.tv_talk_time.setVisibility(View.GONE);
            } else {
                holder.tv_talk_time.setVisibility(View.VISIBLE);
                holder.tv_talk_time.setText(newchats.get(position).getIs_show_time());
            }
            // A long press copies the chat text to the clipboard and shows a short toast. Any
            // exception is ignored, and returning false leaves the long click unconsumed.
            holder.layout_new_talk.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", newchats.get(position).getChat_content());
                        cm.setPrimaryClip(mClipData);
                        toastOnly.toastShowShort("\u5df2\u590d\u5236\u8be5\u804a\u5929");
                    }catch (Exception e){

                    }
                    return false;
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's child views in the row's tag, so getView looks them up only when it inflates
     * a new row.
     */
    class ViewHolder {
                private RelativeLayout layout_new_talk;
                private ImageView iv_others_head;
                private ImageView iv_badge;
                private RelativeLayout layout_content;
                private ImageView icon_others_talk_jt;
                private ImageView iv_talk_icon;
                private TextView tv_talk_content;
                private TextView tv_reply_content;
                private TextView tv_talk_time;
                private LinearLayout layout_reply;
                private LinearLayout layout_other_info;
                private TextView tv_newlive_guan;
                private TextView tv_user;
    }

    /**
     * Loads chat history. The first load appends and scrolls to the end,
     * later loads prepend older messages.
     */
    private void getHisChat(final boolean isFirst){
        // Request fields: the channel, the paging cursor, and is_not_yxs fixed at "1".
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id())
                , new OkHttpClientManager.Param("last_chat_id", last_chat_id)
                , new OkHttpClientManager.Param("is_not_yxs", "1")
                , };
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getActivity(), "access_token", "");
        // Posts to the comment list path. The base URL is the cached one when CHANGE_BASE_URL is
        // set and Constants.BASE_LIVE_URL otherwise. The live token from the session details goes
        // with the request.
        OkHttpClientManager.postLiveAsyn(CacheUtil.getBoolean(getActivity(), IntentFlag.CHANGE_BASE_URL,false)?CacheUtil.getString(getActivity(),IntentFlag.NEW_LIVE_BASE_URL,"")+Constants.LIVE_URL5_COMMENT_LIST:Constants.BASE_LIVE_URL + Constants.LIVE_URL5_COMMENT_LIST, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("\u804a\u5929\u5217\u8868\u5931\u8d25", "" + e.toString());
                // Ends the pull-to-refresh spinner on failure too, so the list can be pulled
                // again.
                listview_talk.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                Log.e("\u804a\u5929\u5217\u8868\u6210\u529f", "" + response);
                listview_talk.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Only status 1 is processed; any other status shows the server's message. An
                    // empty or "[]" data field is ignored. Otherwise, data is an object whose
                    // chat_content string holds the page.
                    if (jsonObject.getInt("status") == 1) {
                        if(jsonObject.getString("data")==null||jsonObject.getString("data").equals("")||jsonObject.getString("data").equals("[]")){
                        }else {
                            JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                            talkListBean = gson.fromJson(jsonObject2.getString("chat_content"), TalkListBean.class);


                            if (talkListBean != null && talkListBean.getChat_list() != null) {
                                if (talkListBean.getChat_list().size() == 0) {
                                    if(newchats.size()!=0) {
                                        toastOnly.toastShowShort("\u6682\u65e0\u66f4\u591a\u6570\u636e");
                                    }else{
                                        // An empty page while no chats are held replaces the list
                                        // adapter with a placeholder. An empty page while chats
                                        // are held only shows a toast.
                                        listview_talk.setAdapter(new DefaultAdapter(getActivity(),"\u6682\u65e0\u6570\u636e"));
                                    }
                                } else {
                                    if(newchats.size()==0){
                                        // Puts the chat adapter back in case the placeholder was
                                        // set earlier.
                                        listview_talk.setAdapter(talkAdapter);
                                    }
                                    // On the first load, passing chats are appended in page order
                                    // and the list jumps to the last one.
                                    if (isFirst) {
                                        for (int i = 0; i < talkListBean.getChat_list().size(); i++) {

                                            if (talkListBean.getChat_list().get(i).getIs_pass().equals("1")) {
                                                newchats.add(talkListBean.getChat_list().get(i));
                                            }

                                            // Runs once, on the last iteration, and takes the id
                                            // of element 0 as the next cursor. A page where no
                                            // chat passes still moves the cursor.
                                            if (i == talkListBean.getChat_list().size() - 1) {
                                                last_chat_id = talkListBean.getChat_list().get(0).getChat_id();
                                            }
                                        }
                                        talkAdapter.notifyDataSetChanged();
                                        listview_talk.getRefreshableView().setSelection(newchats.size()-1);
                                    } else {

                                        // Later pages are inserted at the front in page order. For
                                        // example, page [A, B, C] with B failing is_pass puts A at
                                        // 0 and C at 1, and insertCount ends at 2. Selecting
                                        // position 2 then brings the previously first chat back
                                        // into view.
                                        int insertCount = 0;
                                        for (int i = 0; i < talkListBean.getChat_list().size(); i++) {

                                            if (talkListBean.getChat_list().get(i).getIs_pass().equals("1")) {
                                                newchats.add(insertCount++,talkListBean.getChat_list().get(i));
                                            }

                                            if (i == talkListBean.getChat_list().size() - 1) {
                                                last_chat_id = talkListBean.getChat_list().get(0).getChat_id();
                                            }
                                        }
                                        talkAdapter.notifyDataSetChanged();
                                        listview_talk.getRefreshableView().setSelection(insertCount);
                                    }
                                }
                            }
                        }
                    } else {
                        // Shows the server's message field when the status is not 1.
                        toastOnly.toastShowShort(jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the list is left as it was.
                    e.printStackTrace();
                }
            }

        }, params);
    }

    /**
     * Reports that the notice was viewed.
     */
    private void GGClick(){
        // Reports with canal_id fixed at "1", the cached uid and the channel. The base URL is
        // chosen the same way as in getHisChat, and both outcomes are only logged.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("canal_id", "1")
                , new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(getActivity(),"uid",""))
                , new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id())
        };
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postLiveAsyn(CacheUtil.getBoolean(getActivity(),IntentFlag.CHANGE_BASE_URL,false)?CacheUtil.getString(getActivity(),IntentFlag.NEW_LIVE_BASE_URL,"")+Constants.LIVE_URL11_ADD_NOTICE_WATCHED:Constants.BASE_LIVE_URL + Constants.LIVE_URL11_ADD_NOTICE_WATCHED, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("\u516c\u544a\u4e0a\u4f20\u4e8b\u4ef6\u5931\u8d25", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("\u516c\u544a\u4e0a\u4f20\u4e8b\u4ef6\u6210\u529f", "" + response);
            }

        }, params);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Records the current time on every resume.
        begin_time = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, while getActivity() still returns the host.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Listens for seven actions. From API 33 (TIRAMISU) the receiver is registered as not
     * exported; earlier versions instead require senders to hold the
     * DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION permission.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(IntentFlag.RESETISLAST);
        myIntentFilter.addAction(IntentFlag.LIVENEWTALK);
        myIntentFilter.addAction(IntentFlag.PASSTALK);
        myIntentFilter.addAction(IntentFlag.LIVETALKTOP);
        myIntentFilter.addAction(IntentFlag.LIVEDELETETALK);
        myIntentFilter.addAction(IntentFlag.LIVEGG);
        myIntentFilter.addAction(IntentFlag.LIVEMYNEWPEPLY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is tested in its own if, and an intent carries one action, so at most
            // one branch runs.
            String action = intent.getAction();

            if(action.equals(IntentFlag.RESETISLAST)){
                  keyboardshow=false;
            }

            // New chats arrive as JSON in the "new_chat" extra, and only those with is_pass "1"
            // are appended. At the bottom, or with the input open, the list jumps to the newest
            // chat. Otherwise the position stays and the new-message indicator appears.
            if(action.equals(IntentFlag.LIVENEWTALK)){
                if(isLastRow||keyboardshow) {
                    String new_chat = intent.getStringExtra("new_chat");
                    newChat = gson.fromJson(new_chat, NewChat.class);
                    // Puts the chat adapter back if an empty history had replaced it with the
                    // placeholder.
                    if(newchats.size()==0){
                        listview_talk.setAdapter(talkAdapter);
                    }
                    for (int i = 0; i < newChat.getNew_chat().size(); i++) {
                        if (newChat.getNew_chat().get(i).getIs_pass().equals("1")) {
                            newchats.add(newChat.getNew_chat().get(i));
                        }
                    }
                    talkAdapter.notifyDataSetChanged();
                    listview_talk.getRefreshableView().setSelection(newchats.size()-1);
                }else{
                    String new_chat = intent.getStringExtra("new_chat");
                    newChat = gson.fromJson(new_chat, NewChat.class);
                    if(newchats.size()==0){
                        listview_talk.setAdapter(talkAdapter);
                    }
                    for(int i=0;i<newChat.getNew_chat().size();i++) {
                        if (newChat.getNew_chat().get(i).getIs_pass().equals("1")) {
                            newchats.add(newChat.getNew_chat().get(i));
                        }
                    }
                    talkAdapter.notifyDataSetChanged();
                    tv_new_chat.setVisibility(View.VISIBLE);
                }

            }
            // Same flow as LIVENEWTALK, except the chats come from the "pass_chat" extra and its
            // pass_chat list.
            if(action.equals(IntentFlag.PASSTALK)){
                    if(isLastRow||keyboardshow) {
                        String new_chat = intent.getStringExtra("pass_chat");
                        newChat = gson.fromJson(new_chat, NewChat.class);
                        if(newchats.size()==0){
                            listview_talk.setAdapter(talkAdapter);
                        }
                        for (int i = 0; i < newChat.getPass_chat().size(); i++) {
                            if (newChat.getPass_chat().get(i).getIs_pass().equals("1")) {
                                newchats.add(newChat.getPass_chat().get(i));
                            }
                        }
                        talkAdapter.notifyDataSetChanged();
                        listview_talk.getRefreshableView().setSelection(newchats.size()-1);
                    }else{
                        String new_chat = intent.getStringExtra("pass_chat");
                        newChat = gson.fromJson(new_chat, NewChat.class);
                        if(newchats.size()==0){
                            listview_talk.setAdapter(talkAdapter);
                        }
                        for(int i=0;i<newChat.getPass_chat().size();i++) {
                            if (newChat.getPass_chat().get(i).getIs_pass().equals("1")) {
                                newchats.add(newChat.getPass_chat().get(i));
                            }
                        }
                        talkAdapter.notifyDataSetChanged();
                        tv_new_chat.setVisibility(View.VISIBLE);

                    }
                }
            if(action.equals(IntentFlag.LIVETALKTOP)){

            }
            // Removes the chat named by the "chat_id" extra, then refreshes the rows.
            if(action.equals(IntentFlag.LIVEDELETETALK)){
                String chat_id = intent.getStringExtra("chat_id");
                deleteChats(chat_id,true);
                talkAdapter.notifyDataSetChanged();
            }

            if(action.equals(IntentFlag.LIVEGG)){
                String notice_title = intent.getStringExtra("notice_title");
                // Prefixing "" turns a missing extra into the text "null", so only an explicit "1"
                // shows the banner and anything else hides it.
                if("1".equals(""+intent.getStringExtra("is_notice"))){
                    layout_gg.setVisibility(View.VISIBLE);
                    if(TextUtils.isEmpty(notice_title)){
                        tv_gg_title.setText("\u516c\u544a");
                    }else {
                        tv_gg_title.setText("" + notice_title);
                    }
                }else{
                    layout_gg.setVisibility(View.GONE);
                }
            }

            // Shows the reply bar and stores the ask id that its click will send.
            if(action.equals(IntentFlag.LIVEMYNEWPEPLY)){
                    layout_twhf.setVisibility(View.VISIBLE);
                    my_ask_id = intent.getStringExtra("ask_id");
            }
        }
    };

    // Removes the chat with the given id from the list
    private void deleteChats(String chat_id,boolean isComment){

            // Walks newchats by index and removes an entry whose chat id equals chat_id. chat_id
            // is the receiver of equals, so entries with a null id never match.
            for (int i = 0; i < newchats.size(); i++) {
                if (chat_id.equals(newchats.get(i).getChat_id())) {
                    newchats.remove(newchats.get(i));
                }
        }
    }
}
