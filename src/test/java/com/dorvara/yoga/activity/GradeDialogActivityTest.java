package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.umeng.fb.FeedbackAgent;
import com.valronor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Rate us from settings, and the Umeng feedback its complaint leads to. */
public class GradeDialogActivityTest extends QqLoginTestBase {

	/** Opens the rating dialog from settings, clicks one of its views and hands its result back. */
	private static Activity answer(Activity settings, int view) {
		// The rating dialog is started for a result, and its request code must match what settings
		// expects.
		settings.findViewById(R.id.systemSet_ly_grade).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(SystemSetActivity.requestResult, asked.requestCode);
		Activity grade = start(asked.intent);
		grade.findViewById(view).performClick();
		assertTrue(grade.isFinishing());
		// Robolectric does not hand a finished activity's result back by itself, so it is
		// delivered here.
		shadowOf(settings).receiveResult(asked.intent, shadowOf(grade).getResultCode(), shadowOf(grade).getResultIntent());
		return grade;
	}

	@Test
	public void answersLeadToMarketFeedbackOrNothing() throws Exception {
		logInWithQq();
		Activity settings = openFromPersonal(R.id.personal_txt_changeSystem);
		// The open count is static, so later checks compare against this baseline rather than
		// against zero.
		int feedback = FeedbackAgent.getOpenCount();

		Intent market = shadowOf(answer(settings, R.id.gradedialog_btn_goodGrade)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + settings.getPackageName(), market.getDataString());

		Activity complained = answer(settings, R.id.gradedialog_btn_Tsukkomi);
		// A complaint returns the request code under "key", and settings then opens the feedback
		// once.
		assertEquals(SystemSetActivity.requestResult, shadowOf(complained).getResultIntent().getIntExtra("key", -1));
		assertEquals(feedback + 1, FeedbackAgent.getOpenCount());

		// "Later" and a tap outside the buttons close it and settings does nothing.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(answer(settings, R.id.gradedialog_btn_talkLater)).getResultCode());
		// A tap outside the buttons finishes the dialog with no result intent.
		assertNull(shadowOf(answer(settings, R.id.gradedialog_view_ly)).getResultIntent());
		// Neither "Later" nor the outside tap opens the feedback.
		assertEquals(feedback + 1, FeedbackAgent.getOpenCount());
	}
}
