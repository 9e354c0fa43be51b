/*
 * Pager adapter that makes one plain TextView page for each string in the list and uses that same
 * string as the page title. Pages are matched back to data by their text, so a change to the list
 * can move pages or rebuild them. A null list gives zero pages.
 */
package com.tellavex.electronicworkshop.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class ExamplePagerAdapter extends PagerAdapter {

    private ArrayList<String> mDataList;

    public ExamplePagerAdapter(ArrayList<String> dataList) {
        mDataList = dataList;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the TextView itself as the page key, so a check for the same
        // object is enough.
        return view == object;
    }


    @Override
    public int getCount() {
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView textView = new TextView(container.getContext());
        textView.setText(mDataList.get(position));
        container.addView(textView);
        return textView;
    }

/*
 * 销毁position位置的界面
 */

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

/*
 * 按页面文字在数据中的位置返回下标，找不到则返回POSITION_NONE表示需要重新建立
 */

    @Override
    public int getItemPosition(Object object) {
        String tag = ((TextView) object).getText().toString();
        // Example: with data [A, B, C] and a page showing B, the result is 1. After B is removed
        // that page gets POSITION_NONE and is rebuilt. When titles are equal, indexOf resolves
        // them to the first match.
        int index = mDataList.indexOf(tag);
        if (index >= 0) {
            return index;
        } else {
            return POSITION_NONE;
        }
    }

/*
 * 每个顶级的标题
 */

    @Override
    public CharSequence getPageTitle(int position) {
        return mDataList.get(position);
    }

}
