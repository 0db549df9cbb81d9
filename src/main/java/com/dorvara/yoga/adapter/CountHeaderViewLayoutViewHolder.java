/*
 * Wraps the search bar above the list, an EditText plus a clear-keywords image, and forwards its
 * events to a HeadViewListener. The constructor finds both views and hands them to the listener's
 * OnCreateView so the owner can keep them, then registers this holder as text watcher, key
 * listener and click listener. Finished edits go to OnTextChange, key presses to OnTextKey and
 * taps on the image to OnTextDelete. With no listener every event is dropped and key presses are
 * not consumed.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valronor.R;

public class CountHeaderViewLayoutViewHolder extends RecyclerView.ViewHolder implements 
TextWatcher,View.OnKeyListener,View.OnClickListener {
	
	public interface HeadViewListener{
		void OnCreateView(EditText pEdit_search,ImageView pImg_deleteKeyWords);
		void OnTextChange(Editable s);
		Boolean OnTextKey(View v, int keyCode, KeyEvent event);
		void OnTextDelete(View v);
		;
	}

	EditText edit_search;
	ImageView img_deleteKeyWords;
	HeadViewListener mListener;
	public CountHeaderViewLayoutViewHolder(View itemView,HeadViewListener pListener) {
		super(itemView);
		mListener = pListener;
		edit_search = (EditText) itemView.findViewById(R.id.study_edit_search);
		img_deleteKeyWords = (ImageView) itemView.findViewById(R.id.study_img_deletesearch);
		if (mListener != null) {
			mListener.OnCreateView(edit_search, img_deleteKeyWords);
		}
		// Registration happens after OnCreateView, so text the listener sets on the EditText there
		// does not trigger OnTextChange.
		edit_search.addTextChangedListener(this);
		edit_search.setOnKeyListener(this);
		img_deleteKeyWords.setOnClickListener(this);
	}
	public void render(final Context departmentList) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		if (mListener != null) {
			mListener.OnTextChange(s);
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (mListener != null) {
			return mListener.OnTextKey(v, keyCode, event);
		}else{
			return false;
		}
	}
	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.OnTextDelete(v);
		}
	}
}
