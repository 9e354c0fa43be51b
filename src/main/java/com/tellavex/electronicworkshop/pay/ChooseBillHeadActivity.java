/*
 * Shows a list of earlier invoice heads the user can reuse and returns the tapped index to the
 * caller. init parses the "hisdata" JSON extra into a BillInfo, picks the personal or company list
 * from its history head by the "type" extra, and wires the title bar and list. CountryAdapter
 * draws each row from that same list by position: the head alone for personal entries, the head
 * plus tax number for company entries, converted to traditional characters when languageType is 2.
 * An empty or unparsed history shows a single placeholder row instead.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class ChooseBillHeadActivity extends BaseActivity{

    private ListView listView;
    private CountryAdapter adapter;
    private ImageView iv_back;
    private TextView tv_title;
    private ErrShow errShow;
    private ToastOnly toastOnly;

    /**
     * Raw JSON response handed over in the intent; init expects it to hold an int "status" and a
     * "data" object.
     */
    private String hisdata;
    private String type;//1个人，2公司
    /**
     * Rows backing the list. It stays empty when parsing fails or status is not 1, and an empty
     * list makes init show the placeholder adapter.
     */
    private ArrayList<BillHisInfo> hisInfos;
    private BillInfo billInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
        changeTitleBar();
        init();
    }

    private void init() {

        toastOnly = new ToastOnly(this);
        hisdata=getIntent().getStringExtra("hisdata");
        type=getIntent().getStringExtra("type");
        hisInfos=new ArrayList<>();
        // A JSONException here, such as a missing "status", leaves billInfo null; the error is
        // only printed and setup continues with an empty list.
        try {
            JSONObject object=new JSONObject(hisdata);
            int status=object.getInt("status");
            if(status==1){
                Gson gson=new Gson();

                // An empty or "[]" data value shows a toast and returns at once, so on that path
                // the title, back button and list are never set up.
                if(object.getString("data")==null||object.getString("data").equals("")||object.getString("data").equals("[]")){
                    toastOnly.toastShowShort("暂无更多数据");
                    return;
                }else {
                    billInfo=gson.fromJson(object.getString("data"),BillInfo.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(billInfo!=null){
            // Any type other than "1" selects the company history.
            if(type.equals("1")){
                hisInfos=billInfo.getHistory_head().getPerson();
            }else {
                hisInfos=billInfo.getHistory_head().getCompany();
            }
        }

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.bill_head));

        listView = (ListView) findViewById(R.id.lv_country);
        adapter = new CountryAdapter();
        // Only the index is sent back, under "position", so the caller has to resolve it against
        // the same personal or company list it passed in.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps on rows outside the history, which covers the single placeholder
                // row shown when the list is empty.
                if (position >= hisInfos.size()) {
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra("position",position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The adapter is chosen once here; hisInfos is not changed later, so the list never
        // switches between placeholder and history.
        if (hisInfos.size() == 0) {
            listView.setAdapter(new DefaultAdapter(this, getResources().getString(R.string.nomore_data)));
        } else {
            listView.setAdapter(adapter);
        }
        errShow = (ErrShow) findViewById(R.id.err_show);

    }

    /**
     * 设置适配器
     */
    class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hisInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflated without a parent, so the row layout's own layout params are not applied;
            // the holder is kept in the view's tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ChooseBillHeadActivity.this).inflate(
                        R.layout.item_country, null);

                holder.tv_country_name = (TextView) convertView
                        .findViewById(R.id.tv_country_name);
                holder.tv_country_num= (TextView) convertView
                        .findViewById(R.id.tv_country_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Rows are filled only when the head history is present. Otherwise the
            // inflated or recycled row's text is not touched.
            if(billInfo.getHistory_head()!=null){
                // Personal rows set only the name text; tv_country_num keeps whatever the layout
                // or a recycled row left in it.
                if(type.equals("1")){
                    // Language 1 shows the text as stored and 2 converts it from simplified to
                    // traditional; any other value, including the default -1, leaves the row text
                    // unchanged.
                    if (CacheUtil.getInt(ChooseBillHeadActivity.this, "languageType", -1) == 1) {
                        holder.tv_country_name.setText(""+billInfo.getHistory_head().getPerson().get(position).getHead());
                    } else if (CacheUtil.getInt(ChooseBillHeadActivity.this, "languageType", -1) == 2) {
                        try {
                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                            holder.tv_country_name.setText(jChineseConvertor.s2t(billInfo.getHistory_head().getPerson().get(position).getHead()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    if (CacheUtil.getInt(ChooseBillHeadActivity.this, "languageType", -1) == 1) {
                        holder.tv_country_name.setText(""+billInfo.getHistory_head().getCompany().get(position).getHead());
                        holder.tv_country_num.setText(""+billInfo.getHistory_head().getCompany().get(position).getTax_num());
                    } else if (CacheUtil.getInt(ChooseBillHeadActivity.this, "languageType", -1) == 2) {
                        try {
                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                            holder.tv_country_name.setText(jChineseConvertor.s2t(billInfo.getHistory_head().getCompany().get(position).getHead()));
                            holder.tv_country_num.setText(jChineseConvertor.s2t(billInfo.getHistory_head().getCompany().get(position).getTax_num()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return convertView;
        }
    }

    // 列表项组件集合
    class ViewHolder {
        private TextView tv_country_name;
        private TextView tv_country_num;
    }

}
