/*
 * Drives an achievement list in XRecyclerViewAdapter with a record_head header, one honor_gv_item
 * row per AchievementEntity and a personal_honor_footer footer. The header and footer holders take
 * their listeners when created, so holders built before setRecordListener keep the earlier values.
 * Each item holder receives the popWindow given here, and item binding delegates to
 * HonorItemViewHolder.render with this adapter's context and list.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valronor.R;
import com.dorvara.yoga.bean.AchievementEntity;
import com.dorvara.yoga.weight.myrecyclerview.XRecyclerViewAdapter;

import java.util.List;

public class MyHonorAdapter extends XRecyclerViewAdapter<RecordHeaderViewLayoutViewHolder, HonorItemViewHolder, HonorFooterViewHolder> {

    RecordHeaderViewLayoutViewHolder.RecordHeadViewListener mInitListener;
    HonorFooterViewHolder.RecordFootViewListener mInitListener2;
    private Context mContext;
    private List<AchievementEntity> pList;
    PopupWindow popWindow;

    public MyHonorAdapter(Context mContext,
                          List<AchievementEntity> pList, PopupWindow popWindow) {
        this.mContext = mContext;
        this.pList = pList;
        this.popWindow = popWindow;
    }

    /**
     * Replaces the list reference only, with no notification, so the change appears when the view
     * next rebinds.
     */
    public void setData(List<AchievementEntity> pList) {
        this.pList = pList;

    }

    public void setRecordListener(RecordHeaderViewLayoutViewHolder.RecordHeadViewListener mInitListener, HonorFooterViewHolder.RecordFootViewListener mInitListener2) {
        this.mInitListener = mInitListener;
        this.mInitListener2 = mInitListener2;
    }

    @Override
    protected int getSectionCount() {
        // Each achievement is one row; a null list gives none.
        return pList == null ? 0 : pList.size();
    }

    @Override
    protected boolean hasFooterInLayout() {
        return true;
    }

    @Override
    protected boolean hasHeaderInLayout() {
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType){
        View view = getLayoutInflater().inflate(R.layout.record_head, parent, false);
        return new RecordHeaderViewLayoutViewHolder(view, mInitListener);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.personal_honor_footer, parent, false);
        return new HonorFooterViewHolder(view, mInitListener2);
    }

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    @Override
    protected HonorItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.honor_gv_item, parent, false);
        return new HonorItemViewHolder(view, popWindow);
    }

    @Override
    protected void onBindHeaderViewHolder(RecordHeaderViewLayoutViewHolder holder) {


    }

    @Override
    protected void onBindFooterViewHolder(HonorFooterViewHolder holder) {
        // The footer is given the whole list rather than a position.
        holder.render(pList);
    }

    @Override
    protected void onBindItemViewHolder(HonorItemViewHolder holder, int position) {
        holder.render(mContext, pList, position);


    }
}
