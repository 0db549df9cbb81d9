package com.dorvara.yoga.umeng;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dorvara.yoga.dbtable.ShareTable;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.DateUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.valronor.R;

import java.io.File;

/**
 * Umeng share board: a bottom popup with the six platforms, sharing the content the caller set on
 * the "com.umeng.share" service. performShare also shares directly and logs a successful record or
 * honour share in the shares table (counted by the Share10 achievement).
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {
	/** Share kinds, stored as ShareType in the shares table. */
	public static final int RECORD_SHARE = 1;
	/**
	 * These values are stored as-is. Changing them changes how existing rows in the shares table
	 * are read.
	 */
	public static final int HONOUR_SHARE = 2;

	/**
	 * setShareContent looks up the service under this same key, so content set there is what this
	 * board posts.
	 */
	private static final String DESCRIPTOR = "com.umeng.share";
	/** Background alpha of the window while the board is shown; the callers restore 1.0 on dismiss. */
	private static final float DIM_ALPHA = 0.7f;

	private final Context mContext;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);

	public CustomShareBoard(Context context) {
		super(context);
		mContext = context;
		View rootView = LayoutInflater.from(context).inflate(R.layout.custom_board, null);
		// Every id must exist in custom_board. Otherwise findViewById returns null and the
		// constructor throws.
		int[] ids = { R.id.wechat, R.id.wechat_circle, R.id.qq, R.id.qzone, R.id.sinaweibo, R.id.tencentweibo };
		for (int id : ids) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable is needed for outside touches to dismiss the popup on older
		// Android versions. A transparent ColorDrawable meets that without drawing anything.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Registers the WeChat, QQ and Sina handlers with the share SDK.
	 */
	public static void configPlatforms(Activity activity) {
		new UMWXHandler(activity, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET").addToSocialSDK();
		new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
		SocializeConfig.getSocializeConfig().setSsoHandler(new SinaSsoHandler());
	}

	/**
	 * Sets the honour picture as share content of one platform. Platform codes: 1 WeChat, 2 WeChat
	 * moments, 3 QQ, 4 Qzone, 5 Sina Weibo, 6 Tencent Weibo; any other code sets nothing.
	 */
	public static void setShareContent(Activity activity, int platform, File image) {
		BaseShareContent content;
		switch (platform) {
		case 1:
			content = new WeiXinShareContent();
			break;
		case 2:
			content = new CircleShareContent();
			break;
		case 3:
			content = new QQShareContent();
			break;
		case 4:
			content = new QZoneShareContent();
			break;
		case 5:
			content = new SinaShareContent();
			break;
		case 6:
			content = new TencentWbShareContent();
			break;
		default:
			// An unknown code returns before touching the service, so the content set earlier is
			// kept.
			return;
		}
		String appName = activity.getString(R.string.app_name);
		content.setTitle(appName);
		content.setShareContent("我在" + appName + "获得的荣誉");
		content.setTargetUrl("http://app-share.example/");
		content.setShareImage(new UMImage(activity, image));
		// Replaces any content set earlier under this descriptor. The next postShare on this
		// service uses it.
		UMServiceFactory.getUMSocialService(DESCRIPTOR).setShareMedia(content);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Dimming needs an Activity window. With any other Context, the board shows undimmed.
		if (mContext instanceof Activity) {
			// The alpha only takes effect once it is passed back through setAttributes.
			WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
			lp.alpha = DIM_ALPHA;
			((Activity) mContext).getWindow().setAttributes(lp);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		SHARE_MEDIA platform;
		if (id == R.id.wechat) {
			platform = SHARE_MEDIA.WEIXIN;
		} else if (id == R.id.wechat_circle) {
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
		} else if (id == R.id.qq) {
			platform = SHARE_MEDIA.QQ;
		} else if (id == R.id.qzone) {
			platform = SHARE_MEDIA.QZONE;
		} else if (id == R.id.sinaweibo) {
			platform = SHARE_MEDIA.SINA;
		} else {
			// Only the six ids above have this listener, so this branch is always tencentweibo.
			platform = SHARE_MEDIA.TENCENT;
		}
		// The board closes before posting, whatever the share outcome.
		dismiss();
		// Shares made from the board are not stored in the shares table; only performShare logs
		// them.
		mController.postShare(mContext, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			}
		});
	}

	/**
	 * Shares the content set for the platform; on success a logged-in user's share is stored with
	 * its kind (RECORD_SHARE or HONOUR_SHARE), photo type and record UUID (may be null).
	 */
	public void performShare(SHARE_MEDIA platform, final int shareType, final int photoType, final String uuid) {
		// Content for the platform must already be set on the service, for example through
		// setShareContent.
		mController.postShare(mContext, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// The user id is read when the share completes, so a logout during the share skips
				// the log.
				String userId = SharePreference.getUserId(mContext);
				// Only a successful share by a logged-in user is stored. Failed or cancelled
				// shares leave no row.
				if (eCode == UMSocialService.ST_CODE_SUCCESSED && !TextUtils.isEmpty(userId)) {
					ShareTable.insertUserInfo(userId, shareType, photoType, uuid, DateUtils.getDate(), null);
				}
			}
		});
	}
}
