/*
 * Multi-select list screen that returns the chosen entries as one comma-separated string. The
 * "choose" extra is split into the contents list of preselected values, and the "type" extra picks
 * which LocalConstans list fills infoTypeLists. Tapping a row toggles its value in contents and
 * swaps its icon. The title-bar confirm button joins contents back together and returns it as the
 * "content" extra with RESULT_OK.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.LocalConstans;
import com.tellavex.electronicworkshop.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 多选择界面
 */

public class DataInfoMoreChooseActivity extends AppCompatActivity{
    private RecyclerView recy_more_choose;
    /**
     * Options shown as rows; it stays empty unless type is 6 or 7.
     */
    private ArrayList<String> infoTypeLists = new ArrayList<>();
    private SingleChooseAdapter chooseAdapter;
    private int type = 0;
    private TextView tv_title;
    private ImageView ivback;
    private String choose = "";
    private TextView titlebar_edit;
    /**
     * Current selection in order: preselected values first, then values appended in the order they
     * are tapped. It may hold values that are not in infoTypeLists; those come from the "choose"
     * extra and are returned unchanged.
     */
    private ArrayList<String> contents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_info_more_choose);
        type = getIntent().getIntExtra("type", 0);
        choose = getIntent().getStringExtra("choose");
        init();
        setData();
    }

    private void init() {
        //将字符串分割添加
        contents = new ArrayList<>();
        // A null or empty "choose" leaves nothing selected. For example, "a,b" yields ["a","b"].
        if(!TextUtils.isEmpty(choose)){
            contents.addAll(Arrays.asList(choose.split(",")));
        }
        titlebar_edit = (TextView) findViewById(R.id.titlebar_edit);
        titlebar_edit.setVisibility(View.VISIBLE);
        titlebar_edit.setText("确认");
        titlebar_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = "";
                // Joins with commas and no trailing comma. For example, ["a","b","c"] gives
                // "a,b,c", ["a"] gives "a", and an empty list gives "".
                for(int i = 0;i<contents.size();i++)
                {
                    if(i==contents.size()-1)
                    {
                        content+=contents.get(i);
                    }else {
                        content+=contents.get(i)+",";
                    }

                }
                // The result is put on the launching intent itself, so its original extras are
                // returned along with "content".
                setResult(RESULT_OK, getIntent().putExtra("content", content));
                finish();
            }
        });

        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("");
        ivback = (ImageView) findViewById(R.id.ivback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recy_more_choose = (RecyclerView) findViewById(R.id.recy_more_choose);
        recy_more_choose.setLayoutManager(linearLayoutManager);
        chooseAdapter = new SingleChooseAdapter();
    }

    private void setData() {
        // Any type other than 6 or 7 leaves the list empty, so the screen shows no rows.
        switch (type) {
            case 6:
                infoTypeLists.addAll(LocalConstans.chanpinlist);
                break;
            case 7:
                infoTypeLists.addAll(LocalConstans.interestinglist);
                break;
            default:
                break;
        }
        // The adapter is attached only after the list is filled, so the first layout already sees
        // every row.
        recy_more_choose.setAdapter(chooseAdapter);
    }

    class SingleChooseAdapter extends RecyclerView.Adapter<SingleChooseHolder> {

        @Override
        public SingleChooseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(DataInfoMoreChooseActivity.this).inflate(R.layout.item_datainfohoose, parent, false);
            return new SingleChooseHolder(view);
        }

        @Override
        public void onBindViewHolder(final SingleChooseHolder holder, final int position) {
            holder.tv_content.setText(infoTypeLists.get(position));
            holder.iv_select.setVisibility(View.VISIBLE);
            // Membership is tested by string equality against contents, so a preselected value
            // marks its row as checked.
            if(contents.contains(infoTypeLists.get(position))){
                holder.iv_select.setImageResource(R.mipmap.allin);
            }else{
                holder.iv_select.setImageResource(R.mipmap.allno);
            }
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ArrayList.remove(Object) removes only the first equal entry, so a value
                    // given twice in "choose" still counts as selected after one tap.
                    if(contents.contains(infoTypeLists.get(position))){
                        holder.iv_select.setImageResource(R.mipmap.allno);
                        contents.remove(infoTypeLists.get(position));
                    }else{
                        holder.iv_select.setImageResource(R.mipmap.allin);
                        contents.add(infoTypeLists.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns the list size; a null or empty list gives 0.
            return infoTypeLists == null || infoTypeLists.size() == 0 ? 0 : infoTypeLists.size();
        }
    }

    class SingleChooseHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout_item;
        private TextView tv_content;
        private ImageView iv_select;

        public SingleChooseHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            layout_item = (LinearLayout) itemView.findViewById(R.id.layout_item);
        }
    }
}
