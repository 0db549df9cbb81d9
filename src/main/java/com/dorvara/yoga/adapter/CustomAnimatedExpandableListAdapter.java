/*
 * Drives an animated expandable list of resources: each top-level Resources entry is a group and
 * the Resources nested in it are its children. The base list view calls getGroupCount,
 * getGroupView, getRealChildrenCount and getRealChildView, and all of them read the list given to
 * setData; until setData is called, items is null and the list has no groups. Group rows switch
 * icon and picture by expansion state and by type. Tapping a child opens MotionInfoActivity in
 * picture mode with the child's image URLs and data id.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.activity.MotionInfoActivity;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.DetailDataEntity;
import com.dorvara.yoga.weight.AnimatedExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CustomAnimatedExpandableListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private Context context;
    private List<DetailDataEntity.Resources> items;
    private LayoutInflater inflater;

    public CustomAnimatedExpandableListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Only swaps the reference; the caller has to refresh the list view itself.
     */
    public void setData(List<DetailDataEntity.Resources> years) {
        this.items = years;
    }

    @Override
    public DetailDataEntity.Resources getChild(int groupPosition, int childPosition) {
        DetailDataEntity.Resources rrr = items.get(groupPosition);
        // A group without a nested list gives null for any child; otherwise the nested entry is
        // cast to Resources.
        return rrr.getResources() == null ? null : (DetailDataEntity.Resources) rrr.getResources().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder viewHolder;
        // A recycled view already carries its ChildHolder in the tag; a new view is inflated once
        // and its three views are looked up and stored.
        if (convertView != null) {
            viewHolder = (ChildHolder) convertView.getTag();
        } else {
            viewHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.detailedinfo_group_list_item, null);
            viewHolder.twoStatusTime = (TextView) convertView.findViewById(R.id.detailgroup_list_item_text);
            viewHolder.child_imgIcon = (ImageView) convertView.findViewById(R.id.detailgroup_list_item_img_icon);
            viewHolder.child_imgPhoto = (ImageView) convertView.findViewById(R.id.detailgroup_list_item_img_photo);
            convertView.setTag(viewHolder);
        }
        // getRealChildrenCount reports 0 for a group without nested resources, so this is reached
        // only for children that exist and item is not null here.
        final DetailDataEntity.Resources item = getChild(groupPosition, childPosition);
        viewHolder.child_imgIcon.setBackgroundResource(R.drawable.tiao_buttom);
        // An empty name leaves the TextView unchanged, so a recycled row keeps the previous
        // child's name; an empty URL likewise leaves the old picture in place.
        if (!TextUtils.isEmpty(item.getName())) {
            viewHolder.twoStatusTime.setText(item.getName());
        }
        if (!TextUtils.isEmpty(item.getUrl())) {
            ImageLoader.getInstance().displayImage(item.getUrl(), viewHolder.child_imgPhoto, YoGaApplication.getDefaultPic(R.drawable.info_bg));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_Motion = new Intent(context, MotionInfoActivity.class);
                // The cast requires getUrls to return an ArrayList; the activity receives the URLs
                // under pics, with isPic true and the child's data id as actionId.
                intent_Motion.putStringArrayListExtra("pics", (ArrayList<String>) item.getUrls());
                intent_Motion.putExtra("isPic", true);
                intent_Motion.putExtra("actionId", item.getDataId());
                context.startActivity(intent_Motion);
            }
        });

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        DetailDataEntity.Resources rrr = items.get(groupPosition);
        // A group with no nested list has zero children, which keeps getRealChildView from being
        // called for it.
        return rrr.getResources() == null ? 0 : rrr.getResources().size();
    }

    @Override
    public DetailDataEntity.Resources getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder holder = null;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.detailedinfo_group_list, null);
            holder.groupName = (TextView) convertView.findViewById(R.id.detailgroup_list_text);
            holder.group_imgIcon = (ImageView) convertView.findViewById(R.id.detailgroup_list_img_icon);
            holder.group_imgPhoto = (ImageView) convertView.findViewById(R.id.detailgroup_list_img_photo);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Expanded groups show tiao_top and hide the picture; collapsed ones show shudian and the
        // picture.
        if (isExpanded) {
            holder.group_imgIcon.setBackgroundResource(R.drawable.tiao_top);
            holder.group_imgPhoto.setVisibility(View.INVISIBLE);
        } else {
            holder.group_imgIcon.setBackgroundResource(R.drawable.shudian);
            holder.group_imgPhoto.setVisibility(View.VISIBLE);
        }
        DetailDataEntity.Resources item = getGroup(groupPosition);
        // Type 9 forces the icon visible, and type 2 hides the icon and shows the picture even
        // when expanded; other types keep what the expansion branch set. For example, an expanded
        // type 2 group ends with the icon invisible and the picture visible.
        if (item.getType() == 9) {
            holder.group_imgIcon.setVisibility(View.VISIBLE);
        } else if (item.getType() == 2) {
            holder.group_imgIcon.setVisibility(View.INVISIBLE);
            holder.group_imgPhoto.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(item.getName())) {
            holder.groupName.setText(item.getName());
        }
        if (!TextUtils.isEmpty(item.getUrl())) {
            ImageLoader.getInstance().displayImage(item.getUrl(), holder.group_imgPhoto, YoGaApplication.getDefaultPic(R.drawable.info_bg));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * View references cached in a group row's tag so recycled rows skip the lookups.
     */
    public static class GroupHolder {
        TextView groupName;
        ImageView group_imgIcon;
        ImageView group_imgPhoto;
    }

    /**
     * View references cached in a child row's tag; twoStatusTime holds the child's name.
     */
    public static class ChildHolder {
        public TextView twoStatusTime;
        ImageView child_imgIcon;
        ImageView child_imgPhoto;
    }
}
