/*
 * Shows a workout record image, loaded from a URL or from a local file, and lets the user send it
 * to one of six social targets. Each share button first saves the displayed image through
 * SaveViewUtil.saveScreen. setShareContent then reads the image back from a fixed path and
 * registers content for that target on the shared mController. A new CustomShareBoard then
 * performs the share. The isFirst flag, set by onPause and checked in onResume, makes the activity
 * finish itself the first time it regains the foreground after any pause.
 */
package com.dorvara.yoga.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.umeng.CustomShareBoard;
import com.dorvara.yoga.utils.PictureUtil;
import com.dorvara.yoga.utils.SaveViewUtil;
import com.dorvara.yoga.utils.StringUtils;
import com.dorvara.yoga.weight.HexagonView;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;

public class RecordShareActivity extends BaseActivity{
	private Context mContext = RecordShareActivity.this;
	private ImageView imageView ;
	/**
	 * One social service instance for the activity's lifetime; setShareContent replaces its
	 * content right before each performShare call, so only the last chosen target's content is
	 * held.
	 */
	private final UMSocialService mController =  UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * index picks the entry of photoTypeGroup; with index 0 and the group {1,2,3}, photoType is 1
	 * for every share.
	 */
	private int index = 0;
	private int[] photoTypeGroup;
	private int photoType = 0;

	/**
	 * Stays null in this class and is passed unchanged to every performShare call.
	 */
	private String uuid = null;
	private boolean isFirst = true;
	/**
	 * Both come from intent extras in onCreate; a non-empty httpUrl takes priority over localPath
	 * in initView.
	 */
	String httpUrl = "";
	String localPath="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordshare_activity_ly);
		CustomShareBoard.configPlatforms(this);
		httpUrl = getIntent().getStringExtra("httpUrl");
		localPath = getIntent().getStringExtra("localPath");

		initView();
		AppManager.getAppManager().addActivity(this);
	}

	// 从分享页面返回后直接关闭
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// isFirst is cleared only in onPause, so the first resume after onCreate keeps the
		// activity. Any later resume, such as coming back from an external share screen, finishes
		// it.
		if (!isFirst) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		isFirst = false;
	}

	/**
	 * platform follows the click handler's numbering, 1 to 6; any other value leaves mController
	 * unchanged. When the file is null or missing, the image falls back to R.drawable.user_bg, so
	 * the share still carries a picture.
	 */
	private void setShareContent(int platform, File imgUrl){
		String UMcontent="\u745c\u4f3d365\u4f60\u503c\u5f97\u62e5\u6709\u7684\u8f6f\u4ef6  \u4e0b\u8f7d\u94fe\u63a5: http://download.example/";
		String UMtitle="\u745c\u4f3d365\u4f60\u503c\u5f97\u62e5\u6709\u7684\u8f6f\u4ef6";
		String UMUrl="http://t.cn/Rz1tt1F";
		UMImage urlImage;
		if(imgUrl!=null&&imgUrl.exists())
		    urlImage=new UMImage(mContext, imgUrl);
		else
			urlImage=new UMImage(mContext, R.drawable.user_bg);
		switch (platform) {
		case 1:
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(UMcontent);
			weixinContent.setTitle(UMtitle);
			weixinContent.setTargetUrl(UMUrl);
			weixinContent.setShareMedia(urlImage);
			mController.setShareMedia(weixinContent);
			break;
			// 设置朋友圈分享的内容
		case 2:
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(UMcontent);
			circleMedia.setTitle(UMtitle);
			circleMedia.setShareMedia(urlImage);
			circleMedia.setTargetUrl(UMUrl);
			mController.setShareMedia(circleMedia);
			break;
		case 3:
			// 设置QQ分享内容
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(UMcontent);
			qqShareContent.setTitle(UMtitle);
			qqShareContent.setShareImage(urlImage);
			qqShareContent.setTargetUrl(UMUrl);
			mController.setShareMedia(qqShareContent);
			break;
		case 4:
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(UMcontent);
			qzone.setTitle(UMtitle);
			qzone.setTargetUrl(UMUrl);
			qzone.setShareMedia(urlImage);
			 mController.setShareMedia(qzone);

			break;

		// Cases 5 and 6 set only the text; urlImage, the title and the link are not attached to
		// them.
		case 5:
			SinaShareContent sinaContent = new SinaShareContent();
		    sinaContent.setShareContent(UMcontent);
			mController.setShareMedia(sinaContent);
			break;

		case 6:
			TencentWbShareContent tencent = new TencentWbShareContent();
			tencent.setShareContent(UMcontent);
			mController.setShareMedia(tencent);
			break;
		default:
			break;
		}
		
	}
	
	private void initView() {
		imageView = (ImageView)findViewById(R.id.imageView);
		
		// A URL is loaded asynchronously through ImageLoader. Otherwise the bitmap is read from
		// localPath through PictureUtil and set directly.
		if(!StringUtils.isEmpty(httpUrl))
            ImageLoader.getInstance().displayImage(httpUrl,imageView,YoGaApplication.getListOptions());
		else{
			Bitmap bitmap= PictureUtil.readeBitmap(localPath);
			imageView.setImageBitmap(bitmap);
			
		}
		photoTypeGroup = new int[] {1,2,3} ;
		photoType = photoTypeGroup[index];
		
		// Tapping the preview image closes the screen; the six buttons below go through the same
		// listener.
		imageView.setOnClickListener(onClickListener);
		findViewById(R.id.recordShare_wechat).setOnClickListener(onClickListener);
		findViewById(R.id.recordShare_wechat_circle).setOnClickListener(onClickListener);
		findViewById(R.id.recordShare_qq).setOnClickListener(onClickListener);
		findViewById(R.id.recordShare_qzone).setOnClickListener(onClickListener);
		findViewById(R.id.recordShare_sinaweibo).setOnClickListener(onClickListener);
		findViewById(R.id.recordShare_tencentweibo).setOnClickListener(onClickListener);
	}

	
	private View.OnClickListener onClickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CustomShareBoard mCustomShare;
			// Each share case repeats the same three steps with its own platform number and
			// SHARE_MEDIA constant. Adding a target means adding a case here, a matching case in
			// setShareContent and a click registration in initView.
			switch (v.getId()) {
			case R.id.imageView:
				
				finish(mContext);
				break;
			case R.id.recordshare_ll_view:
				finish(mContext);
				break;
			case R.id.recordShare_wechat:
				// The share runs only when saving the view succeeds. The path built below must
				// match where saveScreen writes, otherwise setShareContent falls back to the
				// default drawable. On failure only a debug log is written and nothing is shared.
				if(SaveViewUtil.saveScreen(imageView)){
					File file=new File(PictureUtil.PHOTO_FILE_PATH+"recordshare");
					setShareContent(1,file);
					mCustomShare = new CustomShareBoard(
							mContext);
					mCustomShare.performShare(SHARE_MEDIA.WEIXIN, CustomShareBoard.RECORD_SHARE,photoType,uuid);
				}else
					LogUtils.d("Save failure ! ");
				
				break;
			case R.id.recordShare_wechat_circle:
				if(SaveViewUtil.saveScreen(imageView)){
					File file=new File(PictureUtil.PHOTO_FILE_PATH+"recordshare");
					setShareContent(2,file);
					mCustomShare = new CustomShareBoard(
							mContext);
					mCustomShare.performShare(SHARE_MEDIA.WEIXIN_CIRCLE, CustomShareBoard.RECORD_SHARE,photoType,uuid);
				}else
					LogUtils.d("Save failure ! ");
				
				break;
			case R.id.recordShare_qq:
				if(SaveViewUtil.saveScreen(imageView)){
					File file=new File(PictureUtil.PHOTO_FILE_PATH+"recordshare");
					setShareContent(3,file);
					mCustomShare = new CustomShareBoard(
							mContext);
					mCustomShare.performShare(SHARE_MEDIA.QQ, CustomShareBoard.RECORD_SHARE,photoType,uuid);
				}else
					LogUtils.d("Save failure ! ");
				
				break;
			case R.id.recordShare_qzone:
				if(SaveViewUtil.saveScreen(imageView)){
					File file=new File(PictureUtil.PHOTO_FILE_PATH+"recordshare");
					setShareContent(4,file);
					mCustomShare = new CustomShareBoard(
							mContext);
					mCustomShare.performShare(SHARE_MEDIA.QZONE, CustomShareBoard.RECORD_SHARE,photoType,uuid);
				}else
					LogUtils.d("Save failure ! ");
				
				break;
			case R.id.recordShare_sinaweibo:
				if(SaveViewUtil.saveScreen(imageView)){
					File file=new File(PictureUtil.PHOTO_FILE_PATH+"recordshare");
				    setShareContent(5,file);
					mCustomShare = new CustomShareBoard(
							mContext);
					mCustomShare.performShare(SHARE_MEDIA.SINA, CustomShareBoard.RECORD_SHARE,photoType,uuid);
				}else
					LogUtils.d("Save failure ! ");
				
				break;
			case R.id.recordShare_tencentweibo:
				if(SaveViewUtil.saveScreen(imageView)){
					File file=new File(PictureUtil.PHOTO_FILE_PATH+"recordshare");
				    setShareContent(6,file);
					mCustomShare = new CustomShareBoard(
							RecordShareActivity.this);
					mCustomShare.performShare(SHARE_MEDIA.TENCENT, CustomShareBoard.RECORD_SHARE,photoType,uuid);
				}else
					LogUtils.d("Save failure ! ");
				
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Fills a record card view from the intent extras picUrl, imgPhoto, txtName, txtRemark, txtMin
	 * and txtCalorie. Minutes and calories get their unit strings appended, so a txtMin of "30"
	 * shows as "30" followed by R.string.minutes. Both images are then resolved by readBiamap.
	 */
	private void pagerView(View view) {
		// 获取intent传值
		String picUrl = getIntent().getStringExtra("picUrl"); // 用户自定义背景地址
		String Photo = getIntent().getStringExtra("imgPhoto");// 用户头像地址
		String NickName = getIntent().getStringExtra("txtName");
		String Remark = getIntent().getStringExtra("txtRemark");
		String Minute = getIntent().getStringExtra("txtMin");
		String Cslorie = getIntent().getStringExtra("txtCalorie");
		System.out.println(" "+picUrl+" "+Photo+" "+NickName+" "+Remark+" "+Minute+" "+Cslorie);
		ImageView image_bg = (ImageView) view.findViewById(R.id.recordshare_style_img_picker);// 图片背景
		HexagonView img_photo = (HexagonView) view.findViewById(R.id.recordshare_style_img_photo);// 头像
																					// //是六边形哦
		TextView txt_name = (TextView) view.findViewById(R.id.recordshare_style_txt_name);// 名字
		txt_name.setText(NickName);

		TextView txt_remark = (TextView) view.findViewById(R.id.recordshare_style_txt_remark);// 备注
		txt_remark.setText(Remark);

		TextView txt_min = (TextView) view.findViewById(R.id.recordshare_style_txt_min);// 完成时间
		txt_min.setText(Minute + this.getResources().getString(R.string.minutes));

		TextView txt_calorie = (TextView) view.findViewById(R.id.recordshare_style_txt_calorie);// 卡路里
		txt_calorie.setText(Cslorie + this.getResources().getString(R.string.kilocalorie));

		readBiamap(picUrl, Photo, image_bg, img_photo);

	}
	
	
	/**
	 *  
	 * @param picUrl 背景图片地址
	 * @param photoUrl 头像地址
	 * @param image 背景图片
	 * @param imgPhoto 头像
	 */
	private void readBiamap(String picUrl,String photoUrl,ImageView image,ImageView imgPhoto) {
		// Background: an empty value uses user_bg. A value starting with "http" is loaded by
		// ImageLoader with user_bg as the default. Anything else is treated as a file name under
		// PHOTO_FILE_PATH and falls back to user_bg if reading returns null.
		Bitmap bitMap_B, bitMap_H;
		if (StringUtils.isEmpty(picUrl)) {
			image.setImageResource(R.drawable.user_bg);  
		} else {
			if (picUrl.startsWith("http"))
				ImageLoader.getInstance().displayImage(picUrl, image, YoGaApplication.getDefaultPic(R.drawable.user_bg));
			else {
				bitMap_B = PictureUtil.readeBitmap(PictureUtil.PHOTO_FILE_PATH + picUrl);
				if (bitMap_B != null)
					image.setImageBitmap(bitMap_B);
				else
					image.setImageResource(R.drawable.user_bg);
			}

		}
		
		if (StringUtils.isEmpty(photoUrl)) {
			imgPhoto.setImageResource(R.drawable.woman);
		} else {
			// For a local avatar the photoUrl text itself is ignored. The file name is built from
			// the stored user id plus "user_herder", so every non-empty, non-http value loads the
			// same file.
			if (photoUrl.startsWith("http")) {
				ImageLoader.getInstance().displayImage(photoUrl, imgPhoto, YoGaApplication.getDefaultPic(R.drawable.woman));
			} else {
				bitMap_H = PictureUtil.readeBitmap(PictureUtil.PHOTO_FILE_PATH + SharePreference.getUserId(RecordShareActivity.this)+ "user_herder");
				if (bitMap_H != null)
					imgPhoto.setImageBitmap(bitMap_H);
				else
					imgPhoto.setImageResource(R.drawable.woman);
			}
		}
	}
	

}
