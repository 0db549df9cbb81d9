/*
 * Binds one grid cell for an action: loads its picture with the shared list options, shows its
 * name, and opens MotionInfoActivity for that action when the picture is tapped.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.activity.MotionInfoActivity;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.ActionDataModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CountItemViewHolder extends RecyclerView.ViewHolder {
	TextView txt_title;
	ImageView img_bg;
	View txt_line;

	public CountItemViewHolder(View itemView) {
		super(itemView);
		txt_title = (TextView) itemView.findViewById(R.id.study_grid_txt_action);
		txt_line = (View) itemView.findViewById(R.id.study_gridview_txt_line);
		img_bg = (ImageView) itemView.findViewById(R.id.study_gridview_img_bg);
	}

	public void render(final Context context,final ActionDataModel actionDataModel,int position) {
		ImageLoader.getInstance().displayImage(actionDataModel.getPicUrl(), img_bg, YoGaApplication.getListOptions());
		txt_title.setText(actionDataModel.getName());
		// Even positions within the section show the divider and odd ones hide it, so positions 0
		// and 2 show it and 1 does not; INVISIBLE keeps the line's space.
		if (position % 2 == 0) {
			txt_line.setVisibility(View.VISIBLE);
		}else{
			txt_line.setVisibility(View.INVISIBLE);
		}
		// A new listener replaces the old one on each bind, so a recycled cell opens the action it
		// shows now.
		img_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent_motion = new Intent(context, MotionInfoActivity.class);
				intent_motion.putExtra("actionId", actionDataModel.getId());
				intent_motion.putExtra("isAnimation", false);
				context.startActivity(intent_motion);
			}
		});
	}
}
