/*
 * Shows a paged list of training topics that the server returns, and opens each topic according to
 * the prefix of its URL. getData posts the page cursor to the topic-list endpoint. Its callback
 * parses the JSON, then either replaces or extends trainingList and refreshes TrainingAdapter.
 * Pull-down starts from page 0 with time 0. Pull-up reuses the next_page and init_time values
 * stored by the last successful response. TrainingAdapter sizes each row's image from the item's
 * "W*H" size string and the screen width, and picks the title and image by the cached
 * languageType.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.tellavex.electronicworkshop.bean.TrainingBean;
import com.tellavex.electronicworkshop.bean.TrainingListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class ThematicTrainingActivity extends BaseActivity{

	private Context mContext;
	private ToastOnly toastOnly;
	private PullToRefreshListView refreshListView;
	/**
	 * Paging cursor from the last successful response. Together with init_time it is sent back on
	 * pull-up, and it is only overwritten when a response carries non-empty data.
	 */
	private int next_page = 0;
	private long init_time = 0;
	/**
	 * Screen width in pixels, read once in onCreate. It is the base for every row image's width.
	 */
	private int pWidth;
	/**
	 * Backing list shared by the click handler, the network callback and the adapter. The callback
	 * is the only place that mutates it.
	 */
	private ArrayList<TrainingBean> trainingList;
	private TrainingAdapter trainingAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thematic_training);
		changeTitleBar();
		mContext = this;
		pWidth = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		init();
		// First load behaves like a pull-down, so the list starts cleared from page 0.
		getData(0,0,true);
	}

	/**
	 * 	变量赋值及其他初始化操作
	 */
	private void init() {
		toastOnly = new ToastOnly(mContext);
		//标题
		((TextView)findViewById(R.id.titlebar_title)).setText(getResources().getString(R.string.thematic_train));
		//返回
		((ImageView)findViewById(R.id.ivback)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		//右上角图标
		ImageView titlebar_iv = (ImageView) findViewById(R.id.titlebar_iv);
		titlebar_iv.setVisibility(View.VISIBLE);
		titlebar_iv.setImageResource(R.mipmap.top_search_black);
		//搜索
		titlebar_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//进入搜索界面
				Intent intent1 = new Intent(ThematicTrainingActivity.this,NewSearchActivity.class);
				startActivity(intent1);
			}
		});

		//下拉刷新listview
		trainingList = new ArrayList<>();
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_training);
		// BOTH enables pull-down refresh and pull-up load-more through the listener below.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Refresh passes page 0 and time 0, and sets isdown so the callback clears the list
			// before adding items.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				getData(0,0,true);
			}

			// Load-more sends the cursor saved by the previous response and appends the results.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载更多
				getData(next_page,init_time,false);
			}
		});
		//点击listview
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The pattern is compiled again on every click. It is only used by the web branch
				// below.
				Pattern webpattern = Pattern
						.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");
				// The clicked position is reduced by one to index trainingList.
				String trainuri = trainingList.get(position - 1).getUrl();
				// A URL without a colon matches no branch, so the click does nothing.
				if (trainuri.indexOf(":") != -1) {
					String result = trainuri.substring(0,trainuri.indexOf(":"));
					if (result.equals("cid")) {
						// The offset 4 assumes a three-letter prefix plus the colon. For
						// "cid:123-1", countstr is "123-1" and islists is "1". Without a dash,
						// islists is "0" and the whole "123" is passed as cid.
						String countstr = trainuri.substring(4);
						String islists ;
						if(countstr.contains("-")){
							islists = countstr.substring(countstr.indexOf("-")+1);
						}else{
							islists = "0";
						}

						Intent intentcid = new Intent(ThematicTrainingActivity.this, MainActivity.class);
						intentcid.putExtra("cid", "" + trainuri.substring(4));
						intentcid.putExtra("islist", islists);
						startActivity(intentcid);
					} else if (result.equals("tid")) {
						// Live detail needs a cached login flag. Otherwise the login screen opens
						// and the tid is not carried over.
						if(CacheUtil.getBoolean(ThematicTrainingActivity.this,"isLogin",false)){
							Intent intenttid = new Intent(ThematicTrainingActivity.this, NewLiveDetailActivity.class);
							intenttid.putExtra("tid", "" + trainuri.substring(4));
							startActivity(intenttid);
						}else{
							Intent intent = new Intent(ThematicTrainingActivity.this, LoginNewActivity.class);
							startActivity(intent);
						}

					} else if (result.equals("mid")) {
						Intent intentmid = new Intent(ThematicTrainingActivity.this, MeetingDetailActivity.class);
						intentmid.putExtra("meeting_id", trainuri.substring(4));
						startActivity(intentmid);
					} else if (!result.equals("pdf") && webpattern.matcher(trainuri.substring(4)).matches()) {
						Intent intentweb = new Intent(ThematicTrainingActivity.this, WebViewADActivity.class);
						intentweb.putExtra("url", "" + trainuri);
						startActivity(intentweb);
					} else if (result.equals("pdf")) {
						Intent intentpdf = new Intent(ThematicTrainingActivity.this, PDFActivity.class);
						intentpdf.putExtra("pdf_url", "" + trainuri.substring(4));
						intentpdf.putExtra("pdf_from", "banner");
						startActivity(intentpdf);
					} else {
						// Any unrecognised prefix is treated as a web link.
						Intent intentweb = new Intent(ThematicTrainingActivity.this, WebViewADActivity.class);
						intentweb.putExtra("url", "" + trainuri);
						startActivity(intentweb);
					}
				}
			}
		});
		trainingAdapter = new TrainingAdapter();
		refreshListView.setAdapter(trainingAdapter);
	}

	/**
	 * 	获取专题培训列表数据
	 */
	private void getData(int mnext_page, long minit_time, final boolean isdown) {
		// The cursor travels as form parameters, while the credentials travel in the query string
		// built below.
		OkHttpClientManager.Param param = new OkHttpClientManager.Param("init_time",minit_time+"");
		OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("next_page",mnext_page+"");
		// The cached access_token is appended as-is. If none is cached, the token value is empty.
		String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
		String url;
		// A cached base-URL override, when enabled, replaces Constants.BASE_URL for this request.
		if(CacheUtil.getBoolean(this,IntentFlag.CHANGE_BASE_URL,false)){
			url = CacheUtil.getString(this,IntentFlag.NEW_BASE_URL,"")+ Constants.URL118_TOP_LIST+urlSuffix;
		}else{
			url = Constants.BASE_URL + Constants.URL118_TOP_LIST+urlSuffix;
		}
		OkHttpClientManager.postAsyn(url,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Log.e("专题培训获取失败","" + e.toString());
						// The refresh indicator must be stopped on failure too, or the pull
						// gesture stays in its loading state.
						refreshListView.onRefreshComplete();
					}

					@Override
					public void onResponse(String result) {
						Log.e("专题培训获取成功","" + result);
						// The indicator is stopped before parsing, so it ends even when the JSON
						// cannot be parsed.
						refreshListView.onRefreshComplete();
						try {
							JSONObject isRes = new JSONObject(result.toString());
							int status = isRes.getInt("status");
							if (status == 1) {
								Gson gson = new Gson();
								// An empty or "[]" data field shows a no-more-data toast and
								// returns early. The list and cursor stay unchanged, so the next
								// pull-up repeats the same cursor.
								if(isRes.getString("data") == null ||isRes.getString("data").equals("")||isRes.getString("data").equals("[]")){
									toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
									return;
								}
								TrainingListBean trainingListBean = gson.fromJson(isRes.getString("data"), TrainingListBean.class);
								// The server supplies the next cursor. The client does not compute
								// it.
								next_page = trainingListBean.getNext_page();
								init_time = trainingListBean.getInit_time();
								// Pull-down replaces the list contents, while pull-up appends to
								// them.
								if (isdown) {
									trainingList.clear();
									trainingList.addAll(trainingListBean.getTopic_list());
								} else {
									trainingList.addAll(trainingListBean.getTopic_list());
								}
								trainingAdapter.notifyDataSetChanged();
							} else if (status == -100) {
								getNewToken();
								toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
								//用户账号信息过期，跳转到登录界面重新登录
							} else if (status == -200) {
								// Status -200 sends the user to the login screen.
								goToLogin();
								toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
							} else {
								//转换中文状态
								if (CacheUtil.getInt(mContext, "languageType", -1) == 1) {
									// Other statuses show the server's info text: as-is for
									// languageType 1, converted by s2t for 2, and not at all for
									// any other value.
									toastOnly.toastShowShort(isRes.getString("info"));
								} else if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
									try {
										JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
										toastOnly.toastShowShort(jChineseConvertor.s2t(isRes.getString("info")));
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						} catch (JSONException e1) {
							// Malformed JSON is only printed. The list and cursor are left
							// untouched.
							e1.printStackTrace();
						}
					}
				},param,param1);
	}

	/**
	 * Caches the two child views of a row so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView iv_training;
		TextView tv_training_title;
	}

	/**
	 * Adapter reading straight from trainingList. Its count follows that list, and
	 * notifyDataSetChanged must be called after each change.
	 */
	class TrainingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return trainingList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is offered. Otherwise the holder is
			// taken from the view's tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ThematicTrainingActivity.this).inflate(R.layout.item_traing, null);
				holder.tv_training_title = (TextView) convertView.findViewById(R.id.tv_training_title);
				holder.iv_training = (ImageView) convertView.findViewById(R.id.iv_training);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// An empty size string skips resizing, so the image view keeps whatever layout params
			// it already has.
			if(!trainingList.get(position).getSize().equals("")){
				//设置图片宽高
				int position_new = trainingList.get(position).getSize().indexOf("*");
				int width,height;
				// The image width is the screen width minus 24dp.
				width = pWidth - DensityUtil.dip2px(ThematicTrainingActivity.this, 24);
				if (position_new != -1){
					int realWidth = Integer.parseInt(trainingList.get(position).getSize().substring(0,position_new));
					int realHeight = Integer.parseInt(trainingList.get(position).getSize().substring(position_new+1));
					// Integer arithmetic throughout: with width 1000 and size "670*250",
					// 1000*250/670 gives 373, then (3730+5)/10 gives 373.
					height = ((width*realHeight/realWidth)*10+5)/10;
				}else{
					// A size string without "*" falls back to a 670:250 ratio, so width 1000 gives
					// height 373.
					height = (width*250/670*10+5)/10;
				}
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width,height);
				holder.iv_training.setLayoutParams(p);
			}
			//设置数据
			if (CacheUtil.getInt(ThematicTrainingActivity.this, "languageType", -1) == 1) {
				// Language 1 uses topic_name and img as given. Only languages 1 and 2 set the
				// row's title and image.
				holder.tv_training_title.setText(trainingList.get(position).topic_name);
				if (!trainingList.get(position).getImg()
						.equals("")) {
					RoundedCorners corners0  = new RoundedCorners(DensityUtil.dip2px(mContext, 4));
					RequestOptions options1 = new RequestOptions();
					RequestOptions options2 = options1.bitmapTransform(corners0).placeholder(R.mipmap.nopic_banner)
							.error(R.mipmap.nopic_banner).diskCacheStrategy(DiskCacheStrategy.ALL);
					Glide.with(getApplicationContext()).load(trainingList.get(position).getImg())
							.apply(options2)
							.into(holder.iv_training);
				} else {
					// An empty image URL clears any pending load and the picture left from a
					// recycled row.
					Glide.with(getApplicationContext()).clear(holder.iv_training);
				}
			} else if (CacheUtil.getInt(ThematicTrainingActivity.this, "languageType", -1) == 2) {
				try {
					JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
					// Language 2 converts the title with s2t and loads img_tw instead of img. If
					// the converter fails to load, the row keeps its recycled content.
					holder.tv_training_title.setText(jChineseConvertor.s2t(trainingList.get(position).topic_name));
					if (!trainingList.get(position).getImg_tw().equals("")) {
						RoundedCorners corners0  = new RoundedCorners(DensityUtil.dip2px(mContext, 4));
						RequestOptions options1 = new RequestOptions();
						RequestOptions options2 = options1.bitmapTransform(corners0).placeholder(R.mipmap.nopic_banner)
								.error(R.mipmap.nopic_banner).diskCacheStrategy(DiskCacheStrategy.ALL);
						Glide.with(getApplicationContext()).load(trainingList.get(position).getImg_tw())
								.apply(options2)
								.into(holder.iv_training);
					} else {
						Glide.with(getApplicationContext()).clear(holder.iv_training);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}
	}
}
