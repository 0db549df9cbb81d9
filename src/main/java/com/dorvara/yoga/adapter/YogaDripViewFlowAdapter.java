/*
 * Feeds a list of ArticleModel entries into an AdapterView, one study_yoga_drip_layout row each.
 * getView reuses rows through a Holder stored as the view tag, loads the picture with Universal
 * Image Loader, writes the date as a day number above a month name, and fills title and summary.
 * It then hands the comma-separated tags to setTags, which rebuilds a FlowLayout of labels.
 * Tapping a row opens YogaDripDetailActivity with the article URL, share picture URL and title.
 * setDate swaps the backing list without calling notifyDataSetChanged, so a refresh has to be
 * requested separately.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.activity.YogaDripDetailActivity;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.ArticleModel;
import com.dorvara.yoga.utils.DateUtils;
import com.dorvara.yoga.utils.DensityUtils;
import com.dorvara.yoga.weight.flowlayout.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class YogaDripViewFlowAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    List<ArticleModel> mList;

    public YogaDripViewFlowAdapter(Context context, List<ArticleModel> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = list;
    }

    public void setDate(List<ArticleModel> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for one.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    View view;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A fresh view is inflated and its children looked up once, then cached in a Holder tag; a
        // recycled view just takes its Holder back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.study_yoga_drip_layout, parent, false);
            holder = new Holder();
            holder.yoga_drip_img = (ImageView) convertView.findViewById(R.id.yoga_drip_img);
            holder.yoga_drip_flowlayout = (FlowLayout) convertView.findViewById(R.id.yoga_drip_flowlayout);
            holder.yoga_drip_txt_date = (TextView) convertView.findViewById(R.id.yoga_drip_txt_date);
            holder.yoga_drip_txt_context = (TextView) convertView.findViewById(R.id.yoga_drip_txt_context);
            holder.yoga_drip_txt_title = (TextView) convertView.findViewById(R.id.yoga_drip_txt_title);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(mList.get(position).getPicUrl(),holder.yoga_drip_img,YoGaApplication.getListOptions());
        // DateUtils supplies the day and month numbers, and the month number is turned into a
        // month name. An empty date clears the field so a recycled row shows no stale date.
        if (!TextUtils.isEmpty(mList.get(position).getDate())){
            int day=DateUtils.getDay(mList.get(position).getDate());
            String txt_day=day+"";
            int month=DateUtils.getMonth(mList.get(position).getDate());
            String  txt_month=DateUtils.getEnMonth(month);
            // For day 12 and a three-letter month name, the text is 12, a newline and the name,
            // six characters in all. The span then runs from 2 to 2 + 4 = 6, so only the day
            // number keeps the default style.
            holder.yoga_drip_txt_date.setText(txt_day+"\n"+txt_month);
            // the span covers the month line below the day number
            setTextViewSpan(holder.yoga_drip_txt_date, (int)context.getResources().getDimension(R.dimen.text_size_6),txt_day.length(),txt_day.length()+("\n"+txt_month).length(),Color.rgb(32,145,255));
        }else {
            holder.yoga_drip_txt_date.setText("");
        }
        // Summary and title are set only when non-empty. Otherwise they are cleared, so a recycled
        // row does not keep the previous item's text.
        if (!TextUtils.isEmpty(mList.get(position).getSummary())){
            holder.yoga_drip_txt_context.setText(mList.get(position).getSummary());
        }else {
            holder.yoga_drip_txt_context.setText("");
        }
        if (!TextUtils.isEmpty(mList.get(position).getTitle())) {
            holder.yoga_drip_txt_title.setText(mList.get(position).getTitle());
        }else {
            holder.yoga_drip_txt_title.setText("");
        }
        String tags=mList.get(position).getTags();
        setTags(position, holder, tags);
        // A new listener is set on each bind so a recycled row opens the article at its current
        // position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,YogaDripDetailActivity.class);
                intent.putExtra("ArticleUrl",mList.get(position).getArticleUrl());
                intent.putExtra("SharePicUrl",mList.get(position).getSharePicUrl());
                intent.putExtra("Title",mList.get(position).getTitle());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private void setTags(final int position, Holder holder, String s) {
        // Old labels are removed first; without this a recycled row would append this item's tags
        // after the previous item's.
        holder.yoga_drip_flowlayout.removeAllViews();
        if (!TextUtils.isEmpty(s)){
            holder.yoga_drip_flowlayout.setVisibility(View.VISIBLE);
            // String.split drops trailing empty strings, so a tag string made only of commas, such
            // as ",,", yields an empty array. That case shows the raw string as a single label.
            String[] str=s.split(",");
            if (str.length==0){

                TextView textView = new TextView(context);
                textView.setText(mList.get(position).getTags());
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_6));
                textView.setBackgroundResource(R.drawable.bg_yoga_drip_label);
                FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                        FlowLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, DensityUtils.dp2px(context, 5), 0);
                textView.setLayoutParams(lp);
                textView.setOnClickListener(null);
                holder.yoga_drip_flowlayout.addView(textView);

            }else {
                // Each piece becomes its own white label with the tag background and a 5 dp right
                // margin, letting the FlowLayout wrap them across lines.
                for (int i=0;i<str.length;i++){
                    TextView textView = new TextView(context);
                    textView.setText(str[i]);
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_6));
                    textView.setBackgroundResource(R.drawable.bg_yoga_drip_label);
                    FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                            FlowLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, DensityUtils.dp2px(context, 5), 0);
                    textView.setLayoutParams(lp);
                    textView.setOnClickListener(null);
                    holder.yoga_drip_flowlayout.addView(textView);
                }
            }
        }else {
            // Without tags the whole layout is hidden rather than left as an empty gap.
            holder.yoga_drip_flowlayout.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the view's current text as a SpannableString and applies an absolute text size and
     * a foreground colour span to the half-open range from start to end. The exclusive flags keep
     * text inserted at either edge outside the spans.
     */
    public void setTextViewSpan(TextView textView, int size, int start, int end, int color) {
        Spannable spannable = new SpannableString(textView.getText());
        spannable.setSpan(new AbsoluteSizeSpan(size), start,end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * Caches one row's child views so getView skips findViewById on recycled rows.
     */
    private static class Holder {
        public ImageView yoga_drip_img;
        FlowLayout yoga_drip_flowlayout;
        TextView yoga_drip_txt_date;
        TextView yoga_drip_txt_context;
        TextView yoga_drip_txt_title;
    }
}
