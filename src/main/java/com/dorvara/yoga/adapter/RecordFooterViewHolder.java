/*
 * Holds the footer row of the record list, whose whole item view is a single TextView. setDate
 * hides the personal fragment's shader and shows the footer text. updateData writes the prompt
 * with the day count placed between two string resources.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.activity.TabActivity;
import com.dorvara.yoga.bean.RecordMap;

import java.util.List;

public class RecordFooterViewHolder extends RecyclerView.ViewHolder{
    TextView record_txt_noRecord;

    public RecordFooterViewHolder(View itemView) {
        super(itemView);
        // The item view itself is cast to TextView, so the footer layout must be a bare TextView.
        record_txt_noRecord=(TextView)itemView;
    }

    public void setDate(Context mContext,List<RecordMap> map,int footDays) {
        if(map!=null){
           // The context must be a TabActivity or the cast throws. Each step down to tab_rl_shader
           // is null-checked, and nothing happens when the map list is null.
           TabActivity activity=(TabActivity) mContext;
            if(activity!=null){
                if(activity.personal_fragment!=null){
                    if(activity.personal_fragment.tab_rl_shader!=null){
                        activity.personal_fragment.tab_rl_shader.setVisibility(View.GONE);
                        record_txt_noRecord.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }


    public void updateData(Context mContext,int footDays){
        // For example, footDays 7 gives record_days_prompt, then "7", then record_day.
        record_txt_noRecord.setText(mContext.getResources().getString(R.string.record_days_prompt)+footDays+
                mContext.getResources().getString(R.string.record_day));
    }
}
