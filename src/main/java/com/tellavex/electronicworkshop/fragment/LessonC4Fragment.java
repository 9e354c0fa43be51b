/*
 * Shows a two-level category picker: top-level categories on the left, the selected one's
 * subcategories on the right. loadCategories posts to the category-list endpoint, parses each
 * array element into a Category with Gson, replaces the shared categories list and notifies both
 * adapters. CategoryCAdapter.getCount rebuilds childCategories from the selected top-level
 * category on each call, and its getView and click handler index into that rebuilt list. Tapping a
 * top-level row changes the selection and redraws both lists. Tapping a subcategory opens
 * LessonListActivity with datatype 6 and that category's id, and a receiver registered on the host
 * activity reloads or refreshes the token on broadcast.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.LessonListActivity;
import com.tellavex.electronicworkshop.bean.Category;
import com.tellavex.electronicworkshop.bean.ChildCategory;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonC4Fragment extends BaseFragment {

    private View rootView;
    private ListView fCategoryList,cCategoryList;
    /**
     * Backing list for the left adapter, whose getCount has no null check. It must therefore exist
     * before the adapters are attached in initViews.
     */
    private List<Category> categories;
    /**
     * Flattened rows for the right list. getCount rebuilds it, so getView and the click handlers
     * rely on getCount having run for the current selectedFIndex.
     */
    private ArrayList<ChildCategory> childCategories;
    /**
     * selectedFIndex starts at 0, so the first category's children show by default. selectedCIndex
     * -1 means no subcategory is highlighted.
     */
    private int selectedFIndex=0,selectedCIndex=-1;//一级分类选中下标
    private CategoryFAdapter fCategoryAdapter;
    private CategoryCAdapter cCategoryAdapter;
    private ToastOnly toast;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lesson_c4, container, false);
        // initViews runs first because the response callback uses categories and both adapters.
        initViews();
        loadCategories();//获取分类
        registerReceiver4();//注册广播接收器

        return rootView;
    }

    private void initViews(){
        toast=new ToastOnly(getActivity());
        categories=new ArrayList<Category>();
        fCategoryList=(ListView) rootView.findViewById(R.id.list_fcategory);
        cCategoryList=(ListView) rootView.findViewById(R.id.list_ccategory);
        fCategoryAdapter=new CategoryFAdapter();
        cCategoryAdapter=new CategoryCAdapter();
        fCategoryList.setAdapter(fCategoryAdapter);
        cCategoryList.setAdapter(cCategoryAdapter);

    }

    private void loadCategories(){
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("","")
        };
        String userParams="client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(getActivity(), "access_token","");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.CATEGORY_LIST + userParams, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("课程分类获取失败", "" + e.toString());

            }

            @Override
            public void onResponse(Object response) {
                Log.e("课程分类获取成功", "" + response);
                handleResponse((String) response);

            }

            public void handleResponse(String response) {
                try {
                    JSONObject jO = new JSONObject(response.toString());
                    // 1 is success. -100 refreshes the token with a retry hint, and -200 sends the
                    // user to login. Any other status shows the server's info text.
                    int status = jO.getInt("status");
                    if(status == 1) {
                        Gson gson = new Gson();
                        if (jO.getJSONArray("data")!=null&&!jO.getJSONArray("data").equals("")&&!jO.getJSONArray("data").equals("[]")){
                            // getJSONArray throws JSONException if data is missing or not an
                            // array; that case is caught at the bottom.
                            JSONArray jSO = jO.getJSONArray("data");
                            // The previous categories are replaced by the parsed ones.
                            for (int i=0;i<jSO.length();i++){
                                // The clear happens only at the first element, so an empty data
                                // array leaves the previous categories in place.
                                if(i==0){
                                    categories.clear();
                                }
                                // Each element is turned back into text and parsed on its own into
                                // a Category.
                                Category datas = gson.fromJson(""+jSO.get(i), Category.class);
                                categories.add(datas);
                                // Both adapters are notified once, after the last element is
                                // added, so the lists redraw once per response.
                                if(jSO.length()==i+1){
                                    cCategoryAdapter.notifyDataSetChanged();
                                    fCategoryAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else if(status == -100){
                        refreshToken();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if(status == -200){
                        toLogin();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else{
                        toast.toastShowShort(jO.getString("info"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed and no toast is shown.
                    e.printStackTrace();
                }

            }

        }, params);
    }


    //一级分类
    class CategoryFAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        /**
         * Clicking a name selects that category and clears the subcategory selection. Notifying
         * both adapters re-colours this list (fffColor for the selected row, backColor for the
         * rest) and makes the right list rebuild childCategories for the new selection.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CategoryFHolder holder;
            if (convertView == null) {
                holder = new CategoryFHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_category_f, null);
                holder.nameText=(TextView) convertView.findViewById(R.id.tv_category_f);
                convertView.setTag(holder);

            } else {
                holder = (CategoryFHolder) convertView.getTag();

            }
            holder.nameText.setText(categories.get(position).getName());
            // The listener is re-set on every bind so that a recycled row captures its current
            // position.
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFIndex=position;
                    selectedCIndex=-1;
                    fCategoryAdapter.notifyDataSetChanged();
                    cCategoryAdapter.notifyDataSetChanged();
                }
            });
            if(selectedFIndex==position){
                holder.nameText.setBackgroundResource(R.color.fffColor);
            }else {
                holder.nameText.setBackgroundResource(R.color.backColor);
            }
            return convertView;
        }
    }
    class CategoryFHolder {
        TextView nameText;
    }

    //二级分类
    class CategoryCAdapter extends BaseAdapter {
        /**
         * Returns 0 when there are no categories or the selected one has no children;
         * childCategories then keeps its old contents. Only the first child decides the mode:
         * without grandchildren, the children are listed directly; otherwise every grandchild is
         * listed with its parent's name in fname. Example: children A(a1, a2) and B(b1) give a1,
         * a2, b1 with fnames A, A, B and a count of 3.
         */
        @Override
        public int getCount() {
            if(categories==null||categories.size()==0||categories.get(selectedFIndex)==null||categories.get(selectedFIndex).getChild()==null||categories.get(selectedFIndex).getChild().size()==0){
                return 0;
            }else {
                childCategories=new ArrayList<ChildCategory>();
                if (categories.get(selectedFIndex).getChild().get(0).getChild() == null || categories.get(selectedFIndex).getChild().get(0).getChild().size() == 0) {
                    childCategories.addAll(categories.get(selectedFIndex).getChild());
                } else {
                    for (int i = 0; i < categories.get(selectedFIndex).getChild().size(); i++) {
                        // The null check in the loop condition skips children that have no
                        // grandchildren.
                        for (int j = 0; categories.get(selectedFIndex).getChild().get(i).getChild() != null && j < categories.get(selectedFIndex).getChild().get(i).getChild().size(); j++) {
                            ChildCategory childCategory = categories.get(selectedFIndex).getChild().get(i).getChild().get(j);
                            // setFname writes into the ChildCategory held inside categories
                            // itself, so the parent name stays on that object after the rebuild.
                            childCategory.setFname(categories.get(selectedFIndex).getChild().get(i).getName());
                            childCategories.add(childCategory);
                        }
                    }
                }
                return childCategories.size();
            }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            CategoryCHolder holder;
            if (convertView == null) {
                holder = new CategoryCHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_category_c, null);
                holder.nameText=(TextView) convertView.findViewById(R.id.tv_category_c);
                holder.parentNameText=(TextView) convertView.findViewById(R.id.tv_category_fc);
                convertView.setTag(holder);
            } else {
                holder = (CategoryCHolder) convertView.getTag();
            }

            if (categories.size() == 0) {
                holder.nameText.setText("子分类");
            } else {
                holder.nameText.setText(childCategories.get(position).getName());
            }

            // Highlights the tapped row, then opens the lesson list with datatype 6, the
            // subcategory name and its id as text.
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCIndex=position;
                    cCategoryAdapter.notifyDataSetChanged();
                    String category_id=childCategories.get(position).getId();
                    String name=childCategories.get(position).getName();
                    Intent intent=new Intent(getActivity(), LessonListActivity.class);
                    intent.putExtra("datatype",6);
                    intent.putExtra("name",name);
                    intent.putExtra("category_id",""+category_id);
                    getActivity().startActivity(intent);
                }
            });

            //显示一级分类
            if(position==0){
                // The first row shows its parent heading unless fname is null or empty. In the
                // direct-children mode, this code never sets fname.
                if(childCategories.get(position).getFname()==null||childCategories.get(position).getFname().equals("")){
                    holder.parentNameText.setVisibility(View.GONE);
                }else {
                    holder.parentNameText.setVisibility(View.VISIBLE);
                    holder.parentNameText.setText(childCategories.get(position).getFname());
                }
            }else {
                // Later rows show a heading only where fname changes from the previous row, so
                // each parent group gets one heading. In the A, A, B example, headings appear on
                // a1 and b1.
                if(childCategories.get(position-1).getFname()==null){
                    holder.parentNameText.setVisibility(View.GONE);
                }else if(!childCategories.get(position).getFname().equals(childCategories.get(position-1).getFname())){
                    holder.parentNameText.setVisibility(View.VISIBLE);
                    holder.parentNameText.setText(childCategories.get(position).getFname());
                }else {
                    holder.parentNameText.setVisibility(View.GONE);
                }
            }

            // The selected subcategory gets the filled outline with white text; the other rows get
            // the plain outline with #333333 text.
            if(selectedCIndex==position){
                holder.nameText.setBackgroundResource(R.drawable.faxian_textview_outline_b);
                holder.nameText.setTextColor(Color.parseColor("#ffffff"));
            }else {
                holder.nameText.setBackgroundResource( R.drawable.faxian_textview_outline);
                holder.nameText.setTextColor(Color.parseColor("#333333"));
            }
            return convertView;
        }
    }

    class CategoryCHolder {
        TextView nameText;
        TextView parentNameText;
    }


    /**
     * Registers the same two token actions as the lesson fragment. From API 33 it uses
     * RECEIVER_NOT_EXPORTED; below that, the IntentFlag permission limits senders.
     */
    public  void registerReceiver4() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("newactoken");
        intentFilter.addAction("actoken");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(actokenReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(actokenReceiver, intentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * newactoken reloads the categories, which replaces the list; actoken only refreshes the
     * token.
     */
    private BroadcastReceiver actokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("newactoken")) {
                loadCategories();
            }
            if(action.equals("actoken")){
                refreshToken();
            }

        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // The receiver was registered on the host activity, so it is removed from that same
        // activity.
        getActivity().unregisterReceiver(actokenReceiver);

    }

}
