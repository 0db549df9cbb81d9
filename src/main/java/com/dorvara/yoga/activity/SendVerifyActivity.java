/*
 * Second step of a phone-or-email verification flow. It shows where a code was sent, lets the user
 * type the code, and posts the DES-encoded account name and code to the server through NetRequest.
 * On success it opens SetingPassActivity with the encoded account name. A 60-second
 * CountDownTimer, started in onCreate and restarted on each resend, locks the resend button. The
 * account name arrives as the "strData" intent extra and is encoded again on each click before
 * use, and ConfigUtils.boolFORGETPASS picks the request type a resend uses.
 */
package com.dorvara.yoga.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.base.ToastBase;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.net.NetRequest;
import com.dorvara.yoga.utils.ConfigUtils;
import com.dorvara.yoga.utils.KeyBoardUtils;
import com.dorvara.yoga.utils.KeyUtils;
import com.dorvara.yoga.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class SendVerifyActivity extends BaseActivity {
    private View mView;
    private Context mContext = SendVerifyActivity.this;
    /**
     * UserName keeps the plain account name from the intent, while desUserNmae and desCode hold
     * the DES-encoded forms that go into requests.
     */
    private String UserName, desUserNmae, desCode;//手机号,des手机号,验证码
    private TextView txt_Back, txt_Center;
    private Button btn_resend, btn_next;
    private TextView txt_codetophone, txt_phone;
    private EditText edit_code;
    /**
     * Shared by onCreate and the resend case of the listener; while it runs, its onTick keeps the
     * resend button unclickable.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendverify_activity_ly);
        // Started before initView, but its callbacks are delivered through the main thread's
        // message queue after onCreate returns, by which time btn_resend has been assigned.
        timeCount = new TimeCount(60000, 1000);//60秒倒计时
        timeCount.start();
        // This plain value is what each button click encodes again.
        UserName = getIntent().getStringExtra("strData");//接收上一个界面传过来的手机号
        initView(UserName);
        AppManager.getAppManager().addActivity(SendVerifyActivity.this);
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
    private void initView(String phone) {
        mView = findViewById(R.id.top_View);
        txt_Back = (TextView) mView.findViewById(R.id.top_txt_leftBack);
        txt_Center = (TextView) mView.findViewById(R.id.top_txt_center);

        btn_resend = (Button) findViewById(R.id.sendVerify_btn_resend);//重新发送 &激活按钮
        txt_codetophone = (TextView) findViewById(R.id.sendVerify_txt_tophone);//手机或邮箱发来的验证码
        txt_phone = (TextView) findViewById(R.id.sendVerify_txt_phone);//手机或者邮箱展示
        edit_code = (EditText) findViewById(R.id.sendVerify_edit_verify);
        btn_next = (Button) findViewById(R.id.sendVerify_btn_next);//下一步

        txt_Back.setVisibility(View.VISIBLE);
        txt_Back.setText(R.string.back);
        txt_Center.setText(R.string.verifyphone);// 验证手机


        // An email address is shown as is; anything else gets the +86 country code in front, e.g.
        // 13812345678 is shown as "+86  13812345678".
        if (StringUtils.isEmail(phone)) {//判断内容是否邮箱
            txt_codetophone.setText(R.string.sendverifytoemail);//发送验证码到你的邮箱
            txt_phone.setText(phone);//展示邮箱
        } else {
            txt_codetophone.setText(R.string.sendverifytophone);//发送验证码到你的手机
            txt_phone.setText("+86  "+phone);//展示手机号

        }

        txt_Back.setOnClickListener(onClickListener);
        btn_resend.setOnClickListener(onClickListener);
        btn_next.setOnClickListener(onClickListener);
    }

    /**
     * 验证验证码
     */
    private void verifyCode(String UserName) {
        // The request sends the fields desUserNmae and desCode, which the next-button case sets
        // just before calling this; the parameter is only handed on to the next screen on success.
        NetRequest.getCode(http, mContext, desUserNmae, desCode, new BaseNetRequest.httpCallBack() {

            @Override
            public void onSuccess(String result) {

                OpenActivity(mContext, SetingPassActivity.class, UserName);
            }

            // Empty handler: the user stays on this screen with the typed code still in the field.
            @Override
            public void onFailure(String msg) {

            }
        });
    }


    /**
     * 重新请求验证码
     */
    private void resendCode(String UserName) {
        // Type is 0 by default and 1 when ConfigUtils.boolFORGETPASS is true; SetingPassActivity
        // reads the same flag.
        int type = 0;
        if (ConfigUtils.boolFORGETPASS) {
            type = 1;
        }
        // Both callbacks are empty, so the restarted countdown is the only visible result of a
        // resend.
        NetRequest.getRegist(http, mContext, UserName, type, new BaseNetRequest.httpCallBack() {

            @Override
            public void onSuccess(String result) {

            }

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
                    KeyBoardUtils.closeKeybord(edit_code, mContext);//关闭软键盘

                    finish(mContext);
                    break;

                case R.id.sendVerify_btn_resend://重新发送
                    // Restarting the timer makes its next onTick lock the button again for another
                    // 60 seconds.
                    timeCount.start();//清空&重新开启倒计时

                    try {
                        // If encoding throws, the catch prints the trace and no request is sent,
                        // though the timer has already restarted.
                        desUserNmae = KeyUtils.des2Encode(UserName);
                        resendCode(desUserNmae);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.sendVerify_btn_next:
                    try {
                        desUserNmae = KeyUtils.des2Encode(UserName);
                        // Both values are encoded before the length check on the raw text; e.g.
                        // "12345" shows the Code3002 toast and returns without a request, while
                        // "123456" goes on to verifyCode.
                        desCode = KeyUtils.des2Encode(edit_code.getText().toString());
                        if (edit_code.getText().toString().length() < 6) {
                            ToastBase.showToast(YoGaApplication.getApp(),
                                    getResources().getString(R.string.Code3002));//验证码长度不足6位
                            return;
                        }
                        verifyCode(desUserNmae);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };


    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture总计时长,countDownInterval时间间隔(一般为1000ms)
        }

        @Override
        public void onFinish() {//计时结束时按钮停止计时，并恢复原始背景
            btn_resend.setText(R.string.resend);//重新发送
            btn_resend.setClickable(true);
            btn_resend.setBackgroundResource(R.color.blue);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程中
            btn_resend.setClickable(false);
            // Whole seconds come from integer division, e.g. 45300 ms left shows "重新发送(45s)".
            btn_resend.setText("重新发送" + "(" + millisUntilFinished / 1000 + "s" + ")");
            btn_resend.setBackgroundResource(R.color.c7);
        }
    }


}
