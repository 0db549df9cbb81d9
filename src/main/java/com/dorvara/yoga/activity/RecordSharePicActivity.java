/*
 * Lets the user pick one of fourteen card templates for a workout record, previews it filled with
 * intent data, and returns a screenshot of the result. SHARE_MODEL_PIC supplies thumbnails to the
 * horizontal list, and SHARE_MODEL_XML holds the layout inflated for the same position, so both
 * arrays must keep the same order and length. onCreate copies the extras into a ShareInfo. Each
 * item click inflates the chosen layout into containerLayout. Pressing ok captures the pic frame
 * and returns its path in the "path" result extra.
 */
package com.dorvara.yoga.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.adapter.RecordSharePicAdapter;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.bean.UserInfoModel;
import com.dorvara.yoga.utils.SaveViewUtil;
import com.dorvara.yoga.weight.HexagonView;
import com.dorvara.yoga.weight.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecordSharePicActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Position i here pairs with SHARE_MODEL_PIC[i]; position 1, for example, shows thumbnail
	 * share_model_type_10 and inflates layout share_model_type_10.
	 */
	static final int [] SHARE_MODEL_XML = {
		R.layout.share_model_type_0,
		R.layout.share_model_type_10,
		R.layout.share_model_type_11,
		R.layout.share_model_type_12,
		R.layout.share_model_type_13,
		R.layout.share_model_type_1,
		R.layout.share_model_type_2,
		R.layout.share_model_type_3,
		R.layout.share_model_type_4,
		R.layout.share_model_type_5,
		R.layout.share_model_type_6,
		R.layout.share_model_type_7,
		R.layout.share_model_type_8,
		R.layout.share_model_type_9
	};
	static final Integer [] SHARE_MODEL_PIC = {
		R.drawable.share_model_type_0,
		R.drawable.share_model_type_10,
		R.drawable.share_model_type_11,
		R.drawable.share_model_type_12,
		R.drawable.share_model_type_13,
		R.drawable.share_model_type_1,
		R.drawable.share_model_type_2,
		R.drawable.share_model_type_3,
		R.drawable.share_model_type_4,
		R.drawable.share_model_type_5,
		R.drawable.share_model_type_6,
		R.drawable.share_model_type_7,
		R.drawable.share_model_type_8,
		R.drawable.share_model_type_9
	};
	HorizontalListView horizontalListView;
	LinearLayout containerLayout;
	ShareInfo shareInfo;
	ImageView imageView;
	FrameLayout pic;
	TextView back;
	TextView ok;
	/**
	 * No method in this class reads this model.
	 */
	UserInfoModel userInfoModel = new UserInfoModel();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_share_pic);
		shareInfo = new ShareInfo();
		shareInfo.setMark(getIntent().getStringExtra("txtRemark"));
		shareInfo.setMinute(getIntent().getStringExtra("txtMin"));
		shareInfo.setCalorie(getIntent().getStringExtra("txtCalorie"));
		shareInfo.setNickName(getIntent().getStringExtra("txtName"));
		shareInfo.setUserBgUrl(getIntent().getStringExtra("userBgUrl"));
		shareInfo.setHeaderUrl(getIntent().getStringExtra("imgPhoto"));
		
		// When no bitmap extra is sent, initView loads the preview from userBgUrl instead.
		Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
		shareInfo.setBitmap(bitmap);
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	private void initView() {
		imageView = (ImageView)findViewById(R.id.imageView);
		if(shareInfo.getBitmap() != null){
			imageView.setImageBitmap(shareInfo.getBitmap());
		}else{
			ImageLoader.getInstance().displayImage(shareInfo.getUserBgUrl(), imageView, YoGaApplication.getListOptions());
		}
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
		containerLayout = (LinearLayout) findViewById(R.id.containerLayout);
		horizontalListView.setDividerWidth(20);
		final RecordSharePicAdapter adapter = new RecordSharePicAdapter(RecordSharePicActivity.this,SHARE_MODEL_PIC);
		horizontalListView.setAdapter(adapter);
		back = (TextView) findViewById(R.id.back);
		ok = (TextView) findViewById(R.id.ok);
		back.setOnClickListener(this);
		ok.setOnClickListener(this);
		pic = (FrameLayout) findViewById(R.id.pic);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
				// Inflated without a parent, so the root's XML layout params are not applied; the
				// MATCH_PARENT params below size it instead.
				View v = mInflater.inflate(SHARE_MODEL_XML[position],null);
				HexagonView headerImg = (HexagonView) v.findViewById(R.id.headerImg);
				// Templates contain different subsets of these views, so each lookup is
				// null-checked and absent fields are skipped.
				if(headerImg != null){
					ImageLoader.getInstance().displayImage(shareInfo.getHeaderUrl(), headerImg, YoGaApplication.getListOptions());
				}
				
				
				TextView nickName = (TextView) v.findViewById(R.id.nickName);
				if(nickName != null){
					nickName.setText(shareInfo.getNickName());
				}
				
				TextView mark = (TextView) v.findViewById(R.id.mark);
				if(mark != null){
					mark.setText(shareInfo.getMark());
				}
				
				TextView minute = (TextView) v.findViewById(R.id.minute);
				if(minute != null){
					minute.setText(""+shareInfo.getMinute());
				}
				
				TextView calorie = (TextView) v.findViewById(R.id.calorie);
				if (calorie != null){
					calorie.setText(""+shareInfo.getCalorie());
				}

				TextView type_1_min = (TextView) v.findViewById(R.id.type_1_min);
				if (type_1_min != null){
					// Only templates containing type_1_min get the minutes unit appended; the
					// plain minute view shows the bare value.
					type_1_min.setText((shareInfo.getMinute() + RecordSharePicActivity.this.getResources().getString(R.string.minutes)));
				}
				
				// Clears the previous template so that only the latest selection is shown and
				// captured.
				containerLayout.removeAllViews();
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				containerLayout.addView(v,params);
				adapter.setSelectedPosition(position,view);
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok:
				// Captures whatever pic shows at that moment, including the state before any
				// template is chosen.
				String path = SaveViewUtil.screenShots(pic);
				Intent intent = new Intent();
				intent.putExtra("path", path);
				setResult(RESULT_OK, intent);
				break;
		}
		finish();
	}
	
	/**
	 * Mutable holder for the intent values read once in onCreate; each template click reads them
	 * again to fill the newly inflated layout.
	 */
	static class ShareInfo{
		Bitmap bitmap;
		String headerUrl;
		String mark;
		String minute;
		String calorie;
		String nickName;
		String picName;
		String userBgUrl;

		public String getHeaderUrl() {
			return headerUrl;
		}

		public void setHeaderUrl(String headerUrl) {
			this.headerUrl = headerUrl;
		}

		public String getMark() {
			return mark;
		}

		public void setMark(String mark) {
			this.mark = mark;
		}

		public String getMinute() {
			return minute;
		}

		public void setMinute(String minute) {
			this.minute = minute;
		}

		public String getCalorie() {
			return calorie;
		}

		public void setCalorie(String calorie) {
			this.calorie = calorie;
		}

		public String getPicName() {
			return picName;
		}

		public void setPicName(String picName) {
			this.picName = picName;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getUserBgUrl() {
			return userBgUrl;
		}

		public void setUserBgUrl(String userBgUrl) {
			this.userBgUrl = userBgUrl;
		}
	}
}
