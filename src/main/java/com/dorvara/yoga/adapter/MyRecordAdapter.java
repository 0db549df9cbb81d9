/*
 * Shows practice records as a sectioned list: each RecordMap is a section with its own header, and
 * the entries of its getListDays are that section's rows. A record_head layout header is always
 * present. The footer is included only while allDays is below 2, and its bind then also passes the
 * records. setData, setScale and setAllDays only update fields, so their effect appears at the
 * next bind.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valronor.R;
import com.dorvara.yoga.bean.RecordMap;
import com.dorvara.yoga.weight.stickyheadersview.view.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyRecordAdapter extends SectionedRecyclerViewAdapter<RecordHeaderViewHolder, RecordItemViewHolder, RecordHeaderViewLayoutViewHolder, RecordFooterViewHolder> {

    RecordHeaderViewLayoutViewHolder.RecordHeadViewListener mListener;
    protected Context mContext;
    private List<RecordMap> lists;
    /**
     * Passed to every row render; it stays 0.0 until setScale is called.
     */
    private double scale;
    int allDays;
    /**
     * One list created here and shared by every row holder through each render call.
     */
    private ArrayList<String> pickDialogList;
    public MyRecordAdapter(Context context, List<RecordMap> list, int allDays) {
        mContext = context;
        lists = list;
        this.allDays = allDays;
        pickDialogList = new ArrayList<>();

    }

    public void setData(List<RecordMap> lists) {
        this.lists = lists;
    }
    public void setScale(double scale){
        this.scale = scale;
    }

    public void setAllDays(int allDays) {
        this.allDays = allDays;
    }
    public void setRecordListener(RecordHeaderViewLayoutViewHolder.RecordHeadViewListener mListener) {
        this.mListener = mListener;
    }
    @Override
    protected int getItemCountForSection(int section) {

        // Assumes lists is non-null and section is in range. A section whose day list is null has
        // zero rows.
        return lists.get(section).getListDays() == null ? 0 : lists.get(section).getListDays().size();

    }

    @Override
    protected int getSectionCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    protected boolean hasFooterInLayout() {

        // True only while allDays is below 2, i.e. 0, 1 or negative; from 2 days on no footer is
        // laid out.
        return allDays < 2;
    }

    @Override
    protected boolean hasHeaderInLayout() {
        return true;
    }

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.record_lv_item_head, parent, false);
        return new RecordHeaderViewHolder(view);
    }

    @Override
    protected RecordFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.record_foot, parent, false);
        return new RecordFooterViewHolder(view);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewForLayoutViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.record_head, parent, false);

        // Holders built before setRecordListener keep the listener that was set when they were
        // made.
        return new RecordHeaderViewLayoutViewHolder(view, mListener);
    }

    @Override
    protected RecordItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.record_day_lv_item, parent, false);
        return new RecordItemViewHolder(view);
    }


    @Override
    public void onBindSectionHeaderViewHolder(RecordHeaderViewHolder holder, int section) {

        holder.render(mContext, lists, section);
    }

    @Override
    protected void onBindHeaderViewForLayoutHolder(RecordHeaderViewLayoutViewHolder holder) {

    }

    @Override
    protected void onBindSectionFooterViewHolder(RecordFooterViewHolder holder) {
        // updateData runs on every footer bind. setDate, which also needs the records, runs only
        // while allDays is below 2, the same condition hasFooterInLayout uses.
        holder.updateData(mContext, allDays);

        if(allDays<2) {
            holder.setDate(mContext, lists, allDays);
        }
    }

    @Override
    protected void onBindItemViewHolder(RecordItemViewHolder holder, int section, int position) {
        holder.render(mContext, lists, pickDialogList, section, position, scale);
    }
}
