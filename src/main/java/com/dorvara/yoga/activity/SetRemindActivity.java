/*
 * Reminder settings screen: two NumberPickers choose an hour and a minute, seven labels toggle
 * weekdays, and a button switches the reminder on or off. Each toggle keeps its state in a boolean
 * field that starts false and must change together with the look of its view. One shared click
 * listener routes every tap by view id. The day cases flip their flag and restyle the label
 * through txtBgChange, and the save item shows a toast and closes the screen. The pickers start at
 * the current time read from DateUtils.
 */
package com.dorvara.yoga.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.base.ToastBase;
import com.dorvara.yoga.utils.DateUtils;
import com.umeng.analytics.MobclickAgent;

import net.simonvt.numberpicker.NumberPicker;

public class SetRemindActivity extends BaseActivity {
    /**
     * Kept so the anonymous listener can call finish(mContext), since this inside the listener
     * would mean the listener itself.
     */
    private Context mContext = this;
    private View mView;// View
    private TextView top_txt_Back, top_txt_Title, top_txt_Save;
    private NumberPicker hourPicker, minPicker;
    /**
     * Weekday labels; txt_one is Monday and txt_seven the seventh day, going by the case comments
     * in the listener.
     */
    private TextView txt_one,
            txt_two,
            txt_three,
            txt_four,
            txt_five,
            txt_six,
            txt_seven;//txt1234567
    private Button btn_claseRemind;//btn开关
    /**
     * A flag is true while its view is selected; all start false, so the first tap on any label
     * selects it and the first tap on the button turns the reminder on.
     */
    private boolean bool_one = false, bool_two = false, bool_three = false,
            bool_four = false, bool_five = false, bool_six = false,
            bool_seven = false, bool_claseRemind = false;//按钮的状态判断

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setremind_activity_ly);
        initView();
        AppManager.getAppManager().addActivity(SetRemindActivity.this);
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

    private void initView() {
        // Top-bar items are searched only within the top_View container.
        mView = findViewById(R.id.top_View);
        top_txt_Back = (TextView) mView.findViewById(R.id.top_txt_leftBack);
        top_txt_Title = (TextView) mView.findViewById(R.id.top_txt_center);
        top_txt_Save = (TextView) mView.findViewById(R.id.top_txt_right);

        hourPicker = (NumberPicker) findViewById(R.id.setremind_hourPicker);
        // Range 0 to 23; setValue comes after setMaxValue so the current hour lies inside the
        // range when applied.
        hourPicker.setMaxValue(23);//时分 23
        hourPicker.setValue(DateUtils.getHoure());//显示当前时间的HH数
        hourPicker.setMinValue(0);
        hourPicker.setFocusable(true);
        hourPicker.setFocusableInTouchMode(true);

        minPicker = (NumberPicker) findViewById(R.id.setremind_minPicker);
        // Same order for minutes: range 0 to 59, starting at the current minute.
        minPicker.setMaxValue(59);//分分 59
        minPicker.setValue(DateUtils.getMinutes());//显示当前时间的mm数
        minPicker.setMinValue(0);
        minPicker.setFocusable(true);
        minPicker.setFocusableInTouchMode(true);

        txt_one = (TextView) findViewById(R.id.setRemind_txt_one);
        txt_two = (TextView) findViewById(R.id.setRemind_txt_two);
        txt_three = (TextView) findViewById(R.id.setRemind_txt_three);
        txt_four = (TextView) findViewById(R.id.setRemind_txt_four);
        txt_five = (TextView) findViewById(R.id.setRemind_txt_five);
        txt_six = (TextView) findViewById(R.id.setRemind_txt_six);
        txt_seven = (TextView) findViewById(R.id.setRemind_txt_seven);
        btn_claseRemind = (Button) findViewById(R.id.setRemind_btn_closeRemind);
        // Back and Save in the top bar are made visible here, while the center title is only given
        // its text.
        top_txt_Back.setVisibility(View.VISIBLE);
        top_txt_Back.setText(R.string.back);//返回
        top_txt_Title.setText(R.string.setRemind);//设置提醒
        top_txt_Save.setVisibility(View.VISIBLE);
        top_txt_Save.setText(R.string.save);//保存

        top_txt_Back.setOnClickListener(onClickListener);
        top_txt_Save.setOnClickListener(onClickListener);
        txt_one.setOnClickListener(onClickListener);
        txt_two.setOnClickListener(onClickListener);
        txt_three.setOnClickListener(onClickListener);
        txt_four.setOnClickListener(onClickListener);
        txt_five.setOnClickListener(onClickListener);
        txt_six.setOnClickListener(onClickListener);
        txt_seven.setOnClickListener(onClickListener);
        btn_claseRemind.setOnClickListener(onClickListener);
    }

    /**
     * Dispatches by view id; an id not listed falls through the switch with no effect.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_txt_leftBack:
                    finish(mContext);
                    break;
                case R.id.top_txt_right:
                    // Shows the save text as a toast, then closes the screen through
                    // finish(mContext).
                    ToastBase.showToast(YoGaApplication.getApp(), getResources().getString(R.string.save));//保存
                    finish(mContext);
                    break;
                case R.id.setRemind_txt_one:// 星期一
                    // Toggle shared by all seven day cases. A selected label (flag true) becomes
                    // unselected and gets the plain style through txtBgChange(true, ...). An
                    // unselected one becomes selected and gets the rounded purple style through
                    // txtBgChange(false, ...). E.g. the first tap on Monday turns bool_one from
                    // false to true and the label purple.
                    if (bool_one) {
                        bool_one = false;
                        txtBgChange(true, txt_one); //txt颜色改变
                    } else {
                        bool_one = true;
                        txtBgChange(false, txt_one); //txt颜色改变
                    }
                    break;
                case R.id.setRemind_txt_two:// 星期二
                    if (bool_two) {
                        bool_two = false;
                        txtBgChange(true, txt_two); //txt颜色改变
                    } else {
                        bool_two = true;
                        txtBgChange(false, txt_two); //txt颜色改变
                    }
                    break;
                case R.id.setRemind_txt_three:// 星期三
                    if (bool_three) {
                        bool_three = false;
                        txtBgChange(true, txt_three); //txt颜色改变
                    } else {
                        bool_three = true;
                        txtBgChange(false, txt_three); //txt颜色改变
                    }
                    break;
                case R.id.setRemind_txt_four:// 星期四
                    if (bool_four) {
                        bool_four = false;
                        txtBgChange(true, txt_four); //txt颜色改变
                    } else {
                        bool_four = true;
                        txtBgChange(false, txt_four); //txt颜色改变
                    }
                    break;
                case R.id.setRemind_txt_five:// 星期五
                    if (bool_five) {
                        bool_five = false;
                        txtBgChange(true, txt_five); //txt颜色改变
                    } else {
                        bool_five = true;
                        txtBgChange(false, txt_five); //txt颜色改变
                    }
                    break;
                case R.id.setRemind_txt_six:// 星期六
                    if (bool_six) {
                        bool_six = false;
                        txtBgChange(true, txt_six); //txt颜色改变
                    } else {
                        bool_six = true;
                        txtBgChange(false, txt_six); //txt颜色改变
                    }
                    break;

                // Same toggle for the seventh day.
                case R.id.setRemind_txt_seven:// 星期七
                    if (bool_seven) {
                        bool_seven = false;
                        txtBgChange(true, txt_seven); //txt颜色改变
                    } else {
                        bool_seven = true;
                        txtBgChange(false, txt_seven); //txt颜色改变
                    }
                    break;
                case R.id.setRemind_btn_closeRemind:// 开启按钮
                    // The flag and the button's selected state flip together, and the toast shows
                    // "关" (off) or "开" (on) to match the new state.
                    if (bool_claseRemind) {
                        bool_claseRemind = false;
                        btn_claseRemind.setSelected(false);

                        ToastBase.showToast(YoGaApplication.getApp(), "关");
                    } else {
                        bool_claseRemind = true;
                        btn_claseRemind.setSelected(true);

                        ToastBase.showToast(YoGaApplication.getApp(), "开");
                    }
                    break;
            }
        }
    };

    /**
     * 背景跟字体颜色改变
     *
     * @param bool
     * @param textView
     */
    private void txtBgChange(boolean bool, TextView textView) {
        // The argument names the target style, not the current one: true restores the white
        // background and black text of an unselected day, while false applies the round_zi_bg
        // drawable and purple text of a selected day.
        if (bool) {// 背景白色、字体黑色
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setTextColor(getResources().getColor(R.color.black));
        } else {// 圆角背景、 字体紫色
            textView.setBackgroundResource(R.drawable.round_zi_bg);
            textView.setTextColor(getResources().getColor(R.color.purple));
        }
    }

}
