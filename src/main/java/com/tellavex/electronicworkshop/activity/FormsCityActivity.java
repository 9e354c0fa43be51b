/*
 * A three-level picker for province, city and district that reuses one ListView for every level. A
 * background thread parses the "cityNew.txt" asset with Gson into FCityBean, and the handler then
 * copies the top level into arrayList and attaches the adapter. Each tap at step 0 or 1 replaces
 * arrayList with the tapped item's children, refreshes the adapter, advances step and appends a
 * name to cityAddr. A tap at step 2 returns cityAddr as the "cityname" extra with RESULT_OK and
 * finishes.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.FormsCityBean;

import java.util.ArrayList;

/**
 * 选择省、市、区
 */
public class FormsCityActivity extends BaseActivity {


    private ImageView           iv_back;
    private TextView            tv_title;
    private ListView            lv_pro;
    private ListView            lv_city;
    private ArrayList<FormsCityBean> arrayList;
    /**
     * Root of the parsed asset; getData() holds the top level. It is written on the loader thread
     * and first read by the handler after message 1.
     */
    private FormsCityBean       FCityBean;
    private int positonF=0;
    private int positonS=0;
    private boolean             isHasS=false;
    private int                 step=0;//0第一步1第二步2第三步
    private ListAdapter         adapterF;
    private String              cityAddr="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_city);
        changeTitleBar();
        init();
    }

    private void init() {
        // The asset is read and parsed off the main thread, and the result is handed back through
        // the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String citys=getFromAssets("cityNew.txt");
                Gson gson=new Gson();
                FCityBean=gson.fromJson(citys, FormsCityBean.class);
                handler.sendEmptyMessage(1);
            }
        }).start();
        // arrayList is created after the thread starts, but it is still ready in time: the handler
        // runs on the main thread and cannot process message 1 until onCreate has returned.
        arrayList=new ArrayList<FormsCityBean>();
        adapterF=new ListAdapter();
        tv_title= (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.city_choose));
        iv_back= (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv_city = (ListView) findViewById(R.id.lv_city);
        lv_city.setVisibility(View.GONE);
        lv_pro = (ListView) findViewById(R.id.lv_pro);
        lv_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(step==0){//点击第一列item
                    // The current level is copied before clear() because clear() empties the list
                    // that position indexes into, and the copy supplies the tapped item's
                    // children.
                    ArrayList<FormsCityBean> formsCityBeans=new ArrayList<FormsCityBean>();
                    formsCityBeans.addAll(arrayList);
                    arrayList.clear();
                    arrayList=formsCityBeans.get(position).getCity();
                    adapterF.notifyDataSetChanged();
                    step=1;
                    // Reading from FCityBean is valid because the step-0 list was filled from
                    // getData() in the same order.
                    cityAddr=FCityBean.getData().get(position).getName();
                    Log.e("formsCityBean2", cityAddr + "");
                }else if(step==1){//第二列item
                    ArrayList<FormsCityBean> formsCityBeans=new ArrayList<FormsCityBean>();
                    formsCityBeans.addAll(arrayList);
                    arrayList.clear();
                    //没有下级区域的城市显示“辖区”
                    if(formsCityBeans.get(position).getArea()!=null&&formsCityBeans.get(position).getArea().size()!=0){
                        arrayList=formsCityBeans.get(position).getArea();
                    }else{
                        FormsCityBean formsCityBean2=new FormsCityBean();
                        formsCityBean2.setName("辖区");
                        arrayList.add(formsCityBean2);
                    }
                    adapterF.notifyDataSetChanged();
                    step=2;
                    cityAddr=cityAddr+"\u2000"+formsCityBeans.get(position).getName();
                    Log.e("formsCityBean3", cityAddr + "");
                }else if(step==2){//第三列item
                    // At step 2, arrayList is either the district list or the placeholder, so the
                    // appended name may be "辖区".
                    cityAddr=cityAddr+"\u2000"+arrayList.get(position).getName();
                    Log.e("formsCityBean4", cityAddr + "");
                    Intent intent=new Intent();
                    intent.putExtra("cityname",cityAddr);
                    // The only path that sets a result; finishing any other way leaves the caller
                    // without "cityname".
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 comes only from the loader thread once FCityBean is parsed.
            if(msg.what==1) {
                arrayList.addAll(FCityBean.getData());
                Log.e("formsCityBean", FCityBean.getData().size() + "");
                // The adapter is attached only after the data exists, so no tap can happen before
                // the top level is loaded.
                lv_pro.setAdapter(adapterF);
            }
        }
    };

    @Override
    public void onBackPressed() {
        if(isHasS){
            lv_pro.setVisibility(View.VISIBLE);
            isHasS=false;
        }else{
            finish();
        }
    }
    /**
     * The adapter reads the arrayList field on every call, so assigning a new list and calling
     * notifyDataSetChanged is enough to show the next level.
     */
    class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return arrayList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows are inflated only when no recycled view is passed in; recycled rows reuse
            // the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FormsCityActivity.this).inflate(R.layout.item_citychoose, null);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.v_line=convertView.findViewById(R.id.v_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
                holder.tv_content.setText(arrayList.get(position).getName());
            return convertView;
        }
    }
    class ViewHolder{
        TextView tv_content;
        View v_line;
    }
}
