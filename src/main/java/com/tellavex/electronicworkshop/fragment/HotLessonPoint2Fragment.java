/*
 * Shows one lesson's title and summary with up to five of its comments, and lets a logged-in user
 * post a new comment from a full-height popup. Setup order matters. setParentScrollView must be
 * called before the view is created, because initViews passes that field to the inner scroll view
 * once. bindLesson must be called before the popup is opened or anything is posted, because it
 * supplies the popup's anchor layout and the course id. A successful post closes the popup and
 * triggers loadComments, which fetches the first page and passes it to showComments. Each server
 * reply is handled by status: 1 is success, -100 and -200 have their own handling, and anything
 * else shows the reply's info text.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tedcoder.wkvideoplayer.util.DensityUtil;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlay2Activity;
import com.tellavex.electronicworkshop.activity.PingLunActivity;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.bean.LessonPingLunBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.InnerScrollView;
import com.tellavex.electronicworkshop.utils.LessonPingLunListView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class HotLessonPoint2Fragment extends BaseFragment implements
		View.OnClickListener {

	private View rootView;
	private ToastOnly toast;
	private TextView titleView;
	private TextView infoView;
	private InnerScrollView scrollView;
	/**
	 * Only read inside initViews, so a value set after the view exists never reaches the inner
	 * scroll view.
	 */
	private InnerScrollView parentScrollView;
	private LinearLayout commentList;
	private TextView writeButton;
	private PopupWindow popupWindow;
	private EditText commentInput;
	private RelativeLayout parentLayout;
	private int selectionStart;
	private int selectionEnd;
	/**
	 * Text captured in beforeTextChanged and measured in afterTextChanged for the 200-character
	 * limit.
	 */
	private CharSequence lastText;
	private ImageView backButton;
	private TextView sendButton;
	private LessonPingLunBean comments;
	private TextView showAllButton;
	private LessonDetailCatalogBean lesson;

	/**
	 * Sent as cid when posting or listing comments and passed to PingLunActivity; it stays ""
	 * until bindLesson runs.
	 */
	private String courseId = "";
	private int scrollMaxHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_hot_lesson_point_new,
				container, false);
		initViews();
		return rootView;
	}

	private void initViews() {
		toast = new ToastOnly(getActivity());
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		infoView = (TextView) rootView.findViewById(R.id.tv_info);
		scrollView = (InnerScrollView) rootView.findViewById(R.id.sc_child_f2);
		// Passes the field's current value, so setParentScrollView has to have been called
		// already.
		scrollView.setParentScrollView(parentScrollView);
		((HotLessonPlay2Activity) getActivity()).setSecondChildScroll(scrollView);
		writeButton = (TextView) rootView.findViewById(R.id.tv_write_pinglun);
		writeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Logged-out users are sent to login instead of seeing the popup.
				if (PrefsUtil.getBoolean(getActivity(), "isLogin", false)) {
					showCommentPopup();
				} else {
					toLogin();
				}
			}
		});
		commentList = (LinearLayout) rootView
				.findViewById(R.id.layout_pinglun_list_point_new);
		// The comment list and the show-all button share this fragment's onClick and lead to the
		// same screen.
		commentList.setOnClickListener(this);
		showAllButton = (TextView) rootView
				.findViewById(R.id.tv_showallpinglun);
		showAllButton.setOnClickListener(this);

	}

	/**
	 * A fresh params object is built, so any rules or margins the scroll view had before are
	 * dropped and only full width and the given height remain.
	 */
	public void setScrollHeight(int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		scrollView.setLayoutParams(params);
	}

	public InnerScrollView getScrollView() {
		return scrollView;
	}

	/**
	 * Concatenating with "" turns a null strong or name into the text "null" rather than throwing.
	 */
	public void bindLesson(LessonDetailCatalogBean lesson, String courseId,
			RelativeLayout parentLayout) {
		this.lesson = lesson;
		this.parentLayout = parentLayout;
		this.courseId = courseId;
		infoView.setText(this.lesson.getStrong() + "");
		titleView.setText(this.lesson.getName() + "");
	}

	/**
	 * Builds a new popup on every call, sized to the full display height and focusable so the
	 * input can take the keyboard. The activity window is dimmed while the popup is open.
	 */
	public void showCommentPopup() {
		WindowManager wm = getActivity().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		int xOffset = 0;
		int yOffset = 0;
		RelativeLayout parent = parentLayout;
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.activity_lesson_ping_lun, null,
				false);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				height, true);
		commentInput = (EditText) view.findViewById(R.id.ed_write_pinglun);
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lastText = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				selectionStart = commentInput.getSelectionStart();
				selectionEnd = commentInput.getSelectionEnd();
				// When the length passes 200, the character just before the cursor is removed and
				// the cursor steps back one. Example: typing a 201st character with the cursor at
				// 201 deletes the range 200 to 201 and puts the cursor at 200.
				if (lastText.length() > 200) {
					toast.toastShowShort("您输入的字数已经超过了限制");
					editable.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					commentInput.setText(editable);
					commentInput.setSelection(tempSelection);
				} else if (lastText.length() > 185 && lastText.length() < 200) {
					toast.toastShowShort("您还可以输入" + (200 - lastText.length())
							+ "字");
				} else if (lastText.length() == 200) {
					toast.toastShowShort("您输入的字数已达到最大限制");
				}
			}
		};
		commentInput.addTextChangedListener(textWatcher);
		// The popup's title bar is held locally, so titleView keeps pointing at the fragment header.
		TextView popupTitleView = (TextView) view.findViewById(R.id.titlebar_title);
		popupTitleView.setText("评论");
		backButton = (ImageView) view.findViewById(R.id.ivback);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		sendButton = (TextView) view.findViewById(R.id.titlebar_button);
		sendButton.setText("发表");
		sendButton.setVisibility(View.VISIBLE);
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				submitComment();

			}
		});
		popupWindow.setFocusable(true);
		// Together with the background drawable set next, this lets a touch outside the popup
		// dismiss it.
		popupWindow.setOutsideTouchable(true);
		// 设置一个透明的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Every way of closing the popup passes through this listener, which restores the dimmed
		// window: the back button, a successful send or an outside touch.
		popupWindow.setOnDismissListener(new WindowDismissListener());
		setWindowAlpha(0.5f);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xOffset,
				yOffset);
	}

	/**
	 * Posts the user id, token, course id and current input text, with the access token appended
	 * directly to the endpoint path. The input is read when the button is pressed.
	 */
	private void submitComment() {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("uid", PrefsUtil.getString(getActivity(),
						"uid", "")),
				new OkHttpClientManager.Param("user_token", PrefsUtil.getString(getActivity(),
						"user_token", "")),
				new OkHttpClientManager.Param("cid", courseId),
				new OkHttpClientManager.Param("content", commentInput
						.getText().toString()) };
		// Appended as-is after the endpoint constant, so the query separator has to come from that
		// constant.
		String url_end = "client_id=YOUR_CLIENT_ID&access_token="
				+ PrefsUtil.getString(getActivity(), "access_token", "");
		OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.ADD_COMMENT
				+ url_end, new OkHttpClientManager.ResultCallback<String>() {
			public void onError(Request request, Exception e) {
				Log.e("发表评论失败", "" + e.toString());
			}

			public void onResponse(String response) {
				Log.e("发表评论成功", "" + response);
				try {
					JSONObject json = new JSONObject(response.toString());
					int staus = json.getInt("status");
					// Status 1 alone is not enough: data must also be non-empty and not "[]"
					// before the popup closes and the list reloads; otherwise nothing visible
					// happens.
					if (staus == 1) {
						String data = json.getString("data");
						if (data != null && !data.equals("")
								&& !data.equals("[]")) {
							popupWindow.dismiss();
							loadComments();
							toast.toastShowShort("发表成功");
						}
					} else if (staus == -100) {
						onNetworkError();
						toast.toastShowShort("网络不好，请稍后再试");
					} else if (staus == -200) {
						toLogin();
						toast.toastShowShort("账号异常，请重新登陆");
					} else {
						String info = json.getString("info");
						toast.toastShowShort(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);
	}

	/**
	 * Always requests the first page (next_page and init_time both "0") for courseId and hands the
	 * parsed bean to showComments.
	 */
	private void loadComments() {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("next_page", "0"),
				new OkHttpClientManager.Param("init_time", "0"),
				new OkHttpClientManager.Param("cid", courseId) };
		String url_end = "client_id=YOUR_CLIENT_ID&access_token="
				+ PrefsUtil.getString(getActivity(), "access_token", "");
		OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.COMMENT_LIST
				+ url_end, new OkHttpClientManager.ResultCallback<String>() {
			public void onError(Request request, Exception e) {
				Log.e("课程列表失败", "" + e.toString());
			}

			public void onResponse(String response) {
				Log.e("课程列表详情", "" + response);
				try {
					JSONObject json = new JSONObject(response.toString());
					int staus = json.getInt("status");
					if (staus == 1) {
						String data = json.getString("data");
						if (data != null && !data.equals("")
								&& !data.equals("[]")) {
							Gson gson = new Gson();
							comments = gson.fromJson(
									json.getString("data"),
									LessonPingLunBean.class);
							showComments(comments);
						}
					} else if (staus == -100) {
						onNetworkError();
						toast.toastShowShort("网络不好，请稍后再试");
					} else if (staus == -200) {
						toLogin();
						toast.toastShowShort("账号异常，请重新登陆");
					} else {
						String info = json.getString("info");
						toast.toastShowShort(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);
	}

	/**
	 * An empty or null result only hides the show-all button; rows already in commentList are left
	 * in place.
	 */
	public void showComments(LessonPingLunBean commentsbean) {
		this.comments = commentsbean;
		if (comments == null || comments.getList().size() == 0) {
			showAllButton.setVisibility(View.GONE);
		} else {
			// The runnable reads the comments field when it runs, so a later showComments call
			// before then changes what gets drawn.
			Runnable runnable = new Runnable() {
				public void run() {
					if (commentList != null) {
						commentList.removeAllViews();
					}
					showAllButton.setVisibility(View.VISIBLE);
					showAllButton.setText("查看全部评论");
					// The button appears only with five or more comments. Example: 7 comments draw
					// 5 rows plus the button, while 3 comments draw 3 rows and no button.
					if (comments.getList().size() < 5) {
						showAllButton.setVisibility(View.GONE);
					} else {
						showAllButton.setVisibility(View.VISIBLE);
					}
					// 最多显示 5 条评论
					int count = comments.getList().size() < 5 ? comments
							.getList().size() : 5;
					for (int i = 0; i < count; i++) {
						LessonPingLunListView pinglunView = new LessonPingLunListView(
								getActivity());
						pinglunView.setData(comments.getList().get(i));
						commentList.addView(pinglunView);
					}
				}
			};
			// Posted to the list view's queue, so the rebuild happens on the UI thread after the
			// view is attached.
			commentList.post(runnable);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_pinglun_list_point_new:
		case R.id.tv_showallpinglun:
			Intent intent = new Intent(getActivity(), PingLunActivity.class);
			intent.putExtra("cid", "" + courseId);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 设置窗口的透明度
	 * 
	 */
	public void setWindowAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window; 0.5 dims everything behind the popup and
		// 1 restores it.
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	class WindowDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// 设置透明度为1，即不透明
			setWindowAlpha(1f);
		}

	}

	/**
	 * Only stores the view; it takes effect only if called before onCreateView runs initViews.
	 */
	public void setParentScrollView(InnerScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

}
