package com.dorvara.yoga.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.net.NetRequest;
import com.dorvara.yoga.utils.KeyBoardUtils;
import com.dorvara.yoga.utils.KeyUtils;
import com.dorvara.yoga.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 忘记密码的activity
 */
public class ForgetPassActivity extends BaseActivity {

	
	private View mView;
	private TextView txt_Back, txt_Center;

	/**
	 * Holds this activity, for the helper calls below that need a Context.
	 */
	private Context mContext = this;

	private TextView txt_phone;
	private Button btn_next;
	private EditText edit_phone;

	private String strUserName;
	private String desUserName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setingpass_activity_ly);
		initView();
		
		// Registers the screen with AppManager's activity stack.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {

		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	@Override
	protected void onPause() {

		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initView() {

		mView = findViewById(R.id.top_View);
		txt_Back = (TextView) mView.findViewById(R.id.top_txt_leftBack);
		txt_Center = (TextView) mView.findViewById(R.id.top_txt_center);

		txt_phone = (TextView) findViewById(R.id.setingpass_txt_phone);
		edit_phone = (EditText) findViewById(R.id.setingpass_edit_phone);
		btn_next = (Button) findViewById(R.id.setingpass_btn_next);

		txt_Back.setVisibility(View.VISIBLE);

		txt_Back.setText(R.string.back);
		txt_Center.setText(R.string.verifyphone);
		txt_phone.setText(R.string.inputphone);
		btn_next.setText(R.string.next);

		txt_Back.setOnClickListener(onClickListener);
		btn_next.setOnClickListener(onClickListener);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.top_txt_leftBack:
				// Closes the soft keyboard before leaving, so it does not stay open over the
				// previous screen.
				KeyBoardUtils.closeKeybord(edit_phone, mContext);
				finish(mContext);
				break;
			case R.id.setingpass_btn_next:
				strUserName = edit_phone.getText().toString();
				try {
					// If encoding throws, only the stack trace is printed and desUserName keeps
					// its earlier value.
					desUserName = KeyUtils.des2Encode(strUserName);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (StringUtils.isNumeric(strUserName)) {
					if (StringUtils.isPhone(strUserName)) {// 输入的是手机号码
						sendCode(desUserName);
					} else {
						showToast("请输入正确的手机号");
					}

				} else if (StringUtils.isEmail(strUserName)) {
					sendCode(desUserName);
				} else {
					showToast("请输入正确的邮箱");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sends the encoded user name with the fixed argument 1. Only the success callback acts.
	 */
	private void sendCode(String UserName) {
		
		NetRequest.getRegist(http, mContext, UserName, 1, new BaseNetRequest.httpCallBack() {

			@Override
			public void onSuccess(String result) {
			
				// Passes the plain strUserName field, not the encoded value, to the next screen.
				OpenActivity(mContext, SendVerifyActivity.class, strUserName);

				}

			@Override
			public void onFailure(String msg) {
				}
		});
		
	}

}
