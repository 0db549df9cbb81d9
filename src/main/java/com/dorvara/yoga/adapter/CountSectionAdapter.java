/*
 * Feeds a sectioned RecyclerView from a list of action types. Each type becomes a section whose
 * header shows its name and whose items are its actions, and one search-bar header sits above all
 * sections. The base class asks for section and item counts and calls the create and bind methods
 * here; item binding looks up the action by section and position in lists. The search-bar listener
 * is read only when that header is created, so setViewHolderListener must come before that.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valronor.R;
import com.dorvara.yoga.bean.ActionDataModel;
import com.dorvara.yoga.bean.StudyActionTypeModel;
import com.dorvara.yoga.weight.stickyheadersview.view.SectionedRecyclerViewAdapter;

import java.util.List;

public class CountSectionAdapter
		extends SectionedRecyclerViewAdapter<CountHeaderViewHolder, CountItemViewHolder, CountHeaderViewLayoutViewHolder, CountFooterViewHolder> {
	
	protected Context context;
	private List<StudyActionTypeModel> lists;
	CountHeaderViewLayoutViewHolder.HeadViewListener mListener;

	public CountSectionAdapter(Context conN, List<StudyActionTypeModel> listN) {
		context = conN;
		lists = listN;
	}
	
	/**
	 * Only swaps the reference; nothing here makes the RecyclerView redraw, so the caller has to
	 * trigger a refresh.
	 */
	public void setData(List<StudyActionTypeModel> listN) {
		lists = listN;
	}
	
	@Override
	protected int getItemCountForSection(int section) {
		// A type whose actions are null counts as zero items.
		return lists.get(section).getActions()==null?0:lists.get(section).getActions().size();
	}

	@Override
	protected int getSectionCount() {
		// A null list gives zero sections, so the adapter can exist before data arrives.
		return lists == null ? 0 : lists.size();
	}

	@Override
	protected boolean hasFooterInLayout() {
		return false;
	}

	@Override
	protected boolean hasHeaderInLayout() {
		return true;
	}

	protected LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
		// Section headers and footers are both built from study_group_list.
		View view = getLayoutInflater().inflate(R.layout.study_group_list, parent, false);
		return new CountHeaderViewHolder(view);
	}

	@Override
	protected CountFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
		View view = getLayoutInflater().inflate(R.layout.study_group_list, parent, false);
		return new CountFooterViewHolder(view);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateHeaderViewForLayoutViewHolder(ViewGroup parent, int viewType) {
		View view = getLayoutInflater().inflate(R.layout.study_fragment_head, parent, false);
		return new CountHeaderViewLayoutViewHolder(view,mListener);
	}
	public void setViewHolderListener(CountHeaderViewLayoutViewHolder.HeadViewListener pListener){
		mListener = pListener;
	}

	@Override
	protected CountItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		View view = getLayoutInflater().inflate(R.layout.study_group_gridview_item, parent, false);
		return new CountItemViewHolder(view);
	}

	@Override
	public void onBindSectionHeaderViewHolder(CountHeaderViewHolder holder, int section) {
		holder.render(lists.get(section).getName());
	}

	@Override
	protected void onBindHeaderViewForLayoutHolder(CountHeaderViewLayoutViewHolder holder) {
	}

	@Override
	protected void onBindSectionFooterViewHolder(CountFooterViewHolder holder) {
	}

	@Override
	protected void onBindItemViewHolder(CountItemViewHolder holder, int section, int position) {
		StudyActionTypeModel studyActionTypeModel = lists.get(section);
		// The cast requires each entry of getActions to be an ActionDataModel; any other element
		// type throws ClassCastException here.
		ActionDataModel actionDataModel = (ActionDataModel) studyActionTypeModel.getActions().get(position);
		holder.render(context,actionDataModel,position);
	}
}
