/*
 * Adapts a list of culture episodes to a ListView, one row per entry with picture, title and
 * episode number. getView reuses a recycled row together with the ViewHolder kept in its tag,
 * fills it from the entry at that position, and sets a click listener that opens
 * CultureInfoActivity with the entry's id, title, picture URL and videos.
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
import com.dorvara.yoga.activity.CultureInfoActivity;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.CultureDataModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CultureAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<CultureDataModel> list;

    public CultureAdapter(Context mContext, List<CultureDataModel> list) {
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
        // The holder is stored in the view's tag on first inflation so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            // Inflating with a null parent drops the root's layout params; the SuppressLint
            // annotation silences the matching lint warning.
            convertView = inflater.inflate(R.layout.culture_list_item, null);
            holder = new ViewHolder();
            holder.imgPic = (ImageView) convertView.findViewById(R.id.culture_img_pic);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.culture_txt_title);
            holder.txtCount = (TextView) convertView.findViewById(R.id.culture_txt_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CultureDataModel model = list.get(position);
        holder.txtTitle.setText(model.getTitle());
        // The sort number is wrapped in the episode label, e.g. sort 3 shows as 第3集.
        holder.txtCount.setText("第" + model.getSort() + "集");

        ImageLoader.getInstance().displayImage(model.getPicUrl(), holder.imgPic, YoGaApplication.getDefaultPic(R.drawable.xiangqing));
        // The listener is replaced on every bind so a recycled row opens the entry it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CultureInfoActivity.class);
                intent.putExtra("cultureId", model.getId());
                intent.putExtra("title", model.getTitle());
                intent.putExtra("picUrl", model.getPicUrl());
                intent.putExtra("videos", model.getVideos());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imgPic;
        TextView txtTitle;
        TextView txtCount;
    }
}
