package com.dorvara.yoga.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of the practice screen. Its caller only uses the ListView API (header and adapter), so
 * it adds no scroll callbacks of its own.
 */
public class ObservableListView extends ListView {

	/**
	 * Only the two-argument constructor exists, the one layout inflation calls.
	 */
	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
