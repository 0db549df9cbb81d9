package com.dorvara.yoga.dbtable;

/**
 * SQL helpers shared by the table classes.
 */
public class DbUtils {

	/**
	 * Placeholder list for an SQL IN (...) clause: one "?" per value, comma separated
	 * (3 gives "?,?,?", 0 gives "").
	 */
	public static String getParamStr(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// A comma goes before every value but the first, so there is never a trailing comma.
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}
}
