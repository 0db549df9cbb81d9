/*
 * Binds one achievement to a RecyclerView item view and opens a full-screen detail popup for it on
 * click. render fills the icon, the name and, for TotalTime, TotalDay and TotalCourse, a formatted
 * total. It then attaches a click listener that calls showHonortDialog with the same context, list
 * and position. showHonortDialog builds a new focusable PopupWindow from honor_dialog, stores it
 * in popWindow in place of the one given to the constructor, and shows it centred in the item's
 * window.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.bean.AchievementEntity;
import com.dorvara.yoga.bean.AchievementEnum;
import com.dorvara.yoga.utils.DateUtils;
import com.dorvara.yoga.utils.DensityUtils;

import java.util.List;

public class HonorItemViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    ImageView image;
    TextView listName;
    TextView total;
    TextView unitText;
    /**
     * Starts as the popup passed in by the adapter, but each showHonortDialog call replaces it
     * with a new one. The cancel button dismisses whatever this field holds at click time.
     */
    PopupWindow popWindow;


    public HonorItemViewHolder(View itemView, PopupWindow popWindow) {
        super(itemView);
        this.itemView = itemView;
        this.popWindow = popWindow;
        // These ids belong to honor_gv_item, the layout MyHonorAdapter inflates for these holders.
        image = (ImageView) itemView.findViewById(R.id.recordinfo_gridview_img);
        listName = (TextView) itemView.findViewById(R.id.listName);
        total = (TextView) itemView.findViewById(R.id.total);
        unitText = (TextView) itemView.findViewById(R.id.unitText);
    }

    /**
     * Expects position to be a valid index into pList. The listener captures the list reference,
     * so a click reads the list as it is at click time.
     */
    public void render(final Context context, final List<AchievementEntity> pList, final int position) {

        //给ImageView设置资源
        image.setImageResource(pList.get(position).getDrawableInt());
        AchievementEntity entityTemp = pList.get(position);
        // Every branch sets visibility explicitly because a recycled holder may still show the
        // previous item's total or unit.
        if (entityTemp.getId() == AchievementEnum.TotalTime.getId()) { //累计练习时间
            if (entityTemp.getTotal() == 0) {
                total.setVisibility(View.GONE);
                unitText.setVisibility(View.GONE);
            } else {
                total.setVisibility(View.VISIBLE);
                unitText.setVisibility(View.VISIBLE);
                // Totals count as minutes, and 600 and above switch to hours rounded to one
                // decimal. For example, 125 stays 125 minutes, while 1000 gives 16.667, which
                // rounds from 166.67 to 167 and shows as 16.7.
                if (entityTemp.getTotal() >= 600) {
                    unitText.setText(R.string.hours);
                    double temp = entityTemp.getTotal() / 60.0;
                    float hour = (float) (Math.round(temp * 10)) / 10;
                    total.setText(hour + "");
                } else {
                    unitText.setText(R.string.minutes);
                    total.setText(entityTemp.getTotal() + "");
                }
            }
        } else if (entityTemp.getId() == AchievementEnum.TotalDay.getId() || entityTemp.getId() == AchievementEnum.TotalCourse.getId()) { //累计练习天数和累计练习课程
            if (entityTemp.getTotal() == 0) {
                total.setVisibility(View.GONE);
                unitText.setVisibility(View.GONE);
            } else {
                total.setVisibility(View.VISIBLE);
                unitText.setVisibility(View.GONE);
                total.setText(entityTemp.getTotal() + "");
            }
        } else {
            total.setVisibility(View.GONE);
            unitText.setVisibility(View.GONE);
        }

        //给TextView设置文字
        listName.setText(pList.get(position).getListName());

        // Set on every bind so a reused holder opens the popup for its newest position.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showHonortDialog(context, pList, position);
            }
        });

    }


    /**
     * Takes the context and list as arguments, so it shows the entity at position in whatever list
     * the caller passes.
     */
    public void showHonortDialog(final Context mContext, List<AchievementEntity> pList, final int position) {
        View view = View.inflate(mContext, R.layout.honor_dialog, null);
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // PopupWindow handles touches outside its content only when it has a background, so an
        // empty BitmapDrawable is set together with setOutsideTouchable to let such touches
        // dismiss it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);

        view.findViewById(R.id.honor_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null) {
                    popWindow.dismiss();
                }
            }
        });
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        TextView total = (TextView) view.findViewById(R.id.total);
        TextView title = (TextView) view.findViewById(R.id.honor_tv_title);
        TextView time = (TextView) view.findViewById(R.id.honor_tv_time);
        TextView desc = (TextView) view.findViewById(R.id.honor_tv_desc);
        TextView unitText = (TextView) view.findViewById(R.id.unitText);
        Button honor_btn = (Button) view.findViewById(R.id.honor_btn);
        AchievementEntity entityTemp = pList.get(position);
        imageView.setImageResource(entityTemp.getDrawableInt());
        title.setText(entityTemp.getListName());
        desc.setText(entityTemp.getDetailName());
        StringBuffer str = new StringBuffer();
        // The date line is the creation time as yyyy-MM-dd, followed by the R.string.get text.
        str.append(DateUtils.date2String(entityTemp.getCreateTime(), "yyyy-MM-dd"));
        str.append(mContext.getResources().getString(R.string.get));
        time.setText(str.toString());
        // Same cases as render, plus honor_btn, which is shown only for a non-zero TotalTime,
        // TotalDay or TotalCourse total.
        if (entityTemp.getId() == AchievementEnum.TotalTime.getId()) {  //累计练习时间

            if (entityTemp.getTotal() == 0) {
                total.setVisibility(View.GONE);
                honor_btn.setVisibility(View.GONE);
                unitText.setVisibility(View.GONE);
            } else {
                total.setVisibility(View.VISIBLE);
                honor_btn.setVisibility(View.VISIBLE);
                unitText.setVisibility(View.VISIBLE);
                if (entityTemp.getTotal() >= 600) {
                    unitText.setText(R.string.hours);
                    double temp = entityTemp.getTotal() / 60.0;
                    float hour = (float) (Math.round(temp * 10)) / 10;
                    total.setText(hour + "" + "");

                } else {
                    unitText.setText(R.string.minutes);
                    total.setText(entityTemp.getTotal() + "");
                }
            }

        } else if (entityTemp.getId() == AchievementEnum.TotalDay.getId() || entityTemp.getId() == AchievementEnum.TotalCourse.getId()) { //累计练习天数和累计练习课程
            if (entityTemp.getTotal() == 0) {
                total.setVisibility(View.GONE);
                honor_btn.setVisibility(View.GONE);
                unitText.setVisibility(View.GONE);
            } else {
                total.setVisibility(View.VISIBLE);
                honor_btn.setVisibility(View.VISIBLE);
                unitText.setVisibility(View.GONE);
                total.setText(entityTemp.getTotal() + "");
            }


        } else {
            total.setVisibility(View.GONE);
            honor_btn.setVisibility(View.GONE);
            unitText.setVisibility(View.GONE);
        }
        // Builds achievement_next, two spaces and total/nextTotal, then enlarges total/nextTotal
        // to 16sp. The span runs from beforeLen characters before the first slash to afterLen + 1
        // after it, the end of the text. For example, 7/10 with the slash at k spans k-1 to k+3.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(mContext.getResources().getString(R.string.achievement_next));
        stringBuffer.append("  ");
        stringBuffer.append(entityTemp.getTotal());
        stringBuffer.append("/");
        stringBuffer.append(entityTemp.getNextTotal());
        int beforeLen = (entityTemp.getTotal() + "").length();
        int afterLen = (entityTemp.getNextTotal() + "").length();
        int start = stringBuffer.indexOf("/");
        Spannable span = new SpannableString(stringBuffer);
        span.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 16f)), start - beforeLen, start + afterLen + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        honor_btn.setText(span);
        // The item view supplies the window token, and Gravity.CENTER with zero offsets centres
        // the popup in that window.
        popWindow.showAtLocation(itemView,
                Gravity.CENTER, 0, 0);

    }
}
