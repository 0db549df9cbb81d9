/*
 * Binds a section header of the record timeline from the RecordMap at the section index, showing
 * total time, month and year. The first section shows a dot instead of the connecting line. The
 * year is hidden when it equals the previous section's year, so it appears only where the year
 * changes. switchMonth and dealHour turn the raw month and minute values into localized text.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.bean.RecordMap;
import com.dorvara.yoga.utils.DateUtils;

import java.util.List;

public class RecordHeaderViewHolder extends RecyclerView.ViewHolder{
    ImageView img_line1;
    ImageView img_dot;
    TextView tv_hour;
    TextView tv_month;
    TextView tv_year;
    public RecordHeaderViewHolder(View itemView) {
        super(itemView);
        img_line1=(ImageView)itemView.findViewById(R.id.record_head_img_line1);
        img_dot=(ImageView)itemView.findViewById(R.id.record_head_img_dot);
        tv_hour=(TextView)itemView.findViewById(R.id.record_head_tv_hour);
        tv_month=(TextView)itemView.findViewById(R.id.record_head_tv_month);
        tv_year=(TextView)itemView.findViewById(R.id.record_head_tv_year);
    }

    /**
     * section must be a valid index into lists. With a null or empty list only the dot and line
     * visibility are set.
     */
    public void render(Context mContext,List<RecordMap> lists,int section) {
        //第一组显示圆点，其余显示连线
        if(section==0){
            img_dot.setVisibility(View.VISIBLE);
            img_line1.setVisibility(View.INVISIBLE);
        }else{
            img_dot.setVisibility(View.INVISIBLE);
            img_line1.setVisibility(View.VISIBLE);
        }

        if(lists!=null&&lists.size()>0){
            RecordMap map=lists.get(section);
            int year=map.getYear();
            int month=map.getMonth();
            int hour=map.getHour();
            tv_hour.setText(dealHour(mContext, hour));
            tv_month.setText(switchMonth(mContext,month)+ mContext.getResources().getString(R.string.mouth));

            tv_year.setText(year+mContext.getResources().getString(R.string.year));

            //设置年份的赋值
            if((section-1)>=0){
                // For sections with years A, A, B, the year is shown on sections 0 and 2 and
                // hidden on section 1.
                if(map.getYear()==lists.get(section-1).getYear()){
                    tv_year.setVisibility(View.INVISIBLE);
                }else{
                    tv_year.setVisibility(View.VISIBLE);
                }
            }else{
                tv_year.setVisibility(View.VISIBLE);
            }

        }
    }
    /**
     * Maps 1 to 12 to the mouth_1 to mouth_12 strings. Any other value gives an empty string.
     */
    private String switchMonth(Context ctx,int month){
        String result="";
        switch (month) {
            case 1:
                result= ctx.getResources().getString(R.string.mouth_1);
                break;
            case 2:
                result= ctx.getResources().getString(R.string.mouth_2);
                break;
            case 3:
                result= ctx.getResources().getString(R.string.mouth_3);
                break;
            case 4:
                result= ctx.getResources().getString(R.string.mouth_4);
                break;
            case 5:
                result= ctx.getResources().getString(R.string.mouth_5);
                break;
            case 6:
                result= ctx.getResources().getString(R.string.mouth_6);
                break;
            case 7:
                result= ctx.getResources().getString(R.string.mouth_7);
                break;
            case 8:
                result= ctx.getResources().getString(R.string.mouth_8);
                break;
            case 9:
                result= ctx.getResources().getString(R.string.mouth_9);
                break;
            case 10:
                result= ctx.getResources().getString(R.string.mouth_10);
                break;
            case 11:
                result= ctx.getResources().getString(R.string.mouth_11);
                break;
            case 12:
                result= ctx.getResources().getString(R.string.mouth_12);
                break;
        }
        return result;
    }
    /**
     * The value is minutes. Below 600, which is ten hours, it is shown as whole minutes, and
     * otherwise as hours through DateUtils.dealFloat. For example, 90 gives "90" plus the minutes
     * string, and 750 gives dealFloat(12.5) plus the hours string.
     */
    private String dealHour(Context ctx,int min){
        if (min<(60*10)) {
            return min + ctx.getResources().getString(R.string.minutes);
        }else{
            // Casting to float first avoids integer division, so 750 gives 12.5 rather than 12.
            float hours=(float)min/60;
            return DateUtils.dealFloat(hours)+ ctx.getResources().getString(R.string.hours);
        }
    }
}
