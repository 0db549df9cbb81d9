/*
 * Checks the difficulty survey the player opens after a session is saved. The intent carries a
 * PracticeSurvey, the record UUID and the fromActivity marker. Whichever button is pressed, the
 * screen opens RecordInfoActivity with practiseId 1, the same UUID and the same marker. Only an
 * answer sends the survey to the server, with the answer as Level and the survey fields and owner
 * copied into it; skipping sends nothing.
 */
package com.dorvara.yoga.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dorvara.yoga.AppTestBase;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.PracticeSurvey;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.ConfigUtils;
import com.valronor.R;

import org.junit.Test;

/** The difficulty survey that the player opens after saving a record of course 1. */
public class PlayerQuestionnaireActivityTest extends AppTestBase {

	/** The intent the player sends: the last action's survey of course 1, tied to the new record. */
	private static Intent fromPlayer() {
		// The practice id is set as the string "1" here, but RecordInfoActivity receives it as the
		// int extra 1, so the screen converts it on the way.
		PracticeSurvey survey = new PracticeSurvey();
		survey.setActionId("104");
		survey.setActionEditionId("1104");
		survey.setPracticeId("1");
		survey.setRecordUUID("record-1");
		return new Intent(YoGaApplication.getApp(), PlayerQuestionnaireActivity.class).putExtra("survey", survey)
				.putExtra("fromActivity", ConfigUtils.PLAYER_FINISH_ENTER_RECORD_INFO).putExtra("UUID", "record-1");
	}

	private static void assertOpensRecord(Intent next) {
		assertEquals(RecordInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("practiseId", 0));
		assertEquals("record-1", next.getStringExtra("UUID"));
		assertEquals(ConfigUtils.PLAYER_FINISH_ENTER_RECORD_INFO, next.getStringExtra("fromActivity"));
	}

	@Test
	public void answerReachesServerAndRecordOpensWithCourse() throws Exception {
		SharePreference.setUserId(YoGaApplication.getApp(), USER);
		PlayerQuestionnaireActivity survey = start(fromPlayer());
		survey.findViewById(R.id.normal).performClick();
		assertOpensRecord(shadowOf(survey).getNextStartedActivity());
		await(() -> server.surveys().size() == 1);
		JSONObject sent = server.surveys().get(0);
		// The "normal" button is expected to be sent as Level 200.
		assertEquals(200, sent.getIntValue("Level"));
		assertEquals("1", sent.getString("PracticeId"));
		assertEquals("104", sent.getString("ActionId"));
		assertEquals("record-1", sent.getString("RecordUUID"));
		assertEquals(USER, sent.getString("Owner"));

		// "jump" opens the record without answering
		PlayerQuestionnaireActivity skipped = start(fromPlayer());
		skipped.findViewById(R.id.jump).performClick();
		assertOpensRecord(shadowOf(skipped).getNextStartedActivity());
		// drainDb is called before counting so that pending work has had its chance to run; the
		// count still being one then shows that skipping queued no survey.
		drainDb();
		assertEquals(1, server.surveys().size());
	}
}
