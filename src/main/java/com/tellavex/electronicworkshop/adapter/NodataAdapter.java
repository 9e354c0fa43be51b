/*
 * Supplies exactly one row, inflated from layout_nodata, so a RecyclerView can show an empty-state
 * view; binding does nothing because the row shows no item data.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.holder.LableViewHolder;

public class NodataAdapter extends RecyclerView.Adapter<LableViewHolder>{
	private Context context;
	public NodataAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public LableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with false gives the row the parent's layout params without attaching
		// it; the RecyclerView attaches it itself.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_nodata, parent, false);
		return new LableViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return 1;
	}

	@Override
	public void onBindViewHolder(LableViewHolder holder, int position) {
	}

}
