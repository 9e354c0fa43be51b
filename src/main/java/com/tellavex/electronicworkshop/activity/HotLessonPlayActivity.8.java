/*
 * Builds the lesson screen's course-material panel and a first-visit overlay. creatPdfwindow reads
 * the download entry at index pdfSelect of lessonDetailBean and wires several parts: a vertical
 * list, an image pager with left/right arrows and a page counter, a copy-link button, and a
 * download button. What the download button does depends on whether the PDF already exists on
 * external storage and on the entry's type. Each accepted click logs the time elapsed since
 * begin_time, rechecks storage permissions, and then either sends an open or download broadcast,
 * opens an online viewer, or requests permissions with request code 3. creatPopPlay shows a
 * full-screen overlay placed at layout_play_activity's screen position. Both methods expect
 * lessonDetailBean, pdfAdapter, toastOnly, pWidth and layout_play_activity to be set beforehand.
 */
package com.tellavex.electronicworkshop.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.ImageViewAdapter;
import com.tellavex.electronicworkshop.bean.DownloadInfoBean;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.MPermission;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener,
        OnLoadMoreListener {

    private LinearLayout layout_pop_pdf;
    private PdfAdapter pdfAdapter;
	/**
	 * Index into lessonDetailBean.getDownloads() of the entry every button and pager listener
	 * reads; the listeners read it when they fire, not when they were created.
	 */
	private int pdfSelect = 0;
	private LessonDetailBean lessonDetailBean;
    /**
     * Width in pixels used for pager images, after subtracting 24dp of margin.
     */
    private int pWidth;
    private ToastOnly toastOnly;
	/**
	 * Storage permissions still denied; reassigned on each check, and an empty list means both
	 * read and write are granted.
	 */
	private List<String> list_per;
	/**
	 * Course id sent with every setBurialnew event; stays empty until assigned.
	 */
	private String mCid="";
	private View layout_play_activity;
	//开始时间
	private long begin_time;


    /**
     * Fills the material panel for the selected entry; img_num must be a numeric string, because
     * it is parsed for the arrow limit and the page list.
     */
    public void creatPdfwindow() {
        RecyclerView recy_pdf;
        TextView tv_pdf_page, tv_pdf_download;
        RelativeLayout layout_pdf_copy, layout_pdf_download;
        ViewPager vp_pdf;
        ImageView iv_vp_left, iv_vp_right;

        recy_pdf = (RecyclerView) findViewById(R.id.recy_pdf);
        tv_pdf_page = (TextView) findViewById(R.id.tv_pdf_page);
        tv_pdf_download = (TextView) findViewById(R.id.tv_pdf_download);
        layout_pdf_copy = (RelativeLayout) findViewById(R.id.layout_pdf_copy);
        layout_pdf_download = (RelativeLayout) findViewById(R.id.layout_pdf_download);
        vp_pdf = (ViewPager) findViewById(R.id.vp_pdf);
        iv_vp_left = (ImageView) findViewById(R.id.iv_vp_left);
        iv_vp_right = (ImageView) findViewById(R.id.iv_vp_right);

        // Collapsing only hides the panel, so its views and listeners stay in place.
        findViewById(R.id.tv_shouqi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_pop_pdf.setVisibility(View.GONE);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_pdf.setLayoutManager(manager);
        recy_pdf.setAdapter(pdfAdapter);
        // The adapter is attached before the refresh so the list draws with its current data.
        pdfAdapter.notifyDataSetChanged();

        iv_vp_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = vp_pdf.getCurrentItem();
                if (currentItem > 0) {
                    vp_pdf.setCurrentItem(currentItem - 1);
                }
            }
        });

        iv_vp_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = vp_pdf.getCurrentItem();
                // Moves forward only while another page exists; for img_num "5" the last index is
                // 4, so the arrow stops once the current item reaches 4.
                if (Integer.parseInt(lessonDetailBean.getDownloads().get(pdfSelect).getImg_num()) - 1 > currentItem) {
                    vp_pdf.setCurrentItem(currentItem + 1);
                }
            }
        });

        String size = "";
        if (!TextUtils.isEmpty(lessonDetailBean.getDownloads().get(pdfSelect).getFile_size())) {
            layout_pdf_download.setVisibility(View.VISIBLE);
            // file_size is treated as bytes and divided by 1024 twice; "3145728" gives "3.00M",
            // and because of the "#.00" pattern 524288 gives ".50M" with no leading zero.
            DecimalFormat df = new DecimalFormat("#.00");
            size = df.format(Double.parseDouble(lessonDetailBean.getDownloads().get(pdfSelect).getFile_size()) / 1024 / 1024) + "M";
            tv_pdf_download.setText("缓存" + size);
        } else {
            layout_pdf_download.setVisibility(View.INVISIBLE);
        }

        // The counter is hidden when there are no page images; otherwise it starts at the pager's
        // current item, counted from 1.
        if (TextUtils.isEmpty(lessonDetailBean.getDownloads().get(pdfSelect).getImg_num()) || lessonDetailBean.getDownloads().get(pdfSelect).getImg_num().equals("0")) {
            tv_pdf_page.setVisibility(View.GONE);
        } else {
            tv_pdf_page.setVisibility(View.VISIBLE);
            tv_pdf_page.setText((vp_pdf.getCurrentItem() + 1) + "/" + lessonDetailBean.getDownloads().get(pdfSelect).getImg_num() + "页");
        }

		// Local copy path built from the entry name; whether this file exists decides which click
		// behaviour the download button gets.
		String filePath = Environment.getExternalStorageDirectory().getPath()
                + "/download/pdf/" + lessonDetailBean.getDownloads().get(pdfSelect).getName() + ".pdf";

		File f = new File(filePath);

		list_per = new ArrayList<>();
		list_per = MPermission
				.findDeniedPermissions(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE);

		// Already downloaded: the button shows the "look" label, and a click asks any receiver of
		// "toOpen" to open the file by name.
		if (f.exists()) {
			tv_pdf_download.setText(getResources().getString(R.string.look));
			layout_pdf_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//行为统计
					long end_time=System.currentTimeMillis();
					// Milliseconds since begin_time, reported together with the event.
					long pause_time=end_time-begin_time;
					setBurialnew("79","9","9",mCid+"",pause_time+"");
					list_per = MPermission
							.findDeniedPermissions(
									HotLessonPlayActivity.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE);
					// Permissions are checked again at click time because the user may have
					// granted or revoked them after the panel was built.
					if (list_per.size() == 0) {
						Intent intent = new Intent("toOpen");
						intent.putExtra("name", lessonDetailBean.getDownloads().get(pdfSelect).getName() + "");
						sendBroadcast(intent);
					} else {
						MPermission.requestPermisstion(
								HotLessonPlayActivity.this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
					}
				}
			});
		} else {
			// size stays empty when file_size was empty, so the label is then just the download
			// text.
			tv_pdf_download.setText(getResources().getString(R.string.download) + size);
			// types is appended to "" before the comparison, so a null type turns into "null" and
			// takes the else branch.
			if(("1").equals(lessonDetailBean.getDownloads().get(pdfSelect).getTypes()+"")){
				layout_pdf_download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// After the first accepted click the label is changed to the downloading
						// text, so further clicks return here without logging or re-sending.
						if(getResources().getString(R.string.noe_downloading).equals(tv_pdf_download.getText() + "")){
							return;
						}
						//行为统计
						long end_time=System.currentTimeMillis();
						long pause_time=end_time-begin_time;
						setBurialnew("78","9","9",mCid+"",pause_time+"");
						list_per = MPermission
								.findDeniedPermissions(
										HotLessonPlayActivity.this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE);
						if (list_per.size() == 0) {
							tv_pdf_download.setText(getResources().getString(R.string.noe_downloading));
							//在线查看
							Intent intent=new Intent(HotLessonPlayActivity.this, TICheckWebviewActivity.class);
							intent.putExtra("type","cid");
							intent.putExtra("path",lessonDetailBean.getDownloads().get(pdfSelect).getUrl() + "");
							intent.putExtra("name",lessonDetailBean.getDownloads().get(pdfSelect).getName() + "");
							startActivity(intent);
						} else {
							MPermission.requestPermisstion(
									HotLessonPlayActivity.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
											Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
						}
					}
				});

			}else{
				layout_pdf_download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(getResources().getString(R.string.noe_downloading).equals(tv_pdf_download.getText() + "")){
							return;
						}

						//行为统计
						long end_time=System.currentTimeMillis();
						long pause_time=end_time-begin_time;
						setBurialnew("78","9","9",mCid+"",pause_time+"");
						list_per = MPermission
								.findDeniedPermissions(
										HotLessonPlayActivity.this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE);
						if (list_per.size() == 0) {
							tv_pdf_download.setText(getResources().getString(R.string.noe_downloading));
							//下载
							Intent intent_download = new Intent("toDownload");
							intent_download.putExtra("type", "cid");
							intent_download.putExtra("url", lessonDetailBean.getDownloads().get(pdfSelect).getUrl() + "");
							intent_download.putExtra("name", lessonDetailBean.getDownloads().get(pdfSelect).getName() + "");
							sendBroadcast(intent_download);

							// countZiliao runs only on this download path, and only after the
							// broadcast has been sent.
							countZiliao(lessonDetailBean.getDownloads().get(pdfSelect).getStatis());
						} else {
							MPermission.requestPermisstion(
									HotLessonPlayActivity.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
											Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
						}
					}
				});

			}
		}

        layout_pdf_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the entry's URL as plain text so the user can download the file in a
                // browser.
                ClipData clip = ClipData.newPlainText("downloadLink", lessonDetailBean.getDownloads().get(pdfSelect).getUrl() + "");
                clipboard.setPrimaryClip(clip);
                toastOnly.toastShowShort("已复制链接,在浏览器中打开下载");
            }
        });

		final List<String> listPdf = new ArrayList<>();
		// Page image URLs follow prefix/i.type for i from 1 to num; for prefix "p", num 3 and type
		// "jpg" they are p/1.jpg, p/2.jpg and p/3.jpg. A num of 0 leaves the list empty.
		int num = Integer.parseInt(lessonDetailBean.getDownloads().get(pdfSelect).getImg_num());
		for (int i = 1; i <= num; i++) {
			listPdf.add(lessonDetailBean.getDownloads().get(pdfSelect).getImg_prefix() + "/" + i + "." + lessonDetailBean.getDownloads().get(pdfSelect).getImg_type());
		}
        vp_pdf.setAdapter(new ImageViewAdapter(this, listPdf, true, pWidth - DensityUtil.dip2px(this, 24)));

        vp_pdf.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with swipes and arrow taps, counting from 1 (position
                // 0 shows "1/…").
                tv_pdf_page.setText((position+1) + "/" + lessonDetailBean.getDownloads().get(pdfSelect).getImg_num());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
	}


    /**
     * Shows a full-screen overlay at the play layout's screen position; tapping its image
     * dismisses it and stores false under "v213play".
     */
    public void creatPopPlay() {
		View parent = layout_play_activity;
		int viewLoction[] = new int[2];
		// Screen coordinates of the anchor; they are used below as the popup's offset.
		parent.getLocationOnScreen(viewLoction);
		View p = getLayoutInflater().inflate(R.layout.pop_first,
				null, false);
		final PopupWindow popupWindow1 = new PopupWindow(p,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ImageView iv_first=(ImageView) p.findViewById(R.id.iv_first);

        // languageType 1 or 2 swaps the overlay image; any other value, including the missing
        // default of -1, keeps the layout's own image.
        if(CacheUtil.getInt(this,"languageType",-1)==1){
            iv_first.setImageResource(R.mipmap.icon_ppt_mode_j);
        }else if(CacheUtil.getInt(this,"languageType",-1)==2){
            iv_first.setImageResource(R.mipmap.icon_ppt_mode_f);
        }
		iv_first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
				CacheUtil.putBoolean(HotLessonPlayActivity.this, "v213play", false);
			}
		});
		TextView tv_skip=(TextView) p.findViewById(R.id.tv_skip);
		tv_skip.setVisibility(View.GONE);
		// Focus is turned off after the constructor set it to true, so key events keep going to
		// the activity.
		popupWindow1.setFocusable(false);
		popupWindow1.setOutsideTouchable(false);
		// A non-null background lets the popup window handle touches around its content.
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.setOnDismissListener(new poponDismissListener());
		// Skips showing when the activity is finishing, because a popup attached to a closing
		// window can throw a bad token error.
		if(!isFinishing()){
			// NO_GRAVITY with the anchor's screen coordinates puts the popup's top-left corner at
			// the anchor's top-left corner.
			popupWindow1.showAtLocation(parent, Gravity.NO_GRAVITY, viewLoction[0],viewLoction[1]);
		}

    }

}
