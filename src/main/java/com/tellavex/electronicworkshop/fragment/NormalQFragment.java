/*
 * Loads the help question list from the server and shows the titles, numbered, in a ListView.
 * Tapping a row opens NormalHelpActivity with that item's title and content. init wires an adapter
 * and click listener that both read the shared normalQBean field. getData then replaces that field
 * from the response and notifies the adapter, so both always see the latest data. Error statuses
 * finish the host activity after requesting a new token, redirecting to login, or showing the
 * server message.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.NormalHelpActivity;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.NormalQBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/***
 * 常见问题
 * **/
public class NormalQFragment extends BaseFragment {


    private View view;
    private ListView listView;
    private ListAdapter adapter;
    /**
     * Shared by the adapter, the click listener and the response handler. It starts as a freshly
     * built bean, so both readers guard against a null list.
     */
    private NormalQBean normalQBean;
    private ToastOnly toastOnly;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_normal,container,false);
        // init must come first, since the response handler uses listView and adapter.
        init();
        getData();
        return view;
    }

    private void init() {
        toastOnly=new ToastOnly(getActivity());
        normalQBean = new NormalQBean();
        listView = (ListView) view.findViewById(R.id.lv_help);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps before data arrives or beyond the list. For example, the single
                // message row of DefaultAdapter sits at position 0 while the list is null or
                // empty.
                if (normalQBean.getList() == null || position >= normalQBean.getList().size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), NormalHelpActivity.class);
                intent.putExtra("content",""+normalQBean.getList().get(position).getContent());
                intent.putExtra("title",""+normalQBean.getList().get(position).getTitle());
                getActivity().startActivity(intent);
            }
        });
        // The adapter keeps no copy of the data; it reads normalQBean on every call, so
        // reassigning the field and notifying is enough to refresh.
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
    }

    private void getData() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getActivity(),"uid","")),
                new OkHttpClientManager.Param("user_token",CacheUtil.getString(getActivity(),"user_token","")),
        };
        String url = "";
        // Query string with the cached access token, appended directly after the help endpoint
        // path.
        String url1=  "client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(getActivity(),"access_token","");
        if (CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL,false)){
           url=CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL,"") + Constants.URL37_HELP+url1;
        }else{
            url=Constants.BASE_URL + Constants.URL37_HELP+url1;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("帮助信息列表失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("帮助信息列表成功", "" + response);
                // Stops once the fragment is detached, because every branch below needs a context
                // for resources or the activity.
                if (getContext() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // An empty "data" or "[]" leaves the list and adapter unchanged.
                        if (jsonObject.getString("data") != null && !jsonObject.getString("data").equals("") && !jsonObject.getString("data").equals("[]")) {
                             // Reassigns the field that ListAdapter and the click listener read.
                             normalQBean = gson.fromJson(jsonObject.getString("data"),NormalQBean.class);
                            if (normalQBean==null||normalQBean.getList()==null||normalQBean.getList().size()==0){
                                // Swaps in a one-row message adapter. The original adapter is not
                                // set back anywhere in this class.
                                listView.setAdapter(new DefaultAdapter(getActivity(),getContext().getResources().getString(R.string.nomore_data)));
                            }else{
                                // Makes the ListView call getCount and getView again against the
                                // new bean.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (status == -100) {//访问出错!,请稍后重试
                        getNewToken();
                        // Each failure status closes the host activity; the toast is shown right
                        // after through the same context.
                        getActivity().finish();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {//-200 您的账户异常，请重新登录！
                        goToLogin();
                        getActivity().finish();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                    } else {//其他
                        getActivity().finish();
                        // languageType 1 shows "info" unchanged, 2 shows it converted to
                        // traditional characters, and any other value shows nothing.
                        if (CacheUtil.getInt(getActivity(),"languageType",-1)==1){
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        }else if (CacheUtil.getInt(getActivity(),"languageType",-1)==2){
                            try {
                                JChineseConvertor jChineseConvertor=JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);

    }



   /**
    * Reads its row count and titles straight from normalQBean. The click listener also uses the
    * bean by position rather than getItem.
    */
   class ListAdapter extends BaseAdapter {

       @Override
       public int getCount() {
           if (normalQBean==null||normalQBean.getList()==null){
               return 0;
           }
           return normalQBean.getList().size();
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
           ViewHolder holder=null;
           // Inflates a row and its holder only when there is no recycled view; otherwise it
           // reuses the holder stored in the view's tag.
           if (convertView==null) {
               holder = new ViewHolder();
               convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_normalq, null);
               holder.tv_cotent = (TextView) convertView.findViewById(R.id.tv_content);
               convertView.setTag(holder);
           }else{
               holder= (ViewHolder) convertView.getTag();
           }
           // Numbers rows from 1: position 0 with title "X" shows "1、X".
           holder.tv_cotent.setText((position+1)+"、"+normalQBean.getList().get(position).getTitle());
           // For traditional display the converted text overwrites the line above; if conversion
           // throws IOException, the simplified text stays.
           if (CacheUtil.getInt(getActivity(),"languageType",-1)==2){//繁体
               try {
                   JChineseConvertor jChineseConvertor=JChineseConvertor.getInstance();
                   holder.tv_cotent.setText(jChineseConvertor.s2t((position+1)+"、"+normalQBean.getList().get(position).getTitle()));
               } catch (IOException e) {
                   e.printStackTrace();
               }
           }
           return convertView;
       }

   }
    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    class ViewHolder{
        private TextView tv_cotent;
    }
}
