/*
 * Displays one yoga article in a WebView and lets the user share it. The URL, share picture and
 * title come from the launching intent. When an articleId is given, the database lookup overwrites
 * those fields with the first matching article and sends its URL to handler, which reloads the
 * WebView. onCreate then sets Umeng share content for six platforms from the fields as they stand,
 * and the top-right button opens the share panel through postShare.
 */
package com.dorvara.yoga.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.bean.ArticleModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.DailyArticlesTable;
import com.dorvara.yoga.umeng.CustomShareBoard;
import com.dorvara.yoga.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

public class YogaDripDetailActivity extends BaseActivity {
	private Context mContext = this;
	private WebView yoga_drip_detail_webView;
	private View mView;
	private TextView top_txt_Center, top_txt_left, txt_share;
	/**
	 * Only a starting value: onCreate replaces it with the intent extra, which is null when that
	 * extra is absent.
	 */
	String articleId = "";
	String articleUrl;
	String sharePicUrl;
	String Title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_yoga_drip_detail_activity);
		articleId = getIntent().getStringExtra("articleId");
		articleUrl = getIntent().getStringExtra("ArticleUrl");
		sharePicUrl = getIntent().getStringExtra("SharePicUrl");
		Title = getIntent().getStringExtra("Title");
		// Only an articleId (from a push) is looked up: with none the query would return every
		// article. If its result arrives first, initView still loads the intent URL, and the
		// posted message then reloads the database URL.
		if (!StringUtils.isEmpty(articleId)) {
			queryDb();
		}
		initView();
		CustomShareBoard.configPlatforms(this);
		// Share content is built once, from the fields' values at this moment. A database result
		// that arrives afterwards changes the WebView but not what is shared, since
		// setShareContent is not called again.
		setShareContent();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);// 友盟统计
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 查询数据库
	 */
	private void queryDb() {
		DailyArticlesTable.queryYogaDripList(articleId,
				new DBManager.CallBackResultList<ArticleModel>() {
					@Override
					public void returnResultList(List<ArticleModel> result) {
						// Only the first article of a non-empty result is used; an empty or null
						// result leaves the intent values and the WebView untouched.
						if (null != result && result.size() > 0) {
							articleUrl = result.get(0).getArticleUrl();
							sharePicUrl = result.get(0).getSharePicUrl();
							Title = result.get(0).getTitle();
							// The URL goes through handler so the WebView is reloaded on the main
							// thread, where handler was created.
							Message msg = handler.obtainMessage(1, articleUrl);
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * 初始化控件
	 */

	private void initView() {
		mView = findViewById(R.id.top_View);
		Drawable img_share = getResources().getDrawable(R.drawable.ic_share_bg);
		img_share.setBounds(0, 0, img_share.getMinimumWidth(),
				img_share.getMinimumHeight());

		top_txt_Center = (TextView) mView.findViewById(R.id.top_txt_center);
		top_txt_left = (TextView) mView.findViewById(R.id.top_txt_leftBack);
		txt_share = (TextView) mView.findViewById(R.id.top_txt_right);

		top_txt_left.setVisibility(View.VISIBLE);
		top_txt_left.setText(R.string.back);
		txt_share.setVisibility(View.VISIBLE);
		txt_share.setText(R.string.share);
		txt_share.setTextColor(getResources().getColor(R.color.blue));
		txt_share.setCompoundDrawables(img_share, null, null, null);

		yoga_drip_detail_webView = (WebView) findViewById(R.id.yoga_drip_detail_webView);
		// Loads the intent URL; when an articleId lookup finishes, handler loads the database URL
		// over it.
		yoga_drip_detail_webView.loadUrl(articleUrl);
		setListener();
	}

	/**
	 * One Umeng social service, under the "com.umeng.share" descriptor, collects the per-platform
	 * share media set below.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String article = (String) msg.obj;
				yoga_drip_detail_webView.loadUrl(article);
				break;
			}
		}
	};

	/**
	 * 设置监听
	 */
	private void setListener() {
		top_txt_left.setOnClickListener(onClickListener);
		txt_share.setOnClickListener(onClickListener);
	}

	/**
	 * 设置分享内容
	 */
	private void setShareContent() {
		// Every platform gets the same text, with the title reused as the message body, and the
		// same picture and target URL where they are set.
		UMImage urlImage = new UMImage(mContext, sharePicUrl);
		String UMcontent = Title;
		String UMtitle = Title;
		String UMUrl = articleUrl;
		// 微信分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(UMcontent);
		weixinContent.setTitle(UMtitle);
		weixinContent.setTargetUrl(UMUrl);
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);
		// 微信朋友圈分享
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(UMcontent);
		circleMedia.setTitle(UMtitle);
		circleMedia.setShareMedia(urlImage);
		circleMedia.setTargetUrl(UMUrl);
		mController.setShareMedia(circleMedia);
		// qq空间分享
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(UMcontent);
		qzone.setTitle(UMtitle);
		qzone.setTargetUrl(UMUrl);
		qzone.setShareMedia(urlImage);
		mController.setShareMedia(qzone);
		// QQ分享
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(UMcontent);
		qqShareContent.setTitle(UMtitle);
		qqShareContent.setShareImage(urlImage);
		qqShareContent.setTargetUrl(UMUrl);
		mController.setShareMedia(qqShareContent);
		// 腾讯微博分享
		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setShareContent(UMcontent);
		mController.setShareMedia(tencent);
		// 新浪微博分享
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent(UMcontent);
		mController.setShareMedia(sinaContent);

	}

	/**
	 * 在页面底部弹出分享面板，内存溢出时只打印异常
	 */
	public static void postShare(final Activity activity) {
		try {
			// 显示分享面板
			final CustomShareBoard shareBoard = new CustomShareBoard(activity);
			// Anchored to the decor view with Gravity.BOTTOM and zero offsets, so the panel sits
			// at the bottom edge of the whole window.
			shareBoard.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			shareBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Sets the window alpha back to 1 (fully opaque) when the panel closes,
					// undoing any dimming of the window while it was shown.
					WindowManager.LayoutParams lp = activity.getWindow()
							.getAttributes();
					lp.alpha = 1f;
					activity.getWindow().setAttributes(lp);
				}
			});
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_txt_leftBack:
				finish(mContext);
				break;
			// The share button is the header's right text view, so it is matched by top_txt_right.
			case R.id.top_txt_right:
				postShare(YogaDripDetailActivity.this);
				break;
			default:
				break;
			}
		}
	};

}
