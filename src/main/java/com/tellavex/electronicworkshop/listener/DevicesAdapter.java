/*
 * ArrayAdapter of ClingDevice that shows each device's toString in the platform's single-line list
 * row. It recycles the row views the list passes back.
 */
package com.tellavex.electronicworkshop.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * List of the TVs found, one row with each TV's name.
 */
public class DevicesAdapter extends ArrayAdapter<ClingDevice> {

    private final LayoutInflater mInflater;

    public DevicesAdapter(Context context) {
        super(context, 0);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers none to recycle; a recycled row just gets
        // its text replaced, and a null item shows empty text.
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ClingDevice item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item == null ? "" : item.toString());
        return convertView;
    }
}
