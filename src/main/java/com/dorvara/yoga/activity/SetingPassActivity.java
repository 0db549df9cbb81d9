/*
 * Last step of the account flow: the user types a password, which is checked for length and
 * characters, DES-encoded, and sent along with the already encoded account name from the previous
 * screen. ConfigUtils.boolFORGETPASS selects the reset request or the set-password request. On
 * success either path decodes the returned user id, stores it with SharePreference and opens
 * TabActivity. Only the finish button starts this chain, through passStatus.
 */
package com.dorvara.yoga.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.base.ToastBase;
import com.dorvara.yoga.bean.LoginBean;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.net.GsonTools;
import com.dorvara.yoga.net.NetRequest;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.ConfigUtils;
import com.dorvara.yoga.utils.KeyBoardUtils;
import com.dorvara.yoga.utils.KeyUtils;
import com.dorvara.yoga.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class SetingPassActivity extends BaseActivity {
    private View mView;
    private Context mContext = SetingPassActivity.this;
    /**
     * desPass is rebuilt from the password field on each tap of the finish button.
     */
    private String strData,
            strPass,//EditText设置的密码
            desUserName,//des号码
            desPass;//des密码
    private TextView txt_Back, txt_Center;
    private TextView txt_phone;
    private EditText edit_phone;
    private Button btn_next;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setingpass_activity_ly);
        // The extra is used as the encoded account name without encoding it again.
        desUserName = getIntent().getStringExtra("strData");//接收手机号
        initView(strData);
        AppManager.getAppManager().addActivity(SetingPassActivity.this);
    }


    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }


    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * 初始化View
     */
    private void initView(String strData) {
        mView = findViewById(R.id.top_View);
        txt_Back = (TextView) mView.findViewById(R.id.top_txt_leftBack);
        txt_Center = (TextView) mView.findViewById(R.id.top_txt_center);

        txt_phone = (TextView) findViewById(R.id.setingpass_txt_phone);
        edit_phone = (EditText) findViewById(R.id.setingpass_edit_phone);//设置密码
        edit_phone.setHint(R.string.setPass);//编辑框提示 设置密码
        // Masks the typed characters as password dots.
        edit_phone.setTransformationMethod(PasswordTransformationMethod
                .getInstance());//密码
        btn_next = (Button) findViewById(R.id.setingpass_btn_next);


        txt_Back.setVisibility(View.VISIBLE);
        txt_Back.setText(R.string.back);//返回
        txt_Center.setText(R.string.setPass);//设置密码
        txt_phone.setText(R.string.setLoginPass);//设置登录密码
        btn_next.setText(R.string.finish);

        txt_Back.setOnClickListener(onClickListener);
        btn_next.setOnClickListener(onClickListener);
    }

    /**
     * 判断是不是忘记密码
     */

    private boolean isForgetPass() {
        // SendVerifyActivity reads this same static flag to choose its resend type, so both
        // screens follow one flow.
        return ConfigUtils.boolFORGETPASS;
    }


    /**
     * 密码格式检查
     */
    private void passStatus() {
        try {
            // The raw text is read before encoding, so the checks below still have it if encoding
            // throws.
            strPass = edit_phone.getText().toString();
            desPass = KeyUtils.des2Encode(strPass);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Accepts 6 to 16 characters that pass StringUtils.isNoHanzi; e.g. "abc12" (5 characters)
        // shows the toast, while "abc123" (6) goes on if isNoHanzi accepts it.
        if (strPass.length() < 6 || strPass.length() > 16 || !StringUtils.isNoHanzi(strPass)) {
            ToastBase.showToast(YoGaApplication.getApp(), "密码长度为6-16个字符，区分大小写");
        } else {//检测通过

            // True sends the reset request and false the set-password request; both take the
            // encoded name and password.
            if (isForgetPass()) {//判断是不是忘记密码
                resetPass(desUserName, desPass);//找回密码
            } else {
                setPass(desUserName, desPass);//注册->设置密码
            }
        }

    }

    /**
     * 设置密码
     */
    private void setPass(String UserName, String UserPassword) {
        NetRequest.setPass(http, mContext, UserName, UserPassword, new BaseNetRequest.httpCallBack() {

            @Override
            public void onSuccess(String result) {

                // The response is parsed into LoginBean and its user id is DES-decoded before
                // saving; a decoding error only prints a trace, so the toast and navigation still
                // happen.
                LoginBean login = GsonTools.changeGsonToBean(result, LoginBean.class);
                try {
                    String des_UserId = KeyUtils.des2Decode(login.getUserId());//解密UserId
                    SharePreference.setUserId(mContext, des_UserId);//保存本地UserId

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The toast says registration succeeded; the reset path below shows no toast.
                ToastBase.showToast(YoGaApplication.getApp(), "注册成功");
                OpenActivity(mContext, TabActivity.class);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }


    /**
     * 找回密码
     */
    private void resetPass(String UserName, String UserPassword) {
        // Same success handling as setPass, without the toast.
        NetRequest.resetPass(http, mContext, UserName, UserPassword,
                new BaseNetRequest.httpCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        LoginBean login = GsonTools.changeGsonToBean(result, LoginBean.class);
                        try {
                            String des_UserId = KeyUtils.des2Decode(login.getUserId());//解密UserId
                            SharePreference.setUserId(mContext, des_UserId);//保存本地UserId
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        OpenActivity(mContext, TabActivity.class);
                    }

                    // Empty handler: the user stays here and can tap finish again.
                    @Override
                    public void onFailure(String msg) {

                    }
                });
    }


    /**
     * 按钮点击事件监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_txt_leftBack:
                    // Hides the soft keyboard tied to edit_phone before leaving the screen.
                    KeyBoardUtils.closeKeybord(edit_phone, mContext);//关闭软键盘
                    finish(mContext);
                    break;
                case R.id.setingpass_btn_next://完成

                    passStatus();//验证密码格式
                    break;

            }
        }
    };


}
