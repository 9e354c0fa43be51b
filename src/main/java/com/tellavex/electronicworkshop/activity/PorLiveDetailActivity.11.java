package com.tellavex.electronicworkshop.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.adapter.GGAdapter;
import com.tellavex.electronicworkshop.adapter.TTTAdapter;
import com.tellavex.electronicworkshop.bean.GGListBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.TTTConnectListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.ttt.LianMaiActivity;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PorLiveDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * The same value is sent as live_id for the connect list and passed as the tid extra to
	 * LianMaiActivity.
	 */
	private String mTid = "";//用于连麦的tid
	private PopupWindow popupWindow;
	private RelativeLayout activity_por_live;
	private ToastOnly toastOnly;// 全局Toast
	private LiveDetailInfo detailInfo;//接口数据类
	private int pHeight = 0;
	private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<String>()).create();
	private String room_id = "";
	private ArrayList<String> headListlm;
	private TTTAdapter tttAdapter;
	private ArrayList<TTTConnectListBean> tttConnectListBeans;
	private ArrayList<GGListBean> ggListBeans;
	private GGAdapter ggAdapter;
	private ListView lv_gg;
	private UMWeb web;
	private PopupWindow pop_share;
	/**
	 * This and iswait are reset together whenever the user joins a channel.
	 */
	private long wait_time = 0;//等待时间
	private boolean iswait = false;//是否在等待中
	private AliPlayer mAliyunVodPlayer = null;

	/**
	 * 保存方法
	 */
	public void saveBitmap(Bitmap bm, String picName) {
		// 首先保存图片
		String path;
		// Files go to DCIM/Camera when that folder already exists, otherwise straight into DCIM;
		// picName must carry the file extension.
		if (new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/").exists()) {
			path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + picName;
		} else {
			path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + picName;
		}
		File file = new File(path);
		try {
			file.mkdirs();
			// An existing file at the same path is removed first so the new JPEG replaces it
			// rather than failing.
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(file);
			if (bm.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 其次把文件插入到系统图库
		ContentValues values = new ContentValues();
		// The gallery row is keyed by the absolute path written above, and the scan broadcast that
		// follows makes the image show up in the gallery.
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// 最后通知图库更新
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
		toastOnly.toastShowShort("已保存图片");
	}

	/*
	 * 分享弹窗
	 * */
	private void toShare() {
		// Only one share popup is kept; the old one is dismissed before a new one is built.
		if (pop_share != null) {
			pop_share.dismiss();
		}
		String share_img = "";//分享使用的图片地址
		String share_content = "";//分享显示文字
		// Without a non-empty share URL nothing is shown, so the share button does nothing for
		// such themes.
		if (detailInfo != null && detailInfo.getTheme() != null && detailInfo.getTheme().getShare_url() != null && !detailInfo.getTheme().getShare_url().equals("")) {
			// Empty share image or text falls back to the callback image or the theme info; the
			// share getters must not return null here.
			share_img = detailInfo.getTheme().getShare_img().equals("") ? detailInfo.getTheme().getCallback_img() : detailInfo.getTheme().getShare_img();
			share_content = detailInfo.getTheme().getShare_content().equals("") ? detailInfo.getTheme().getInfo() : detailInfo.getTheme().getShare_content();

			UMImage image = new UMImage(PorLiveDetailActivity.this, share_img);
			image.compressStyle = UMImage.CompressStyle.SCALE;
			web = new UMWeb(detailInfo.getTheme().getShare_url());
			web.setThumb(image);  //缩略图
			web.setTitle(detailInfo.getTheme().getShare_title());//标题
			web.setDescription(share_content);//描述
			int[] location = new int[2];
			RelativeLayout activity_por_live = (RelativeLayout) this.findViewById(R.id.activity_por_live);
			activity_por_live.getLocationOnScreen(location);
			View vPopWindow = PorLiveDetailActivity.this.getLayoutInflater().inflate(R.layout.pop_lesson_share, null, false);
			pop_share = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
			pop_share.setAnimationStyle(R.style.popwin_anim_style);
			RelativeLayout layout_wx = (RelativeLayout) vPopWindow.findViewById(R.id.layout_wx);
			TextView tv_pop_title = (TextView) vPopWindow.findViewById(R.id.tv_pop_title);
			tv_pop_title.setText("邀请好友观看直播获得积分兑换好礼");
			//分享至微信
			layout_wx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new ShareAction(PorLiveDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share();
					if (pop_share != null) {
						pop_share.dismiss();
					}
				}
			});

			//分享至朋友圈
			RelativeLayout layout_wx_circle = (RelativeLayout) vPopWindow.findViewById(R.id.layout_circle);
			layout_wx_circle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pop_share != null) {
						pop_share.dismiss();
					}
					new ShareAction(PorLiveDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(umShareListener).share();
				}
			});

			RelativeLayout layout_qq = (RelativeLayout) vPopWindow.findViewById(R.id.layout_qq);
			layout_qq.setVisibility(View.GONE);

			RelativeLayout layout_sina = (RelativeLayout) vPopWindow.findViewById(R.id.layout_sina);
			layout_sina.setVisibility(View.GONE);

			RelativeLayout layout_haibao = (RelativeLayout) vPopWindow.findViewById(R.id.layout_haibao);
			layout_haibao.setVisibility(View.GONE);

			TextView tv_share_cancle = (TextView) vPopWindow.findViewById(R.id.tv_share_cancle);
			tv_share_cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pop_share != null) {
						pop_share.dismiss();
					}
				}
			});
			// Not focusable and not touchable outside, so the popup only closes through its own
			// buttons.
			pop_share.setFocusable(false);// 不取得焦点
			//注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
			pop_share.setOutsideTouchable(false);
			pop_share.setBackgroundDrawable(new BitmapDrawable());
			pop_share.setOnDismissListener(new poponDismissListener());
			// A popup shown on a finishing activity has no valid window token and would throw.
			if (!isFinishing()) {
				// With Gravity.BOTTOM the y value lifts the popup from the bottom edge: 250dp
				// converted to pixels, less pHeight.
				pop_share.showAtLocation(activity_por_live, Gravity.BOTTOM, location[0], DensityUtil.dip2px(this, 250) - pHeight);
			}
		}
	}

	/**
	 * Clears the waiting state and pauses the player so playback does not keep running under
	 * LianMaiActivity; detailInfo and its theme must already be loaded.
	 */
	private void joinChannel() {
		iswait = false;
		wait_time = 0;
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (mAliyunVodPlayer != null) {
			mAliyunVodPlayer.pause();
		}

		Intent intent = new Intent(PorLiveDetailActivity.this, LianMaiActivity.class);
		// The string concatenation makes every extra a non-null String.
		intent.putExtra("room_id", "" + room_id);//直播间ID
		intent.putExtra("tid", "" + mTid);//视频栏目ID
		intent.putExtra("title", "" + detailInfo.getTheme().getName());//房间名字
		startActivity(intent);
	}

	/*
	*
	获取连麦列表
	*
	* */
	private void getTTTList(final boolean is_first) {
		Param[] param = new Param[]{
				new Param("live_id", mTid),
		};
		String url = "";
		// When the base-URL switch flag is set, the cached alternate base replaces the built-in
		// one.
		if (CacheUtil.getBoolean(PorLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
			url = CacheUtil.getString(PorLiveDetailActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL197_CONNECT_LIST + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
		} else {
			url = Constants.BASE_URL + Constants.URL197_CONNECT_LIST + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
		}
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.e("requestErr", e.toString() + "");
			}

			@Override
			public void onResponse(String response) {
				Log.e("连麦列表成功", response.toString() + "");
				JSONObject jso_response;
				try {
					jso_response = new JSONObject(response.toString());
					if (jso_response.getInt("status") == 1) {//请求成功
						Type listType = new TypeToken<List<TTTConnectListBean>>() {
						}.getType();
						ArrayList<TTTConnectListBean> temp = gson.fromJson(jso_response.getString("data"), listType);
						// The first call only fills the header avatars; later calls refresh the
						// full connect list shown by tttAdapter.
						if (is_first) {
							if (temp != null && temp.size() != 0) {
								headListlm.clear();
								// At most three avatars are kept, e.g. 5 entries give 3 and 2
								// entries give 2.
								int size = temp.size() > 3 ? 3 : temp.size();
								for (int i = 0; i < size; i++) {
									headListlm.add(temp.get(i).getIcon_url());
									// The handler is signalled once, after the last avatar URL is
									// added, so it always sees the complete list.
									if (i == size - 1) {
										PorLiveDetailActivity.this.handler.sendEmptyMessage(310023);//头像加载
									}
								}
							}
						} else {
							tttConnectListBeans.clear();
							tttConnectListBeans.addAll(temp);
							tttAdapter.notifyDataSetChanged();
						}
					} else {
						toastOnly.toastShowShort(jso_response.getString("info"));// 简略信息
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param);
	}

	/*
	* 获取公告列表
	* */
	private void getGGList(String is_all) {
		// is_all must not be null; only "1" is passed through, and any other value is sent as an
		// empty string.
		if (is_all.equals("1")) {
			is_all = "1";
		} else {
			is_all = "";
		}
		Param[] param = new Param[]{
				new Param("canal_uid", CacheUtil.getString(this, "uid", "")),
				new Param("channel_id", detailInfo.getLive_data().getChannel_id()),//频道唯一标识 这里是channel_id
				new Param("canal_id", detailInfo.getLive_cancal_id()),//数据渠道 这里是 live_canal_id
				new Param("is_all", is_all),
		};
		String token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");
		String url = "";
		if (CacheUtil.getBoolean(PorLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
			url = CacheUtil.getString(PorLiveDetailActivity.this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL9_GET_NOTICE;
		} else {
			url = Constants.BASE_LIVE_URL + Constants.LIVE_URL9_GET_NOTICE;
		}
		// Requires detailInfo with live_data loaded, since the channel id, canal id and live token
		// all come from it.
		OkHttpClientManager.postLiveAsyn(url, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.e("公告列表Err", e.toString() + "");
				toastOnly.toastShowShort("发送提问失败");
			}

			@Override
			public void onResponse(String response) {
				Log.e("公告列表成功", response.toString() + "");
				JSONObject jso_response;
				try {
					jso_response = new JSONObject(response.toString());
					if (jso_response.getInt("status") == 1) {//请求成功
						// An empty or "[]" data string swaps in a placeholder adapter instead of
						// parsing.
						if (jso_response.getString("data") == null || jso_response.getString("data").equals("") || jso_response.getString("data").equals("[]")) {//没有数据
							ggListBeans.clear();
							lv_gg.setAdapter(new DefaultAdapter(PorLiveDetailActivity.this, "暂无数据"));
						} else {//正常返回数据
							// The list is cleared before adding so repeated loads do not duplicate
							// entries.
							ggListBeans.clear();
							Type listType = new TypeToken<List<GGListBean>>() {
							}.getType();
							ggListBeans.addAll((Collection<? extends GGListBean>) gson.fromJson(jso_response.getString("data"), listType));
							if (listType.equals("1") && ggListBeans.size() == 0) {
								lv_gg.setAdapter(new DefaultAdapter(PorLiveDetailActivity.this, "暂无数据"));
							}
							ggAdapter.notifyDataSetChanged();
						}
					} else {
						toastOnly.toastShowShort(jso_response.getString("info"));// 简略信息
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
				, param);
	}

	/*
	*创建问卷弹窗
	*
	* */
	@SuppressLint("SetJavaScriptEnabled")
	private void creatQuesAire(final String url) {
		// popupWindow is shared with joinChannel, which dismisses whatever is open here.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		int[] location = new int[2];
		RelativeLayout activity_por_live = (RelativeLayout) this.findViewById(R.id.activity_por_live);
		activity_por_live.getLocationOnScreen(location);
		View vPopWindow = PorLiveDetailActivity.this.getLayoutInflater().inflate(R.layout.pop_ques_aire, null, false);
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		popupWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		View view_close = vPopWindow.findViewById(R.id.view_close);
		view_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		WebView webview = (WebView) vPopWindow.findViewById(R.id.webview_ques_aire);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 加载自适应
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 设置可以支持缩放
		webSettings.setSupportZoom(true);
		// 隐藏缩放按钮，启用内置缩放
		webSettings.setDisplayZoomControls(false);
		webSettings.setBuiltInZoomControls(true);
		//是否阻塞加载网络图片 协议http or https
		webSettings.setBlockNetworkImage(false);
		if (Build.VERSION.SDK_INT >= 21) {
			//允许https和http混合使用
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		//在UA后追加标识
		String useAgent = webSettings.getUserAgentString();
		// The suffix lets the loaded page tell that it runs inside this app.
		useAgent += " yanxishe";
		webSettings.setUserAgentString(useAgent);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links keep opening inside this WebView rather than leaving for a browser.
				view.loadUrl(url);  // 在当前的webview中跳转到新的url
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		if (TextUtils.isEmpty(detailInfo.getLive_data().getQuestionnaire().getUrl())) {
			webview.loadUrl("www.baidu.com");
		} else {
			// The questionnaire URL from detailInfo decides the branch, while the url argument is
			// what gets opened or loaded.
			if (detailInfo.getLive_data().getQuestionnaire().getUrl().contains("jump_surface=1")) {//如果链接里面有jump_surface=1,那么就跳转到外部
				Intent intentZb = new Intent();
				intentZb.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url + "");
				intentZb.setData(content_url);
				startActivity(intentZb);
			} else {
				webview.loadUrl(url);
			}
		}
		// Unlike the share popup, this one is focusable and closes on an outside touch.
		popupWindow.setFocusable(true);// 取得焦点
		//注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new poponDismissListener());
		if (!isFinishing()) {
			popupWindow.showAtLocation(activity_por_live, Gravity.NO_GRAVITY, location[0], location[1] + activity_por_live.getHeight() - popupWindow.getHeight());
		}
	}

}
