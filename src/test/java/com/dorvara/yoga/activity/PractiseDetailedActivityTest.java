/*
 * Opens the course catalogue from the Practise tab's top-right button and reads every row of its
 * RecyclerView by creating and binding a holder for each position by hand. Rows that have a
 * practise_txt_head view are type headers, written with a leading "# "; the others are course
 * titles. The joined list therefore shows courses grouped under their types, and a type whose
 * courses were deleted on the server still gets its header with nothing under it. Clicking the
 * first course opens DetailedInfoActivity with the course name, id 1 and fromActivity 2.
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorvara.yoga.adapter.PractiseDetailedAdapter;
import com.dorvara.yoga.download.CourseTestBase;
import com.valronor.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The course catalogue, opened by the Practise tab's "+". */
public class PractiseDetailedActivityTest extends CourseTestBase {

	@Test
	public void listsServerCoursesUnderTheirTypesAndOpensDetail() throws Exception {
		server.deleteContent("Practice", 2); // "Shaping" is left without courses
		TabActivity tabs = startApp();
		tabs.findViewById(R.id.top_framelay_right).performClick();
		PractiseDetailedActivity catalogue = follow(tabs);
		RecyclerView list = (RecyclerView) catalogue.findViewById(R.id.practisedetailed_listView);
		await(() -> list.getAdapter().getItemCount() > 0);
		PractiseDetailedAdapter adapter = (PractiseDetailedAdapter) list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// Binding holders directly needs no laid-out list; the view type decides which of the
			// two title views the row has.
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			TextView head = holder.itemView.findViewById(R.id.practise_txt_head);
			rows.add(head != null ? "# " + head.getText()
					: ((TextView) holder.itemView.findViewById(R.id.prac_detailed_listitem_txt_title)).getText().toString());
		}
		assertEquals("[# Beginner, Morning Wake-up, Evening Relax, # Shaping, # Relax, Morning Wake-up, Evening Relax]",
				rows.toString());

		// The list must be measured and laid out before getChildAt, because children exist only
		// after layout; child 1 is the first course under the Beginner header.
		list.measure(0, 0);
		list.layout(0, 0, 480, 1600);
		list.getChildAt(1).performClick();
		Intent next = shadowOf(catalogue).getNextStartedActivity();
		assertEquals(DetailedInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Morning Wake-up", next.getStringExtra("typeInfo"));
		assertEquals(2, next.getIntExtra("fromActivity", 0));
		assertEquals(1, next.getIntExtra("practiseId", 0));
	}
}
