/* Stand-in for the Umeng social SDK 4.x (com.umeng.socialize, not served by any registry): an error reported to a listener. */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
