package com.dorvara.yoga.utils;

/**
 * Values passed between screens in Intent extras (strData, type, fromActivity), and the flag of the
 * forgotten-password flow.
 */
public class ConfigUtils {

	// strData of LoginRegistActivity: login or registration mode
	public static final String LOGIN = "login";
	/**
	 * Screens compare the extra's text against these values, so sender and receiver must both use
	 * these constants.
	 */
	public static final String REGIST = "regist";

	// strData of TermPrivacyActivity: terms of service or privacy policy page
	public static final String TERM = "term";
	public static final String PRIVACY = "privacy";

	// type of PractiseTypeActivity / PractiseTypeAdapter
	public static final String PRACTICE = "practice";
	/**
	 * The values select what PractiseTypeActivity and PractiseTypeAdapter show.
	 */
	public static final String PLAN = "plan";

	// fromActivity of RecordInfoActivity: opened from the record list, or after a finished practice
	public static final String RECORD_ENTER_RECORD_INFO = "recordEnterRecordInfo";
	/**
	 * RecordInfoActivity tells its two entry paths apart by these values.
	 */
	public static final String PLAYER_FINISH_ENTER_RECORD_INFO = "playerFinishEnterRecordInfo";

	// vertical picture (竖)
	public static final String SHU = "shu";

	// true while the user goes through "forget password" (reset), false for a registration
	public static boolean boolFORGETPASS = false;
}
