/*
 * Declares one constant: the custom permission name string for JPush messages.
 */
package com.valronor;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.valronor.permission.JPUSH_MESSAGE";
	}
}
