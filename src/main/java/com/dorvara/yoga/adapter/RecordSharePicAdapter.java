/*
 * Shows share-template drawables from an array of resource ids and frames the cell at
 * selectedPosition. Nothing is framed until setSelectedPosition stores a position and asks the
 * grid to rebind.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valronor.R;

/**
 * Thumbnails of the share templates; the chosen one is framed.
 */
public class RecordSharePicAdapter extends BaseAdapter {

	private Context mContext;
	private Integer[] pics;
	/**
	 * -1 matches no position, so no cell starts framed.
	 */
	private int selectedPosition = -1;

	public RecordSharePicAdapter(Context context, Integer[] pics) {
		this.mContext = context;
		this.pics = pics;
	}

	/** Marks the template at position as chosen; the list rebinds, so view (its cell) is not needed. */
	public void setSelectedPosition(int position, View view) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pics == null ? 0 : pics.length;
	}

	@Override
	public Object getItem(int position) {
		return pics[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_record_share_pic, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.imageView);
		img.setImageResource(pics[position]);
		// Background 0 clears any frame a recycled cell carried from an earlier selection, so only
		// the cell at selectedPosition keeps bg_border_zi.
		convertView.setBackgroundResource(position == selectedPosition ? R.drawable.bg_border_zi : 0);
		return convertView;
	}
}
