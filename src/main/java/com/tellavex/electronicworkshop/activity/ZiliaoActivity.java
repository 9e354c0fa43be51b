/*
 * Lists the signed-in user's downloaded materials, as read from DbManager by the cached uid, and
 * lets each row open its related course or live session, or the PDF viewer. Tapping a row and
 * tapping its "related" button route the same way: rows whose source is "cid" go to a course
 * screen chosen by purchase state, and other rows open the live detail screen only when logged in.
 * A long press opens a bottom popup whose delete action removes the database record, the PDF under
 * /download/pdf/ and the list row. list_zl is shared by the adapter, every listener and the popup,
 * and positions index it directly.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ZiLiaoDownload;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.utils.DensityUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;

/**
 * <p/>
 * 资料下载列表
 */
public class ZiliaoActivity extends BaseActivity {
    /**
     * Root layout, used as the anchor when positioning the delete popup.
     */
    private RelativeLayout activity_ziliao;
    /**
     * Filled once in onCreate and shrunk only by the popup's delete action; adapter positions map
     * straight onto its indices.
     */
    private ArrayList<ZiLiaoDownload> list_zl;
    private ZiliaoListAdapter adapter;
    private ListView lv_ziliao;
    /**
     * A new popup is built on every long press, so this holds only the latest one, which its own
     * buttons dismiss.
     */
    private PopupWindow popupWindow;
    private TextView tv_cancle, tv_delete;
    /**
     * Screen-open time; each tracking call passes now minus this, in milliseconds, as a string.
     */
    private long begin_time=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ziliao);
        changeTitleBar();
        begin_time=System.currentTimeMillis();
        TextView tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.data_management));
        ImageView ivback = (ImageView) findViewById(R.id.ivback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long use_time=System.currentTimeMillis()-begin_time;
                setBurialnew("159","28","","",use_time+"");
                ZiliaoActivity.this.onBackPressed();
            }
        });
        lv_ziliao = (ListView) findViewById(R.id.lv_ziliao);
        activity_ziliao = (RelativeLayout) findViewById(R.id.activity_ziliao);
        list_zl = new ArrayList<>();
        adapter = new ZiliaoListAdapter();

        // The uid falls back to "" when none is cached, and that value is passed to the query as
        // it is.
        list_zl.addAll(DbManager.getInstance(ZiliaoActivity.this).selectZiLiaoDownload(CacheUtil.getString(this,"uid","")));
        // With no records, a placeholder adapter shows the "no more data" message and
        // ZiliaoListAdapter is not attached at all.
        if(list_zl.size()==0){
            lv_ziliao.setAdapter(new DefaultAdapter(ZiliaoActivity.this,getResources().getString(R.string.nomore_data)));
        }else{
            lv_ziliao.setAdapter(adapter);
        }
        lv_ziliao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder adapter still shows a row while list_zl is empty, so a tap at
                // position 0 against size 0 returns here instead of throwing.
                if (position >= list_zl.size()) return;
                if(list_zl.get(position).getFrom().equals("cid")){
                    long use_time=System.currentTimeMillis()-begin_time;
                    setBurialnew("161","28","3",list_zl.get(position).getIdfrom(),use_time+"");
                    // An is_buy of "1" goes to the paid player; any other value goes to the free
                    // lesson player with islist "0".
                    if(list_zl.get(position).getIs_buy().equals("1")){
                        Intent intent=new Intent(ZiliaoActivity.this,PayPlayActivity.class);
                        intent.putExtra("cid",list_zl.get(position).getIdfrom());
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(ZiliaoActivity.this,HotLessonPlayActivity.class);
                        intent.putExtra("cid",list_zl.get(position).getIdfrom());
                        intent.putExtra("islist","0");
                        startActivity(intent);
                    }
                }else{
                    long use_time=System.currentTimeMillis()-begin_time;
                    setBurialnew("161","28","2",list_zl.get(position).getIdfrom(),use_time+"");
                    // Non-course rows do nothing at all when the isLogin flag is false or missing.
                    if(CacheUtil.getBoolean(ZiliaoActivity.this,"isLogin",false)){
                        Intent intent = new Intent(ZiliaoActivity.this, NewLiveDetailActivity.class);
                        intent.putExtra("tid", list_zl.get(position).getIdfrom()+"");
                        startActivity(intent);
                    }

                }
            }
        });
        lv_ziliao.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true, even for the placeholder row, marks the long press as consumed
                // so no item click follows it.
                if (position >= list_zl.size()) return true;
                creatPopwindow(position);
                return true;
            }
        });
    }

    public void creatPopwindow(final int position) {
        final View parent = activity_ziliao;
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // 利用layoutInflater获得View
        View view = getLayoutInflater().inflate(R.layout.pop_delete, null, false);

        // Full width, 100dp tall converted to pixels, and focusable so it can take touches and
        // Back.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(ZiliaoActivity.this, 100), true);

        tv_cancle = (TextView) view.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_delete = (TextView) view.findViewById(R.id.pop_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Every field of the row is read before list_zl.remove below; reversing that order
                // would delete the wrong record or go out of range on the last row.
                DbManager.getInstance(ZiliaoActivity.this).deleteZiLiaoDownload(CacheUtil.getString(ZiliaoActivity.this,"uid",""),list_zl.get(position).getFrom(),list_zl.get(position).getIdfrom(),list_zl.get(position).getTitle());
                // delete from file path
                String path= Environment.getExternalStorageDirectory().getPath()+"/download/pdf/"+list_zl.get(position).getTitle()+".pdf";
                // The file path is built from the title, not the stored local URL: a title "abc"
                // maps to <external storage>/download/pdf/abc.pdf.
                File file=new File(path);
                if(file.exists()){
                    file.delete();
                }
                list_zl.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //监听器
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Set only after the popup is fully configured, just before it is shown.
        backgroundAlpha(0.5f);
        // 显示在父布局底部
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
                location[1] + parent.getHeight() - popupWindow.getHeight());
    }

    /**
     * Binds list_zl rows; it is attached only when the list was non-empty in onCreate.
     */
    class ZiliaoListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list_zl.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are recycled: a new row inflates item_ziliao and caches its four TextViews in
            // a ViewHolder tag, and a reused row takes them from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ZiliaoActivity.this).inflate(R.layout.item_ziliao, null);
                viewHolder.tv_ziliao_title = (TextView) convertView.findViewById(R.id.tv_ziliao_title);
                viewHolder.tv_ziliao_type = (TextView) convertView.findViewById(R.id.tv_ziliao_type);
                viewHolder.tv_look_lesson = (TextView) convertView.findViewById(R.id.tv_look_lesson);
                viewHolder.tv_look_pdf = (TextView) convertView.findViewById(R.id.tv_look_pdf);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_ziliao_title.setText(list_zl.get(position).getTitle());
            viewHolder.tv_ziliao_type.setText(list_zl.get(position).getInfo());
            // Only a cached languageType of 2 switches the text to traditional characters; a
            // missing value reads as -1.
            if(CacheUtil.getInt(ZiliaoActivity.this, "languageType", -1)==2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    // The plain text is set first, so if the converter throws IOException the row
                    // keeps the unconverted title and info.
                    viewHolder.tv_ziliao_title.setText(jChineseConvertor.s2t(list_zl.get(position).getTitle()));
                    viewHolder.tv_ziliao_type.setText(jChineseConvertor.s2t(list_zl.get(position).getInfo()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Listeners are set on every bind, not only on inflation, so a recycled row always
            // acts on the position it now shows.
            if(list_zl.get(position).getFrom().equals("cid")){
                viewHolder.tv_look_lesson.setText(getResources().getString(R.string.related_courses));
                viewHolder.tv_look_lesson.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list_zl.get(position).getIs_buy().equals("1")) {
                            Intent intent = new Intent(ZiliaoActivity.this, PayPlayActivity.class);
                            intent.putExtra("cid", list_zl.get(position).getIdfrom());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ZiliaoActivity.this, HotLessonPlayActivity.class);
                            intent.putExtra("cid", list_zl.get(position).getIdfrom());
                            intent.putExtra("islist", "0");
                            startActivity(intent);
                        }
                    }
                });
            }else{
                viewHolder.tv_look_lesson.setText(getResources().getString(R.string.related_lives));
                viewHolder.tv_look_lesson.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CacheUtil.getBoolean(ZiliaoActivity.this, "isLogin", false)) {
                            Intent intent = new Intent(ZiliaoActivity.this, NewLiveDetailActivity.class);
                            intent.putExtra("tid", list_zl.get(position).getIdfrom()+"");
                            startActivity(intent);
                        }
                    }
                });
            }

            viewHolder.tv_look_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    long use_time=System.currentTimeMillis()-begin_time;
                    setBurialnew("160","28","2",list_zl.get(position).getIdfrom(),use_time+"");

                    Intent intent = new Intent(ZiliaoActivity.this, PDFActivity.class);
                    // Both extras get + "" appended, so a null local URL or title is sent as the
                    // string "null".
                    intent.putExtra("filePath",list_zl.get(position).getLocalurl()+"");
                    intent.putExtra("filename",list_zl.get(position).getTitle()+"");
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        private TextView tv_ziliao_title, tv_ziliao_type, tv_look_lesson, tv_look_pdf;

    }
}
