/*
 * Shows one row per day of a record group in a ListView, each with the day's label and a bar drawn
 * from that day's records. setDate supplies the day list together with the parent's position and
 * size. It must be called before the list is shown, since getCount returns zero while the list is
 * null.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.bean.RecordMap;
import com.dorvara.yoga.weight.RectangularBgView;
import com.dorvara.yoga.weight.RectangularView;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class RecordDayAdapter extends BaseAdapter {
	private List<RecordMap.DayInfo> lists;
	private Context mContext;
	private ViewHolder holder = null;
	private int positionParent = 0;
	private int sizeParent = 0;

	public RecordDayAdapter(Context ctx) {
		this.mContext = ctx;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	public void setDate(List<RecordMap.DayInfo> list, int parentPosition,
			int size) {
		this.lists = list;
		this.positionParent = parentPosition;
		this.sizeParent = size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated once, and their views are looked up and cached in the tag. Recycled
		// rows read the views back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.record_day_lv_item, null);
			holder = new ViewHolder();
			holder.day_tv_date = (TextView) convertView
					.findViewById(R.id.day_tv_date);
			holder.day_rv_bar = (RectangularView) convertView
					.findViewById(R.id.day_rv_bar);
			holder.day_rbv_bar = (RectangularBgView) convertView
					.findViewById(R.id.day_rbv_bar);
			holder.day_img_line2 = (ImageView) convertView
					.findViewById(R.id.day_img_line2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecordMap.DayInfo mapDay = lists.get(position);
		List<RecordMap.OneRecord> alist = mapDay.getListRecords();
		// Each bar is given the day's record list and a fixed 40.0 through
		// RectangularView.setDate.
		holder.day_rv_bar.setDate(alist, 40.0);

		holder.day_tv_date.setText(mapDay.getDay());

		// Only writes a log line when binding the last day and changes no view.
		if (position == lists.size() - 1) {
			LogUtils.e("最后的矩形-当前位置:" + position);

		}

		return convertView;
	}

	class ViewHolder {
		// 对应不同的位置的每日时间
		TextView day_tv_date;
		// 对应每日记录的矩形条
		RectangularView day_rv_bar;
		RectangularBgView day_rbv_bar;
		// 对应二级的分割线
		ImageView day_img_line2;
	}

}
