/*
 * Holds the title TextView of a footer row, built by the section adapter from the header's layout,
 * and shows the string passed to render.
 */
package com.dorvara.yoga.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valronor.R;

public class CountFooterViewHolder extends RecyclerView.ViewHolder {
	
	TextView groupName;

	public CountFooterViewHolder(View itemView) {
		super(itemView);
		groupName = (TextView) itemView.findViewById(R.id.study_list_txt_title);
	}

	public void render(String header) {
		groupName.setText(header);
	}
}
