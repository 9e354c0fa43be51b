/*
 * Shows a lesson's catalog and its related courses in one RecyclerView, built from a
 * LessonDetailBean parsed out of the "theme" argument. The anonymous LessonAdapterCallback
 * supplies three row kinds (catalog, related course and divider) and binds each from lessonData
 * and catalogList. selectPost is the state shared between taps and the host: a catalog tap sets it
 * and broadcasts "playPosition", while refreshSelection and onPlayerUpdate let the host move it
 * the other way. The collect icon goes through toggleCollect, which posts to the collect API,
 * updates the row and the local download record, and broadcasts "collect_change".
 * countOccurrences, getTextWeight and isCjkChar are standalone text helpers.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ContinueLesson;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.adapter.LessonAdapterCallback;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.bean.HotBean;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.lang.Character.UnicodeBlock;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HotLessonListTjFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ToastOnly toast;
    private  LessonAdapterCallback mAdapter;
    /**
     * Index of the catalog row drawn highlighted in blue and bold. It starts at the first lesson
     * and is changed by taps, refreshSelection and onPlayerUpdate.
     */
    private int selectPost = 0;
    /**
     * Catalog rows in display order. The adapter position in the catalog section is used directly
     * as an index here, and the same number is sent out as the play position.
     */
    private ArrayList<LessonDetailCatalogBean> catalogList;
    private Gson gson;
    /**
     * JSON text of a LessonDetailBean, passed in the "theme" argument and parsed once in initView.
     */
    private String theme = "";
    private String cid = "";
    private LessonDetailBean lessonData;
    private View rootView;
    private ArrayList<HotBean> array;

    private int pending;
    private String flag = "0";
    private AliVcMediaPlayer mPlayer;
    /**
     * Cleared whenever a tap picks a different catalog row.
     */
    private boolean isTured = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hot_lesson_list_tj, container, false);
        // getArguments() must be set and must carry "theme", because initView parses it at once; a
        // missing value leaves lessonData null and the catalog lookup then fails.
        theme = getArguments().getString("theme");
        cid = getArguments().getString("cid");

        // initView must run first, since initAdapter reads lessonData and recyclerView, which
        // initView creates.
        initView();
        initAdapter();
        return rootView;
    }

    private void initView() {
        toast = new ToastOnly(getActivity());
        gson = new Gson();
        recyclerView=(RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        catalogList = new ArrayList<LessonDetailCatalogBean>();

        //课程详情页面上的课程目录和猜你喜欢数据源
        lessonData = gson.fromJson(theme, LessonDetailBean.class);
        // Replaces the empty list made above. A LessonDetailBean without a catalog would leave
        // catalogList null and make getCatalogCount throw.
        catalogList = lessonData.getCatalog();
    }

    private void initAdapter() {
        Log.e("recyclerlesson",lessonData+"");
        // Each call builds a fresh adapter and sets it on the list, which is how onPlayerUpdate
        // rebuilds every row.
        mAdapter = new LessonAdapterCallback() {
            @Override
            public RecyclerView.ViewHolder onCreateCatalogHolder(ViewGroup parent, int viewType) {
                return createCatalogHolder(parent, viewType);
            }

            @Override
            public void onBindCatalogHolder(RecyclerView.ViewHolder holder, int viewType) {
                bindCatalog((CatalogHolder) holder, viewType);

            }

            @Override
            public RecyclerView.ViewHolder onCreateRelatedHolder(ViewGroup parent, int viewType) {
                return createRelatedHolder(parent, viewType);
            }

            @Override
            public void onBindRelatedHolder(RecyclerView.ViewHolder holder, int viewType) {
                bindRelated((RelatedCourseHolder) holder, viewType);

            }

            @Override
            public RecyclerView.ViewHolder onCreateDividerHolder(ViewGroup parent, int viewType) {
                return createDividerHolder(parent, viewType);
            }

            @Override
            public void onBindDividerHolder(RecyclerView.ViewHolder holder, int viewType) {
                bindDivider((DividerHolder) holder, viewType);

            }

            @Override
            public int getCatalogCount() {
                return catalogList.size();
            }

            @Override
            public int getRelatedCount() {
                // Gives -1 rather than 0 when the related list is null or empty; a list with one
                // or more courses gives its size.
                return lessonData.getRelated_course() == null || lessonData.getRelated_course().size() == 0 ? -1 : lessonData.getRelated_course().size();
            }

            public CatalogHolder createCatalogHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.lessonlist2new_view, parent, false);
                return new CatalogHolder(view);
            }

            public RelatedCourseHolder createRelatedHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.c0_special_layout2, parent, false);
                return new RelatedCourseHolder(view);
            }

            public DividerHolder createDividerHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_learn_st, parent, false);
                return new DividerHolder(view);
            }

            public void bindCatalog(CatalogHolder holder, final int position) {
                // Hides the separator under the last catalog row only. The else branch is needed
                // because holders are recycled and may arrive with it hidden.
                if (catalogList.size() - 1 == position) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                final ContinueLesson bean;
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A pending lesson (pending "1") only shows a coming-soon toast and never
                        // changes the selection or starts playback.
                        if ("1".equals(catalogList.get(position).getPending())) {
                            toast.toastShowShort("敬请期待");
                        } else {
                            // Tapping the row that is already selected does nothing. Otherwise
                            // every row is rebound so the old highlight clears, and the host
                            // learns the new index through the "playPosition" broadcast.
                            if (selectPost != position) {
                                selectPost = position;
                                isTured = false;
                                mAdapter.notifyDataSetChanged();
                                Intent intent = new Intent("playPosition");
                                intent.putExtra("playPosition", position);
                                getActivity().sendBroadcast(intent);
                            }
                        }
                    }
                });
                holder.nameText.setText("" + catalogList.get(position).getName());
                // Default grey, which the selection and pending checks below overwrite, so they
                // decide the final colour.
                holder.nameText.setTextColor(Color.parseColor("#666666"));
                // When collect is null, the icon keeps whatever the recycled view last showed.
                if (catalogList.get(position).getCollect() != null) {
                    if (catalogList.get(position).getCollect().equals("1")) {
                        holder.collectIcon.setImageResource(R.mipmap.list_collected);
                    } else {
                        holder.collectIcon.setImageResource(R.mipmap.list_nocollect);
                    }
                }
                holder.collectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collecting needs a logged-in user, read from the "isLogin" preference;
                        // otherwise toLogin is called.
                        if (PrefsUtil.getBoolean(getActivity(), "isLogin", false)) {
                            toggleCollect(position);
                        } else {
                            toLogin();
                        }
                    }
                });
                if (catalogList.get(position).getIs_new() != null) {
                    if (catalogList.get(position).getIs_new().equals("0")) {
                        holder.newIcon.setVisibility(ViewGroup.GONE);
                    } else {
                        holder.newIcon.setVisibility(ViewGroup.VISIBLE);
                    }
                }

                // Looks up this user's download record for the lesson's vid. When there is no
                // record, the state counts as "0".
                bean = DownloadDao.getInstance(getActivity()).queryLesson(PrefsUtil.getString(getActivity(), "uid", ""), catalogList.get(position).getVid());
                // The state string is parsed as an integer, so a non-numeric state throws here.
                // For example, state "2" shows the half icon, "0" or "1" the empty icon and "3"
                // the full icon; any other number leaves the icon unchanged.
                int count = Integer.parseInt(bean != null ? bean.getState() : "0");
                Log.e("newstates", position + "*******" + count);
                if (count == 1 || count == 0) {
                    holder.statusIcon.setImageResource(R.mipmap.class_state_null);
                } else if (count == 2) {
                    holder.statusIcon.setImageResource(R.mipmap.class_state_half);
                } else if (count == 3) {
                    holder.statusIcon.setImageResource(R.mipmap.class_state_all);
                }


                // The non-selected branch also resets the typeface, since a recycled holder may
                // still be bold.
                if (position == selectPost) {
                    holder.nameText.setTextColor(Color.parseColor("#0779f7"));
                    holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    holder.nameText.setTextColor(Color.parseColor("#666666"));
                    holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                // Pending "1" greys the name even on the selected row and replaces the duration
                // with a coming-soon line. A null pending leaves timeText as the recycled view had
                // it.
                if (catalogList.get(position).getPending() != null) {
                    if (catalogList.get(position).getPending().equals("1")) {
                        holder.nameText.setTextColor(Color.parseColor("#999999"));
                        holder.timeText.setText(Html.fromHtml("<font color='#929294'>敬请期待更新...</font>"));

                    } else {
                        holder.timeText.setText(catalogList.get(position).getTime_length());
                    }
                }
            }

            public void bindRelated(RelatedCourseHolder holder, final int position) {
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // FLAG_ACTIVITY_CLEAR_TOP makes an existing HotLessonPlayActivity in the
                        // task receive the intent, and the activities above it are closed.
                        Intent intent = new Intent(getActivity(), HotLessonPlayActivity.class);
                        intent.putExtra("cid", lessonData.getRelated_course().get(position).getCid());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                // This list hides allLayout and shows the title text in its place.
                holder.allLayout.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(lessonData.getRelated_course().get(position).getName());
                // The cover loads only when learn_img is not empty. Glide is given the application
                // context, so the request is not tied to this fragment's lifecycle.
                if (!lessonData.getRelated_course().get(position).getLearn_img().equals("")) {
                    RequestOptions options = new RequestOptions().
                            placeholder(R.mipmap.lesson_nopic).
                            error(R.mipmap.lesson_nopic).
                            diskCacheStrategy(DiskCacheStrategy.ALL);
                    com.bumptech.glide.Glide.with(getContext().getApplicationContext()).load(lessonData.getRelated_course().get(position).getLearn_img()).apply(options).into(holder.coverImage);
                }
                holder.updateLabel.setText(lessonData.getRelated_course().get(position).getUpdate_text());
                holder.speakerText.setText(lessonData.getRelated_course().get(position).getExpert());
                // Example: length "2h" with video_total 12 gives "2h / 共12课".
                holder.lengthText.setText(lessonData.getRelated_course().get(position).getLength() + " / 共" + lessonData.getRelated_course().get(position).getVideo_total() + "课");
                holder.voiceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local flag hides the field of the same name, so the field is never
                        // touched. It becomes "1" only when the service reports a player that is
                        // playing and this course's cid equals the stored lastVoiceCid, and it is
                        // passed on as "goon".
                        String lastCid = "";
                        String flag = "0";
                        lastCid = PrefsUtil.getString(getContext(), "lastVoiceCid", "");
                        // A new PlayingMusicServices is created here only to ask for its media
                        // player; a null player counts as not playing.
                        PlayingMusicServices playingMusicServices = new PlayingMusicServices();
                        if (playingMusicServices.getMediaPlayer() != null) {
                            if (playingMusicServices.getMediaPlayer().isPlaying() && lessonData.getRelated_course().get(position).getCid().equals(lastCid)) {
                                flag = "1";
                            } else {
                                flag = "0";
                            }
                        } else {
                            flag = "0";
                        }

                        Intent intent2 = new Intent(getContext(), HotLessonPlayActivity.class);
                        intent2.putExtra("cid", lessonData.getRelated_course().get(position).getCid());
                        intent2.putExtra("isvoice", "1");
                        intent2.putExtra("goon", flag);
                        // islist carries the related course's pending value.
                        intent2.putExtra("islist", lessonData.getRelated_course().get(position).getPending());
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getContext().startActivity(intent2);
                    }
                });
            }

            // Divider rows need no per-position data, because the holder makes its line visible
            // when it is created.
            public void bindDivider(DividerHolder holder, int position) {

            }

        };
        recyclerView.setAdapter(mAdapter);
    }

    class CatalogHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView statusIcon, newIcon, collectIcon, voiceIcon;
        public TextView nameText, timeText, extraText;
        public View divider;

        public CatalogHolder(View view) {
            super(view);
            statusIcon = (ImageView) view.findViewById(R.id.iv_lessonlist_stats);
            newIcon = (ImageView) view.findViewById(R.id.iv_isnew);
            nameText = (TextView) view.findViewById(R.id.tv_lessonlist_name);
            timeText = (TextView) view.findViewById(R.id.tv_lesson_time);
            divider = view.findViewById(R.id.line_lessonlist);
            itemLayout = (LinearLayout) view.findViewById(R.id.layout_item);
            collectIcon = (ImageView) view.findViewById(R.id.iv_list_collect);
        }
    }

    class RelatedCourseHolder extends RecyclerView.ViewHolder {
        public RelativeLayout allLayout,itemLayout;
        public TextView titleText, speakerText, subtitleText, lengthText,updateLabel;
        public ImageView coverImage,jpIcon;
        public ImageView voiceButton, videoButton;

        public RelatedCourseHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_special_title);
            subtitleText = (TextView) view.findViewById(R.id.tv_special_title2);
            lengthText = (TextView) view.findViewById(R.id.tv_special_length);
            speakerText = (TextView) view.findViewById(R.id.tv_speaker);
            updateLabel = (TextView) view.findViewById(R.id.tv_update_lable);
            coverImage = (ImageView) view.findViewById(R.id.iv_special);
            voiceButton = (ImageView) view.findViewById(R.id.iv_special_voice);
            videoButton = (ImageView) view.findViewById(R.id.iv_special_video);
            allLayout = (RelativeLayout) view.findViewById(R.id.layout_all);
            jpIcon = (ImageView) view.findViewById(R.id.iv_jp);
            itemLayout = (RelativeLayout) view.findViewById(R.id.layout_item);
        }
    }

    class DividerHolder extends RecyclerView.ViewHolder {
        public View dividerView;

        public DividerHolder(View view) {
            super(view);
            dividerView = view.findViewById(R.id.diver);
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    //根据传入的位置刷新适配器
    public void refreshSelection(int pcet,String text){
        // Called by the host to move the highlight. The null check covers calls made before
        // onCreateView has built the adapter.
        selectPost =pcet;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onPlayerUpdate(AliVcMediaPlayer mPlayer,int position){
        // Rebuilds the whole adapter instead of notifying it, so it must run after onCreateView,
        // since initAdapter uses recyclerView and lessonData.
        this.selectPost = position;
        initAdapter();
    }

    public void setListHeight(int height){
        // Height is in pixels and width fills the parent. The params are built as RelativeLayout
        // params for the list's parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
        recyclerView.setLayoutParams(params);
    }

    //收藏，取消收藏
    private void toggleCollect(final int position) {
        // Sends uid, user_token, the lesson's vid and type "4". The server answers with the new
        // collect state, so the same call both adds and removes.
        OkHttpClientManager.Param[] paramLive = new OkHttpClientManager.Param[4];
        paramLive[0] = new OkHttpClientManager.Param("uid", PrefsUtil.getString(getActivity(), "uid", ""));
        paramLive[1] = new OkHttpClientManager.Param("user_token", PrefsUtil.getString(getActivity(), "user_token", ""));
        paramLive[2] = new OkHttpClientManager.Param("vid", catalogList.get(position).getVid());
        paramLive[3] = new OkHttpClientManager.Param("type", "4");

        // The client id and the stored access_token go into the query string, appended straight
        // after ApiUrls.COLLECT.
        String token = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(getActivity(), "access_token", "");
        String liveUrl = ApiUrls.BASE_URL + ApiUrls.COLLECT + token;
        OkHttpClientManager.postAsyn(liveUrl, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                String s = (String) response;
                Log.e("收藏", (s + "").toString());
                try {
                    JSONObject jsons = new JSONObject(s.toString());
                    // Only status 1 with a data value that is neither empty nor "[]" changes the
                    // row; any other status shows the server's info text. A missing key or a
                    // malformed body raises JSONException, which is only printed, so the row stays
                    // as it was.
                    if (jsons.getInt("status") == 1) {
                        if (jsons.getString("data") != null && !jsons.getString("data").equals("") && !jsons.getString("data").equals("[]")) {
                            JSONObject rjsons = new JSONObject(jsons.getString("data"));
                            int collect = rjsons.getInt("collect");

                            // The row takes the server's collect value rather than flipping its
                            // own, so the icon matches the server even after repeated taps.
                            catalogList.get(position).setCollect(collect + "");
                            if (collect == 1) {
                                toast.toastMyToast("我的学习增加课节“" + lessonData.getCatalog().get(position).getName() + "”");
                            } else if (collect == 0) {
                                toast.toastMyToast("我的学习删除课节“" + lessonData.getCatalog().get(position).getName() + "”");
                                //点击取消收藏，同时删除下载任务文件的信息
                                DownloadDao.getInstance(getActivity()).deleteLesson(PrefsUtil.getString(getActivity(), "uid", ""), lessonData.getCatalog().get(position).getVid());
                            }
                            // Only the touched row is rebound. The broadcast then notifies
                            // listeners of "collect_change".
                            mAdapter.notifyItemChanged(position);

                            Intent intent = new Intent("collect_change");
                            getActivity().sendBroadcast(intent);
                        }
                    } else {
                        toast.toastShowShort(jsons.getString("info"));
                        // The broadcast is sent on a non-success status too, so listeners hear of
                        // every answered request.
                        Intent intent = new Intent("collect_change");
                        getActivity().sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Network errors are only logged, and the icon keeps its old state.
                Log.e("收藏、取消收藏失败", "" + e.toString());
            }
        }, paramLive);
    }


    /**
     * Shared by all recursive calls of countOccurrences; each level overwrites it just before
     * returning it.
     */
    private int times;

    /**
     * Counts non-overlapping matches by cutting the text after each hit and recursing, so "aaaa"
     * with "aa" gives 2. Each call counts its own text only: times is set from the count of the
     * rest, not added to.
     */
    public int countOccurrences(String text, String child) {
        // child must not be empty: indexOf("") is 0, the cut leaves the text unchanged, and the
        // recursion never ends.
        if (text.indexOf(child) == -1) {
            return 0;
        } else if (text.indexOf(child) != -1) {
            // Example: "abcab" with "ab" finds a hit at 0, leaving "cab"; that finds a hit at 1,
            // leaving "", which returns 0. The result is 1 + (1 + 0) = 2.
            times = 1 + countOccurrences(text.substring(text.indexOf(child) + child.length(), text.length()), child);
        }
        return times;
    }

    /**
     * Weighs text with ASCII at half weight: the ASCII chars together add half their count,
     * rounded down, and every other char adds one. s must not be null.
     */
    public int getTextWeight(String s) {
        char[] chars = s.toCharArray();
        int charCount = 0; //英文字符数
        int otherCount = 0; //其他字符数
        int chineseCount = 0; //汉字字符数
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Casting to byte and back leaves only chars 0 to 127 unchanged, since 128 to 255
            // sign-extend to a different value. This branch therefore takes everything outside
            // ASCII.
            if ((char) (byte) c != c) {
                // Both branches add one to the weight; the split only keeps the CJK and other
                // counts apart.
                if (isCjkChar(c)) {
                    chineseCount++;
                } else {
                    otherCount++;
                }
            } else {
                charCount++;
            }
        }
        // Examples: "ab中" gives 1 + 2/2 = 2, "abc" gives 3/2 = 1, and an empty string gives 0.
        chineseCount += charCount / 2;
        chineseCount += otherCount;
        return chineseCount;
    }

    /**
     * Counts as CJK not only ideographs but also general punctuation, CJK symbols and the
     * halfwidth/fullwidth block, so curly quotes and fullwidth letters pass too.
     */
    private static final boolean isCjkChar(char c) {
        UnicodeBlock ub = UnicodeBlock.of(c);
        if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == UnicodeBlock.GENERAL_PUNCTUATION
                || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }


}
