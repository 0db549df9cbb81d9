/*
 * A page for showing and sharing the user's achievements. It displays the user's avatar and name
 * from the application's user info, plus an achievement grid parsed with Gson from the "arrayList"
 * intent extra. Tapping one of six share icons renders a hidden scroll view to a bitmap, saves it
 * to a file, and passes that file to CustomShareBoard for the matching platform. The index flag
 * makes the page close on any resume after its first pause, such as coming back from a share app.
 */
package com.dorvara.yoga.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.adapter.HonorGridAdapter;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.bean.AchievementBean;
import com.dorvara.yoga.bean.AchievementEntity;
import com.dorvara.yoga.umeng.CustomShareBoard;
import com.dorvara.yoga.utils.PictureUtil;
import com.dorvara.yoga.utils.SaveViewUtil;
import com.dorvara.yoga.utils.StringUtils;
import com.dorvara.yoga.weight.HexagonView;
import com.dorvara.yoga.weight.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *荣誉分享页
 */
@SuppressLint("HandlerLeak")
public class HonourShareActivity extends BaseActivity {

	private LinearLayout buttom_linear;
	private MyGridView honorShare_mgv;
	private ScrollView scrollView;
	private HonorGridAdapter adapter;
	private HexagonView hexagonView;
	private TextView txtNmae;

	private View shareView;
	private ImageView IMGqq, IMGqzone, IMGwechat, IMGcircle, IMGsinaweibo, IMGtencentweibo;

	/**
	 * Replaced in initView by the application's user map, which may be null.
	 */
	private Map<String, String> userMap = new HashMap<String, String>();
	private YoGaApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.honourshare_layout);

		application = (YoGaApplication) getApplication();

		CustomShareBoard.configPlatforms(this);
		AppManager.getAppManager().addActivity(this);
		initView();

	}

	/**
	 * Message what 1 carries the achievement list and builds the grid adapter; other values are
	 * ignored. loadAchievements posts to it from the UI thread, so the adapter is set on a later
	 * pass of the message loop.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					List<AchievementEntity> Data = (List<AchievementEntity>) msg.obj;
					adapter = new HonorGridAdapter(HonourShareActivity.this, Data, 1);
					honorShare_mgv.setAdapter(adapter);
					break;
			}
			super.handleMessage(msg);
		}
	};

	private synchronized void initView() {
		
		String userName = null;
		String userPicurl = null;
		userMap = application.getUserinfo();
		// With no user map, name and picture stay null: the name text is set to null and the
		// default avatar is used.
		if (userMap != null) {
			userName = userMap.get("userName");
			userPicurl = userMap.get("userPicurl");

		}
		buttom_linear = (LinearLayout) findViewById(R.id.honourshare_buttom_linear);
		honorShare_mgv = (MyGridView) findViewById(R.id.honour_share_mgv);
		honorShare_mgv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		honorShare_mgv.setOnScrollListener(null);

		scrollView = (ScrollView) findViewById(R.id.honourShare_scrollView);
		// INVISIBLE keeps the view laid out, unlike GONE, so it can still be drawn to a bitmap
		// when sharing.
		scrollView.setVisibility(View.INVISIBLE);
		// Returning true consumes every touch, so the scroll view never scrolls or passes touches
		// on.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		hexagonView = (HexagonView) findViewById(R.id.honourshare_img_photo);
		txtNmae = (TextView) findViewById(R.id.honourshare_txt_username);

		//设置名称
		txtNmae.setText(userName);
		//判断是否为空
		if (StringUtils.isEmpty(userPicurl)) {
			hexagonView.setImageResource(R.drawable.woman);
		} else {
			//判断是否以http字样  决定是Sd卡还是服务器头像
			if (userPicurl.startsWith("http")) {
				ImageLoader.getInstance().displayImage(userPicurl, hexagonView,
						YoGaApplication.getDefaultPic(R.drawable.woman));
			} else {
				//读取本地头像
				Bitmap bitmap_B = PictureUtil.readeBitmap(PictureUtil.PHOTO_FILE_PATH + userPicurl);
				// A local file that cannot be read falls back to the default avatar.
				if (bitmap_B != null) {
					hexagonView.setImageBitmap(bitmap_B);
				} else {
					hexagonView.setImageResource(R.drawable.woman);
				}
			}
		}
        /*
         *分享按钮
         */
		shareView = findViewById(R.id.buttom_share);
		IMGwechat = (ImageView) shareView.findViewById(R.id.wechat);
		IMGcircle = (ImageView) shareView.findViewById(R.id.wechat_circle);
		IMGqq = (ImageView) shareView.findViewById(R.id.qq);
		IMGqzone = (ImageView) shareView.findViewById(R.id.qzone);
		IMGsinaweibo = (ImageView) shareView.findViewById(R.id.sinaweibo);
		IMGtencentweibo = (ImageView) shareView.findViewById(R.id.tencentweibo);

		IMGwechat.setOnClickListener(onClickListener);
		IMGcircle.setOnClickListener(onClickListener);
		IMGqq.setOnClickListener(onClickListener);
		IMGqzone.setOnClickListener(onClickListener);
		IMGsinaweibo.setOnClickListener(onClickListener);
		IMGtencentweibo.setOnClickListener(onClickListener);

		//点击底部关闭页面
		buttom_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        //加载荣誉列表
		loadAchievements();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stays null if capturing, saving or showing the bitmap throws, and each case below
			// checks for that before sharing.
			File file = null;
			try {
				// Made visible before capture, and left visible afterwards.
				scrollView.setVisibility(View.VISIBLE);
				Uri imgUri = Uri.fromFile(PictureUtil.saveFile(SaveViewUtil.getBitmapByView(scrollView), "honourshare"));
				file = PictureUtil.showBitmap(HonourShareActivity.this, imgUri, "honourshare");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The second argument to setShareContent pairs with the platform: 1 WEIXIN, 2
			// WEIXIN_CIRCLE, 3 QQ, 4 QZONE, 5 SINA, 6 TENCENT.
			switch (v.getId()) {
				case R.id.wechat:
					if (file != null)
					{
						CustomShareBoard.setShareContent(HonourShareActivity.this, 1, file);
						new CustomShareBoard(HonourShareActivity.this).performShare(SHARE_MEDIA.WEIXIN, CustomShareBoard.HONOUR_SHARE, 0, null);
					} else {
						LogUtils.d("Save failure ! ");
					}
					break;
				case R.id.wechat_circle:
					if (file != null)
					{
						CustomShareBoard.setShareContent(HonourShareActivity.this, 2, file);
						new CustomShareBoard(HonourShareActivity.this).performShare(SHARE_MEDIA.WEIXIN_CIRCLE, CustomShareBoard.HONOUR_SHARE, 0, null);
					} else {
						LogUtils.d("Save failure ! ");
					}

					break;
				case R.id.qq:
					if (file != null)
					{
						CustomShareBoard.setShareContent(HonourShareActivity.this, 3, file);
						new CustomShareBoard(HonourShareActivity.this).performShare(SHARE_MEDIA.QQ, CustomShareBoard.HONOUR_SHARE, 0, null);
					} else {
						LogUtils.d("Save failure ! ");
					}

					break;
				case R.id.qzone:
					if (file != null)
					{
						CustomShareBoard.setShareContent(HonourShareActivity.this, 4, file);
						new CustomShareBoard(HonourShareActivity.this).performShare(SHARE_MEDIA.QZONE, CustomShareBoard.HONOUR_SHARE, 0, null);
					} else {
						LogUtils.d("Save failure ! ");
					}
					break;
				case R.id.sinaweibo:
					if (file != null)
					{
						CustomShareBoard.setShareContent(HonourShareActivity.this, 5, file);
						new CustomShareBoard(HonourShareActivity.this).performShare(SHARE_MEDIA.SINA, CustomShareBoard.HONOUR_SHARE, 0, null);
					} else {
						LogUtils.d("Save failure ! ");
					}
					break;
				case R.id.tencentweibo:
					if (file != null)
					{
						CustomShareBoard.setShareContent(HonourShareActivity.this, 6, file);
						new CustomShareBoard(HonourShareActivity.this).performShare(SHARE_MEDIA.TENCENT, CustomShareBoard.HONOUR_SHARE, 0, null);
					} else {
						LogUtils.d("Save failure ! ");
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * 荣誉列表
	 */
	private void loadAchievements() {
		// If the extra is missing or empty, nothing is posted and the grid gets no adapter.
		String arrayList = getIntent().getStringExtra("arrayList");
		if (!StringUtils.isEmpty(arrayList)) {
			try {
				// getBean returns null when parsing fails. bean.getData() then throws, the catch
				// below absorbs it, and no list is posted.
				AchievementBean bean = getBean(arrayList);
				List<AchievementEntity> Data = bean.getData();
				// A null or empty data list becomes an empty list, so the handler always receives
				// a non-null list.
				if (Data == null || Data.size() < 1) {
					Data = new ArrayList<AchievementEntity>();
				}
				Message message = handler.obtainMessage(1, Data);
				handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private AchievementBean getBean(String jsonData) {
		AchievementBean bean = null;
		try {
			// A TypeToken supplies the target type for Gson; a parse exception is printed and null
			// is returned.
			Type type = new TypeToken<AchievementBean>() {
			}.getType();
			Gson gson = new Gson();
			bean = gson.fromJson(jsonData, type);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bean;
	}
    /**
     * True until the first onPause. For example, the page opens and resumes while still true, a
     * share app then pauses it and sets it false, and the next onResume finishes the page.
     */
    private boolean index = true;
	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
        if(!index)
            finish();
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
        index = false;
	}

}
