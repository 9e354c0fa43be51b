/*
 * Lists the user's bought courses that are no longer valid and lets the user pay again for a
 * group. Each resume runs getData, which posts the cached uid, user_token and type "2" to the same
 * bought-courses endpoint as the effective list. It handles status 1, -100, -200 and other codes
 * in the same way. ListAdapter draws rows from the shared boughts field with plain-text counts.
 * Each row's continue-pay button collects that group's course ids into the shared strings list and
 * starts ChooseToPayActivity with them.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/***************************************************
 *	说明：已购失效课程
 ********************************************************/
public class PayedInvalidFragment extends Fragment {
    /**
     * Overwritten on every getView call, so it only ever holds the course adapter of the most
     * recently bound row.
     */
    private LessonBoughtAdapter adapter;
    /**
     * Shared scratch list of course ids. Each continue-pay click clears and refills it before it
     * is put into the Intent, so one click's ids never mix with another's.
     */
    private ArrayList<String> strings;
    private ErrShow errShow;
    private ListAdapter listAdapter;
    private Boughts bought;
    /**
     * Empty until the first successful response replaces it; ListAdapter reads it at draw time.
     */
    private ArrayList<BoughtList> boughts;
    private View view;
    private ListView lv_eff_list;
    private ToastOnly toastOnly;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because init looks up the list and ErrShow through it.
        view = inflater.inflate(R.layout.fragment_item_list, container, false);
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list after the user comes back, for example from
        // the payment screen.
        getData();
    }

    /**
     * Must run before onResume because getData and the adapter use the views, toast helper and
     * lists created here.
     */
    private void init() {
        toastOnly=new ToastOnly(getActivity());
        boughts = new ArrayList<>();
        strings=new ArrayList<>();
        lv_eff_list = (ListView) view.findViewById(R.id.lv_eff_list);
        errShow = (ErrShow) view.findViewById(R.id.errshow_eff_list);
        listAdapter = new ListAdapter();
    }
    /***
     * 已购课程失效
     */

    private void getData() {
        errShow.setVisibility(View.VISIBLE);
        // ErrShow is shown in type 1 state while the request runs, and every callback branch hides
        // it again.
        errShow.setType(1, getActivity());
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("uid", CacheUtil.getString(getContext(),"uid",""));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("user_token", CacheUtil.getString(getContext(),"user_token",""));
        // Type "2" asks the endpoint for expired courses; the effective list sends "1".
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("type", "2");
        // The access token travels in the URL query, while uid and user_token are posted as form
        // parameters.
        String ordinaryParameters = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getContext(),"access_token","");
        OkHttpClientManager.postAsyn(Constants.BASE_URL + Constants.URL129_USER_BOUGHT + ordinaryParameters, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("已购课程失效失败", "" + e.toString());
                // On failure only the indicator is hidden; the old list, if any, stays on screen.
                errShow.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(final String response) {
                Log.e("已购课程失效成功", "" + response);
                // A response arriving after the fragment is detached has no context for resources
                // or cache reads, so it is ignored.
                if (getContext() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    if (status == 1) {
                        Gson gson=new Gson();
                        // An empty string or "[]" means nothing was bought: a toast is shown and
                        // the adapter is left as it is.
                        if (object.getString("data")==null||object.getString("data").equals("")||object.getString("data").equals("[]")){
                            errShow.setVisibility(View.GONE);
                            toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                            return;
                        }
                        errShow.setVisibility(View.GONE);
                        bought=gson.fromJson(object.getString("data"),Boughts.class);
                        // The field is replaced with the parsed list, and the adapter picks it up
                        // when it is attached below.
                        boughts = bought.getBought_course();
                        if (boughts.size()==0){
                            // No groups gives a single placeholder row with the no-more-data text.
                            lv_eff_list.setAdapter(new DefaultAdapter(getActivity(), getActivity().getResources().getString(R.string.nomore_data)));
                        }else {
                            lv_eff_list.setAdapter(listAdapter);
                        }
                    } else if (status == -100) {
                        errShow.setVisibility(View.GONE);
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    } else if (status==-200){
                        errShow.setVisibility(View.GONE);
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        errShow.setVisibility(View.GONE);
                        // The retry action reruns the full request; only this catch-all status
                        // sets it.
                        ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                getData();
                            }
                        };
                        errShow.setCallBack(callBack);
                        errShow.setType(1, getContext());
                        // The server's info text is shown for languageType 1, converted with s2t
                        // for 2, and not shown for any other value.
                        if (CacheUtil.getInt(getContext(), "languageType", -1) == 1) {
                            toastOnly.toastShowShort(object.getString("info"));
                        } else if (CacheUtil.getInt(getContext(), "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(object.getString("info")));
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e1) {
                    // Bad JSON or missing keys are reported to the user as a network error.
                    e1.printStackTrace();
                    errShow.setVisibility(View.GONE);
                    toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                }
            }
        }, param2, param3, param4);
    }
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the current boughts field, so the list is empty before any data arrives.
            return boughts.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built straight from boughts by position, so these two methods are not used
            // when drawing.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Uses the invalid-row layout, which adds the continue-pay button that the
                // effective list's rows lack.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_bought_invalid_list, null);
                viewHolder.tv_thematic_title = (TextView) convertView.findViewById(R.id.tv_thematic_title);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_look_counts = (TextView) convertView.findViewById(R.id.tv_look_counts);
                viewHolder.recy_bought = (RecyclerView) convertView.findViewById(R.id.recy_bought);
                viewHolder.layout_thematic = (RelativeLayout) convertView.findViewById(R.id.layout_thematic);
                viewHolder.tv_goon_pay= (TextView) convertView.findViewById(R.id.tv_goon_pay);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Plain text, unlike the effective list's coloured HTML. For example, surplus 0 and
            // total 5 gives "观看次数：0 / 5次".
            String str = "观看次数：" + boughts.get(position).getLook_surplus() + " / " + boughts.get(position).getLook_total() + "次";
            viewHolder.tv_look_counts.setText(str);
            viewHolder.tv_time.setText("到期时间：" + boughts.get(position).getExpired_time());
            viewHolder.tv_look_counts.setText(str);
            // The listener is set again on every bind, so a recycled row's button uses the
            // position it is drawn at now, not the one it was inflated for.
            viewHolder.tv_goon_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // only the courses of the clicked item
                    strings.clear();
                    // Collects the cid of every course in the clicked group, in list order, into
                    // strings.
                    for (int i=0;i<boughts.get(position).getCourse().size();i++){
                        strings.add(boughts.get(position).getCourse().get(i).getCid());
                    }
                    Intent intent=new Intent(getActivity(),ChooseToPayActivity.class);
                    // The ArrayList is passed as the "clist" extra, which ChooseToPayActivity must
                    // read under the same key.
                    intent.putExtra("clist",strings);
                    getActivity().startActivity(intent);
                }
            });
            // The layout manager and course adapter are rebuilt per bind, because a recycled row
            // may have shown another group.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            viewHolder.recy_bought.setLayoutManager(linearLayoutManager);
            adapter = new LessonBoughtAdapter(getActivity(), boughts.get(position).getCourse());
            viewHolder.recy_bought.setAdapter(adapter);
            // The topic header is shown only when the name is non-null and non-empty; otherwise
            // the header layout is hidden.
            if (boughts.get(position).getTopic_name() != null&&!boughts.get(position).getTopic_name().equals("")) {
                viewHolder.layout_thematic.setVisibility(View.VISIBLE);
                viewHolder.tv_thematic_title.setText(boughts.get(position).getTopic_name());
            } else {
                viewHolder.layout_thematic.setVisibility(View.GONE);
            }
            // When languageType is 2, the text already on the three views is converted to
            // traditional script in place. If the converter throws IOException, the simplified
            // text stays.
            if (CacheUtil.getInt(getActivity(),"languageType",-1)==2){
                try {
                    JChineseConvertor jChineseConvertor=JChineseConvertor.getInstance();
                    viewHolder.tv_look_counts.setText(jChineseConvertor.s2t(viewHolder.tv_look_counts.getText().toString()));
                    viewHolder.tv_time.setText(jChineseConvertor.s2t(viewHolder.tv_time.getText().toString()));
                    viewHolder.tv_thematic_title.setText(jChineseConvertor.s2t(viewHolder.tv_thematic_title.getText().toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    }

    /**
     * Caches child views, including the continue-pay button, so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tv_look_counts;
        private TextView tv_time;
        private TextView tv_thematic_title;
        private RelativeLayout layout_thematic;
        private TextView tv_goon_pay;
        private RecyclerView recy_bought;
    }
}
