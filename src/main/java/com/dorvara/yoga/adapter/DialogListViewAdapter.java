/*
 * Adapts a list of strings to PickDialog rows. getView inflates a row only when no recycled one is
 * given, and it stores the row's TextView in the tag so a reused row skips the lookup.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valronor.R;

import java.util.ArrayList;

/**
 * Rows of PickDialog: one text per string, in list order.
 */
public class DialogListViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> items;

	public DialogListViewAdapter(Context context, ArrayList<String> items) {
		this.mContext = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// For a null list the view asks for no rows, so getItem and getView, which index items
		// directly, are not reached.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txt;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pick_dialog_list_item, parent, false);
			txt = (TextView) convertView.findViewById(R.id.pick_dialog_txt);
			convertView.setTag(txt);
		} else {
			txt = (TextView) convertView.getTag();
		}
		txt.setText(items.get(position));
		return convertView;
	}
}
