/* Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): a failed request (I/O error or HTTP status >= 300). */
package com.lidroid.xutils.exception;

/**
 * Holds no status code, unlike the xUtils HttpException, which keeps it in getExceptionCode.
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
