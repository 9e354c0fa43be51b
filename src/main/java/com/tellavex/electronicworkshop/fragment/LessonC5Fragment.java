/*
 * Shows lesson categories as two linked lists: top-level categories fetched from the server, and
 * the children of the selected category. loadCategories posts with the stored access token. On
 * status 1 it refills the shared categories list and refreshes both adapters, which read that list
 * together with selectedFirst and selectedChild. Tapping a top-level row changes selectedFirst and
 * redraws both lists, while tapping a child opens LessonListActivity for that child. A broadcast
 * receiver, registered in onCreateView and unregistered in onDetach, reloads the categories when a
 * new token arrives.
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

public class LessonC5Fragment extends BaseFragment {

    private View rootView;
    private ListView firstCategoryList, childCategoryList;
    private CategoryAdapter firstAdapter;
    private ChildCategoryAdapter childAdapter;
    private List<Category> categories;
    /**
     * selectedFirst starts at 0, so the first category is highlighted and its children are shown
     * as soon as data arrives. A selectedChild of -1 matches no row, so no child is highlighted.
     */
    private int selectedFirst = 0, selectedChild = -1;
    private ToastOnly toast;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lesson_c4, container, false);
        // initViews must run before loadCategories, because the response callback fills categories
        // and notifies both adapters created there.
        initViews();
        loadCategories();
        registerTokenReceiver();
        return rootView;
    }

    private void initViews() {
        toast = new ToastOnly(getActivity());
        categories = new ArrayList<>();
        firstCategoryList = (ListView) rootView.findViewById(R.id.list_fcategory);
        childCategoryList = (ListView) rootView.findViewById(R.id.list_ccategory);
        firstAdapter = new CategoryAdapter();
        childAdapter = new ChildCategoryAdapter();
        firstCategoryList.setAdapter(firstAdapter);
        childCategoryList.setAdapter(childAdapter);
    }

    private void loadCategories() {
        // The request body carries one pair whose name and value are both empty; the access token
        // travels in the URL query instead.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("", "")
        };
        // The token comes from preferences and is an empty string when none has been stored.
        String parameter = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.LESSON_CATEGORY + parameter,
                new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onResponse(Object o) {
                        String response = (String) o;
                        parseResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("课程分类获取失败", "" + e.toString());
                    }

                    // Runs on the response of loadCategories. A JSON error, such as a missing
                    // status field, is only printed and leaves the lists as they were.
                    public void parseResponse(String response) {
                        Log.e("课程分类获取成功", "" + response);
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            int status = object.getInt("status");
                            if (status == 1) {
                                Gson gson = new Gson();
                                if (object.getJSONArray("data") != null && !object.getJSONArray("data").equals("") && !object.getJSONArray("data").equals("[]")) {
                                    JSONArray categoryArray = object.getJSONArray("data");
                                    for (int i = 0; i < categoryArray.length(); i++) {
                                        // The old list is cleared only when the new array has at
                                        // least one element, so an empty array keeps the
                                        // categories already shown. For a three-element array the
                                        // list is cleared at i = 0, three categories are added,
                                        // and both adapters are notified once at i = 2.
                                        if (i == 0) {
                                            categories.clear();
                                        }
                                        // Each element is turned back into a JSON string and
                                        // parsed by Gson into a Category.
                                        Category category = gson.fromJson("" + categoryArray.get(i), Category.class);
                                        categories.add(category);
                                        if (categoryArray.length() == i + 1) {
                                            childAdapter.notifyDataSetChanged();
                                            firstAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else if (status == -100) {
                                // Status -100 asks for a new access token; tokenReceiver below
                                // calls loadCategories again when a "newactoken" broadcast
                                // arrives.
                                requestAccessToken();
                                toast.toastShowShort("网络不好，请稍后再试");
                            } else if (status == -200) {
                                // Status -200 hands over to reLogin. Any other status shows the
                                // server's info text.
                                reLogin();
                                toast.toastShowShort("账号异常，请重新登陆");
                            } else {
                                toast.toastShowShort(object.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    class CategoryAdapter extends BaseAdapter {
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
         * Rows are reused through a CategoryHolder kept in the view tag, so each bind resets the
         * text, click listener and background for the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CategoryHolder holder;
            if (convertView == null) {
                holder = new CategoryHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_category_f, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_category_f);
                convertView.setTag(holder);
            } else {
                holder = (CategoryHolder) convertView.getTag();
            }
            holder.nameView.setText(categories.get(position).getName());
            // The listener is set again at every bind so it captures the row's current position. A
            // click resets selectedChild to -1 because the child list is about to show a different
            // category's children.
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFirst = position;
                    selectedChild = -1;
                    firstAdapter.notifyDataSetChanged();
                    childAdapter.notifyDataSetChanged();
                }
            });
            // The selected category gets the fffColor background and every other row gets
            // backColor. Both branches are needed because reused rows keep their last background.
            if (selectedFirst == position) {
                holder.nameView.setBackgroundResource(R.color.fffColor);
            } else {
                holder.nameView.setBackgroundResource(R.color.backColor);
            }
            return convertView;
        }
    }

    class CategoryHolder {
        TextView nameView;
    }

    class ChildCategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 while no categories are loaded, or when the selected category has a null
            // child list, so rows are only asked for when the selected category has children.
            if (categories == null || categories.size() == 0 || categories.get(selectedFirst) == null || categories.get(selectedFirst).getChild() == null) {
                return 0;
            }
            return categories.get(selectedFirst).getChild().size();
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
         * Uses the same holder reuse as CategoryAdapter; each row indexes the children of
         * categories[selectedFirst].
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChildCategoryHolder holder;
            if (convertView == null) {
                holder = new ChildCategoryHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_category_c, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_category_c);
                convertView.setTag(holder);
            } else {
                holder = (ChildCategoryHolder) convertView.getTag();
            }
            if (categories.size() == 0) {
                holder.nameView.setText("子分类");
            } else {
                holder.nameView.setText(categories.get(selectedFirst).getChild().get(position).getName());
            }
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped child is highlighted and redrawn first. LessonListActivity is
                    // then started with datatype 6, the child's name, and the child's id as a
                    // string in category_id.
                    selectedChild = position;
                    childAdapter.notifyDataSetChanged();
                    String child_id = categories.get(selectedFirst).getChild().get(selectedChild).getId();
                    String child_name = categories.get(selectedFirst).getChild().get(position).getName();
                    Intent intent = new Intent(getActivity(), LessonListActivity.class);
                    intent.putExtra("datatype", 6);
                    intent.putExtra("name", child_name);
                    intent.putExtra("category_id", child_id + "");
                    getActivity().startActivity(intent);
                }
            });
            // The selected child uses the outline_b drawable with white text; the others use the
            // plain outline with dark grey text. Both branches reset reused rows.
            if (selectedChild == position) {
                holder.nameView.setBackgroundResource(R.drawable.faxian_textview_outline_b);
                holder.nameView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.nameView.setBackgroundResource(R.drawable.faxian_textview_outline);
                holder.nameView.setTextColor(Color.parseColor("#333333"));
            }
            return convertView;
        }
    }

    /**
     * Handles two actions: "newactoken" reruns loadCategories with the refreshed token, and
     * "actoken" asks for a token through requestAccessToken.
     */
    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("newactoken")) {
                loadCategories();
            }
            if (action.equals("actoken")) {
                requestAccessToken();
            }
        }
    };

    public void registerTokenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("newactoken");
        filter.addAction("actoken");
        // From API 33 on, a dynamically registered receiver must declare whether it is exported,
        // and RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Older versions use the
        // permission overload, so only senders holding IntentFlag's permission reach it; the null
        // handler makes onReceive run on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(tokenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(tokenReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration made in onCreateView, so the receiver stops reloading
        // categories once the fragment leaves its activity.
        getActivity().unregisterReceiver(tokenReceiver);
    }

    class ChildCategoryHolder {
        TextView nameView;
    }
}
