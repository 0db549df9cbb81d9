/*
 * Checks the action library against the six actions synced when the app starts: how the grid
 * groups them under each ranking, how a keyword filters them within a grouping, and what an
 * action's detail screen shows. Each change in the library runs a database query and then an
 * AsyncTask that builds the groups, so settle waits for both before the grid is read. The grid's
 * first row is the search row, which shown skips.
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.TestDb;
import com.dorvara.yoga.dbhelper.StudyDbHelper;
import com.dorvara.yoga.dbtable.StudyActionPicTable;
import com.dorvara.yoga.dbtable.StudyActionTable;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The action library and an action's detail, with the actions synced at the start. */
public class ActionGroupTest extends AppTestBase {

	private ActionGroupActivity library;
	private RecyclerView grid;

	/** Starts the app, waits for its action sync, then opens the library as the study tab does. */
	private void openLibrary() throws Exception {
		launch();
		// The sync is done once the six actions, their twelve pictures and three poses are stored;
		// the library must open only after that to see them all.
		await(() -> TestDb.count(StudyDbHelper.DB_NAME, StudyActionTable.studyAction) == 6
				&& TestDb.count(StudyDbHelper.DB_NAME, StudyActionPicTable.studyActionPics) == 12
				&& TestDb.count(StudyDbHelper.DB_NAME, "pose") == 3);
		library = start(new Intent(RuntimeEnvironment.getApplication(), ActionGroupActivity.class));
		grid = library.findViewById(R.id.study_expandListView);
		// More than one row means the groups have arrived after the search row.
		await(() -> grid.getAdapter().getItemCount() > 1);
	}

	/** What the grid shows below its search row: "Section: action, action; Section: ...". */
	@SuppressWarnings("unchecked")
	private String shown() {
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) grid.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int p = 1; p < adapter.getItemCount(); p++) {
			// Each row is built and bound afresh rather than read from the laid-out grid, so rows
			// off screen are included too.
			RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(p));
			adapter.bindViewHolder(holder, p);
			TextView header = holder.itemView.findViewById(R.id.study_list_txt_title);
			if (header != null) {
				// A row with a section title starts a group; the "; " separator goes before every
				// group but the first.
				out.append(p == 1 ? "" : "; ").append(header.getText()).append(":");
			} else {
				TextView name = holder.itemView.findViewById(R.id.study_grid_txt_action);
				// An action right after a title follows ": "; later ones follow ", ".
				out.append(out.charAt(out.length() - 1) == ':' ? " " : ", ").append(name.getText());
			}
		}
		return out.toString();
	}

	/** Lets the query and the grouping task that follows it finish, then runs the main thread. */
	private static void settle() throws Exception {
		drainDb();
		FutureTask<Void> done = new FutureTask<>(() -> { }, null);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so once this empty task has run,
		// every task queued before it, including the grouping, is done.
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(10, TimeUnit.SECONDS);
		idle();
	}

	/** Chooses a grouping in the rank popup. */
	private void rankBy(int button) throws Exception {
		library.findViewById(R.id.top_framelay_right).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(button).performClick();
		settle();
	}

	/** Types a keyword into the search row and presses Enter. */
	private EditText search(String keyword) throws Exception {
		EditText box = library.findViewById(R.id.study_edit_search);
		box.setText(keyword);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		settle();
		return box;
	}

	@Test
	public void libraryRegroupsSearchesAndOpensDetail() throws Exception {
		openLibrary();
		// The default grouping lists Flexibility first; choosing difficulty regroups all six
		// actions into two levels.
		assertTrue(shown().startsWith("Flexibility: Downward Dog, Cobra;"));
		rankBy(R.id.popwindow_btn_difficulty);
		assertEquals("初级: Mountain Pose, Downward Dog, Child's Pose, Tree Pose; 中级: Cobra, Warrior II", shown());

		search("Mountain");
		assertEquals("初级: Mountain Pose", shown());
		idle();
		// Row 2 is the first action under the first title, here Mountain Pose.
		View cell = grid.findViewHolderForAdapterPosition(2).itemView;
		cell.findViewById(R.id.study_gridview_img_bg).performClick();
		MotionInfoActivity detail = follow(library);
		drainDb();
		// The 13-character name is cut to 12.
		assertEquals("Mountain Pos", ((TextView) detail.findViewById(R.id.top_txt_center)).getText().toString());
		assertEquals("Benefits of Mountain Pose.", ((TextView) detail.findViewById(R.id.motion_txt_benefit)).getText().toString());
		assertEquals("Cautions for Mountain Pose.", ((TextView) detail.findViewById(R.id.motion_txt_attention)).getText().toString());
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.motion_viewpager)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.pager_viewGroup)).getChildCount());

		// A keyword no action has leaves only the search row.
		search("Headstand");
		// Only the search row remains.
		assertEquals(1, grid.getAdapter().getItemCount());
	}

	@Test
	public void detailOfUnknownActionShowsNoPictures() throws Exception {
		MotionInfoActivity detail = start(new Intent(RuntimeEnvironment.getApplication(), MotionInfoActivity.class)
				.putExtra("actionId", 999).putExtra("isAnimation", false));
		drainDb();
		assertEquals(0, ((ViewPager) detail.findViewById(R.id.motion_viewpager)).getAdapter().getCount());
		assertEquals(0, ((ViewGroup) detail.findViewById(R.id.pager_viewGroup)).getChildCount());
	}

	@Test
	public void groupingsAndKeywordFilter() throws Exception {
		openLibrary();
		// This is the full default grouping; choosing date sorts the same six actions into another
		// set of sections.
		assertEquals("Flexibility: Downward Dog, Cobra; Strength: Tree Pose, Warrior II; Relaxation: Mountain Pose, Child's Pose", shown());
		rankBy(R.id.popwindow_btn_date);
		assertEquals("Standing: Mountain Pose, Tree Pose, Warrior II; Prone: Downward Dog, Cobra; Kneeling: Child's Pose", shown());

		// The keyword keeps the grouping; the clear icon shows only while there is text, and
		// clearing brings every action back.
		View clear = library.findViewById(R.id.study_img_deletesearch);
		assertEquals(View.GONE, clear.getVisibility());
		EditText box = search("pose");
		assertEquals(View.VISIBLE, clear.getVisibility());
		assertEquals("Standing: Mountain Pose, Tree Pose; Kneeling: Child's Pose", shown());
		rankBy(R.id.popwindow_btn_efficacy);
		assertEquals("Strength: Tree Pose; Relaxation: Mountain Pose, Child's Pose", shown());
		clear.performClick();
		settle();
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		// Six actions, three section titles and the search row.
		assertEquals(6 + 3 + 1, grid.getAdapter().getItemCount());
	}
}
