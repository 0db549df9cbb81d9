/*
 * Binds background-music tracks to grid cells, showing each track's name and styling the cell
 * whose position equals selectItem. selectItem starts at 0, so the first track is highlighted
 * until setSelectItem changes it. The caller must then refresh the grid, because setSelectItem
 * does not redraw anything by itself.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.bean.BgAudioEntity;

import java.util.ArrayList;

/**
 * Grid of background-music tracks; the selected track's cell is highlighted.
 */
public class PlayerSetGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BgAudioEntity> lists;
	private int selectItem;

	public PlayerSetGridAdapter(Context context, ArrayList<BgAudioEntity> lists) {
		this.mContext = context;
		this.lists = lists;
	}

	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txt;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.player_set_gv_item, parent, false);
			txt = (TextView) convertView.findViewById(R.id.playset_item_tv);
			convertView.setTag(txt);
		} else {
			txt = (TextView) convertView.getTag();
		}
		txt.setText(lists.get(position).getName());
		// Background and text colour are both set on every bind, so a recycled cell loses an old
		// highlight. With selectItem 2, cell 2 gets the selected background and purple text, and
		// every other cell uses color_4.
		boolean selected = position == selectItem;
		txt.setBackgroundResource(selected ? R.drawable.bg_player_set_selected : R.drawable.bg_player_set_not_selected);
		txt.setTextColor(mContext.getResources().getColor(selected ? R.color.purple : R.color.color_4));
		return convertView;
	}
}
