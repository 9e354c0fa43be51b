/*
 * Shows a two-step province-then-city picker built from a JSON asset and returns the chosen pair
 * to the caller as an activity result. init parses proCity.txt with Gson into a ProviceInfo. Both
 * list adapters read the same province list, and positonF is their shared cursor: tapping a
 * province stores its index, hides the province list and refreshes the city list, whose count and
 * rows come from that province's cities. Tapping a city builds the result string and finishes with
 * RESULT_OK. isHasS records that the city step is showing, so back returns to the provinces before
 * it closes the screen.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.CityInfo;
import com.tellavex.electronicworkshop.bean.ProviceInfo;

import java.io.IOException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 城市选择
 */
public class ProCityActivity extends BaseActivity {

    /**
     * Holds the parsed province list once init replaces the empty placeholder; both adapters index
     * into it.
     */
    private ArrayList<CityInfo> arrayList;
    private ProviceInfo proviceInfo;
    private ListAdapter adapterF;
    private ListAdapterS adapterS;

    private TextView tv_title;
    private ImageView iv_back;
    private ListView lv_pro, lv_city;
    /**
     * positonF is the selected province index shared by both adapters; it starts at 0, so the city
     * list is counted for the first province before any tap, which needs the data to hold at least
     * one province.
     */
    private int positonF = 0, positonS = 0;
    /**
     * True while the province list is hidden and the city list is the step in view.
     */
    private boolean isHasS = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_city);
        changeTitleBar();
        init();
    }

    private void init() {
        // Reads the asset text and maps it onto ProviceInfo; getData() supplies the provinces used
        // below.
        proviceInfo = new Gson().fromJson(getFromAssets("proCity.txt"), ProviceInfo.class);
        arrayList = new ArrayList<>();
        adapterF = new ListAdapter();
        adapterS = new ListAdapterS();
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.city_choose));
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv_pro = (ListView) findViewById(R.id.lv_pro);
        lv_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                positonF = position;
                // Hides the province list and flags the city step; notifying the city adapter
                // makes getCount and getView re-read the cities of the province now stored in
                // positonF, and the province adapter repaints its highlight.
                lv_pro.setVisibility(View.GONE);
                isHasS = true;
                adapterF.notifyDataSetChanged();
                adapterS.notifyDataSetChanged();

            }
        });
        lv_city = (ListView) findViewById(R.id.lv_city);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                positonS = position;
                // Joins province and city with U+2000, an en quad space; for province index 1 and
                // city index 3 the result is that province's name, the space, then the fourth city
                // in its list.
                String cityName = proviceInfo.getData().get(positonF).getPro() + "\u2000" + proviceInfo.getData().get(positonF).getCity().get(positonS);
                Intent intent = new Intent();
                intent.putExtra("cityname", cityName);
                // The caller receives the string under the extra key cityname.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Must run before the adapters are attached, since setAdapter makes the list call
        // getCount, which reads arrayList.
        arrayList = proviceInfo.getData();
        Log.e("arrayList", "" + arrayList);
        lv_pro.setAdapter(adapterF);
        lv_city.setAdapter(adapterS);
    }

    @Override
    public void onBackPressed() {
        // A back press from the city step restores the province list; only a press from the
        // province step closes the screen, with no result set.
        if (isHasS) {
            lv_pro.setVisibility(View.VISIBLE);
            isHasS = false;
        } else {
            finish();
        }
    }

    class ViewHolder {
        TextView tv_content;
        View v_line;
    }

    class ViewHolderS {
        TextView tv_content;
        View v_line;
    }

    /**
     * Rows for the cities of the selected province; it reuses the item_citychoose layout and
     * caches its views in a ViewHolderS tag.
     */
    class ListAdapterS extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count is the size of the city list of the province at positonF.
            return arrayList.get(positonF).getCity().size();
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
            ViewHolderS holder;
            if (convertView == null) {
                holder = new ViewHolderS();
                convertView = LayoutInflater.from(ProCityActivity.this).inflate(R.layout.item_citychoose, null);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.v_line = convertView.findViewById(R.id.v_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderS) convertView.getTag();
            }

            // 简体
            if (CacheUtil.getInt(ProCityActivity.this,"languageType",-1) == 1){
                // languageType 1 shows the city name as stored and 2 converts it with s2t first;
                // for any other value, including the -1 default, this method sets no text.
                holder.tv_content.setText(arrayList.get(positonF).getCity().get(position));

                // 繁体：简体转繁体显示
            }else if (CacheUtil.getInt(ProCityActivity.this,"languageType",-1) == 2){

                try {
                    // s2t maps simplified characters to traditional ones; if getInstance or s2t
                    // throws IOException the trace is printed and the row keeps whatever text it
                    // already had.
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_content.setText(jChineseConvertor.s2t(arrayList.get(positonF).getCity().get(position)));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            return convertView;
        }
    }

    /**
     * Lists every province by name and marks the one at positonF in blue, the others grey; it
     * reads the same arrayList as the city adapter.
     */
    class ListAdapter extends BaseAdapter {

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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ProCityActivity.this).inflate(R.layout.item_citychoose, null);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.v_line = convertView.findViewById(R.id.v_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_content.setText(arrayList.get(position).getPro());
            if (position == positonF) {
                holder.tv_content.setTextColor(Color.parseColor("#188eee"));
            } else {
                holder.tv_content.setTextColor(Color.parseColor("#666666"));
            }
            return convertView;
        }
    }

}
