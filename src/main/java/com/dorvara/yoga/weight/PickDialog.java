/*
 * A dialog that lists strings through DialogListViewAdapter and reports the tapped row's index and
 * text to a PickDialogListener. The list and listener come from the constructor. The view is built
 * in onCreate, so the items are bound when the dialog is first created.
 */
package com.dorvara.yoga.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valronor.R;
import com.dorvara.yoga.adapter.DialogListViewAdapter;

import java.util.ArrayList;

/**
 * 自定义选择框
 */
public class PickDialog extends Dialog {

	private Context context;
	/**
	 * This default list is replaced by the constructor's argument.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	private ListView pickDialog_listView;// 内容
	private DialogListViewAdapter adapter;
	private PickDialogListener pickDialogListener;

	public PickDialog(Context context, ArrayList<String> items, PickDialogListener pickDialogListener) {
		super(context, R.style.AlertDialogStyle);
		this.context = context;
		this.items = items;
		this.pickDialogListener = pickDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.pick_dialog_view, null);
		pickDialog_listView = (ListView) layout.findViewById(R.id.pick_dialog_listview);// 内容
		adapter = new DialogListViewAdapter(context, items);
		pickDialog_listView.setAdapter(adapter);
		pickDialog_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the callback runs, so the listener receives its
				// call after the dismissal.
				dismiss();
				if (pickDialogListener != null) {
					// The row position is used as a direct index into items, matching the order
					// given to the adapter.
					pickDialogListener.onListItemClick(position, items.get(position));
				}
			}
		});
		// A touch outside cancels the dialog, and the cancel listener below then dismisses it.
		setCanceledOnTouchOutside(true);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});
		setContentView(layout);
	}

	public interface PickDialogListener {
		public void onListItemClick(int index, String title);
	}
}
