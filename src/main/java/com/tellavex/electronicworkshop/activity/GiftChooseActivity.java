/*
 * Shows the gifts of a meeting sign-up as a two-column grid and returns the one the user picks to
 * the screen that launched it. onCreate parses the "jsondata" extra into a MeetingSingUpBean and
 * copies its gift list, then init finds the preselected gift from the "choose" extra.
 * clickPosition is the shared selection state: the adapter reads it to draw outlines, a cell tap
 * writes it and redraws, and the confirm button reads it to build the result.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.GiftDetail;
import com.tellavex.electronicworkshop.bean.MeetingSingUpBean;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.util.ArrayList;

public class GiftChooseActivity extends BaseActivity {
    private String jsondata = "";
    private MeetingSingUpBean singUpBean;
    private ImageView ivback;
    private TextView tv_title;
    private ArrayList<GiftDetail> gift_arr;
    /**
     * Index into gift_arr of the selected gift; -1 means none is selected, which the confirm
     * button rejects with a toast.
     */
    private int clickPosition = -1;
    private ToastOnly toastOnly;
    private TextView tv_confirm_gift;
    private String choose = "";
    private RecyclerView recy_gridview_gift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_choose);
        jsondata = getIntent().getStringExtra("jsondata");
        choose = getIntent().getStringExtra("choose");
        singUpBean = new Gson().fromJson(jsondata, MeetingSingUpBean.class);
        toastOnly = new ToastOnly(this);

        // gift_arr is a new list holding the bean's gifts, and both the adapter and the confirm
        // handler index into it.
        gift_arr = new ArrayList<>();
        gift_arr.addAll(singUpBean.getGift_arr());
        init();
    }

    private void init() {
        // Preselects the first gift whose id, turned into text, equals the choose extra; e.g. ids
        // 5 and 7 with choose "7" give clickPosition 1. With no match the grid starts with nothing
        // outlined.
        for (int i = 0; i < gift_arr.size(); i++) {
            if (choose.equals(gift_arr.get(i).getGift_id() + "")) {
                clickPosition = i;
                break;
            }
        }
        tv_confirm_gift = (TextView) findViewById(R.id.tv_confirm_gift);
        tv_confirm_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickPosition == -1) {
                    toastOnly.toastShowShort("请选择礼品");
                } else {
                    // The result is attached to the intent that started this screen, carrying the
                    // gift name as content and its id as gift_id.
                    Intent intent = getIntent();
                    intent.putExtra("content", gift_arr.get(clickPosition).getName());
                    intent.putExtra("gift_id", gift_arr.get(clickPosition).getGift_id());
                    setResult(RESULT_OK, intent);
                    GiftChooseActivity.this.finish();
                }
            }
        });
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("选择礼品");
        ivback = (ImageView) findViewById(R.id.ivback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recy_gridview_gift = (RecyclerView) findViewById(R.id.recy_gridview_gift);
        // Two columns, with vertical scrolling turned off on the layout manager so the grid itself
        // does not scroll.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recy_gridview_gift.setLayoutManager(gridLayoutManager);
        GiftAdapter giftAdapter = new GiftAdapter();
        recy_gridview_gift.setAdapter(giftAdapter);
    }

    class GiftHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout_gift;
        public TextView tv_giftname;
        public ImageView iv_gift;

        public GiftHolder(View itemView) {
            super(itemView);
            tv_giftname = (TextView) itemView.findViewById(R.id.tv_giftname);
            iv_gift = (ImageView) itemView.findViewById(R.id.iv_gift);
            layout_gift = (LinearLayout) itemView.findViewById(R.id.layout_gift);
        }
    }

    class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {
        @Override
        public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GiftChooseActivity.this).inflate(R.layout.item_report_gift, parent, false);
            return new GiftHolder(view);
        }

        @Override
        public void onBindViewHolder(final GiftHolder holder, final int position) {
            // Each bind picks the blue outline for the selected cell and the grey one otherwise,
            // so redrawing every cell after a tap moves the highlight.
            if (clickPosition == position) {
                holder.layout_gift.setBackgroundResource(R.drawable.signin_outline_blue);
            } else {
                holder.layout_gift.setBackgroundResource(R.drawable.linear_outline_gray2);
            }
            holder.layout_gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tapped cell and rebinds all cells so the previously selected one
                    // loses its blue outline.
                    clickPosition = position;
                    GiftAdapter.this.notifyDataSetChanged();
                }
            });
            holder.tv_giftname.setText(gift_arr.get(position).getName());
            Glide.with(getApplicationContext()).load(gift_arr.get(position).getImg()).into(holder.iv_gift);
        }

        @Override
        public int getItemCount() {
            return gift_arr.size();
        }
    }
}
