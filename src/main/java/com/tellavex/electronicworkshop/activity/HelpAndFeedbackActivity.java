/*
 * Hosts a two-page help screen: a ViewPager shows a question page and a feedback page, and two
 * header tabs both switch the page and are recoloured when it changes. The fragments are built
 * once in init and served to the pager by MyAdapter from fragmentslist, so list index, page index
 * and tab index all match. A title-bar button opens a bottom popup built from poplist; its row
 * position decides whether a chat client is opened or the phone dialer is started with the support
 * number.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.fragment.FeedBackFragment;
import com.tellavex.electronicworkshop.fragment.NormalQFragment;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助与反馈界面
 */
public class HelpAndFeedbackActivity extends BaseActivity {
	private TextView tv_help; // 帮助的文本
	private TextView tv_feedback; // 反馈的文本
	private View line_help; // 帮助的线
	private View line_feedback; // 反馈的线
	private RelativeLayout layout_help; // 帮助的整体
	private RelativeLayout layout_feedback; // 反馈的整体
	private ViewPager viewPager; // viewPager布局
	private MyAdapter adapter; // 适配器
	private NormalQFragment normalQFragment; // 标准问答Fragment
	private FeedBackFragment feedBackFragment; // 反馈Fragment
	private ArrayList<Fragment> fragmentslist; // Fragment集合
	private TextView tv_title; // 标题
	private ImageView ivback; // 头部返回图标
	private ImageView iv_right; // 客服按钮
	/**
	 * Labels for the contact popup; their order matters, because the item click handler treats
	 * position 0 as chat and position 1 as phone.
	 */
	private ArrayList<String> poplist;
	private PopupWindow popupWindow;
	private TextView tv_cancle;
	private ToastOnly toastOnly;
	private LinearLayout layout_help_and_feedback; // 帮助与反馈的整体布局
	private ListView pop_list;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_help_and_feedback);
		changeTitleBar();
		// init must follow setContentView, since every findViewById in it reads the layout
		// inflated there.
		init();
	}

	private void init() {
		toastOnly = new ToastOnly(this);
		poplist = new ArrayList<>();
		poplist.add(getResources().getString(R.string.qq_customer));
		poplist.add(getResources().getString(R.string.phone_customer));
		
		layout_help_and_feedback = (LinearLayout) findViewById(R.id.layout_help_and_feedback);
		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		line_help = findViewById(R.id.line_help);
		line_feedback = findViewById(R.id.line_feedback);
		
		layout_help = (RelativeLayout) findViewById(R.id.layout_help);
		layout_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the help header selects page 0; onPageSelected then recolours the tabs,
				// so the click handler does not touch colours itself.
				viewPager.setCurrentItem(0);
			}
		});

		layout_feedback = (RelativeLayout) findViewById(R.id.layout_feedback);
		layout_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Page 1 is the feedback fragment, the second entry added to fragmentslist.
				viewPager.setCurrentItem(1);
			}
		});

		// 初始化适配器
		adapter = new MyAdapter(getSupportFragmentManager());
		normalQFragment = new NormalQFragment();
		feedBackFragment = new FeedBackFragment();
		// 添加Fragment 到容器中
		fragmentslist = new ArrayList<Fragment>();
		// Insertion order fixes the page order: index 0 is the question fragment and index 1 the
		// feedback fragment.
		fragmentslist.add(normalQFragment);
		fragmentslist.add(feedBackFragment);
		
		ivback = (ImageView) findViewById(R.id.ivback);
		ivback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HelpAndFeedbackActivity.this.onBackPressed();
			}
		});
		
		// The shared title bar's right icon is reused as the contact button by swapping in the
		// consultation image.
		iv_right = (ImageView) findViewById(R.id.titlebar_iv);
		iv_right.setImageResource(R.mipmap.icon_consultation);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				creatPopwindowKefu();
			}
		});
		
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(getResources().getString(R.string.help_and_feedback));
		viewPager = (ViewPager) findViewById(R.id.viewpager_haf);
		// Colours only change through this listener, so the tab look that matches page 0 before
		// any swipe comes from the layout itself.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Position 0 highlights help; any other position, which with two pages means 1,
				// highlights feedback.
				if (position == 0) {
					tv_help.setTextColor(Color.parseColor("#188eee"));
					line_help.setBackgroundResource(R.color.mainColor);
					tv_feedback.setTextColor(Color.parseColor("#999999"));
					line_feedback.setBackgroundResource(R.color.fffColor);
				} else {
					tv_help.setTextColor(Color.parseColor("#999999"));
					line_help.setBackgroundResource(R.color.fffColor);
					tv_feedback.setTextColor(Color.parseColor("#188eee"));
					line_feedback.setBackgroundResource(R.color.mainColor);
				}
			}
		});
		// The adapter is attached after the listener is registered.
		viewPager.setAdapter(adapter);

	}

	/**
	 * 显示联系客服的弹窗
	 */
	public void creatPopwindowKefu() {
		// The root layout is the anchor; its screen position and height decide where the popup's
		// top edge goes.
		View parent = layout_help_and_feedback;
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		View view = getLayoutInflater().inflate(R.layout.pop_base, null, false);
		// Width fills the screen and the height is 171 dp converted by DensityUtil.dip2px; the
		// final true makes the window focusable, so it takes key and touch input while shown.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 171), true);
		PopAdapter adapter = new PopAdapter();
		TextView tv_select_title = (TextView) view.findViewById(R.id.tv_select_title);
		// The popup layout's title row is hidden here, so only the list and the cancel button
		// show.
		tv_select_title.setVisibility(View.GONE);
		pop_list = (ListView) view.findViewById(R.id.list_base);
		pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int po, long arg3) {
				// po is the tapped row; 0 and 1 match the two entries added to poplist in init.
				if (po == 0) {
					if(isQQClientAvailable(HelpAndFeedbackActivity.this)){
						Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1"));
						startActivity(intent);
					}else{
						toastOnly.toastShowShort("请安装QQ客户端");
					}
				} else if (po == 1) {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// has to place the call.
					Intent intent2 = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + IntentFlag.KEFU_PHONE);
					intent2.setData(data);
					startActivity(intent2);
				}
				// Reached after either branch, so the popup closes whatever row was tapped.
				popupWindow.dismiss();
			}
		});
		pop_list.setAdapter(adapter);
		tv_cancle = (TextView) view.findViewById(R.id.pop_cancle);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Giving the window a background drawable together with outside-touchable lets a tap
		// outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new poponDismissListener());
		// The window is dimmed to half opacity while the popup shows; the dismiss listener set
		// just above restores it.
		backgroundAlpha(0.5f);
		// The y offset bottom-aligns the popup with the anchor: an anchor at y 0 that is 1920 px
		// tall with a 513 px popup gives y = 0 + 1920 - 513 = 1407.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] + parent.getHeight()
				- popupWindow.getHeight());
	}
	/**
	 * Scans every installed package for one exact package name and returns true on the first
	 * match.
	 */
	public static boolean isQQClientAvailable(Context context) {  
        final PackageManager packageManager = context.getPackageManager();  
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);  
        // A null list is treated the same as no match and yields false.
        if (pinfo != null) {  
            for (int i = 0; i < pinfo.size(); i++) {  
                String pn = pinfo.get(i).packageName;  
                if (pn.equals("com.tencent.mobileqq")) {  
                    return true;  
                }  
            }  
        }  
        return false;  
    }  
	/**
	 * 适配器内部类
	 */
	class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns the prebuilt fragment rather than creating a new one, so each page keeps the
			// instance made in init.
			return fragmentslist.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentslist.size();
		}
	}

	/**
	 * Backs the contact popup list; its row count follows poplist, and getView puts each label
	 * into a recycled row.
	 */
	class PopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return poplist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder2 holder = null;
			// A fresh row is inflated only when the list has none to recycle; the holder stored in
			// its tag saves repeated findViewById calls on reuse.
			if (arg1 == null) {
				holder = new ViewHolder2();
				arg1 = LayoutInflater.from(HelpAndFeedbackActivity.this).inflate(R.layout.item_choselist, null);
				holder.tvContext = (TextView) arg1.findViewById(R.id.mycontent);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder2) arg1.getTag();
			}
			holder.tvContext.setText(poplist.get(arg0));
			return arg1;
		}
	}

	class ViewHolder2 {
		TextView tvContext;
	}
}
