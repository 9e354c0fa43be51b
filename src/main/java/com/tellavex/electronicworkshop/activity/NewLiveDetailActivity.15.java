package com.tellavex.electronicworkshop.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.UrlSource;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.AskListBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.NetWorkUtil;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.TimeUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener,
		ActivityCompat.OnRequestPermissionsResultCallback {

	private LinearLayout.LayoutParams params;
	private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<NewQuestionDetail>()).create();
	private ToastOnly toastOnly;

	private ArrayList<NewQuestionDetail> questions;
	private QuestionAdapter questionAdapter;
	private String defaultAddr = "高清";
	private PopupWindow popupWindow;
	private AlertDialog dialog;
	private String msURI = ""; //视频播放地址
	private ArrayList<String> playUrlinfo;
	private TextView  tv_qxd; // 清晰度
	private TextView tv_progress;
	private ProgressBar bar_player;
	private AliPlayer mAliyunVodPlayer = null;
	private UrlSource urlSource = new UrlSource();
	private int pWidth = 0;
	private LiveDetailInfo detailInfo;
	private String last_ask_id = "";

	/**
	 * Builds the quality picker. playUrl and playUrlinfo are filled in step, so a list position
	 * selects both the address and its label. Only non-empty addresses are added, so the list
	 * holds 0 to 3 entries.
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	private void creatDefinitionPop(){
		final ArrayList<String> playUrl = new ArrayList<String>(); // 视频播放地址
		this.playUrlinfo = new ArrayList<String>(); // 视频清晰度
		layout_huifang.setVisibility(View.GONE);
		if(detailInfo.getLive_data() != null){
			if(!TextUtils.isEmpty(detailInfo.getLive_data().getLsd_rtmp_play_addr())){
				playUrl.add(detailInfo.getLive_data().getLsd_rtmp_play_addr());
				playUrlinfo.add("标清");
			}
			if(!TextUtils.isEmpty(detailInfo.getLive_data().getLhd_rtmp_play_addr())){
				playUrl.add(detailInfo.getLive_data().getLhd_rtmp_play_addr());
				playUrlinfo.add("高清");
			}
			if(!TextUtils.isEmpty(detailInfo.getLive_data().getLud_rtmp_play_addr())){
				playUrl.add(detailInfo.getLive_data().getLud_rtmp_play_addr());
				playUrlinfo.add("超清");
			}
		}
		 int[] location = new int[2];
	     RelativeLayout va_mian = (RelativeLayout) findViewById(R.id.layout_detail_activity);
	     va_mian.getLocationOnScreen(location);
		 View view = getLayoutInflater().inflate(R.layout.pop_definition, null,false);
		 //清晰度选择弹窗
		 this.popupWindow = new PopupWindow(view,va_mian.getWidth()/3,va_mian.getHeight(), true);
		 ListView lv_definition = (ListView) view.findViewById(R.id.lv_definition);
		 //ListView 设置高度
		 int definition_height = playUrlinfo.size()*DensityUtil.dip2px(this, 50);
		 RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,definition_height);
		 params.addRule(RelativeLayout.CENTER_VERTICAL);
		 lv_definition.setLayoutParams(params);
		 lv_definition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				NewLiveDetailActivity.this.popupWindow.dismiss();
				bar_player.setVisibility(View.VISIBLE);
				// The toast, the label and defaultAddr all come from playUrlinfo, and the address
				// from playUrl, by the same position.
				String note_text = "正在为你您切换"+playUrlinfo.get(position)+"清晰度，请稍后....";
				tv_qxd.setText(""+playUrlinfo.get(position));
				tv_progress.setVisibility(View.GONE);
				toastOnly.toastShowShort(note_text);
				defaultAddr = playUrlinfo.get(position);
				msURI = playUrl.get(position);
				// The new address must be set as the data source before prepare() so the player
				// reloads the chosen stream.
				urlSource.setUri(msURI);
				mAliyunVodPlayer.setDataSource(urlSource);
				mAliyunVodPlayer.prepare();
			}
		});
		lv_definition.setAdapter(new DefinitionAdapter());
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setOnDismissListener(new BaseActivity.poponDismissListener());
		if(!this.isFinishing()) {
			// Gravity 5 is Gravity.RIGHT. The popup is skipped while the activity is finishing,
			// since a popup needs a live window.
			this.popupWindow.showAtLocation(va_mian, 5, location[0]-va_mian.getWidth()*2/3, location[1]);
		}
	}

	// 调起键盘
	private void showMyInputView(int type,int yposition) {
		if(type == 0){
			if(popupWindow != null){
				popupWindow.setOutsideTouchable(false);
			}
			creatInputView(type,yposition);
		}else if(type == 1){
			if(popupWindow != null){
				popupWindow.setOutsideTouchable(false);
			}
			creatInputView(type,yposition);
		}else if(type == 2){
			if(popupWindow != null){
				popupWindow.setOutsideTouchable(false);
			}
			creatInputView(type,yposition);
		}
	}
	private PopupWindow pop_input; // 聊天输入框pop
	private RelativeLayout layout_detail_activity,layout_surf,layout_nodata,layout_huifang;
	private EditText ed_livetalk;
	private TextView tv_live_send;
	private ImageView iv_toAsk;
	private boolean toAsk = false; //不送到答疑区
	private PullToRefreshListView lv_myask;
	/**
	 * Undoes what showMyInputView set: outside touch on the quality popup is allowed again,
	 * inputType goes back to -1 and the background is fully opaque.
	 */
	public class popinputDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			if(popupWindow != null) {
				popupWindow.setOutsideTouchable(true);
			}
			inputType  = -1;
			backgroundAlpha(1f);
		}
	}

	// 初始化输入框
	private void creatHorInputView(final int chatype, final int yposition){
		int[] location = new int[2];
		RelativeLayout va_mian = (RelativeLayout) findViewById(R.id.layout_detail_activity);
		va_mian.getLocationOnScreen(location);
		View view = getLayoutInflater().inflate(R.layout.pop_input_view, null,false);
		final RecyclerView recy_word = (RecyclerView) view.findViewById(R.id.recy_word);
		LinearLayoutManager chatLayoutManager = new LinearLayoutManager(this);
		chatLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recy_word.setLayoutManager(chatLayoutManager);
		RelativeLayout layout_toAsk = (RelativeLayout) view.findViewById(R.id.layout_toAsk);
		final ImageView iv_toAsk = (ImageView) view.findViewById(R.id.iv_toAsk);
		final TextView tv_live_send = (TextView) view.findViewById(R.id.tv_live_send);
		final EditText ed_livetalk = (EditText) view.findViewById(R.id.ed_livetalk);
		final LinearLayout layout_recy = (LinearLayout) view.findViewById(R.id.layout_recy);
		tv_live_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!NetWorkUtil.getNetWorkType(NewLiveDetailActivity.this).equals("none")) {
					// 发送对话
					String question = ed_livetalk.getText().toString();
					// toAsk routes the text to the question area instead of chat. After a question
					// is sent it is reset to false, so each question needs the toggle again.
					if(toAsk) {
						sendQuestion(question);
						if (ed_livetalk != null && iv_toAsk != null) {
							ed_livetalk.setText("");
							pop_input.dismiss();
							HideInput();
							toAsk = false;
							iv_toAsk.setImageResource(R.mipmap.live_unselect);
						}
					}else {
						sendChat(question);
						ed_livetalk.setText("");
						pop_input.dismiss();
						HideInput();
					}
				}else {
					toastOnly.toastShowShort("网络异常");
				}
			}
		});

		layout_toAsk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggling changes the flag, the icon and the hint together, so all three stay in
				// agreement.
				if(!toAsk) { // 改为送到提问区
					toAsk = true;
					iv_toAsk.setImageResource(R.mipmap.icon_select_s);
					ed_livetalk.setHint("发布到提问区");
				}else { // 改为不送
					toAsk = false;
					iv_toAsk.setImageResource(R.mipmap.live_unselect);
					ed_livetalk.setHint("说点什么吧");
				}
			}
		});
		layout_recy.setVisibility(View.GONE);
		// Despite its name, this value is the popup's height: 54dp.
		int widthPixel = DensityUtil.dip2px(this, 54); // 输入高度 54
		layout_toAsk.setVisibility(View.VISIBLE);
		pop_input = new PopupWindow(view,va_mian.getWidth(), widthPixel, true);
		this.pop_input.setFocusable(true);
		this.pop_input.setOutsideTouchable(true);
		this.pop_input.setBackgroundDrawable(new BitmapDrawable());
		this.pop_input.setOnDismissListener(new popinputDismissListener());
		if(!this.isFinishing()) {
			// Shown at the top of layout_surf, offset down by pWidth - yposition.
			if(!pop_input.isShowing()) { // 防止弹出两层
				pop_input.showAtLocation(layout_surf, Gravity.TOP, 0, pWidth - yposition);
			}
		}
	}


	/**
	 * With isfirst, items are appended in server order and last_ask_id takes the first item's id.
	 * Otherwise each item is inserted at the front, which reverses them, and last_ask_id ends as
	 * the last item's id. Example: A, B, C gives ...A, B, C with id A on first load, and C, B, A,
	 * ... with id C later.
	 */
	private void getHisQuestion(final String old_ask_id,final boolean isfirst) {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
				new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id()),
				new OkHttpClientManager.Param("last_ask_id", old_ask_id),
				new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(this, "uid", "")),
				new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
				new OkHttpClientManager.Param("is_not_yxs", "1")
		};
		String base = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
		String url;
		// The cached flag chooses the cached base URL instead of Constants.BASE_LIVE_URL.
		if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
			url = CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL7_MORE_ASK;
		} else {
			url = Constants.BASE_LIVE_URL + Constants.LIVE_URL7_MORE_ASK;
		}
		OkHttpClientManager.postLiveAsyn(url,detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.e("我的提问列表失败", "" + e.toString());
				// The refresh indicator is stopped on both error and response, before any parsing,
				// so a parse failure still ends the refresh.
				lv_myask.onRefreshComplete();
			}

			@Override
			public void onResponse(final String response) {
				lv_myask.onRefreshComplete();
				LogUtils.LogShitou(response+"提问列表成功");
				try {
					JSONObject jsonObject = null;
					jsonObject = new JSONObject(response.toString());
					int status = jsonObject.getInt("status");
					if (status == 1) {
						// An empty string or "[]" in data changes nothing and shows no toast. Only
						// a missing ask_list shows "暂无更多数据".
						if (jsonObject.getString("data") != null && !jsonObject.getString("data").equals("") && !jsonObject.getString("data").equals("[]")) {
							JSONObject jsonObjectcontent = new JSONObject(jsonObject.getString("data"));
							AskListBean askListBean = gson.fromJson(jsonObjectcontent.getString("ask_content"), AskListBean.class);
							if (askListBean != null && askListBean.getAsk_list() != null) {
								for(int i=0;i<askListBean.getAsk_list().size();i++){
									if(isfirst) { // 首次加载
										askListBean.getAsk_list().get(i).setNoshow("show");
										questions.add(askListBean.getAsk_list().get(i));
										last_ask_id = askListBean.getAsk_list().get(0).getAsk_id();
									}else {
										askListBean.getAsk_list().get(i).setNoshow("show");
										questions.add(0,askListBean.getAsk_list().get(i));
										last_ask_id = askListBean.getAsk_list().get(i).getAsk_id();
									}
								}
								// 刷新界面
								questionAdapter.notifyDataSetChanged();
								// The no-data view tracks the whole list, not just this page.
								if (questions.size() == 0) {
									layout_nodata.setVisibility(View.VISIBLE);
								} else {
									layout_nodata.setVisibility(View.GONE);
								}
							} else { // 可能是因为没有更多数据
								toastOnly.toastShowShort("暂无更多数据");
							}
						}
					} else {
						toastOnly.toastShowShort(jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);
	}

	// 用给定证书构建信任库和SSLContext
	public void setWssCertificates(InputStream... certificates) {
		try {
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null);
			int index = 0;
			for (InputStream certificate : certificates) {
				String certificateAlias = Integer.toString(index++);
				keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
				if (certificate != null) {
					try {
						certificate.close();
					} catch (IOException e) {
					}
				}
			}
			SSLContext sslContext = SSLContext.getInstance("TLS");
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(keyStore);
			sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The user declined a permission, so this offers the system settings page for this package.
	 * Cancel finishes the activity.
	 */
	private void openAppDetails(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.goon_use));
		builder.setPositiveButton(getResources().getString(R.string.sdsq), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("package:" + getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(intent);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				finish();
			}
		});
		builder.show();
	}

	/*
	 * 取消等待对话框
	 */
	private void cancleDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_ios,
				null);
		// 构建一个布局
		TextView title = (TextView) view.findViewById(R.id.tv_dialog_title);
		TextView message = (TextView) view.findViewById(R.id.tv_dialog_message);
		TextView left = (TextView) view.findViewById(R.id.tv_left);
		TextView right = (TextView) view.findViewById(R.id.tv_right);
		title.setText("提示");
		message.setText("确认取消等待？\n取消后再次连接需重新排队");
		left.setText("取消");
		right.setText("确定");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				applyToRoom(false);
			}
		});
		builder.setView(view);
		dialog = builder.show();
		dialog.setCanceledOnTouchOutside(false);
	}
	private Thread drawThread;
	private long drawSecond;
	private Timer changeTimer;

	/**
	 * Accepts 0 to 86400 seconds (one day) and does nothing outside that range. It posts message 4
	 * once, after the delay. 86400 * 1000 = 86,400,000 still fits in an int.
	 */
	private void TimeDesc(int time){
		if(time > 86400 || time < 0){
			return;
		}
		changeTimer = new Timer();
		changeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(4);
			}
		},time*1000);
	}

	private Timer liveTimer;
	/**
	 * Same bounds as TimeDesc, but posts message 5.
	 */
	private void TimeDescLive(int time){
		if (time > 86400 || time < 0) {
			return;
		}
		liveTimer = new Timer();
		liveTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(5);
			}
		}, time * 1000);
	}


	/**
	 * Each second it sends the remaining seconds as the message code, down to 0 inclusive, e.g. 3
	 * sends 3, 2, 1, 0. Only one thread is ever created. A later call only resets drawSecond,
	 * which matters only while that thread is still looping.
	 */
	private void TimeDescDraw(long second){
		if(second > 86400 || second < 0){
			return;
		}
		this.drawSecond = second;
		if(drawThread == null){
			drawThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while(drawSecond >= 0){
						try {
							drawHandler.sendEmptyMessage((int)drawSecond);
							Thread.sleep(1000);
							drawSecond--;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			drawThread.start();
		}
	}

	private long wait_time = 0;
	private boolean iswait = false;
	private Thread waitThread;
	/**
	 * msg.what carries elapsed seconds, and TimeUtil.secondToTime formats them. The null check
	 * covers messages that arrive before the view exists.
	 */
	private Handler waitHandler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(tv_waiting_time != null) {
				tv_waiting_time.setText(TimeUtil.secondToTime(msg.what));
			}
		}
	};

	/**
	 * Counts up from wait_time, sending one message per second, but only while iswait is true.
	 * Like TimeDescDraw, it creates a single thread and later calls only reset the counter.
	 */
	private void TimeAscDraw(long wait_time){
		if(wait_time > 86400 || wait_time < 0){
			return;
		}
		this.wait_time = wait_time;
		if(waitThread == null){
			waitThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while(NewLiveDetailActivity.this.wait_time >= 0){
						try {
							if(iswait){
								waitHandler.sendEmptyMessage((int)NewLiveDetailActivity.this.wait_time);
								Thread.sleep(1000);
								NewLiveDetailActivity.this.wait_time++;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			waitThread.start();
		}
	}

	//权限问题
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		switch (requestCode){
			case 4:{
				// An empty grantResults leaves isAll true, so it is treated as all granted.
				boolean isAll = true;
				for(int result:grantResults){
					if(result != PackageManager.PERMISSION_GRANTED){
						isAll = false;
						break;
					}
				}
				Log.e("permiss",""+isAll);
				if(isAll){
					applyToRoom(true);
				}else{
					// 如果没允许该权限，显示提示，所有权限都允许后重新请求连接房间
					openAppDetails();
				}
			}
			break;
			default:
				break;
		}
	}
}
