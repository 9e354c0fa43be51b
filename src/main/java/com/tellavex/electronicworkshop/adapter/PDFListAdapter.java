/*
 * ListView adapter that shows each RePlayZLBean as a row with its pdf_name and pdf_expert text,
 * reusing recycled row views through a holder stored in the view tag.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.RePlayZLBean;

import java.util.ArrayList;

public class PDFListAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<RePlayZLBean> listhotbean;
	/**
	 * This constructor leaves listhotbean null, so getCount returns 0 and the list stays empty.
	 */
	public PDFListAdapter(Context context){
		this.context = context;
	}
	
	public PDFListAdapter(Context context, ArrayList<RePlayZLBean> listhotbean){
		this.context = context;
		this.listhotbean = listhotbean;
	}

	@Override
	public int getCount() {
		return listhotbean == null ? 0 : listhotbean.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers get no bean through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new view is inflated only when there is no recycled one. The holder is kept in the tag
		// so that findViewById runs once per row view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pdflist, null);
			viewHolder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_pdflist_name);
			viewHolder.tv_list_auth = (TextView) convertView.findViewById(R.id.tv_list_auth);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Appending "" converts both values to text before setting them.
		viewHolder.tv_list_title.setText("" + listhotbean.get(position).getPdf_name());
		viewHolder.tv_list_auth.setText("" + listhotbean.get(position).getPdf_expert());

		return convertView;
	}

	class ViewHolder {
		TextView tv_list_title;
		TextView tv_list_auth;
	}
}
