/*
 * Single-select list screen: the "type" extra picks one of five LocalConstans lists, and the row
 * equal to the "choose" extra is highlighted. Tapping any row immediately finishes with RESULT_OK
 * and that row's text as the "content" extra.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.LocalConstans;
import com.tellavex.electronicworkshop.R;

import java.util.ArrayList;

/**
 * 类型单选择界面
 */
public class DataInfoSingleChooseActivity extends AppCompatActivity {
    private RecyclerView recy_single_choose;
    private ArrayList<String> infoTypeLists = new ArrayList<>();
    private SingleChooseAdapter chooseAdapter;
    private int type = 0;
    private TextView tv_title;
    private ImageView ivback;
    /**
     * Value to highlight; it is null when the launching intent has no "choose" extra.
     */
    private String choose = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_info_single_choose);
        type = getIntent().getIntExtra("type", 0);
        choose = getIntent().getStringExtra("choose");
        init();
        setData();
    }

    private void init() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("");
        ivback = (ImageView) findViewById(R.id.ivback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recy_single_choose = (RecyclerView) findViewById(R.id.recy_single_choose);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recy_single_choose.setLayoutManager(linearLayoutManager);
        chooseAdapter = new SingleChooseAdapter();
    }

    private void setData() {
        // Types 1 to 5 each select one list. Any other type leaves infoTypeLists empty, so no rows
        // are shown.
        switch (type) {
            //性别
            case 1:
                infoTypeLists.addAll(LocalConstans.sexLists);
                break;
            //学历
            case 2:
                infoTypeLists.addAll(LocalConstans.xueliLists);
                break;
            //用户类型
            case 3:
                infoTypeLists.addAll(LocalConstans.userTpyeLists);
                break;
            //职称
            case 4:
                infoTypeLists.addAll(LocalConstans.zhichengLists);
                break;
            //工作
            case 5:
                infoTypeLists.addAll(LocalConstans.xingzhilist);
                break;
            default:
                break;
        }
        recy_single_choose.setAdapter(chooseAdapter);
    }

    class SingleChooseAdapter extends RecyclerView.Adapter<SingleChooseHolder> {

        @Override
        public SingleChooseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(DataInfoSingleChooseActivity.this).inflate(R.layout.item_datainfohoose, parent, false);
            return new SingleChooseHolder(view);
        }

        @Override
        public void onBindViewHolder(SingleChooseHolder holder, final int position) {
            holder.tv_content.setText(infoTypeLists.get(position));
            // Prefixing with "" turns a null choose into the string "null", so equals never
            // receives null. Only the matching row gets the blue text color; every other row,
            // including recycled ones, is reset to gray.
            if (infoTypeLists.get(position).equals("" + choose)) {
                holder.tv_content.setTextColor(0xff0087ff);
            }else {
                holder.tv_content.setTextColor(0xff666666);
            }

            holder.tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is put on the launching intent, so the caller gets its own extras
                    // back along with "content".
                    Intent content = getIntent().putExtra("content", infoTypeLists.get(position));
                    setResult(RESULT_OK, content);
                    finish();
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
        private TextView tv_content;

        public SingleChooseHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);

        }
    }
}
