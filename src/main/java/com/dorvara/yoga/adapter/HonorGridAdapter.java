/*
 * Feeds a grid of achievement cells from a list of AchievementEntity, picking one of two cell
 * layouts by the type given at construction. getView fills each cell with the entity's icon and
 * name, and adds a formatted total for three achievement ids. With type 0, a click on a cell calls
 * showHonortDialog, which builds a full-screen PopupWindow with the same entity's details and a
 * progress line toward its next total. The popup is kept in a field that its own cancel button
 * reads when clicked.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.bean.AchievementEntity;
import com.dorvara.yoga.bean.AchievementEnum;
import com.dorvara.yoga.utils.DateUtils;
import com.dorvara.yoga.utils.DensityUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class HonorGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied. getCount treats null as empty, but getView and
     * showHonortDialog index into it directly.
     */
    private List<AchievementEntity> pList;
    /**
     * Replaced by each showHonortDialog call. The cancel handler reads it at click time, so it
     * dismisses the most recently built popup.
     */
    private PopupWindow popWindow;
    /**
     * 0 selects the honor_gv_item layout with clickable cells; any other value selects
     * honorshare_gv_item and cells with no click handler. Only the constructor sets it, so a
     * recycled view always has the layout the current type would inflate.
     */
    private int type;

    public HonorGridAdapter(Context mContext, List<AchievementEntity> lists, int type) {

        this.mContext = mContext;
        pList = lists;
        this.type = type;
    }

    @Override
    public int getCount() {
        return pList == null ? 0 : pList.size();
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
        ViewHolder holder = null;
        // A recycled cell brings its ViewHolder in its tag, so findViewById runs only once per
        // inflated cell.
        if (convertView == null) {
            //加载条目布局并将其转换成View对象
            if (type == 0) {
                // Inflated with a null parent, so the inflater does not apply the root layout
                // parameters of the item layout.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.honor_gv_item, null);
                //创建一个ViewHolder
                holder = new ViewHolder();
                //通过convertView.findViewById(int id)找到条目中的控件
                holder.image = (ImageView) convertView.findViewById(R.id.recordinfo_gridview_img);
                holder.listName = (TextView) convertView.findViewById(R.id.listName);
                holder.total = (TextView) convertView.findViewById(R.id.total);
                holder.unitText = (TextView) convertView.findViewById(R.id.unitText);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.honorshare_gv_item, null);
                //创建一个ViewHolder
                holder = new ViewHolder();
                //通过convertView.findViewById(int id)找到条目中的控件
                holder.image = (ImageView) convertView.findViewById(R.id.honourshare_gridview_img);
                holder.listName = (TextView) convertView.findViewById(R.id.honourshare_listName);
                holder.total = (TextView) convertView.findViewById(R.id.honourshare_txt_total);
                holder.unitText = (TextView) convertView.findViewById(R.id.honourshare_txt_unitText);
            }

            //给convertView条目添加附加对象holder,方便我们重复利用。系统会自动回收没用的convertView
            convertView.setTag(holder);
        } else {

            //holder从convertView获得
            holder = (ViewHolder) convertView.getTag();
        }

        //给ImageView设置资源
        holder.image.setImageResource(pList.get(position).getDrawableInt());
        // Only TotalTime, TotalDay and TotalCourse show a number; every other achievement hides
        // both the total and its unit. Visibility is set on every branch because a recycled
        // ViewHolder may still carry another position's state.
        AchievementEntity entityTemp = pList.get(position);
        if (entityTemp.getId() == AchievementEnum.TotalTime.getId()) { //累计练习时间
            if (entityTemp.getTotal() == 0) {
                holder.total.setVisibility(View.GONE);
                holder.unitText.setVisibility(View.GONE);
            } else {
                holder.total.setVisibility(View.VISIBLE);
                holder.unitText.setVisibility(View.VISIBLE);
                // Totals are treated as minutes, and from 600 (ten hours) up they are shown as
                // hours with one decimal. For example, 725 gives 725 / 60.0 = 12.083; times 10
                // that rounds to 121, and divided by 10 it shows as 12.1.
                if (entityTemp.getTotal() >= 600) {
                    holder.unitText.setText(R.string.hours);
                    double temp = entityTemp.getTotal() / 60.0;
                    // The cast applies to the rounded long before the division, so dividing by 10
                    // happens in float and keeps the tenth.
                    float hour = (float) (Math.round(temp * 10)) / 10;
                    holder.total.setText(hour + "");
                } else {
                    // Below 600 the raw count is shown with the minutes unit, e.g. 90 shows as 90.
                    holder.unitText.setText(R.string.minutes);
                    holder.total.setText(entityTemp.getTotal() + "");
                }
            }
        } else if (entityTemp.getId() == AchievementEnum.TotalDay.getId() || entityTemp.getId() == AchievementEnum.TotalCourse.getId()) { //累计练习天数和累计练习课程
            if (entityTemp.getTotal() == 0) {
                holder.total.setVisibility(View.GONE);
                holder.unitText.setVisibility(View.GONE);
            } else {
                holder.total.setVisibility(View.VISIBLE);
                holder.unitText.setVisibility(View.GONE);
                holder.total.setText(entityTemp.getTotal() + "");
            }
        } else {
            holder.total.setVisibility(View.GONE);
            holder.unitText.setVisibility(View.GONE);
        }


        //给TextView设置文字
        holder.listName.setText(pList.get(position).getListName());

        if (type == 0) {
            // A new listener is attached on every bind, so a recycled cell opens the dialog for
            // its current position rather than the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHonortDialog(v, position);
                }
            });
        } else {
            // Type is fixed for the adapter's life, so its cells never get a click listener in
            // this branch.
            LogUtils.d("不可弹出荣誉详情框");
        }


        //返回一个布满控件的View对象
        return convertView;
    }

    /**
     * Holds the four child views of one cell and is stored as the cell's tag.
     */
    class ViewHolder {
        ImageView image;
        TextView listName;
        TextView total;
        TextView unitText;
    }

    /**
     * Builds and shows a new detail popup for the entity at position. The popup matches the parent
     * in both directions and is focusable, so it takes key input while shown.
     */
    public void showHonortDialog(View anchor, final int position) {
        View view = View.inflate(mContext, R.layout.honor_dialog, null);
        // Stored in the field before the cancel listener is attached, because that listener
        // reaches the popup through the field.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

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
        // The time line is the creation date formatted as yyyy-MM-dd, followed by the R.string.get
        // text.
        str.append(DateUtils.date2String(entityTemp.getCreateTime(), "yyyy-MM-dd"));
        str.append(mContext.getResources().getString(R.string.get));
        time.setText(str.toString());
        // Same three cases as in getView. In addition, the honor_btn progress button is shown only
        // for a non-zero TotalTime, TotalDay or TotalCourse total.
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
        // The progress text is the achievement_next string, then two spaces, then total/nextTotal.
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
        // The span starts beforeLen characters before the slash and ends, exclusive, afterLen + 1
        // after it, which is the end of the text, so it covers exactly total/nextTotal. For
        // example, total 12 and nextTotal 30 with the slash at k give a span from k-2 to k+3,
        // enlarging "12/30" to 16sp.
        span.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 16f)), start - beforeLen, start + afterLen + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        honor_btn.setText(span);
        // The popup is anchored on the clicked cell, which is attached to the window, centred.
        popWindow.showAtLocation(anchor,
                Gravity.CENTER, 0, 0);

    }
}
