/*
 * Shows the detail page of a live event from a JSON theme passed in the fragment arguments.
 * onCreateView parses that JSON into a LiveDetailInfo and looks up the views. bindDetail then
 * fills the sign-up bar, the logo, the highlight, expert, prize and product rows, and the
 * formatted introduction text. A broadcast receiver shares the detailInfo and themeJson fields
 * with bindDetail: a playposition broadcast swaps in a new theme, clears the four row containers
 * and binds again, while success_yuyue marks the button as signed up. Tapping the button while it
 * still reads the sign-up prompt opens the booking screen with the current themeJson.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.NewYuyueActivity;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.utils.LiveDetailBright;
import com.tellavex.electronicworkshop.utils.LiveDetailGiftView;
import com.tellavex.electronicworkshop.utils.LiveDetailTeatherView;
import com.tellavex.electronicworkshop.utils.LiveProductView;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 直播：详情
 */
public class NewLiveInfoFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView titleView;
    private TextView infoView;
    private ImageView logoView;
    private ImageView moreButton;
    private ImageView hostMoreButton;//主办方品牌展示更多
    private LinearLayout productContainer;
    private LinearLayout brightContainer;
    private LinearLayout teacherContainer;
    private LinearLayout giftContainer;
    private LinearLayout giftLayout;
    private LinearLayout blankContainer;
    private TextView companyInfoView;
    private TextView signButton;
    /**
     * Raw JSON of the current theme, kept so the booking screen gets the same data; it is replaced
     * on playposition.
     */
    private String themeJson;
    private String themeId;

    private LiveDetailInfo detailInfo;
    private RelativeLayout bottomLayout;
    private RelativeLayout shareLayout;
    private boolean signedUp=false;
    private boolean hasPending=false;
    private ToastOnly toast;
    /**
     * Holds the result of the last countOccurrences call.
     */
    private int matchCount=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_new_liveinfo,container,false);
        toast=new ToastOnly(getContext());
        // initViews must run first, because it parses the arguments into detailInfo, which
        // bindDetail reads.
        initViews();
        bindDetail();
        registerReceiver2();
        return rootView;
    }



    private void initViews(){
        // The arguments must carry a theme JSON string; with no string, Gson returns null and
        // getTheme below throws.
        themeJson=getArguments().getString("theme");
        Gson gson=new Gson();
        detailInfo=gson.fromJson(themeJson, LiveDetailInfo.class);
        themeId=detailInfo.getTheme().getTid();
        titleView= (TextView) rootView.findViewById(R.id.tv_new_livetitle);
        infoView= (TextView) rootView.findViewById(R.id.tv_detail_info);
        logoView= (ImageView) rootView.findViewById(R.id.iv_logo);
        hostMoreButton= (ImageView) rootView.findViewById(R.id.class_more_zhubanfang);
        moreButton= (ImageView) rootView.findViewById(R.id.class_more);
        moreButton.setOnClickListener(this);
        hostMoreButton.setOnClickListener(this);
        productContainer= (LinearLayout) rootView.findViewById(R.id.add_product);
        giftLayout= (LinearLayout) rootView.findViewById(R.id.layout_gift);
        companyInfoView= (TextView) rootView.findViewById(R.id.tv_com_detail);
        signButton= (TextView) rootView.findViewById(R.id.tv_bottom);
        bottomLayout= (RelativeLayout) rootView.findViewById(R.id.layout_bottom);
        shareLayout= (RelativeLayout) rootView.findViewById(R.id.layout_bottom_share);
        // Sharing is left to whatever receives the info_bottom_share broadcast.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent("info_bottom_share");
                getActivity().sendBroadcast(intent);
            }
        });
        brightContainer= (LinearLayout) rootView.findViewById(R.id.add_bright);
        teacherContainer= (LinearLayout) rootView.findViewById(R.id.add_teacher);
        giftContainer= (LinearLayout) rootView.findViewById(R.id.add_gift);
        signButton= (TextView) rootView.findViewById(R.id.tv_bottom);
        // Clicks go to onClick, which acts by view id.
        signButton.setOnClickListener(NewLiveInfoFragment.this);

    }

    /**
     * Fills every section from detailInfo; the receiver calls it again after clearing the row
     * containers, so rows are not duplicated.
     */
    private void bindDetail(){
        if (detailInfo==null){
            return;
        }
        // Status 0 hides the sign-up bar, and 1 and 2 show it with the same two sign states; any
        // other status leaves the bar as it was.
        if (detailInfo.getTheme().getStatus().equals("0")){
            bottomLayout.setVisibility(View.GONE);
        }else if (detailInfo.getTheme().getStatus().equals("1")){
            bottomLayout.setVisibility(View.VISIBLE);
            // Sign 1 shows the grey signed-up label, which onClick ignores; sign 0 shows the
            // active sign-up label.
            if (detailInfo.getTheme().getSign().equals("1")){
                signButton.setText(getResources().getString(R.string.have_sing_up));
                signButton.setBackgroundResource(R.drawable.login_outline_gray);
            }else if (detailInfo.getTheme().getSign().equals("0")){
                signButton.setText(getResources().getString(R.string.sign_up_rightnow));
                signButton.setBackgroundResource(R.drawable.login_outline);
            }
        }else if (detailInfo.getTheme().getStatus().equals("2")){
            bottomLayout.setVisibility(View.VISIBLE);
            if (detailInfo.getTheme().getSign().equals("1")){
                signButton.setText(getResources().getString(R.string.have_sing_up));
                signButton.setBackgroundResource(R.drawable.login_outline_gray);
            }else if (detailInfo.getTheme().getSign().equals("0")){
                signButton.setText(getResources().getString(R.string.sign_up_rightnow));
                signButton.setBackgroundResource(R.drawable.login_outline);
            }

        }

        // An empty logo string skips loading; the application context ties the Glide request to
        // the app rather than to this fragment.
        if (!detailInfo.getTheme().getLogo().equals("")) {
            Glide.with(getContext().getApplicationContext()).load(detailInfo.getTheme().getLogo()).into(logoView);
        }
        titleView.setText(getResources().getString(R.string.introduction));
        if (detailInfo.getBright()!=null){
            // Rows are added in a runnable posted to the container, so they are built on the UI
            // thread after the current pass.
            Runnable runnable = new Runnable(){
                @Override
                public void run () {
                    if (detailInfo.getBright().size()>0){
                        for (int i=0;i<detailInfo.getBright().size();i++){
                            LiveDetailBright liveDetailBright=new LiveDetailBright(getContext());
                            liveDetailBright.setData(detailInfo.getBright().get(i));
                            brightContainer.addView(liveDetailBright);
                        }
                    }
                }
            };
            brightContainer.post(runnable);
        }
        if (detailInfo.getExperts()!=null){
            Runnable runnable = new Runnable(){
                @Override
                public void run () {
                    if (detailInfo.getExperts().size()>0){
                        for (int i=0;i<detailInfo.getExperts().size();i++){
                            LiveDetailTeatherView liveDetailTeatherView=new LiveDetailTeatherView(getContext());
                            liveDetailTeatherView.setData(detailInfo.getExperts().get(i), "1");
                            teacherContainer.addView(liveDetailTeatherView);
                        }
                    }

                }
            };
            teacherContainer.post(runnable);
        }

        // The prize block is shown only for a non-null, non-empty list; otherwise its whole layout
        // is hidden.
        if (detailInfo.getPrizes()!=null){
            if (detailInfo.getPrizes().size()>0){
                giftLayout.setVisibility(View.VISIBLE);
                Runnable runnable = new Runnable(){
                    @Override
                    public void run () {

                        for (int i=0;i<detailInfo.getPrizes().size();i++){
                            LiveDetailGiftView liveDetailGiftView=new LiveDetailGiftView(getContext());
                            liveDetailGiftView.setData(getContext(), detailInfo.getPrizes().get(i));
                            giftContainer.addView(liveDetailGiftView);
                        }
                    }
                };
                giftContainer.post(runnable);
            }else {
                giftLayout.setVisibility(View.GONE);
            }
        }else {
            giftLayout.setVisibility(View.GONE);
        }
        // The product container is made visible here and hidden again at the end of bindDetail if
        // the list is empty.
        if (detailInfo.getProduct()!=null) {
            productContainer.setVisibility(View.VISIBLE);
            if (detailInfo.getProduct().size() > 0) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        for (int i = 0; i < detailInfo.getProduct().size(); i++) {
                            LiveProductView liveProductView = new LiveProductView(getContext());
                            liveProductView.setData(getContext(), detailInfo.getProduct().get(i));
                            productContainer.addView(liveProductView);
                        }
                    }
                };
                productContainer.post(runnable);
            }
        }

        companyInfoView.setText(detailInfo.getTheme().getCompany_info());
        // languageType 2 converts the company text from simplified to traditional Chinese; if the
        // converter fails to load, the simplified text already set stays.
        if (PrefsUtil.getInt(getActivity(),"languageType", -1) ==2){
            JChineseConvertor translator = null;
            try {
                translator = JChineseConvertor.getInstance();
                companyInfoView.setText(translator.s2t(detailInfo.getTheme().getCompany_info()));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //活动介绍里面的数据能自动分段
        //正则表达式匹配\r\n
        String info=detailInfo.getTheme().getInfo();
        // \r\n is tried first, so a Windows line ending becomes one <br/>; without this step
        // Html.fromHtml would collapse raw line breaks.
        Pattern pattern = Pattern.compile("(\r\n|\r|\n|\n\r)");
        Matcher matcher = pattern.matcher(info);
        // replaceAll rescans from the start, so find only skips the replacement when there are no
        // breaks.
        if (matcher.find()) {
            info = matcher.replaceAll("<br/>");
        }
        //以--------分割
        if (info.indexOf("--------")==0){//活动介绍以--------开头
            // Prepending a gives a non-empty first segment before the leading separator, so the
            // text after it lands at index 1 (bold), and the loop then drops index 0.
            String[] texts=("a"+info).split("--------");
            //奇数段用粗体显示
            String finalContent="";
            for (int i=0;i<texts.length;i++){
                if (i%2==0){//偶数
                    if (i!=0) {//跳过第一个元素（补上的"a"）
                        finalContent=finalContent + texts[i];
                    }
                }else {//奇数
                    finalContent=finalContent+"<font color='#333333'><b>"+texts[i]+"</b></font>";
                }
                // Conversion and setText happen once, on the last segment, after the whole string
                // is built.
                if (i==texts.length-1){
                    if (PrefsUtil.getInt(getActivity(),"languageType", -1)==2) {
                        try {
                            JChineseConvertor translator = JChineseConvertor.getInstance();
                            finalContent = translator.s2t(finalContent);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    infoView.setText(Html.fromHtml(finalContent));
                }
            }
        }else {//活动介绍不以--------开头
            // Without a leading separator, index 0 is plain text and is kept.
            String[] texts=info.split("--------");
            //奇数段用粗体显示
            String finalContent="";
            for (int i=0;i<texts.length;i++){
                if (i%2==0){//偶数

                    finalContent=finalContent + texts[i];
                }else {//奇数
                    finalContent=finalContent+"<font color='#333333'><b>"+texts[i]+"</b></font>";
                }
                if (i==texts.length-1){
                    if (PrefsUtil.getInt(getActivity(),"languageType", -1)==2) {
                        try {
                            JChineseConvertor translator = JChineseConvertor.getInstance();
                            finalContent = translator.s2t(finalContent);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    infoView.setText(Html.fromHtml(finalContent));
                }
            }
        }
        // Final product visibility: hidden when the list is empty, visible otherwise; a null list
        // leaves it unchanged.
        if (detailInfo.getProduct()!=null){
            if (detailInfo.getProduct().size()>0){
                productContainer.setVisibility(View.VISIBLE);
            }else {
                productContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts non-overlapping occurrences of findText by recursing on the text after each match,
     * storing the total in matchCount. Example: ab--cd--e with -- gives 1 + (1 + 0) = 2; recursion
     * depth equals the number of matches.
     */
    public int countOccurrences(String srcText,String findText){
        if (srcText.indexOf(findText)==-1){
            return 0;
        }
        if (srcText.indexOf(findText) != -1){
            String text1 =srcText.substring(srcText.indexOf(findText)+findText.length());
            matchCount = 1 + countOccurrences(text1, findText);
            return matchCount;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.tv_bottom) {
            // Compares the displayed label, so after success_yuyue or a sign-1 theme the tap does
            // nothing.
            if (signButton.getText().toString().trim().equals(getResources().getString(R.string.sign_up_rightnow))) {//选择了我要报名，可以传递给预约界面
                Intent intent=new Intent(getContext(), NewYuyueActivity.class);
                // The booking screen gets the current theme JSON, which playposition may have
                // replaced.
                intent.putExtra("jsonString", themeJson);
                startActivity(intent);
            }

        }
    }

    /**
     * Runtime receivers on API 33 and later need an export flag, so RECEIVER_NOT_EXPORTED is used
     * there; older versions limit senders with a permission string.
     */
    public void registerReceiver2() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("playposition");
        mFilter.addAction("success_yuyue");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, mFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // success_yuyue only changes the button to the signed-up look; detailInfo is not
            // updated, so a later rebind uses the theme's own sign value.
            if (action.equals("success_yuyue")){
                signButton.setText(getResources().getString(R.string.have_sing_up));
                signButton.setBackgroundResource(R.drawable.login_outline_gray);
            }
            if (action.equals("playposition")){
                Gson gson=new Gson();
                String json=intent.getStringExtra("theme");
                // playposition carries a new theme JSON; the containers are emptied before
                // bindDetail because it only appends rows.
                detailInfo=gson.fromJson(json,LiveDetailInfo.class);
                themeJson=json;
                brightContainer.removeAllViews();
                teacherContainer.removeAllViews();
                giftContainer.removeAllViews();
                productContainer.removeAllViews();
                bindDetail();
            }

        }
    };

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, while the activity is still reachable; pairs with
        // registerReceiver2 in onCreateView.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
