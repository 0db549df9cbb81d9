/*
 * Handles a tapped push notification. It reads the title, alert and JSON extra from the intent
 * extras, parses the extra into a JpushResult, and uses its event code to start one of several
 * screens, named by component in this package, or another app or a store page. An empty TextView
 * is its only content. When the user returns to it, onRestart may open the main screen and then
 * always finishes it.
 */
package com.dorvara.yoga.jpush;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;

/**
 * 根据极光推送的附加数据跳转到对应页面
 */
public class JpushTestActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);

		// 获取用户点击 Notification标题 和 内容
		if (getIntent() != null) {

			// Assumes extras are present; null extras throw here. JSON that fails to parse, or a
			// missing or non-numeric event, falls back to the main screen.
			String title = getIntent().getExtras().getString(
					JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = getIntent().getExtras().getString(
					JPushInterface.EXTRA_ALERT);

			String eventResult = getIntent().getExtras().getString(
					JPushInterface.EXTRA_EXTRA);
			LogUtils.d("  推送结果: \n Title : " + title + "  " + "Content : "
					+ content + "\n eventResult = " + eventResult);
			JpushResult jpushResult = jsonResult(eventResult);
			// 1 :练习详情 2：三方网页 3：打开第三方app 4:瑜伽心法 其他：打开app首页
			int event = 0;
			// Trimming accepts values like " 1 ". A missing result, missing event, or non-numeric
			// event all reach the default branch, which opens MainActivity.
			if (jpushResult != null && jpushResult.getEvent() != null) {
				try {
					event = Integer.valueOf(jpushResult.getEvent().trim());
				} catch (NumberFormatException e) {
					event = 0;
				}
			}

			Intent intentActivity = new Intent();
			ComponentName componentName;
			switch (event) {
			// courseid is parsed to an int for practiseId; fromActivity 1 is passed along with it.
			case 1:
				componentName = new ComponentName(getApplication()
						.getPackageName(),
						"com.dorvara.yoga.activity.DetailedInfoActivity");
				intentActivity.setComponent(componentName);
				intentActivity.putExtra("practiseId",
						Integer.parseInt(jpushResult.getCourseid()));
				intentActivity.putExtra("fromActivity", 1);

				startActivity(intentActivity);
				break;
			case 2:
				// The page opens if either the title or the URL is present, so the other may be
				// null.
				if (!StringUtils.isEmpty(jpushResult.getHtmltitle()) || !StringUtils.isEmpty(jpushResult.getHtmlurl())) {
					componentName = new ComponentName(getApplication()
							.getPackageName(),
							"com.dorvara.yoga.activity.TermPrivacyActivity");
					intentActivity.setComponent(componentName);
					intentActivity.putExtra("strData", jpushResult.getHtmltitle());
					intentActivity.putExtra("htmlURL", jpushResult.getHtmlurl());
					startActivity(intentActivity);
				}
				break;
			case 3:
				if (!StringUtils.isEmpty(jpushResult.getLocalurl()) || !StringUtils.isEmpty(jpushResult.getStoreurl())) {
					LogUtils.d("打开第三方APP推送");
					try {
						// localurl is used as a package name. Any exception while launching it
						// falls through to the store page for the package named in storeurl.
						Intent intent = getPackageManager()
								.getLaunchIntentForPackage(
										jpushResult.getLocalurl());
						startActivity(intent);

					} catch (Exception e) {
						Uri uri = Uri.parse("market://details?id="
								+ jpushResult.getStoreurl());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Without a store app the view intent has no handler; that exception is
						// swallowed, so nothing opens.
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException noMarket) {
							// 没有可用的应用市场
						}
						e.printStackTrace();
					}
				}
				break;
			case 4:
				componentName = new ComponentName(getApplication()
						.getPackageName(),
						"com.dorvara.yoga.activity.YogaDripDetailActivity");
				intentActivity.setComponent(componentName);
				// articleId is passed as a String, unlike practiseId in case 1.
				intentActivity.putExtra("articleId", jpushResult.getArticleid());
				startActivity(intentActivity);
				break;
			default:
				componentName = new ComponentName(getApplication()
						.getPackageName(),
						"com.dorvara.yoga.activity.MainActivity");
				intentActivity.setComponent(componentName);
				startActivity(intentActivity);
				break;
			}

		}

		addContentView(tv, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

	}

	/**
	 * 推送数据 解析操作
	 */
	private static JpushResult jsonResult(String jsonData) {
		// Returns null when the data is null, empty or cannot be parsed, which the caller treats
		// as event 0.
		Type type;
		JpushResult hRate = null;
		try {
			type = new TypeToken<JpushResult>() {
			}.getType();
			Gson gson = new Gson();
			hRate = gson.fromJson(jsonData, type);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return hRate;
	}

	@Override
	protected void onRestart() {
		 
		// Runs when the user comes back to this activity. MainActivity is opened only when the
		// app-start flag is false, and this activity finishes either way.
		if (!SharePreference.getIsAppStart(getApplication())) {
			// 跳转APP 主界面
			Intent intent = new Intent();
			ComponentName componentName = new ComponentName(getApplication()
					.getPackageName(),
					"com.dorvara.yoga.activity.MainActivity");
			intent.setComponent(componentName);
			startActivity(intent);
		}

		finish();
		super.onRestart();
	}

}
