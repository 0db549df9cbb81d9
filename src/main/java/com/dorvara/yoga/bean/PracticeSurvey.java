/*
 * Mutable, serializable holder for one survey answer that ties a difficulty level to a practice,
 * an action and its edition, a practice record, a user and a session. Each accessor reads or
 * writes one field with no checks, so any value, null included, is stored as given.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Post-practice questionnaire answer for one action; Level is 100 easy, 200 normal, 300 hard.
 */
public class PracticeSurvey implements Serializable {
	private static final long serialVersionUID = 2289034688148021884L;
	/**
	 * Read and written through getUuid and setUuid, so an accessor-based tool sees the property
	 * uuid while a field-based serializer such as Gson sees UUID.
	 */
	private String UUID;
	private String PracticeId;
	private String ActionEditionId;
	private String ActionId;
	/**
	 * setLevel accepts any int and does not limit it to the three documented levels.
	 */
	private int Level;
	private String RecordUUID;
	private String UserId;
	private String SessionId;
	private String SurveyUrl;
	/**
	 * The field has the same name as its type; inside this class a bare Date in an expression
	 * means this field.
	 */
	private Date Date;

	public String getUuid() {
		return UUID;
	}

	public void setUuid(String uuid) {
		UUID = uuid;
	}

	public String getPracticeId() {
		return PracticeId;
	}

	public void setPracticeId(String practiceId) {
		PracticeId = practiceId;
	}

	public String getActionEditionId() {
		return ActionEditionId;
	}

	public void setActionEditionId(String actionEditionId) {
		ActionEditionId = actionEditionId;
	}

	public String getActionId() {
		return ActionId;
	}

	public void setActionId(String actionId) {
		ActionId = actionId;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	public String getRecordUUID() {
		return RecordUUID;
	}

	public void setRecordUUID(String recordUuid) {
		RecordUUID = recordUuid;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public String getSurveyUrl() {
		return SurveyUrl;
	}

	public void setSurveyUrl(String surveyUrl) {
		SurveyUrl = surveyUrl;
	}

	public Date getDate() {
		return Date;
	}

	public void setDate(Date date) {
		Date = date;
	}

}
