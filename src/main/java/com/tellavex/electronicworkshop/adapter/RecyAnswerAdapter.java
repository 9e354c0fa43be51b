/*
 * Lets the user answer a lecture question by tapping option rows, in single-choice mode when the
 * bean's type is "1" and multiple-choice mode otherwise. Each bind styles a row from the current
 * selection. Each tap updates two parallel lists, one of option positions as strings and one of
 * option letters, and then redraws every row. Callers read the chosen answer through getSelectList
 * and getSelectListABC.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveAnswerBean;
import com.tellavex.electronicworkshop.holder.RecyAnswerHolder;

import java.util.ArrayList;

/**
 * 回答听课答案界面
 * **/
public class RecyAnswerAdapter extends RecyclerView.Adapter<RecyAnswerHolder>{
    private Context mContext;
    private LiveAnswerBean answerBean;
    /**
     * Positions of the chosen options as strings, in tap order; for example, tapping C then A in
     * multiple choice gives "2","0".
     */
    private ArrayList<String> selectLists;
    /**
     * Letters of the same choices in the same order, for example "C","A". Every change updates
     * both lists together so they stay parallel.
     */
    private ArrayList<String> selectListsABC;
    /**
     * Letter by position, so more than 26 options makes selectNos.get throw.
     */
    private ArrayList<String> selectNos;
    public RecyAnswerAdapter(Context context,LiveAnswerBean bean){
        this.mContext=context;
        this.answerBean=bean;
        selectLists=new ArrayList<>();
        selectListsABC=new ArrayList<>();
        selectNos=new ArrayList<>();
        selectNos.add("A");
        selectNos.add("B");
        selectNos.add("C");
        selectNos.add("D");
        selectNos.add("E");
        selectNos.add("F");
        selectNos.add("G");
        selectNos.add("H");
        selectNos.add("I");
        selectNos.add("J");
        selectNos.add("K");
        selectNos.add("L");
        selectNos.add("M");
        selectNos.add("N");
        selectNos.add("O");
        selectNos.add("P");
        selectNos.add("Q");
        selectNos.add("R");
        selectNos.add("S");
        selectNos.add("T");
        selectNos.add("U");
        selectNos.add("V");
        selectNos.add("W");
        selectNos.add("X");
        selectNos.add("Y");
        selectNos.add("Z");
    }
    @Override
    public RecyAnswerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(mContext).inflate(R.layout.item_recy_answer,parent,false);
        return new RecyAnswerHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyAnswerHolder holder, final int position) {
        //设置数据
       holder.tv_select_content.setText(answerBean.getOption_arr().get(position));

       holder.tv_select_no.setText(selectNos.get(position)+".");
        //判断选择状态
        if (selectLists.contains(position+"")){
            //选中状态
            holder.tv_select_no.setTextColor(Color.parseColor("#FF0087FF"));
            holder.tv_select_content.setTextColor(Color.parseColor("#FF0087FF"));
            // getType must not be null, and any value other than "1" gets the multiple-choice
            // icons.
            if (answerBean.getType().equals("1")){
                //单选
                holder.iv_answer_select.setImageResource(R.mipmap.icon_select_s);

            }else{
                //多选
                holder.iv_answer_select.setImageResource(R.mipmap.icon_select_duo);
            }

        }else{
            //没选中状态
            holder.tv_select_no.setTextColor(Color.parseColor("#FF606366"));
            holder.tv_select_content.setTextColor(Color.parseColor("#FF606366"));
            if (answerBean.getType().equals("1")){
                //单选
                holder.iv_answer_select.setImageResource(R.mipmap.icon_unselect_s);

            }else{
                //多选
                holder.iv_answer_select.setImageResource(R.mipmap.icon_unselect_duo);
            }
        }

        // The listener captures the position from bind time. Every change calls
        // notifyDataSetChanged, so all rows are rebound and get fresh listeners.
        holder.layout_answer_select_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // remove is given a String, so it drops the matching value rather than the element
                // at an index; the letter is removed the same way.
                if (selectLists.contains(position+"")){
                    //如果存在，就移除
                    selectLists.remove(position+"");
                    selectListsABC.remove(selectNos.get(position));
                    notifyDataSetChanged();

                }else{

                    // In single choice a new tap replaces the earlier choice, so each list holds
                    // at most one entry.
                    if (answerBean.getType().equals("1")){
                        //单选,如果是单选，直接选中，同时移除之前选过的
                        selectLists.clear();
                        selectListsABC.clear();
                    }
                    selectLists.add(position+"");
                    // The letter list follows the position list: deselection and the single-choice
                    // clear update it as well.
                    selectListsABC.add(selectNos.get(position));
                    notifyDataSetChanged();
                }
            }
        });

    }



    @Override
    public int getItemCount() {

        if (answerBean.getOption_arr()==null){
            return 0;
        }else {
            return answerBean.getOption_arr().size();

        }




    }

    /**
     * Returns the adapter's own list, not a copy, so the caller sees later taps, and the caller's
     * changes decide which rows show as selected on the next bind.
     */
    public  ArrayList<String> getSelectList(){
        return selectLists;
    }
    public  ArrayList<String> getSelectListABC(){
        return selectListsABC;
    }
}
