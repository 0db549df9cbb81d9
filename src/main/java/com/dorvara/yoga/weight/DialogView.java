/*
 * Builds two kinds of pop-up: a reusable alert assembled by chained calls, and four picker dialogs
 * that edit profile fields through UserInfoActivity's static text views. The alert path needs
 * builder() first, because it inflates the layout and creates the Dialog that every setter writes
 * to. The setters only record which parts are wanted, and show() turns those flags into visibility
 * and button backgrounds before displaying. Each picker dialog seeds its wheels from the current
 * text, writes the chosen value back on confirm, and widens its window through setWindow after
 * showing.
 */
package com.dorvara.yoga.weight;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.activity.UserInfoActivity;
import com.dorvara.yoga.utils.DateUtils;
import com.dorvara.yoga.utils.StringUtils;

import net.simonvt.numberpicker.NumberPicker;

public class DialogView {
	private Context context; // 上下文
	private Dialog dialog; // Dialog对象
	private LinearLayout lLayout_bg; // LinearLayout布局
	private TextView txt_title; // 标题Textview
	private TextView txt_msg; // 内容Textview
	private ImageView img_line; // 按钮分隔线
	private Button btn_pos; // 选项按钮
	private Button btn_neg; // 选项按钮
	/**
	 * Captured in the constructor; its width sizes both the alert (85%) and the picker windows
	 * (full width).
	 */
	private Display display; // 屏幕显示
	/**
	 * The four show flags are set by the setters and read only by setLayout, and nothing resets
	 * them, so a later show() keeps earlier choices.
	 */
	private boolean showTitle = false; // 是否显示标题
	private boolean showMsg = false; // 是否显示内容
	private boolean showPosBtn = false; // 是否显示选项按钮
	private boolean showNegBtn = false; // 是否显示选项按钮

	// 定义构造函数，获取当前屏幕参数
	public DialogView(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	// 创建DialogView对象，加载视图
	@SuppressLint("InflateParams")
	public DialogView builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_view, null);

		// 获取各控件
		lLayout_bg = (LinearLayout) view.findViewById(R.id.dialogview_lLayout_bg);
		// Every part starts hidden, and setLayout reveals only what the setters asked for.
		txt_title = (TextView) view.findViewById(R.id.dialogview_txt_title);
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.dialogview_txt_msg);
		txt_msg.setVisibility(View.GONE);
		btn_neg = (Button) view.findViewById(R.id.dialogview_btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.dialogview_btn_pos);
		btn_pos.setVisibility(View.GONE);
		img_line = (ImageView) view.findViewById(R.id.dialogview_img_line);
		img_line.setVisibility(View.GONE);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// For example, a display 1080 px wide gives a 918 px wide alert body.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	// 设置标题
	public DialogView setTitle(String title) {
		// Like every setter here, this needs builder() to have run, or the views are still null.
		showTitle = true;
		// An empty title falls back to a placeholder text instead of showing a blank header.
		if (StringUtils.isEmpty(title)) {
			txt_title.setText("标题");
		} else {
			txt_title.setText(title);
		}
		return this;
	}

	// 设置正文内容
	public DialogView setMsg(String msg) {
		showMsg = true;
		if (StringUtils.isEmpty(msg)) {
			txt_msg.setText("内容");
		} else {
			txt_msg.setText(msg);
		}

		return this;
	}

	// 设置是否可以取消
	public DialogView setCancelable(boolean cancel) {
		// Writes straight to the Dialog, so it also needs builder() first.
		dialog.setCancelable(cancel);
		return this;
	}

	// 设置正面按钮
	public DialogView setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		if (StringUtils.isEmpty(text)) {
			btn_pos.setText("确定");
		} else {
			btn_pos.setText(text);
		}
		// The wrapper runs the caller's listener, if any, and then always dismisses, so a null
		// listener simply closes the dialog.
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	// 设置反面按钮
	public DialogView setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		if (StringUtils.isEmpty(text)) {
			btn_neg.setText("取消");
		} else {
			btn_neg.setText(text);
		}
		// Same wrapping as the positive button: caller first, then dismiss.
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	// 设置布局效果
	private void setLayout() {

		// 如果标题和内容都不显示，默认显示标题
		if (!showTitle && !showMsg) {
			txt_title.setText("提示");
			txt_title.setVisibility(View.VISIBLE);
		}

		// 如果设置了标题，显示标题
		if (showTitle) {
			txt_title.setVisibility(View.VISIBLE);
		}

		// 如果设置了内容，显示内容
		if (showMsg) {
			txt_msg.setVisibility(View.VISIBLE);
		}

		// 如果两个按钮都不显示
		if (!showPosBtn && !showNegBtn) {
			btn_pos.setText("确定");
			btn_pos.setVisibility(View.VISIBLE);
			// A lone button takes the single-button background rather than a left or right half.
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
			btn_pos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// 如果两个按钮都显示
		if (showPosBtn && showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			// The right and left backgrounds pair with the divider line shown below them.
			btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
			img_line.setVisibility(View.VISIBLE);
		}

		// 如果只显示确定按钮
		if (showPosBtn && !showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}

		// 如果只显示取消按钮
		if (!showPosBtn && showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}

	}

	public void show() {
		// The layout must be settled before the dialog appears, so setLayout runs first.
		setLayout();
		dialog.show();
	}

	public void showSexDialog() {
		// The current choice is read from UserInfoActivity's static text view.
		final String sex = String.valueOf(UserInfoActivity.txt_sex.getText());
		final AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.setCanceledOnTouchOutside(false);
		final View view_sex = View.inflate(context, R.layout.sexselect_dialog, null);
		// Index 0 is the first label and index 1 the second; this order must match the indices the
		// picker and the confirm button use.
		final String[] sexs = { "女", "男" };
		final NumberPicker sPicker = (NumberPicker) view_sex.findViewById(R.id.sexdialog_picker);
		sPicker.setMaxValue(1);
		if (StringUtils.isEmpty(sex) || "女".equals(sex)) {
			// 为空或"女"时默认女
			sPicker.setValue(0);
		} else {
			// 其余情况默认男
			sPicker.setValue(1);
		}
		sPicker.setMinValue(0);
		sPicker.setFocusable(true);
		sPicker.setFocusableInTouchMode(true);
		// Two labels cover the 0 to 1 range exactly, one per value.
		sPicker.setDisplayedValues(sexs);
		sPicker.setWrapSelectorWheel(false);

		mAlertDialog.setView(view_sex, 0, 0, 0, 0);

		Button btn_cancel = (Button) view_sex.findViewById(R.id.sexdialog_btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		Button btn_sure = (Button) view_sex.findViewById(R.id.sexdialog_btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker's index selects the label written back to the profile.
				UserInfoActivity.txt_sex.setText(sexs[sPicker.getValue()]);
				mAlertDialog.dismiss();
			}
		});

		mAlertDialog.show();
		setWindow(mAlertDialog);
	}

	public void showBirthDayDialog() {
		String birthDay = String.valueOf(UserInfoActivity.txt_birthday.getText());
		// The literal text "null" is treated as an unset date.
		if ("null".equals(birthDay)) {
			birthDay = null;
		}
		final AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.setCanceledOnTouchOutside(false);

		View view_weight = View.inflate(context, R.layout.birthdayselect_dialog, null);

		final NumberPicker yPicker = (NumberPicker) view_weight.findViewById(R.id.birthdayselect_pickeryear);
		// Years run from 1900 to 2050, and an unset date starts at 1985.
		yPicker.setMinValue(1900);
		yPicker.setMaxValue(2050);
		if (StringUtils.isEmpty(birthDay)) {
			// 未设置时从1985开始滑动
			yPicker.setValue(1985);
		} else {
			// Expects year-month-day split by dashes: "1990-07-15" gives year 1990, month 7, day
			// 15.
			yPicker.setValue(Integer.valueOf(birthDay.split("-")[0]));
		}
		yPicker.setFocusable(true);
		yPicker.setFocusableInTouchMode(true);
		yPicker.setWrapSelectorWheel(false);

		final NumberPicker mPicker = (NumberPicker) view_weight.findViewById(R.id.birthdayselect_pickermouth);
		mPicker.setMaxValue(12);
		mPicker.setMinValue(1);
		if (StringUtils.isEmpty(birthDay)) {
			mPicker.setValue(1);
		} else {
			mPicker.setValue(Integer.valueOf(birthDay.split("-")[1]));
		}
		mPicker.setFocusable(true);
		mPicker.setFocusableInTouchMode(true);
		mPicker.setWrapSelectorWheel(false);

		final NumberPicker dPicker = (NumberPicker) view_weight.findViewById(R.id.birthdayselect_pickerday);
		dPicker.setMinValue(1);
		// The day limit starts from the year and month already shown.
		dPicker.setMaxValue(DateUtils.intLeap(yPicker.getValue(), mPicker.getValue()));
		// A change of year, month or day recounts the day limit.
		NumberPicker.OnValueChangeListener dayLimitListener = new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Recomputed from the year and month currently on the wheels, and the result
				// becomes the day wheel's upper bound.
				int day = DateUtils.intLeap(yPicker.getValue(), mPicker.getValue());
				dPicker.setMaxValue(day);
				dPicker.setWrapSelectorWheel(false);
			}
		};
		// The same listener on all three wheels keeps the day bound in step with any change.
		dPicker.setOnValueChangedListener(dayLimitListener);
		yPicker.setOnValueChangedListener(dayLimitListener);
		mPicker.setOnValueChangedListener(dayLimitListener);
		if (StringUtils.isEmpty(birthDay)) {
			dPicker.setValue(1);
		} else {
			// The third dash-separated part seeds the day.
			dPicker.setValue(Integer.valueOf(birthDay.split("-")[2]));
		}
		dPicker.setFocusable(true);
		dPicker.setFocusableInTouchMode(true);

		mAlertDialog.setView(view_weight, 0, 0, 0, 0);

		Button btn_cancel = (Button) view_weight.findViewById(R.id.birthdayselect_btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		Button btn_sure = (Button) view_weight.findViewById(R.id.birthdayselect_btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joined with dashes in the order the parser above reads back: year, month, day.
				UserInfoActivity.txt_birthday.setText(String.valueOf(yPicker.getValue()) + "-" + StringUtils.sub2(mPicker.getValue()) + "-" + StringUtils.sub2(dPicker.getValue()));
				mAlertDialog.dismiss();
			}
		});

		mAlertDialog.show();
		setWindow(mAlertDialog);
	}

	public void showHeightDialog() {
		// Text such as "170 cm" is split on the space, keeping "170".
		String height = String.valueOf(UserInfoActivity.txt_height.getText()).split(" ")[0];
		if ("null".equals(height)) {
			height = null;
		}
		final AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.setCanceledOnTouchOutside(false);

		View view_height = View.inflate(context, R.layout.heightselect_dialog, null);

		final NumberPicker hPicker = (NumberPicker) view_height.findViewById(R.id.heightselect_picker);
		// Heights run from 60 to 230, and an unset height starts at 165.
		hPicker.setMaxValue(230);
		hPicker.setMinValue(60);
		if (StringUtils.isEmpty(height)) {
			hPicker.setValue(165);
		} else {
			if (height.indexOf(".") == -1) {
				hPicker.setValue(Integer.valueOf(height));
			} else {
				// A decimal height is truncated: "170.5" becomes 170.
				hPicker.setValue(Integer.valueOf(height.substring(0, height.indexOf("."))));
			}
		}
		hPicker.setFocusable(true);
		hPicker.setFocusableInTouchMode(true);
		hPicker.setWrapSelectorWheel(false);

		mAlertDialog.setView(view_height, 0, 0, 0, 0);

		Button btn_cancel = (Button) view_height.findViewById(R.id.heightselect_btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		Button btn_sure = (Button) view_height.findViewById(R.id.heightselect_btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label gets the unit appended, while UserInfoActivity.Height keeps the bare
				// number.
				UserInfoActivity.txt_height.setText(String.valueOf(hPicker.getValue()) + " cm");
				UserInfoActivity.Height = String.valueOf(hPicker.getValue());
				mAlertDialog.dismiss();
			}
		});

		mAlertDialog.show();
		setWindow(mAlertDialog);
	}

	public void showWeightDialog() {
		// Text such as "55.1 kg" is split on the space, keeping "55.1".
		String weight = String.valueOf(UserInfoActivity.txt_weight.getText()).split(" ")[0];
		if ("null".equals(weight)) {
			weight = null;
		}
		final AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.setCanceledOnTouchOutside(false);

		View view_weight = View.inflate(context, R.layout.weightselect_dialog, null);

		final NumberPicker intPicker = (NumberPicker) view_weight.findViewById(R.id.weightselect_pickerint);
		// Whole kilograms run from 25 to 150; the second wheel holds tenths from 0 to 9.
		intPicker.setMaxValue(150);
		intPicker.setMinValue(25);
		if (StringUtils.isEmpty(weight)) {
			intPicker.setValue(55);
		} else {
			// The part before the dot seeds the whole-kilogram wheel: "55.1" gives 55.
			intPicker.setValue(Integer.valueOf(weight.substring(0, weight.indexOf("."))));
		}
		intPicker.setFocusable(true);
		intPicker.setFocusableInTouchMode(true);
		intPicker.setWrapSelectorWheel(false);

		final NumberPicker floatPicker = (NumberPicker) view_weight.findViewById(R.id.weightselect_pickerfloat);
		floatPicker.setMaxValue(9);
		floatPicker.setMinValue(0);
		if (StringUtils.isEmpty(weight)) {
			floatPicker.setValue(1);
		} else {
			// The part after the dot seeds the tenths wheel: "55.1" gives 1.
			floatPicker.setValue(Integer.valueOf(weight.substring(weight.indexOf(".") + 1)));
		}
		floatPicker.setFocusable(true);
		floatPicker.setFocusableInTouchMode(true);
		floatPicker.setWrapSelectorWheel(false);

		mAlertDialog.setView(view_weight, 0, 0, 0, 0);

		Button btn_cancel = (Button) view_weight.findViewById(R.id.weightselect_btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		Button btn_sure = (Button) view_weight.findViewById(R.id.weightselect_btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both wheels are joined into a label with the unit; UserInfoActivity.Weight gets
				// the same value without the unit, such as "55.1".
				UserInfoActivity.txt_weight.setText(String.valueOf(intPicker.getValue()) + "." + String.valueOf(floatPicker.getValue()) + " kg");
				UserInfoActivity.Weight = String.valueOf(intPicker.getValue()) + "." + String.valueOf(floatPicker.getValue());
				mAlertDialog.dismiss();
			}
		});

		mAlertDialog.show();
		setWindow(mAlertDialog);
	}

	/**
	 * Centers a shown picker dialog at full display width with 80% opacity.
	 */
	private void setWindow(AlertDialog mAlertDialog) {

		Window window = mAlertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.8f;
		// For example, a display 1080 px wide makes the dialog window 1080 px wide.
		lp.width = display.getWidth();
		window.setAttributes(lp);
	}

}
