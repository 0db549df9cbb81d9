/*
 * Shows an update dialog built from a VersionInfo that must be passed to setInfo before the view
 * is created. A forced update keeps the user in the dialog with an in-place progress bar; an
 * optional one offers three buttons and, on update, reports progress in an ongoing notification
 * whose taps pause, resume or install. download() starts a DownloadFile and a Timer that polls its
 * progress and posts messages to a Handler, which sends them to the dialog or the notification
 * depending on the forced flag. The listener posts completion and error messages.
 * currDownloadStatus is shared by the timer thread, the listener, the notification receiver and
 * getPer.
 */
package com.dorvara.yoga.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.bean.VersionInfo;
import com.dorvara.yoga.download.DownloadFile;
import com.dorvara.yoga.download.DownloadInfo;
import com.dorvara.yoga.download.DownloadListener;
import com.dorvara.yoga.download.DownloadUtils;
import com.dorvara.yoga.utils.Install;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateAppFragment extends DialogFragment implements View.OnClickListener {

	Activity activity;
	TextView title;
	TextView content;
	NotificationManager nm;

	Button update;
	Button later;
	Button ignore;

	Button update2;
	ProgressBar progressBar;
	TextView proTxt;
	ImageView deleteImg;

	LinearLayout linear1;
	LinearLayout linear2;
	LinearLayout linear3;

	/**
	 * Must be set through setInfo before onCreateView, because setContent and the forced-update
	 * check dereference it there.
	 */
	VersionInfo versionInfo;

	Timer timer;
	Notification myNotify;

	/**
	 * Handler message codes; every message carries completed bytes in arg1 and total bytes in
	 * arg2.
	 */
	final int HANDLER_CHANGER = 1;
	final int HANDLER_ERROR = 2;
	final int HANDLER_COMPLETE = 3;

	// 现在的下载状态，0为下载中，1为暂停，2为失败，3为完成
	int currDownloadStatus = 0;

	private static final int DOWNLOAD_LOADING = 0;
	private static final int DOWNLOAD_PAUSE = 1;
	private static final int DOWNLOAD_ERROR = 2;
	private static final int DOWNLOAD_COMPLETE = 3;

	/**
	 * Same id on every notify call, so each call replaces the one progress notification instead of
	 * adding another.
	 */
	private static final int NOTIFICATION_FLAG = 1;

	/**
	 * 通知栏点击事件消息
	 */
	private static final String STATUS_BAR_COVER_CLICK_ACTION = "clickAction";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflater.inflate(R.layout.update_app_fragment, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back key and outside taps do not close the dialog; only the buttons handled in onClick
		// dismiss it.
		setCancelable(false);

		title = (TextView) view.findViewById(R.id.title);
		title.setText(activity.getResources().getString(R.string.update_title));
		content = (TextView) view.findViewById(R.id.content);
		setContent();
		linear1 = (LinearLayout) view.findViewById(R.id.linear1);
		linear2 = (LinearLayout) view.findViewById(R.id.linear2);
		linear3 = (LinearLayout) view.findViewById(R.id.linear3);

		// 都先隐藏
		linear1.setVisibility(View.GONE);
		linear2.setVisibility(View.GONE);
		linear3.setVisibility(View.GONE);

		// A value of 1 selects the forced layout (linear2, whose progress row linear3 stays hidden
		// until update2 is pressed); any other value shows linear1 with update, later and ignore.
		if (versionInfo.getForcedUpdate() == 1) {
			linear2.setVisibility(View.VISIBLE);
			update2 = (Button) view.findViewById(R.id.update2);
			update2.setVisibility(View.VISIBLE);
			update2.setOnClickListener(this);

			proTxt = (TextView) view.findViewById(R.id.proTxt);
			progressBar = (ProgressBar) view.findViewById(R.id.progress);
			proTxt.setText(activity.getResources().getString(
					R.string.must_update_txt)
					+ "0%");

			deleteImg = (ImageView) view.findViewById(R.id.cancel);
			deleteImg.setOnClickListener(this);
		} else {
			linear1.setVisibility(View.VISIBLE);
			update = (Button) view.findViewById(R.id.update);
			later = (Button) view.findViewById(R.id.later);
			ignore = (Button) view.findViewById(R.id.ignore);

			later.setOnClickListener(this);
			update.setOnClickListener(this);
			ignore.setOnClickListener(this);
		}
		return view;
	}

	private void setContent() {
		// Line breaks are removed first so the text is split only on '-'. For example "-Fix
		// A\n-Add B" becomes "-Fix A-Add B", splits into "", "Fix A", "Add B", and is rebuilt as
		// "-Fix A\n-Add B\n". A hyphen inside an item also starts a new line.
		String str = versionInfo.getNewCharacter().replaceAll("\n", "")
				.replaceAll("\r", "");

		String[] strs = str.split("-");
		String contents = "";
		for (String tempStr : strs) {
			if (!"".equals(tempStr)) {
				contents += "-" + tempStr + "\n";
			}
		}

		content.setText(contents);
	}

	public void setInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The optional path closes the dialog right after starting, so from then on progress
		// appears only in the notification.
		case R.id.update:
			update();
			dismiss();
			break;
		// Ignore and later both only close the dialog; nothing about the choice is stored here.
		case R.id.ignore:
			dismiss();
			break;
		case R.id.later:
			dismiss();
			break;
		case R.id.update2:
			// 隐藏更新按钮，显示进度条
			update2.setVisibility(View.GONE);
			linear3.setVisibility(View.VISIBLE);
			download();
			break;
		case R.id.cancel:
			// 显示更新按钮，隐藏进度条
			downloadFile.pause();

			linear3.setVisibility(View.GONE);
			update2.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void update() {
		createNotification();
		download();
	}

	@SuppressWarnings("deprecation")
	private void createNotification() {
		nm = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		myNotify = new Notification();
		myNotify.icon = R.drawable.app_icon;
		myNotify.tickerText = activity.getResources().getString(
				R.string.notificationTitle);
		myNotify.when = System.currentTimeMillis();
		myNotify.flags = Notification.FLAG_NO_CLEAR;

		RemoteViews rv = new RemoteViews(activity.getPackageName(),
				R.layout.notification);
		rv.setTextViewText(R.id.txtView, "0%");
		rv.setTextViewText(R.id.title,
				activity.getResources().getString(R.string.notificationTitle_cancle));
		myNotify.contentView = rv;
		
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(STATUS_BAR_COVER_CLICK_ACTION);
		activity.registerReceiver(onClickReceiver, filter);
		
		Intent buttonIntent = new Intent(STATUS_BAR_COVER_CLICK_ACTION);
		
		/* 通知栏点击事件 */
		PendingIntent pendButtonIntent = PendingIntent.getBroadcast(activity, 0,
				buttonIntent, 0);
		rv.setOnClickPendingIntent(R.id.notificationLayout, pendButtonIntent);

		nm.notify(NOTIFICATION_FLAG, myNotify);
	}

	/**
	 * 通知栏点击监听器
	 */
	BroadcastReceiver onClickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Taps are ignored until a download exists. A tap pauses while loading, restarts
			// through download() after a pause or error, and installs once complete. In the
			// complete case the title stays "", so the title text is blanked.
			if (intent.getAction().equals(STATUS_BAR_COVER_CLICK_ACTION)) {
				if (downloadFile != null) {

					String title = "";
					switch (currDownloadStatus) {
					// 当前正在下载
					case DOWNLOAD_LOADING:
						// The status changes before the pause so the timer stops posting progress
						// for this download.
						currDownloadStatus = DOWNLOAD_PAUSE;
						downloadFile.pause();
						title = activity.getResources().getString(
								R.string.notificationTitle_loading);

						break;
					// 当前暂停下载
					case DOWNLOAD_PAUSE:
						currDownloadStatus = DOWNLOAD_LOADING;
						title = activity.getResources().getString(
								R.string.notificationTitle_cancle);

						// getInfo sees the existing timer, so restarting does not add a second
						// polling task.
						download();

						break;
					// 当前下载有错
					case DOWNLOAD_ERROR:
						currDownloadStatus = DOWNLOAD_LOADING;
						title = activity.getResources().getString(
								R.string.notificationTitle_cancle);

						download();

						break;
					// 当前下载完成
					case DOWNLOAD_COMPLETE:
						install();
						
						break;
					}

					// 设置通知栏文字
					myNotify.contentView
							.setTextViewText(R.id.title, title);

					nm.notify(NOTIFICATION_FLAG, myNotify);
				}
			}
		}
	};

	/**
	 * Installs from the DownloadInfo destination path only when the archive passes the package and
	 * signature check.
	 */
	private void install() {
		String apkPath = downloadFile.getInfo().getDestination();
		if (!isSignedLikeThisApp(apkPath)) {
			return;
		}
		// 安装
		Install.install(activity, apkPath);
	}

	/**
	 * Returns false when the archive cannot be read, has no signatures, or declares a different
	 * package name than the running app, and also when the running app's own info or signatures
	 * are unavailable.
	 */
	private boolean isSignedLikeThisApp(String apkPath) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !activity.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo current = pm.getPackageInfo(activity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (current.signatures == null) {
				return false;
			}
			// Compared as sets, so signature order does not matter, but both sides must have
			// exactly the same members.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(current.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	DownloadFile downloadFile;

	/**
	 * Each call builds a fresh DownloadInfo and DownloadFile; the ".temp" suffix names the file
	 * while it is incomplete. getInfo then makes sure the polling timer exists.
	 */
	private void download() {
		DownloadInfo info = new DownloadInfo();
		info.setUrl(versionInfo.getApkUrl());
		info.setDestination(DownloadUtils.APP_PATH + File.separator
				+ "yujia365.apk");
		// 下载中的临时文件后缀
		info.setTempSuffixName(".temp");

		downloadFile = new DownloadFile(info);

		downloadFile.setOnDownloadChangeListener(listener);

		downloadFile.start();

		getInfo();
	}

	/**
	 * onChange and onPause do nothing; running progress comes only from the timer in getInfo.
	 */
	DownloadListener listener = new DownloadListener<DownloadInfo>() {

		@Override
		public void onChange(DownloadInfo downloadInfo) {
		}

		@Override
		public void onComplete(DownloadInfo downloadInfo) {
			// Set before the message is handled so getPer may show 100%.
			currDownloadStatus = DOWNLOAD_COMPLETE;

			Message msg = new Message();
			msg.what = HANDLER_COMPLETE;
			msg.arg1 = (int) downloadInfo.getCompleteSize();
			msg.arg2 = (int) downloadInfo.getTotalSize();
			handler.sendMessage(msg);

			install();
		}

		@Override
		public void onError(DownloadInfo downloadInfo, Exception ex) {
			currDownloadStatus = DOWNLOAD_ERROR;

			Message msg = new Message();
			msg.what = HANDLER_ERROR;
			msg.arg1 = (int) downloadInfo.getCompleteSize();
			msg.arg2 = (int) downloadInfo.getTotalSize();
			handler.sendMessage(msg);

		}

		@Override
		public void onPause(DownloadInfo downloadInfo) {

		}

	};

	/**
	 * Built with no Looper, so it runs messages on the thread that created the fragment; this lets
	 * the timer thread hand progress to view updates.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 如果是必须更新，则更新fragment，否则更新notification
			if (versionInfo.getForcedUpdate() == 1) {
				handleMessageFragment(msg);
			} else {
				handleMessageNotification(msg);
			}

		};
	};

	/**
	 * Creates the timer only once. The first poll comes after 1000 ms, then every 3000 ms. Polls
	 * are skipped unless the status is DOWNLOAD_LOADING.
	 */
	private void getInfo() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (currDownloadStatus == DOWNLOAD_LOADING
							&& downloadFile != null) {
						DownloadInfo info = downloadFile.getInfo();
						// 发送消息线程
						Message msg = new Message();
						msg.what = HANDLER_CHANGER;
						msg.arg1 = (int) info.getCompleteSize();
						msg.arg2 = (int) info.getTotalSize();
						UpdateAppFragment.this.handler.sendMessage(msg);
					}
				}
			}, 1000, 3000);
		}
	}

	/**
	 * Chooses a title from the message kind, then draws the bar and the percentage. On completion
	 * the flag is switched to FLAG_AUTO_CANCEL, which drops FLAG_NO_CLEAR so the finished
	 * notification can be cleared.
	 */
	private void handleMessageNotification(Message msg) {
		String title = "";
		switch (msg.what) {
		case HANDLER_CHANGER:
			title = activity.getResources().getString(R.string.notificationTitle_cancle);
			break;
		case HANDLER_ERROR:
			title = activity.getResources().getString(R.string.notificationTitle_fail);
			break;
		case HANDLER_COMPLETE:
			title = activity.getResources().getString(R.string.notificationTitle_succ);

			myNotify.flags = Notification.FLAG_AUTO_CANCEL;
			break;
		}

		int progress = msg.arg1;
		int max = msg.arg2;

		myNotify.contentView.setProgressBar(R.id.progress, max, progress, false);

		String per = getPer(progress, max);

		// getPer returns "" when the total is not yet known (max 0 or less), which leaves the
		// previous percentage text on screen.
		if (!"".equals(per)) {
			myNotify.contentView.setTextViewText(R.id.txtView, per);
		}

		// 设置通知栏文字
		myNotify.contentView.setTextViewText(R.id.title, title);

		nm.notify(NOTIFICATION_FLAG, myNotify);
	}

	private void handleMessageFragment(Message msg) {
		int progress = msg.arg1;
		int max = msg.arg2;

		// 设置ProgressBar的最大值
		if (max != progressBar.getMax()) {
			progressBar.setMax(max);
		}

		progressBar.setProgress(progress);

		String title = activity.getResources().getString(
				R.string.must_update_txt);
		proTxt.setText(title + getPer(progress, max));
	}

	/**
	 * Truncates toward zero and caps at 99 until the status is complete. For example, 995 of 1000
	 * gives 99%, and 1000 of 1000 still shows 99% while loading, but 100% once complete. With max
	 * 0 or less it returns "".
	 */
	private String getPer(int progress, int max) {
		String perStr = "";

		if (max > 0) {
			// 计算下载进度
			float ratio = (float) progress / (float) max;
			int per = (int) (100 * ratio);
			if (per < 0) {
				per = 0;
			} else if (per > 100) {
				per = 100;
			}

			// 只有下载完成才到达100%
			if (currDownloadStatus != DOWNLOAD_COMPLETE) {
				per = Math.min(per, 99);
			}

			perStr = per + "%";
		}
		return perStr;
	}
}
