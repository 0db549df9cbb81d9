/*
 * Holds the title TextView of a section header row and shows the section name that the adapter
 * passes to render on each bind.
 */
package com.dorvara.yoga.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valronor.R;

public class CountHeaderViewHolder extends RecyclerView.ViewHolder {

	TextView groupName;

	public CountHeaderViewHolder(View itemView) {
		super(itemView);
		groupName = (TextView) itemView.findViewById(R.id.study_list_txt_title);
	}

	public void render(String header) {
		groupName.setText(header);
	}
}
