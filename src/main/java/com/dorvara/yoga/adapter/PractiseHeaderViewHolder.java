/*
 * Holds a header row for the sectioned practice list: it looks up only the title text view, and
 * render writes the section name into it.
 */
package com.dorvara.yoga.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valronor.R;

public class PractiseHeaderViewHolder extends RecyclerView.ViewHolder {
    TextView txt_head;

    RelativeLayout relative_bg;

    TextView txt_week;

    public PractiseHeaderViewHolder(View itemView) {
        super(itemView);
        this.txt_head = (TextView) itemView.findViewById(R.id.practise_txt_head);
    }
    public void render(String name){
        //绑定数据
        txt_head.setText(name);
    }
}
