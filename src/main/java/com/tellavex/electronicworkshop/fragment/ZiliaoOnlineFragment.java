/*
 * Lists the current user's downloaded materials, loaded from DbManager by the cached "uid", in a
 * ListView. Tapping a row opens the linked course or live item, and a long press offers deletion.
 * Each row also has buttons for the related course or live item and for the stored PDF.
 * onCreateView fills list_zl once, and the tap handlers, the delete popup and ZiliaoListAdapter
 * all index into that same list, so removing an entry from it is what removes the row. begin_time
 * is the reference point for the elapsed time passed to setBurialnew, and the popup dims the
 * window until its dismiss listener restores it.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ZiLiaoDownload;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.activity.PDFActivity;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.utils.DensityUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;

public class ZiliaoOnlineFragment extends BaseFragment {
    private View view;
    private ListView lv_ziliao;
    private ArrayList<ZiLiaoDownload> list_zl;
    private ZiliaoListAdapter adapter;
    private RelativeLayout activity_ziliao;
    private PopupWindow popupWindow;
    private TextView tv_cancle, tv_delete;
    /**
     * Milliseconds from System.currentTimeMillis() taken when the view is created. Handlers
     * subtract it from the current time, so a tap 12,000 ms later sends the string "12000".
     */
    private long begin_time = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.activity_ziliao,container,false);
        // Taken before the database read, so the elapsed times include the loading.
        begin_time = System.currentTimeMillis();
        LinearLayout titlebar_ziliaoline =  view.findViewById(R.id.titlebar_ziliao);
        // The layout's own title bar is hidden, leaving just the list inside the fragment.
        titlebar_ziliaoline.setVisibility(View.GONE);
        lv_ziliao = (ListView) view.findViewById(R.id.lv_ziliao);
        activity_ziliao = (RelativeLayout) view.findViewById(R.id.activity_ziliao);
        list_zl=new ArrayList<>();
        adapter = new ZiliaoListAdapter();
        // Rows are read once, for the uid cached in CacheUtil, or for an empty string when none is
        // stored. Nothing in this class reloads them later.
        list_zl.addAll(DbManager.getInstance(getActivity()).selectZiLiaoDownload(CacheUtil.getString(getActivity(), "uid","")));
        // With no rows, a DefaultAdapter showing the nomore_data string is set instead, so
        // ZiliaoListAdapter is never attached in that case.
        if(list_zl.size()==0){
            lv_ziliao.setAdapter(new DefaultAdapter(getActivity(),getResources().getString(R.string.nomore_data)));
        }else{
            lv_ziliao.setAdapter(adapter);
        }


        lv_ziliao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions outside list_zl are ignored, so a tap while the placeholder is shown
                // (position 0, size 0) does nothing.
                if (i >= list_zl.size()) return;

                // An entry whose from value is "cid" is handled as a course, and any other value
                // as a live item. In both cases getIdfrom() supplies the id.
                if(list_zl.get(i).getFrom().equals("cid")){
                    long end_time = System.currentTimeMillis();
                    long time_all = end_time - begin_time;
                    // The tap is recorded with setBurialnew before any screen opens. The only
                    // difference between the two branches is the third argument.
                    setBurialnew("161","28","3",list_zl.get(i).getIdfrom(),time_all + "");
                    // is_buy "1" opens PayPlayActivity, and any other value opens
                    // HotLessonPlayActivity with islist "0". Both receive the id as "cid".
                    if(list_zl.get(i).getIs_buy().equals("1")){
                        Intent intent = new Intent(getActivity(), PayPlayActivity.class);
                        intent.putExtra("cid",list_zl.get(i).getIdfrom());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(), HotLessonPlayActivity.class);
                        intent.putExtra("cid",list_zl.get(i).getIdfrom());
                        intent.putExtra("islist","0");
                        startActivity(intent);
                    }

                } else{
                    long end_time = System.currentTimeMillis();
                    long time_all = end_time - begin_time;
                    setBurialnew("161","28","2",list_zl.get(i).getIdfrom(),time_all + "");
                    // Live items check the cached isLogin flag. Without it, LoginNewActivity opens
                    // instead of the detail screen, but the tap has already been recorded.
                    if (CacheUtil.getBoolean(getActivity(),"isLogin",false)) {
                        Intent intent = new Intent(getActivity(), NewLiveDetailActivity.class);
                        intent.putExtra("tid", list_zl.get(i).getIdfrom() + "");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), LoginNewActivity.class);
                        getContext().startActivity(intent);
                    }
                }



            }
        });
        //长按item弹出删除选项
        lv_ziliao.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the same bounds guard as a tap. Returning true consumes the long press, so
                // no ordinary item click follows it.
                if (i >= list_zl.size()) return true;
                creatPopwindow(i);
                return true;
            }
        });

        return view;
    }

    /**
     * Builds a new PopupWindow on every call and replaces the field with it. The delete handler
     * acts on the position captured at this call.
     */
    public void creatPopwindow(final int position){
        View parent =  activity_ziliao;
        // 获取位置
        final int[] location = new int[2];
        // Screen coordinates of the root layout, used below to place the popup against its bottom
        // edge.
        parent.getLocationOnScreen(location);
        // 初始化View
        View contentview = getLayoutInflater().inflate(R.layout.pop_delete, null, false);
        // The popup fills the width and is 100 dp tall, converted to pixels by DensityUtil. The
        // final true makes it focusable.
        popupWindow = new PopupWindow(contentview,ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(),100),true);
        tv_cancle = (TextView) contentview.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        tv_delete = (TextView) contentview.findViewById(R.id.pop_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first fires poponDismissListener, which restores the window alpha
                // before the deletion work runs.
                popupWindow.dismiss();
                //删除数据库数据

                DbManager.getInstance(getActivity()).deleteZiLiaoDownload(CacheUtil.getString(getActivity(),"uid",""),list_zl.get(position).getFrom(),list_zl.get(position).getIdfrom(),list_zl.get(position).getTitle());
                //删除本地文件
                String path= Environment.getExternalStorageDirectory().getPath()+"/download/pdf/"+list_zl.get(position).getTitle()+".pdf";
                // The path is rebuilt as the external storage root + "/download/pdf/" + title +
                // ".pdf", so a title "Amp" gives ".../download/pdf/Amp.pdf". The stored localurl
                // is not used here.
                File file=new File(path);
                // A missing file is skipped, and the boolean result of delete() is not checked.
                if(file.exists()){
                    file.delete();
                }
                // The database row and the file go first, then the entry in list_zl. Removing it
                // before notifyDataSetChanged is what makes getCount shrink.
                list_zl.remove(position);
                adapter.notifyDataSetChanged();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Setting a background drawable is what lets outside touches dismiss the popup on older
        // Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Dims the window to half alpha. The popup's y position is the layout top plus its height
        // minus the popup height, so a top of 0, a height of 1920 and a popup of 300 px give y =
        // 1620.
        backgroundAlpha(0.5f);
        // 设置PopupWindow弹出窗体的位置
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
                location[0], location[1] + parent.getHeight()
                        - popupWindow.getHeight());
    }

    // 给popupwindow调定蒙层颜色
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window through its attributes, which requires
        // the fragment to be attached.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }
    // popupwindow的监听器
    public class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Runs on every dismissal, whether from cancel, delete or a touch outside, so the
            // dimming is always undone.
            backgroundAlpha(1f);
        }
    }
    /**
     * Reads list_zl directly. getItem returns null and getItemId returns 0, so all handlers work
     * by position.
     */
    class ZiliaoListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_zl.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is passed in. Recycled views carry
            // their ViewHolder as the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_ziliao, null);
                holder.tv_ziliao_title = (TextView) view.findViewById(R.id.tv_ziliao_title);
                holder.tv_ziliao_type = (TextView) view.findViewById(R.id.tv_ziliao_type);
                holder.tv_look_lesson = (TextView) view.findViewById(R.id.tv_look_lesson);
                holder.tv_look_pdf = (TextView) view.findViewById(R.id.tv_look_pdf);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_ziliao_title.setText(list_zl.get(position).getTitle());
            holder.tv_ziliao_type.setText(list_zl.get(position).getInfo());
            // When languageType is 2, the title and info are converted to traditional characters
            // with s2t. On an IOException, the simplified text set just above stays in place.
            if(CacheUtil.getInt(getActivity(), "languageType",-1)==2){
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_ziliao_title.setText(jChineseConvertor.s2t(list_zl.get(position).getTitle()));
                    holder.tv_ziliao_type.setText(jChineseConvertor.s2t(list_zl.get(position).getInfo()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The label and target follow the same from and is_buy rules as a row tap, but this
            // button calls no setBurialnew.
            if(list_zl.get(position).getFrom().equals("cid")){
                holder.tv_look_lesson.setText(getResources().getString(R.string.related_courses));
                // Listeners are set again on every bind because row views are recycled, and each
                // one captures the position currently bound.
                holder.tv_look_lesson.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(list_zl.get(position).getIs_buy().equals("1")){
                            Intent intent = new Intent(getActivity(), PayPlayActivity.class);
                            intent.putExtra("cid",list_zl.get(position).getIdfrom());
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(getActivity(), HotLessonPlayActivity.class);
                            intent.putExtra("cid",list_zl.get(position).getIdfrom());
                            intent.putExtra("islist","0");
                            startActivity(intent);
                        }
                    }
                });
            }else{
                holder.tv_look_lesson.setText(getResources().getString(R.string.related_lives));
                holder.tv_look_lesson.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (CacheUtil.getBoolean(getActivity(),"isLogin",false)) {
                            Intent intent = new Intent(getActivity(), NewLiveDetailActivity.class);
                            intent.putExtra("tid", list_zl.get(position).getIdfrom() + "");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), LoginNewActivity.class);
                            getContext().startActivity(intent);
                        }
                    }
                });
            }

            // Records event "160" and opens PDFActivity with localurl and title. Appending ""
            // turns a null value into the text "null".
            holder.tv_look_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long end_time = System.currentTimeMillis();
                    long time_all = end_time - begin_time;
                    setBurialnew("160","28","2",list_zl.get(position).getIdfrom(),time_all + "");
                    Intent intent = new Intent(getActivity(), PDFActivity.class);
                    intent.putExtra("filePath",list_zl.get(position).getLocalurl()+"");
                    intent.putExtra("filename",list_zl.get(position).getTitle()+"");
                    startActivity(intent);
                }
            });
            return view;
        }
        /**
         * Caches the row's four text views so a recycled row skips findViewById.
         */
        class ViewHolder {
            private TextView tv_ziliao_title, tv_ziliao_type, tv_look_lesson, tv_look_pdf;
        }
    }
}
