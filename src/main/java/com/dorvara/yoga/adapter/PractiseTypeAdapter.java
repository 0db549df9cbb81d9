/*
 * Lists practice types in a ListView, with two row styles chosen by the type string given at
 * construction. ConfigUtils.PLAN shows the week badge with smaller, vertically centred text, and
 * any other value hides the badge and fully centres larger text. Tapping a row opens
 * PlanInfoActivity with the name for plans, or PractiseDetailedActivity with the name and type id
 * otherwise.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.activity.PlanInfoActivity;
import com.dorvara.yoga.activity.PractiseDetailedActivity;
import com.dorvara.yoga.bean.PracticeTypeDataEntity;
import com.dorvara.yoga.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class PractiseTypeAdapter extends BaseAdapter{
	private ArrayList<PracticeTypeDataEntity> listData=new ArrayList<PracticeTypeDataEntity>();
	private Context context;
	private ViewHolder holder=null;
	private String type=null;
	public PractiseTypeAdapter(Context ctx,ArrayList<PracticeTypeDataEntity> lists,String type){
		this.context=ctx;
		this.listData=lists;
		this.type=type;
	}
	public void setData(List<PracticeTypeDataEntity> lists){
		// The list is cast to ArrayList, so any other List type throws ClassCastException. The
		// adapter is not notified here.
		this.listData=(ArrayList<PracticeTypeDataEntity>)lists;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return listData ==null ? 0:listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and their child views are cached in the tag. Because recycled
		// rows reuse them, every attribute set below is set in both branches of the type check.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.practise_type_list_item, null);
			holder=new ViewHolder();
			holder.relative_bg=(RelativeLayout)convertView.findViewById(R.id.practise_type_listitem_relativeBg);
			holder.txt_week=(TextView)convertView.findViewById(R.id.practise_type_listitem_txtWeek);
			holder.txt_type=(TextView)convertView.findViewById(R.id.practise_type_listitem_txtType);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		if(ConfigUtils.PLAN.equals(type)){
			holder.relative_bg.setVisibility(View.VISIBLE);
			// The week badge text is the same fixed string for every plan row.
			holder.txt_week.setText("4周");
			holder.txt_type.setGravity(Gravity.CENTER_VERTICAL);
			holder.txt_type.setTextSize(20);
		}else{
			holder.relative_bg.setVisibility(View.GONE);
			holder.txt_type.setGravity(Gravity.CENTER);
			holder.txt_type.setTextSize(23);

		}
				
		holder.txt_type.setText(listData.get(position).getName());		
		// A new click listener is attached on each bind so that it captures the current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转到具体的练习列表
				if(ConfigUtils.PLAN.equals(type)){
					Intent intent=new Intent(context, PlanInfoActivity.class);
					intent.putExtra("typeInfo",listData.get(position).getName());
					context.startActivity(intent);
				}else{
					//跳到练习列表
					Intent intent=new Intent(context,PractiseDetailedActivity.class);
					intent.putExtra("typeInfo",listData.get(position).getName());
					intent.putExtra("practiseTypeId",listData.get(position).getId());
					context.startActivity(intent);
				}
			}
		});	
				
		return convertView;
	}
	class ViewHolder{
		RelativeLayout relative_bg;
		TextView txt_week;
		TextView txt_type;
	}

}
