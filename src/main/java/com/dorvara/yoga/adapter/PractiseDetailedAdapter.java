/*
 * Drives a sectioned RecyclerView in which each section is a practice type and its items are that
 * type's practice sessions. The base adapter asks for section and item counts, then creates and
 * binds header and item holders. Headers show the type name. Items pass the context, the user id,
 * this adapter and the section's session list to PractiseItemViewHolder.render. Headers and
 * footers for the whole layout are switched off, and their bind methods do nothing.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valronor.R;
import com.dorvara.yoga.bean.PracticeDataEntity;
import com.dorvara.yoga.bean.PracticeTypeDataEntity;
import com.dorvara.yoga.weight.stickyheadersview.view.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class PractiseDetailedAdapter extends SectionedRecyclerViewAdapter<PractiseHeaderViewHolder,
		PractiseItemViewHolder, CountHeaderViewLayoutViewHolder, CountFooterViewHolder> {
	private List<PracticeTypeDataEntity> lists = new ArrayList<PracticeTypeDataEntity>();
	private String userId;

	private Context context;

	public PractiseDetailedAdapter(Context context, List<PracticeTypeDataEntity> lists, String userId) {
		this.context = context;
		this.lists = lists;
		this.userId = userId;
	}

	/**
	 * Replaces the reference only.
	 */
	public void setData(List<PracticeTypeDataEntity> lists) {
		this.lists = lists;
	}

	@Override
	protected int getItemCountForSection(int section) {
		// A section whose practice list is null has zero items rather than failing.
		return lists.get(section).getPracticeData() == null ? 0 : lists.get(section).getPracticeData().size();
	}

	@Override
	protected int getSectionCount() {
		// A null type list yields no sections.
		return lists == null ? 0 : lists.size();
	}

	@Override
	protected boolean hasFooterInLayout() {
		return false;
	}

	@Override
	protected boolean hasHeaderInLayout() {
		return false;
	}

	protected LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
		View view = this.getLayoutInflater().inflate(R.layout.practise_head_list_item, parent, false);
		return new PractiseHeaderViewHolder(view);
	}

	@Override
	protected CountFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
		// Footer holders and layout-header holders both inflate study_group_list and use
		// CountFooterViewHolder.
		View view = this.getLayoutInflater().inflate(R.layout.study_group_list, parent, false);
		return new CountFooterViewHolder(view);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateHeaderViewForLayoutViewHolder(ViewGroup parent, int viewType) {
		View view = this.getLayoutInflater().inflate(R.layout.study_group_list, parent, false);
		return new CountFooterViewHolder(view);
	}

	@Override
	protected PractiseItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		View view = this.getLayoutInflater().inflate(R.layout.practise_detailed_list_item, parent, false);
		return new PractiseItemViewHolder(view);
	}

	@Override
	public void onBindSectionHeaderViewHolder(PractiseHeaderViewHolder holder, final int section) {
		holder.render(lists.get(section).getName());
	}

	@Override
	protected void onBindHeaderViewForLayoutHolder(CountHeaderViewLayoutViewHolder holder) {

	}

	@Override
	protected void onBindSectionFooterViewHolder(CountFooterViewHolder holder) {

	}

	@Override
	protected void onBindItemViewHolder(PractiseItemViewHolder holder, final int section, final int position) {

		PracticeTypeDataEntity typeEntity = lists.get(section);
		// This local list shadows the field: it holds the chosen section's sessions, and position
		// indexes into it, not into the type list.
		List<PracticeDataEntity> lists = typeEntity.getPracticeData();
		holder.render(context,userId, this,lists, position);
	}
}
