/*
 * Adapts a list of culture series to a ListView, each row showing the series picture, title,
 * episode count and a new badge. Rows are recycled through a ViewHolder kept in the view's tag,
 * and each bind sets a click listener that opens CultureActivity with the series id and title.
 */
package com.dorvara.yoga.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.activity.CultureActivity;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.CultureSeriesModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CultureSeriesAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<CultureSeriesModel> list;

    public CultureSeriesAdapter(Context mContext, List<CultureSeriesModel> list) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    @Override
    public int getCount() {
        // Both branches return list.size(), so an empty list gives 0 rows; the list must not be
        // null.
        return list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // First inflation finds the four views once and stores them as the tag; later calls with a
        // recycled view read them back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cultureseries_list_item, null);
            holder = new ViewHolder();
            holder.imgPic = (ImageView) convertView.findViewById(R.id.cultureseries_img_pic);
            holder.imgNew = (ImageView) convertView.findViewById(R.id.cultureseries_img_new);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.cultureseries_txt_title);
            holder.txtCount = (TextView) convertView.findViewById(R.id.cultureseries_txt_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CultureSeriesModel model = list.get(position);
        holder.txtTitle.setText(model.getTitle());
        // The count is followed by the episode suffix, e.g. count 12 shows as 12集.
        holder.txtCount.setText(model.getCount() + "集");
        // Only the exact string "true" shows the badge; null, "TRUE" or anything else hides it.
        // Calling equals on the literal keeps a null isNew from throwing, and GONE frees the
        // badge's space.
        if ("true".equals(model.getIsNew())) {
            holder.imgNew.setVisibility(View.VISIBLE);
        } else {
            holder.imgNew.setVisibility(View.GONE);
        }

        // Loads the picture through the shared ImageLoader, passing detail_bg to the app's
        // default-picture helper for the display options.
        ImageLoader.getInstance().displayImage(model.getPicUrl(), holder.imgPic, YoGaApplication.getDefaultPic(R.drawable.detail_bg));
        // The listener is replaced on every bind so a recycled row opens the series it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CultureActivity.class);
                intent.putExtra("id", model.getId());
                intent.putExtra("title", model.getTitle());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imgPic;
        ImageView imgNew;
        TextView txtTitle;
        TextView txtCount;
    }
}
