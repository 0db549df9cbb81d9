/* Stand-in for the Umeng social SDK 4.x (com.umeng.socialize, not served by any registry): 
 * the activity WeChat calls back after a share or sign-in. No WeChat client is ever called, so it
 * has nothing to hand on and closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
