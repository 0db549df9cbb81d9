/*
 * Builds a bottom sheet of tappable text rows on top of a Dialog. builder() creates the dialog and
 * finds the row container, so the setters and show() need it to have run first. addSheetItem only
 * records items; show() turns them into rows and displays the dialog, and each row closes the
 * sheet before calling its own listener.
 */
package com.dorvara.yoga.weight;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valronor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet that slides up from the bottom of the screen: the added items and a cancel button. Every method returns the sheet so calls chain:
 * new ActionSheetDialog(context).builder().addSheetItem(...).show().
 */
public class ActionSheetDialog {

	/** Told which item was tapped; which counts from 0 in the order the items were added. */
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	/**
	 * Colours an item's text; the only constant, Blue, points at a color resource that is read
	 * when the rows are built.
	 */
	public enum SheetItemColor {
		Blue(R.color.actionsheet_blue);

		private final int colorRes;

		SheetItemColor(int colorRes) {
			this.colorRes = colorRes;
		}
	}

	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener listener;
	}

	private final Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	/**
	 * Items in the order they were added; an item's place in this list is the index its listener
	 * receives.
	 */
	private final List<SheetItem> sheetItems = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/** Creates the dialog; call it before the other methods. */
	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.actionsheet_view, null);
		// 铺满屏幕宽度
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		lLayout_content = (LinearLayout) view.findViewById(R.id.actionSheet_lLayout_content);
		view.findViewById(R.id.actionSheet_txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// Bottom-left gravity, together with a minimum width of the whole screen, keeps the sheet
		// along the bottom edge.
		dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
		SheetItem item = new SheetItem();
		item.name = name;
		item.color = color;
		item.listener = listener;
		sheetItems.add(item);
		return this;
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	/** Adds one row per item; a tap dismisses the sheet and calls the item's listener. */
	private void setSheetItems() {
		// Clears earlier rows so that calling show() again does not add each item a second time.
		lLayout_content.removeAllViews();
		int size = sheetItems.size();
		// Row height of 45dp turned into pixels, for example 90 px on a screen with density 2.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
				context.getResources().getDisplayMetrics());
		for (int i = 0; i < size; i++) {
			final int which = i;
			final SheetItem item = sheetItems.get(i);
			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			// The item's color must not be null, since its resource id is read here.
			textView.setTextColor(context.getResources().getColor(item.color.colorRes));
			// 背景按位置取圆角
			boolean first = i == 0;
			boolean last = i == size - 1;
			// A lone item gets the single background; otherwise the first gets the top one, the
			// last the bottom one and any between the middle one, so three items give top, middle,
			// bottom.
			if (first && last) {
				textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
			} else if (first) {
				textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
			} else if (last) {
				textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
			} else {
				textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
			}
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses before calling back; an item added with a null listener only
					// closes the sheet.
					dialog.dismiss();
					if (item.listener != null) {
						item.listener.onClick(which);
					}
				}
			});
			lLayout_content.addView(textView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height));
		}
	}
}
