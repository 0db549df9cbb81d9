/* Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): the request method enum. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/** Request methods; the app sends POST only. */
	public enum HttpMethod {
		/**
		 * Only POST exists here; xUtils also defines GET, PUT, DELETE and others.
		 */
		POST
	}
}
