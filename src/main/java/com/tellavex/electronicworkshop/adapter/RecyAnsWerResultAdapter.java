/*
 * Shows the result of a lecture question as one row per option, each with a letter label, the
 * option text, a percentage string and a bar filled from the option's numeric share. The row count
 * and all row data come from getOption_arr2 of the bean given to the constructor.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveAnswerResultBean;
import com.tellavex.electronicworkshop.holder.RecyAnswerResultHolder;

import java.util.ArrayList;

/**
 * 回答听课答案后结果列表界面
 * **/
public class RecyAnsWerResultAdapter  extends RecyclerView.Adapter<RecyAnswerResultHolder>{
    private Context mContext;
    private LiveAnswerResultBean answerBean;
    /**
     * Labels are taken by position from A. to Z., so an option list longer than 26 makes
     * selectNos.get throw for the extra rows.
     */
    private ArrayList<String> selectNos;
    public RecyAnsWerResultAdapter(Context context, LiveAnswerResultBean bean){
        this.mContext=context;
        this.answerBean=bean;
        selectNos=new ArrayList<>();
        selectNos.add("A.");
        selectNos.add("B.");
        selectNos.add("C.");
        selectNos.add("D.");
        selectNos.add("E.");
        selectNos.add("F.");
        selectNos.add("G.");
        selectNos.add("H.");
        selectNos.add("I.");
        selectNos.add("J.");
        selectNos.add("K.");
        selectNos.add("L.");
        selectNos.add("M.");
        selectNos.add("N.");
        selectNos.add("O.");
        selectNos.add("P.");
        selectNos.add("Q.");
        selectNos.add("R.");
        selectNos.add("S.");
        selectNos.add("T.");
        selectNos.add("U.");
        selectNos.add("V.");
        selectNos.add("W.");
        selectNos.add("X.");
        selectNos.add("Y.");
        selectNos.add("Z.");
    }
    @Override
    public RecyAnswerResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(mContext).inflate(R.layout.item_recy_answer_result,parent,false);
        return new RecyAnswerResultHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyAnswerResultHolder holder, final int position) {
        //设置数据
       holder.tv_select_content.setText(answerBean.getOption_arr2().get(position).getOption());
         holder.tv_select_no.setText(selectNos.get(position));

        holder.tv_percent.setText(answerBean.getOption_arr2().get(position).getPercentage());

        // With a maximum of 10000, the progress is the app percentage times 100, keeping
        // hundredths before the int cast truncates. For example, 37.5 gives 3750, a bar 37.5
        // percent full.
        holder.seekbar_answer.setMax(10000);
        int  w= (int) (answerBean.getOption_arr2().get(position).getApp_percentage()*100.0);
        holder.seekbar_answer.setProgress(w);



    }



    @Override
    public int getItemCount() {

        // A null option list gives zero rows instead of failing on size.
        if (answerBean.getOption_arr2()==null){
            return 0;
        }else {
            return answerBean.getOption_arr2().size();

        }




    }


}
