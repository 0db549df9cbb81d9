/*
 * A compound download button that inflates its own layout and shows one of three indicators (an
 * icon, an indeterminate spinner or a round progress ring) above a text label. The indicator
 * depends on a numeric status code. downStatus sets the visibility of each part and the label for
 * codes 0 to 4. setProgess and setMax pass values on to the RoundProgressBar, which is visible
 * only in status 1. The status and progress are kept in fields so callers can read them back
 * later.
 */
package com.dorvara.yoga.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valronor.R;

/**
 * 自定义下载按钮
 */
public class DownLoadView extends LinearLayout {

	private ImageView img_icon;// 图片
	private ProgressBar progressBar;// 动画
	private FrameLayout fl_view;
	private RoundProgressBar rProgressBar;// 进度
	private TextView txt_message;// 消息
	private String strMessage;// 显示的消息
	/**
	 * Holds the last code passed to downStatus; the child views keep their layout defaults until
	 * downStatus is first called.
	 */
	private int currStatus = 0;// 当前状态
	/**
	 * Mirrors the value last sent to the ring so it can be read back without asking the ring.
	 */
	private long progess;// 当前进度,只在Loading有效

	public DownLoadView(Context context) {
		super(context);
		initView(context);
	}

	public DownLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	/**
	 * 初始化控件
	 */
	private void initView(Context context) {
		// Inflated with no parent, so the XML root's layout params are not applied; the result is
		// then added as this view's only child.
		View myView = LayoutInflater.from(context).inflate(R.layout.download_buttom, null);
		img_icon = (ImageView) myView.findViewById(R.id.download_img_icon);
		progressBar = (ProgressBar) myView.findViewById(R.id.download_progressBar);
		fl_view = (FrameLayout) myView.findViewById(R.id.download_fl_view);
		rProgressBar = (RoundProgressBar) myView.findViewById(R.id.download_RoundProgressBar);
		txt_message = (TextView) myView.findViewById(R.id.download_txt_message);
		this.addView(myView);
	}

	public String getStrMessage() {
		return strMessage;
	}

	public void setStrMessage(String strMessage) {
		this.strMessage = strMessage;
	}

	/**
	 * 下载状态，0，下载，1，正在加载，2，播放，3，准备中，4，重新下载；
	 * 
	 * @param downType
	 */
	public void downStatus(int downType) {
		// The code is stored even when it is outside 0 to 4, in which case the switch changes no
		// view.
		currStatus = downType;
		switch (downType) {
		case 0:
			// Codes 0 and 4 give the same display: the download icon and label, with the spinner
			// and ring hidden.
			strMessage = getResources().getString(R.string.downloadView_download);
			img_icon.setImageResource(R.drawable.down);
			img_icon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			fl_view.setVisibility(View.GONE);
			txt_message.setText(getStrMessage());
			txt_message.setTextColor(getResources().getColor(R.color.purple));
			break;
		case 1:
			strMessage = getResources().getString(R.string.downloadView_loading);
			img_icon.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			// Status 1 is the only state that shows the frame holding the round progress ring.
			fl_view.setVisibility(View.VISIBLE);
			txt_message.setText(getStrMessage());
			txt_message.setTextColor(getResources().getColor(R.color.purple));
			break;
		case 2:
			strMessage = getResources().getString(R.string.downloadView_play);
			img_icon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			fl_view.setVisibility(View.GONE);
			// The play image replaces whichever icon was set by a previous status.
			img_icon.setImageResource(R.drawable.play_icon);
			txt_message.setText(getStrMessage());
			txt_message.setTextColor(getResources().getColor(R.color.purple));
			break;
		case 3:
			strMessage = getResources().getString(R.string.downloadView_ready);
			img_icon.setVisibility(View.GONE);
			// Status 3 shows only the indeterminate spinner and label.
			progressBar.setVisibility(View.VISIBLE);
			fl_view.setVisibility(View.GONE);
			txt_message.setText(getStrMessage());
			txt_message.setTextColor(getResources().getColor(R.color.purple));
			break;
		case 4:
			strMessage = getResources().getString(R.string.downloadView_download);
			img_icon.setImageResource(R.drawable.down);
			img_icon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			fl_view.setVisibility(View.GONE);
			txt_message.setText(getStrMessage());
			txt_message.setTextColor(getResources().getColor(R.color.purple));
		}
	}

	/**
	 * 当前状态
	 * 
	 * @return
	 */
	public int getStatus() {
		return currStatus;
	}

	/**
	 * 获得当前下载进度
	 * 
	 * @return
	 */
	public long getProgess() {
		return progess;
	}

	/**
	 * 设置当前下载进度
	 * 
	 * @param progess
	 */
	public void setProgess(long progess) {
		this.progess = progess;
		// The ring is updated even while hidden, so it already shows the current value when status
		// 1 makes it visible.
		rProgressBar.setProgress(progess);
	}

	/**
	 * 设置下载总量
	 * 
	 * @param max
	 */
	public void setMax(long max) {
		// The maximum is not stored here; getMax reads it back from the ring.
		rProgressBar.setMax(max);
	}

	/**
	 * 获得下载总量
	 * 
	 * @return
	 */
	public long getMax() {
		return rProgressBar.getMax();
	}

}
