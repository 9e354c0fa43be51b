/*
 * Shows one lesson's details as a single scrolling list: the lesson catalog, related courses, and
 * download rows that each carry a pager of slide images. The lesson data arrives as a JSON string
 * argument and is parsed once into a LessonDetailBean. An anonymous LessonAdapterCallback gets its
 * section counts and its create/bind callbacks from this fragment, and currentIndex, which the
 * public play-position methods also set, decides which catalog row is highlighted. Clicks reach
 * the rest of the app through broadcasts and activity launches, and collecting a lesson posts to
 * the server and then updates the bean and the local database. A receiver for system
 * download-complete broadcasts is registered in onCreateView and removed in onDestroy, and it
 * rebinds all rows so a finished PDF switches to its view button.
 */
package com.tellavex.electronicworkshop.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.ContinueLesson;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.ImagePagerAdapter;
import com.tellavex.electronicworkshop.adapter.LessonAdapterCallback;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.TICheckWebviewActivity;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.bean.DownloadInfoBean;
import com.tellavex.electronicworkshop.bean.HotBean;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.MPermission;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import taobe.tec.jcc.JChineseConvertor;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程列表fragment
 *
 */
public class HotLessonListTjNewFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Built and reassigned by initAdapter, so onPlayerPrepared replaces it with a fresh instance
     * each time it runs.
     */
    private LessonAdapterCallback adapter;
    private Gson gson;
    /**
     * Parsed from themeJson in initViews; every count and bind callback reads from it, so it must
     * be set before initAdapter runs.
     */
    private LessonDetailBean lessonDetail;
    private ToastOnly toast;
    private ArrayList<ImageView> imageViews;
    /*屏幕宽度*/
    private int screenWidth;
    /**
     * Catalog index of the highlighted row; the row click, onPlayPositionChanged and
     * onPlayerPrepared all write it before the rows rebind.
     */
    private int currentIndex = 0;
    private AliVcMediaPlayer player;
    /**
     * Course id taken from the "cid" argument; it is passed as the target id in the PDF view and
     * download statistics.
     */
    private String cid = "";
    /**
     * Raw JSON from the "theme" argument, consumed once by initViews.
     */
    private String themeJson = "";
    private String lastState = "0";
    private boolean autoPlay = false;
    //记录进入界面时间
    private long startTime = 0;
    // 未授予的权限
    private List<String> deniedPermissions;
    private ArrayList<HotBean> hotBeans;
    private int lastIndex;
    private View rootView;
    /**
     * Catalog rows as read from lessonDetail; collectLesson writes the new collect flag into these
     * entries before it rebinds the row.
     */
    private ArrayList<LessonDetailCatalogBean> catalog;
    // 接收系统下载广播
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This string is the value of DownloadManager.ACTION_DOWNLOAD_COMPLETE, the only
            // action registered in registerDownloadReceiver.
            if (action.equals("android.intent.action.DOWNLOAD_COMPLETE")) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hot_lesson_list_tj, container, false);
        // Screen width in pixels from the default display; ImagePagerAdapter receives it to size
        // the slide images.
        screenWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        themeJson = getArguments().getString("theme");
        cid = getArguments().getString("cid");
        // Taken before the views are built, so dwell times measure from view creation.
        startTime = System.currentTimeMillis();
        // initViews must come first: initAdapter's callbacks read lessonDetail and catalog, which
        // initViews fills.
        initViews();
        initAdapter();
        // 注册下载广播
        registerDownloadReceiver();
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        toast = new ToastOnly(getActivity());
        gson = new Gson();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        catalog = new ArrayList<>();
        // Gson maps the argument JSON onto the bean; a missing "theme" argument leaves themeJson
        // null, and nothing in this method guards that case.
        lessonDetail = gson.fromJson (themeJson, LessonDetailBean.class);
        catalog = lessonDetail.getCatalog();
        imageViews = new ArrayList<>();
        // Replaced by a fresh MPermission lookup whenever a download row binds or its button is
        // clicked.
        deniedPermissions = new ArrayList<String>();
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        Log.e("recyclerlesson", "" + lessonDetail);
        // The adapter decides how sections are laid out; this fragment only supplies sizes and the
        // per-section holder creation and binding.
        adapter = new LessonAdapterCallback() {
            @Override
            public int getPdfCount() {
                if (lessonDetail.getDownloads() == null) { return 0; }
                return lessonDetail.getDownloads().size();
            }
            @Override
            public int getRelatedCount() {
                // 没有推荐课程时返回-1
                if (lessonDetail.getRelated_course() == null || lessonDetail.getRelated_course().size() == 0) {
                    return -1;
                }
                return lessonDetail.getRelated_course().size();
            }
            @Override
            public int getCatalogCount() {
                return catalog.size();
            }
            @Override
            public void onBindCatalogHolder(final RecyclerView.ViewHolder holder, final int position) {
                bindLesson((LessonViewHolder) holder, position);
            }
            @Override
            public RecyclerView.ViewHolder onCreateCatalogHolder(ViewGroup parent, int viewType) {
                return createLessonHolder(parent, viewType);
            }

            @Override
            public int getDownloadCount() {
                if (lessonDetail.getDownloads() == null) {
                    return 0;
                }
                return lessonDetail.getDownloads().size();
            }
            @Override
            public void onBindRelatedHolder(final RecyclerView.ViewHolder holder, final int position) {
                bindSpecial((SpecialViewHolder) holder, position);
            }
            @Override
            public RecyclerView.ViewHolder onCreateRelatedHolder(ViewGroup parent, int viewType) {
                return createSpecialHolder(parent, viewType);
            }
            @Override
            public void onBindDividerHolder(final RecyclerView.ViewHolder holder, final int position) {
                bindDivider((DividerViewHolder) holder, position);
            }
            @Override
            public RecyclerView.ViewHolder onCreateDividerHolder(ViewGroup parent, int viewType) {
                return createDividerHolder(parent, viewType);
            }
            @Override
            public void onBindDownloadHolder(final RecyclerView.ViewHolder holder, final int position) {
                bindPdfPager((PdfPagerViewHolder) holder, position);
            }
            @Override
            public RecyclerView.ViewHolder onCreateDownloadHolder(ViewGroup parent, int viewType) {
                return createPdfPagerHolder(parent, viewType);
            }
            @Override
            public void onBindPdfHolder(final RecyclerView.ViewHolder holder, final int position) {
                bindPdfItem((PdfItemViewHolder) holder, position);
            }
            @Override
            public RecyclerView.ViewHolder onCreatePdfHolder(ViewGroup parent, int viewType) {
                return createPdfItemHolder(parent, viewType);
            }
            // Inflates one catalog row; viewType is not used because each section has its own
            // create callback.
            public LessonViewHolder createLessonHolder(ViewGroup parent, int viewType) {
                View view;
                view = LayoutInflater.from(getActivity()).inflate(R.layout.lessonlist2new_view, parent, false);
                return new LessonViewHolder(view);
            }
            // Binds catalog entry position, and the position it receives is treated as an index
            // into catalog.
            public void bindLesson(final LessonViewHolder holder, final int position) {
                // Hides the separator only under the last catalog entry; e.g. with 5 entries,
                // position 4 has no line.
                if (catalog.size() - 1 == position) {
                    holder.lineView.setVisibility(View.GONE);
                } else {
                    holder.lineView.setVisibility(View.VISIBLE);
                }
                holder.itemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pending entries ("1") only show a toast, and clicking the row that is
                        // already current does nothing.
                        if ("1".equals(catalog.get(position).getPending())) {
                            toast.toastShowShort("敬请期待");
                        } else {
                            // currentIndex is set before adapter.notifyDataSetChanged() and the broadcast, so
                            // anything they trigger already sees the new index. "playPosition"
                            // carries the catalog index.
                            if (currentIndex != position) {
                                currentIndex = position;
                                autoPlay = false;
                                adapter.notifyDataSetChanged();
                                Intent intent = new Intent("playPosition");
                                intent.putExtra("playPosition", position);
                                getActivity().sendBroadcast(intent);
                            }
                        }
                    }
                });
                holder.nameText.setText("" + catalog.get(position).getName());
                // This colour is overwritten below by the current-row highlight and then by the
                // pending grey, so the last matching rule wins.
                holder.nameText.setTextColor(Color.parseColor("#666666"));
                // With a null collect flag the icon keeps whatever image the recycled holder last
                // showed.
                if (catalog.get(position).getCollect() != null) {
                    if (catalog.get(position).getCollect().equals("1")) {
                        holder.collectIcon.setImageResource(R.mipmap.list_collected);
                    } else {
                        holder.collectIcon.setImageResource(R.mipmap.list_nocollect);
                    }
                }
                holder.collectIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the collect-icon tap with the dwell time, then collects only for
                        // logged-in users; otherwise it opens login.
                        long endTime = System.currentTimeMillis();//获取结束时间
                        long stopTime = endTime - startTime;//获取在当前界面停留的时间
                        //统计
                        recordStatistics("167", "9", "5", "" + lessonDetail.getCatalog().get(position).getVid(), "" + stopTime);
                        if (PrefsUtil.getBoolean(getActivity(), "isLogin", false)) {
                            collectLesson(position);
                        } else {
                            toLogin();
                        }
                    }
                });
                // The new badge changes only when is_new is non-null; any value other than "0"
                // shows it.
                if (catalog.get(position).getIs_new() != null) {
                    if (catalog.get(position).getIs_new().equals("0")) {
                        holder.newBadge.setVisibility(View.GONE);
                    } else {
                        holder.newBadge.setVisibility(View.VISIBLE);
                    }
                }
                // Looks up the saved progress record for this user and video; when there is none,
                // the state defaults to "0".
                ContinueLesson continueLesson = DownloadDao.getInstance(getActivity()).getContinueLesson(PrefsUtil.getString(getActivity(), "uid", ""), catalog.get(position).getVid());
                // A non-numeric states value makes parseInt throw a NumberFormatException here.
                int newstates = Integer.parseInt(continueLesson != null ? continueLesson.getStates() : "0");
                Log.e("newstates", position + "*******" + newstates);
                // States 0 and 1 show the empty icon, 2 half and 3 full; any other number leaves
                // the icon the recycled holder had.
                if (newstates == 1 || newstates == 0) {
                    holder.statusIcon.setImageResource(R.mipmap.class_state_null);
                } else if (newstates == 2) {
                    holder.statusIcon.setImageResource(R.mipmap.class_state_half);
                } else if (newstates == 3) {
                    holder.statusIcon.setImageResource(R.mipmap.class_state_all);
                }
                // Blue bold marks the current lesson; all other rows are reset to grey normal
                // because holders are reused.
                if (position == currentIndex) {
                    holder.nameText.setTextColor(Color.parseColor("#0779f7"));
                    holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    holder.nameText.setTextColor(Color.parseColor("#666666"));
                    holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                // Pending rows get a grey title and a "coming soon" label in place of the
                // duration; when pending is null, timeText is not touched.
                if (catalog.get(position).getPending() != null) {
                    if (catalog.get(position).getPending().equals("1")) {
                        String timetext = "" + "<font color='#929294'>敬请期待更新...</font>";
                        holder.nameText.setTextColor(Color.parseColor("#999999"));
                        // languageType 2 selects traditional characters, and the same check is
                        // repeated throughout this file before each s2t conversion.
                        if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                            try {
                                JChineseConvertor translator = JChineseConvertor.getInstance();
                                // The whole markup string, font tag included, goes through s2t
                                // before Html.fromHtml parses it.
                                timetext = translator.s2t("" + "<font color='#929294'>敬请期待更新...</font>");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        holder.timeText.setText(Html.fromHtml(timetext));
                    } else {
                        holder.timeText.setText(catalog.get(position).getTime_length());
                    }
                }
                // Overwrites the title set above with its s2t conversion; if the converter throws
                // IOException, the untranslated name stays.
                if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                    try {
                        JChineseConvertor translator = JChineseConvertor.getInstance();
                        String result = "" + catalog.get(position).getName();
                        String mResult = translator.s2t(result);
                        holder.nameText.setText(mResult);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Inflates one related-course card for the related section.
            public SpecialViewHolder createSpecialHolder(ViewGroup parent, int viewType) {
                View view;
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.c0_special_layout2, parent, false);
                return new SpecialViewHolder(view);
            }
            // position indexes getRelated_course(), not the catalog.
            public void bindSpecial(final SpecialViewHolder specialHolder, final int position) {
                //整体跳转
                specialHolder.itemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the card opens the play screen for the related course, with
                        // FLAG_ACTIVITY_CLEAR_TOP so an existing instance and the activities above
                        // it are cleared.
                        Intent intent = new Intent(getActivity(), HotLessonPlayActivity.class);
                        intent.putExtra("cid",lessonDetail.getRelated_course().get(position).getCid());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                // Cards in this list always hide allLayout and show the title.
                specialHolder.allLayout.setVisibility(View.GONE);
                specialHolder.specialTitle.setVisibility(View.VISIBLE);
                Log.e ("bindImageview", "bindImageview" + position);
                specialHolder.specialTitle.setText(lessonDetail.getRelated_course().get(position).getName());
                // Loads the cover only for a non-empty URL; a null learn_img would throw here.
                // Loading through the application context ties the request to the app lifecycle
                // and not to this fragment.
                if (!lessonDetail.getRelated_course().get(position).getLearn_img().equals("")) {
                    RequestOptions options = new RequestOptions().placeholder(R.mipmap.lesson_nopic).error(R.mipmap.lesson_nopic).diskCacheStrategy(DiskCacheStrategy.ALL);
                    com.bumptech.glide.Glide.with(getContext().getApplicationContext()).load(lessonDetail.getRelated_course().get(position).getLearn_img()).apply(options).into(specialHolder.coverImage);
                }
                specialHolder.updateLabel.setText(lessonDetail.getRelated_course().get(position).getUpdate_text());
                specialHolder.speakerText.setText(lessonDetail.getRelated_course().get(position).getExpert());
                // Shows length and lesson total in one line, e.g. length "2h" and total 12 give
                // "2h / 共12课".
                specialHolder.lengthText.setText(lessonDetail.getRelated_course().get(position).getLength() + " / 共" + lessonDetail.getRelated_course().get(position).getVideo_total() + "课");

                // In traditional mode all four texts set above are replaced by their s2t
                // conversions, and the combined length line is rebuilt in the same format before
                // it is converted.
                if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                    try {
                        JChineseConvertor translator = JChineseConvertor.getInstance();
                        String result = lessonDetail.getRelated_course().get(position).getName();
                        String mResult = translator.s2t(result);
                        specialHolder.specialTitle.setText(mResult);
                        result = lessonDetail.getRelated_course().get(position).getUpdate_text();
                        mResult = translator.s2t(result);
                        specialHolder.updateLabel.setText(mResult);
                        result = lessonDetail.getRelated_course().get(position).getExpert();
                        mResult = translator.s2t(result);
                        specialHolder.speakerText.setText(mResult);
                        result = "" + lessonDetail.getRelated_course().get(position).getLength() + " / 共" + lessonDetail.getRelated_course().get(position).getVideo_total() + "课";
                        mResult = translator.s2t(result);
                        specialHolder.lengthText.setText(mResult);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                //音频
                specialHolder.voiceButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cid stored as the last played audio course; it is compared with this
                        // card's cid.
                        String cid = PrefsUtil.getString(getContext(), "lastVoiceCid", "");
                        String lrBoolean = "0";
                        PlayingMusicServices pps = new PlayingMusicServices();
                        // goon is "1" only when pps.getMediaPlayer() is non-null and playing, and this related
                        // course is the one last played as audio.
                        if (pps.getMediaPlayer() != null && pps.getMediaPlayer().isPlaying() && lessonDetail.getRelated_course().get(position).getCid().equals(cid)) {
                            lrBoolean = "1";
                        } else {
                            lrBoolean = "0";
                        }
                        // Opens the play screen in audio mode ("isvoice" "1") and passes the
                        // card's pending flag as "islist".
                        Intent intent = new Intent(getContext(), HotLessonPlayActivity.class);
                        intent.putExtra("cid", lessonDetail.getRelated_course().get(position).getCid());
                        intent.putExtra("isvoice", "1");
                        intent.putExtra("goon", lrBoolean);
                        intent.putExtra("islist", lessonDetail.getRelated_course().get(position).getPending());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getContext().startActivity(intent);
                    }
                });
            }
            // Inflates a divider row; its holder makes the divider visible when created.
            public DividerViewHolder createDividerHolder(ViewGroup parent, int viewType) {
                View view;
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_learn_st, parent, false);
                return new DividerViewHolder(view);
            }
            // No per-position data is shown for dividers.
            public void bindDivider(final DividerViewHolder holder, final int position) {

            }
            public PdfPagerViewHolder createPdfPagerHolder(ViewGroup parent, int viewType) {
                View view;
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_image_view, parent, false);
                return new PdfPagerViewHolder(view);
            }

            // position indexes getDownloads(); each download row shows size, title, a
            // view/download button and an optional slide pager.
            public void bindPdfPager(final PdfPagerViewHolder holder, final int position) {
                // file_size is bytes turned into megabytes with two decimals, e.g. "3145728" gives
                // 3.00M and "524288" gives .50M, since "#.00" has no required integer digit. A
                // non-numeric size throws NumberFormatException.
                if (!lessonDetail.getDownloads().get(position).getFile_size().equals("")) {
                    DecimalFormat df = new DecimalFormat("#.00");
                    //保留两位小数
                    String result = df.format(Double.parseDouble(lessonDetail.getDownloads().get(position).getFile_size()) / 1024 / 1024) + "M";
                    holder.pdfType.setText(result);
                }
                holder.pdfTitle.setText(lessonDetail.getDownloads().get(position).getName());
                // The local file is expected at external storage /download/pdf/<name>.pdf, and
                // whether it exists chooses between the view and download buttons.
                String pdfName = Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + lessonDetail.getDownloads().get(position).getName() + ".pdf";
                File file = new File(pdfName);
                deniedPermissions = new ArrayList<String>();
                deniedPermissions = MPermission.findDeniedPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (file.exists()) {
                    holder.downloadButton.setText(getResources().getString(R.string.look));
                    holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long endTime = System.currentTimeMillis();//获取结束时间
                            long stopTime = endTime - startTime;//获取在当前界面停留的时间
                            recordStatistics("79", "9", "9", "" + cid, "" + stopTime);
                            // Checks permissions again at click time, because a grant can change
                            // after the row was bound.
                            deniedPermissions = MPermission.findDeniedPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                            if (deniedPermissions.size() == 0) {
                                // An existing file is opened through a "toOpen" broadcast that
                                // carries only the name; the receiver resolves the path.
                                Intent intent = new Intent("toOpen");
                                intent.putExtra("name", "" + lessonDetail.getDownloads().get(position).getName());
                                getActivity().sendBroadcast(intent);
                            } else {
                                // Request code 3 asks again for both storage permissions; the
                                // click does nothing more until the user taps again.
                                MPermission.requestPermisstion(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                            }
                        }
                    });
                } else {
                    holder.downloadButton.setText(getResources().getString(R.string.download));
                    if (lessonDetail.getDownloads().get(position).getTypes().equals("1")) {
                        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long endTime = System.currentTimeMillis();//获取结束时间
                                long stopTime = endTime - startTime;//获取在当前界面停留的时间
                                recordStatistics("78", "9", "9", "" + cid, "" + stopTime);
                                deniedPermissions = MPermission.findDeniedPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                                if (deniedPermissions.size() == 0) {
                                    // The label switches to downloading at once; it returns to
                                    // view only after a rebind finds the file at pdfName.
                                    holder.downloadButton.setText(getResources().getString(R.string.noe_downloading));
                                    Intent intent = new Intent(getActivity(), TICheckWebviewActivity.class);
                                    intent.putExtra("type", "cid");
                                    intent.putExtra("path", "" + lessonDetail.getDownloads().get(position).getUrl());
                                    intent.putExtra("name", "" + lessonDetail.getDownloads().get(position).getName());
                                    getActivity().startActivity(intent);
                                } else {
                                    MPermission.requestPermisstion(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                                }
                            }

                        });
                    } else {
                        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long endTime = System.currentTimeMillis();//获取结束时间
                                long stopTime = endTime - startTime;//获取在当前界面停留的时间
                                recordStatistics("78", "9", "9", "" + cid, "" + stopTime);
                                deniedPermissions = MPermission.findDeniedPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                                if (deniedPermissions.size() == 0) {
                                    holder.downloadButton.setText(getResources().getString(R.string.noe_downloading));
                                    Intent intent = new Intent("toDownload");
                                    intent.putExtra("type", "cid");
                                    intent.putExtra("url", "" + lessonDetail.getDownloads().get(position).getUrl());
                                    intent.putExtra("name", "" + lessonDetail.getDownloads().get(position).getName());
                                    getActivity().sendBroadcast(intent);
                                    // Only the broadcast path reports the download's own
                                    // statistics URL; the type "1" path does not.
                                    sendStatistics(lessonDetail.getDownloads().get(position).getStatis());
                                } else {
                                    MPermission.requestPermisstion(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                                }
                            }
                        });
                    }
                }
                // Counter is one-based, e.g. pager item 0 with img_num "12" reads 1/12. Its label
                // differs from the one onPageSelected writes.
                holder.pageCounter.setText("本课程PPT " + (holder.pagerView.getCurrentItem() + 1) + "/" + lessonDetail.getDownloads().get(position).getImg_num());
                if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                    try {
                        JChineseConvertor translator = JChineseConvertor.getInstance();
                        String result = "本课程PPT " + (holder.pagerView.getCurrentItem() + 1) + "/" + lessonDetail.getDownloads().get(position).getImg_num();
                        //进行翻译
                        String mResult = translator.s2t(result);
                        holder.pageCounter.setText(mResult);
                        // Converts the button text that was just chosen above, either view or
                        // download, so both states are translated.
                        result = "" + holder.downloadButton.getText().toString();
                        mResult = translator.s2t(result);
                        holder.downloadButton.setText(mResult);
                        result = lessonDetail.getDownloads().get(position).getName();
                        mResult = translator.s2t(result);
                        holder.pdfTitle.setText(mResult);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                holder.leftArrow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ViewPager clamps the index, so tapping left on the first slide or right
                        // on the last one stays in place.
                        holder.pagerView.setCurrentItem(holder.pagerView.getCurrentItem() - 1);
                    }
                });

                holder.rightArrow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.pagerView.setCurrentItem(holder.pagerView.getCurrentItem() + 1);
                    }
                });
                //设置翻页ppt图片数组
                ArrayList<String> imageUrlList = new ArrayList<>();
                // img_num must be numeric; 0 gives an empty list, and a non-numeric value throws
                // before the pager is set up.
                int pptSize = Integer.parseInt(lessonDetail.getDownloads().get(position).getImg_num());
                // Slide URLs are numbered from 1, e.g. img_num 3 with type "jpg" gives
                // prefix/1.jpg, prefix/2.jpg and prefix/3.jpg.
                for (int j = 1; j <= pptSize; j++) {
                    String imageurl = lessonDetail.getDownloads().get(position).getImg_prefix() + "/" + j + "." + lessonDetail.getDownloads().get(position).getImg_type();
                    imageUrlList.add(imageurl);
                }
                //ppt适配器
                holder.pagerView.setAdapter(new ImagePagerAdapter(getActivity(), imageUrlList, true, screenWidth));
                // The holder is recycled, so old listeners are removed first; otherwise listeners
                // from earlier bindings would write this row's counter with their stale positions.
                holder.pagerView.clearOnPageChangeListeners();
                holder.pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int page) {
                        holder.pageCounter.setText("本节PPT " + (page + 1) + "/" + lessonDetail.getDownloads().get(position).getImg_num());
                        if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                            try {
                                JChineseConvertor translator = JChineseConvertor.getInstance();
                                String result = "本节PPT " + (page + 1) + "/" + lessonDetail.getDownloads().get(position).getImg_num();
                                //进行翻译
                                String mResult = translator.s2t(result);
                                holder.pageCounter.setText(mResult);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {}
                    @Override
                    public void onPageScrollStateChanged(int arg0) {}
                });
                // img_status "0" hides the pager together with its arrows and counter.
                if (lessonDetail.getDownloads().get(position).getImg_status().equals("0")) {
                    holder.pagerView.setVisibility(View.GONE);
                    holder.pagerLayout.setVisibility(View.GONE);
                } else {
                    holder.pagerView.setVisibility(View.VISIBLE);
                    holder.pagerLayout.setVisibility(View.VISIBLE);
                }
            }

            // Inflates the PDF item row; bindPdfItem sets nothing on it.
            public PdfItemViewHolder createPdfItemHolder(ViewGroup parent, int viewType) {
                View view;
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_lesson_pdf_t, parent, false);
                return new PdfItemViewHolder(view);
            }

            public void bindPdfItem(final PdfItemViewHolder holder, final int position) {

            }

        };
        // Replacing the adapter makes RecyclerView drop the old holders and bind every row again.
        recyclerView.setAdapter(adapter);
    }

    /**
     * 视频选择改变
     * @param position
     */
    public void onPlayPositionChanged(int position, String lastCid) {
        // lastCid is not read; only the index changes, and the null check lets this run before
        // onCreateView has built the adapter.
        currentIndex = position;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 视频播放准备完成
     * @param player
     * @param position
     */
    public void onPlayerPrepared(AliVcMediaPlayer player, int position) {
        // Unlike onPlayPositionChanged, this rebuilds the whole adapter, and it needs recyclerView
        // and lessonDetail from onCreateView.
        currentIndex = position;
        initAdapter();
    }
    public void setVideoHeight(int videoHeight) {
        // Fixes the list height to videoHeight pixels at full width; the params are RelativeLayout
        // ones and replace whatever layout params the list had.
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        recyclerView.setLayoutParams(mParams);
    }
    /**
     * Holds the views of one lessonlist2new_view row, looked up once per holder.
     */
    class LessonViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, timeText, subText;
        public View lineView;
        public ImageView statusIcon, newBadge, collectIcon, arrowIcon;
        public LinearLayout itemLayout;
        public LessonViewHolder(View v) {
            super(v);
            statusIcon = (ImageView) v.findViewById(R.id.iv_lessonlist_stats);
            newBadge = (ImageView) v.findViewById(R.id.iv_isnew);
            nameText = (TextView) v.findViewById(R.id.tv_lessonlist_name);
            timeText = (TextView) v.findViewById(R.id.tv_lesson_time);
            lineView = v.findViewById(R.id.line_lessonlist);
            itemLayout = (LinearLayout) v.findViewById(R.id.layout_item);
            collectIcon = (ImageView) v.findViewById(R.id.iv_list_collect);
        }
    }
    /**
     * Holds the views of one related-course card; bindSpecial sets the title, cover, labels and
     * the audio button.
     */
    class SpecialViewHolder extends RecyclerView.ViewHolder {
        public TextView specialTitle, titleSub, speakerText, lengthText, updateLabel;
        public RelativeLayout itemLayout, allLayout;
        public ImageView coverImage, badgeImage, voiceButton, videoButton;
        public SpecialViewHolder(View v) {
            super(v);
            specialTitle = (TextView) v.findViewById(R.id.tv_special_title);
            titleSub = (TextView) v.findViewById(R.id.tv_special_title2);
            lengthText = (TextView) v.findViewById(R.id.tv_special_length);
            speakerText = (TextView) v.findViewById(R.id.tv_speaker);
            updateLabel = (TextView) v.findViewById(R.id.tv_update_lable);
            coverImage = (ImageView) v.findViewById(R.id.iv_special);
            voiceButton = (ImageView) v.findViewById(R.id.iv_special_voice);
            videoButton = (ImageView) v.findViewById(R.id.iv_special_video);
            allLayout = (RelativeLayout) v.findViewById(R.id.layout_all);
            badgeImage = (ImageView) v.findViewById(R.id.iv_jp);
            itemLayout = (RelativeLayout) v.findViewById(R.id.layout_item);
        }
    }
    /**
     * Divider row holder; it forces the divider visible because bindDivider sets nothing.
     */
    class DividerViewHolder extends RecyclerView.ViewHolder {
        public View divider;
        public DividerViewHolder(View v) {
            super(v);
            divider = v.findViewById(R.id.diver);
            divider.setVisibility(View.VISIBLE);
        }
    }
    class PdfItemViewHolder extends RecyclerView.ViewHolder {
        public View pdfView;
        public PdfItemViewHolder(View v) {
            super(v);
        }
    }
    /**
     * Holds one download row: title, size, button, slide pager, arrows and page counter.
     */
    class PdfPagerViewHolder extends RecyclerView.ViewHolder {
        public View pagerHolderView;
        public TextView pdfTitle, downloadButton, pdfType, pageCounter;
        public ImageView leftArrow, rightArrow;
        public LinearLayout pagerLayout;
        public ViewPager pagerView;
        public PdfPagerViewHolder(View v) {
            super(v);
            pdfTitle = (TextView) v.findViewById(R.id.pdf_title);
            pdfType = (TextView) v.findViewById(R.id.pdf_type);
            downloadButton = (TextView) v.findViewById(R.id.tv_download);
            pageCounter = (TextView) v.findViewById(R.id.tv_pdf_page);
            leftArrow = (ImageView) v.findViewById(R.id.iv_pdf_left);
            rightArrow = (ImageView) v.findViewById(R.id.iv_pdf_right);
            pagerView = (ViewPager) v.findViewById(R.id.lesson_vp);
            pagerLayout = (LinearLayout) v.findViewById(R.id.layout_vp_change);
        }
    }

    /**
     * 收藏、取消收藏
     * @param position
     */
    private void collectLesson(final int position) {
        // The request carries the user id, token, video id and type "4"; the access token goes in
        // the query string.
        Param[] param = new Param[]{
                new Param("uid", PrefsUtil.getString(getActivity(), "uid", "")),
                new Param("user_token", PrefsUtil.getString(getActivity(), "user_token", "")),
                new Param("vid", catalog.get(position).getVid()),
                new Param("type", "4")
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.COLLECT_LESSON + urlSuffix, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("收藏、取消收藏失败", "" + e.toString());
            }
            public void handleResponse(final String response) {
                Log.e("收藏", "" + response);
                try {
                    // Only status 1 with a non-empty data object that is not "[]" changes
                    // anything; in the empty-data case not even "collect_change" is sent.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String data = jsonObject.getString("data");
                        if (data == null || data.equals("") || data.equals("[]")) {
                        } else {
                            JSONObject item = new JSONObject(data);
                            // collect is the server's new state: 1 means added and 0 means
                            // removed.
                            int collect = item.getInt("collect");
                            // The catalog entry is updated before adapter.notifyItemChanged(position) is called.
                            catalog.get(position).setCollect("" + collect);
                            if (collect == 1) {
                                String message = "";
                                // The toast includes the lesson name only for languageType 1 (as
                                // is) or 2 (converted); any other value shows no name.
                                if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                                    message = lessonDetail.getCatalog().get(position).getName();
                                } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor translator = JChineseConvertor.getInstance();
                                        String result = lessonDetail.getCatalog().get(position).getName();
                                        //进行翻译
                                        String mResult = translator.s2t(result);
                                        message = mResult;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                                toast.toastMyToast(getResources().getString(R.string.mylearn_add_vid) + message + "”");
                            } else if (collect == 0) {
                                String message = "";
                                if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                                    message = lessonDetail.getCatalog().get(position).getName();
                                } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor translator = JChineseConvertor.getInstance();
                                        String result = lessonDetail.getCatalog().get(position).getName();
                                        //进行翻译
                                        String mResult = translator.s2t(result);
                                        message = mResult;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                                toast.toastMyToast(getResources().getString(R.string.mylearn_delete_vid) + message + "”");
                                // Removing a collect also deletes the matching local record for
                                // this user and video, so local data agrees with the server.
                                DownloadDao db = DownloadDao.getInstance(getActivity());
                                db.deleteCollect(PrefsUtil.getString(getActivity(), "uid", ""), lessonDetail.getCatalog().get(position).getVid());
                            }
                            // Rebinds only this row so its icon follows the new flag, then tells
                            // other screens through "collect_change".
                            adapter.notifyItemChanged(position);
                            Intent intent = new Intent("collect_change");
                            getActivity().sendBroadcast(intent);
                        }
                    } else {
                        // On failure the server's info text is shown only for languageType 1 or 2,
                        // and "collect_change" is still broadcast.
                        String info = jsonObject.getString("info");
                        if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                            toast.toastShowShort(info);
                        } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                            try {
                                JChineseConvertor translator = JChineseConvertor.getInstance();
                                String result = info;
                                //进行翻译
                                String mResult = translator.s2t(result);
                                toast.toastShowShort(mResult);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        Intent intent = new Intent("collect_change");
                        getActivity().sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param);
    }
    /**
     * Set by countOccurrences; the outermost call assigns last, so after a call it holds the full
     * count.
     */
    private int matchCount;
    /**
     * Counts non-overlapping matches by searching again after each one; e.g. "aaaa" with "aa"
     * matches at 0, then in "aa", then finds none in "", which gives 2.
     */
    public int countOccurrences(String str, String findStr) {
        if (str.indexOf(findStr) == -1) return 0;
        if (str.indexOf(findStr) != -1) {
            matchCount = 1 + countOccurrences(str.substring(str.indexOf(findStr) + findStr.length()), findStr);
            return matchCount;
        }
        return 0;
    }
    @Override
    public int getTextWidth(String str) {
        int iNum = 0;
        int ascNum = 0;
        int otherNum = 0;
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Only chars in 0..127 are ASCII, so only ASCII counts as half width and every other
            // char as full width.
            if (chars[i] > 127) {
                if (isCjkChar(chars[i])) {
                    iNum++;
                } else {
                    otherNum++;
                }
            } else {
                ascNum++;
            }
        }
        // iNum and otherNum both weigh 1, so the sum is the non-ASCII count plus half the ASCII
        // count.
        return (iNum + ascNum / 2 + otherNum);
    }
    /**
     * True for CJK ideographs, CJK symbols and punctuation, general punctuation and
     * half/full-width forms.
     */
    private static final boolean isCjkChar(char input) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(input);
        if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }

    //统计
    private void sendStatistics(String statis) {
        // The statis URL is expected to have no query, since "?" is added before the client
        // parameters.
        String urlSuffix = "?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
        // Fire-and-forget GET: success and failure are only logged.
        OkHttpClientManager.getAsyn(statis + urlSuffix, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("失败", "" + e.getMessage());
            }

            public void handleResponse(final String response) {
                Log.e("成功", "" + response.toString());
            }
        });
    }

    /**
     * 注册下载广播
     */
    public void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");//接收下载完成的广播
        // Registered on the activity, so the activity context must be the one used to unregister.
        getActivity().registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy while getActivity() still returns the activity it was
        // registered on.
        getActivity().unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }
}
