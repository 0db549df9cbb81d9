/*
 * Runs a screen of three tabs (practice, study, personal), shown and hidden as fragments in one
 * frame, and on creation starts the background work the app needs: a profile sync, a downloader, a
 * practice download notifier, file cleanup, a practice sync timer and an update check. Profile
 * sync reads the stored user row on a background task, then either uploads local edits not yet
 * synced or pulls the server copy and stores it as synced. The update reply is re-sent as a
 * broadcast that the receiver registered just before the request picks up. Scroll and header calls
 * from the record list are passed on to the personal tab.
 */
package com.dorvara.yoga.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valronor.R;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.bean.UserInfoModel;
import com.dorvara.yoga.bean.VersionInfo;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.UserInfoTable;
import com.dorvara.yoga.download.DownloadFileManager;
import com.dorvara.yoga.download.FileManager;
import com.dorvara.yoga.download.PracticeDownloadNotify;
import com.dorvara.yoga.fragment.PersonalFragment;
import com.dorvara.yoga.fragment.PractiseFragment;
import com.dorvara.yoga.fragment.RecordFragment;
import com.dorvara.yoga.fragment.StudysFragment;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.net.GsonTools;
import com.dorvara.yoga.net.NetRequest;
import com.dorvara.yoga.net.SyncPractice;
import com.dorvara.yoga.receiver.ConnectionChangeReceiver;
import com.dorvara.yoga.receiver.UpdateReceiver;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.Base64Utils;
import com.dorvara.yoga.utils.DataCleanUtils;
import com.dorvara.yoga.utils.PictureUtil;
import com.dorvara.yoga.utils.StringUtils;
import com.dorvara.yoga.weight.DialogView;
import com.dorvara.yoga.weight.HexagonView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the record list's listener only to hand each of its calls to the personal tab, if
 * that tab exists yet.
 */
@SuppressLint("HandlerLeak")
public class TabActivity extends BaseActivity implements RecordFragment.OnXScrollListener {
	private RadioButton rb_Practise, rb_Study, rb_Personal;
	private PractiseFragment practise_fragment;
	private StudysFragment study_fragment;
	public PersonalFragment personal_fragment;
	public FragmentManager mFragmentManager;
	public static TextView txt_Culture;
	private YoGaApplication application;
	/** The downloader the newest tab screen started: its thread runs on, and it alone listens. */
	private static DownloadFileManager mDownloadFileManager;
	/**
	 * Registered once in onCreate and unregistered on destroy or on moving to the study or
	 * personal tab; nothing here registers it again.
	 */
	UpdateReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity_layout);

		application = (YoGaApplication) getApplication();

		initView();

		// Profile sync runs only when a user id is stored in preferences.
		if (!StringUtils.isEmpty(SharePreference.getUserId(getApplication()))) {
			new MySyncData(SharePreference.getUserId(getApplication()))
					.execute();
		}

		// This must happen before the reassignment below, since after it the earlier downloader
		// can no longer be reached to detach it.
		ConnectionChangeReceiver.removeOnConnectionChangeListener(mDownloadFileManager);
		mDownloadFileManager = new DownloadFileManager(
				YoGaApplication.getApp());
		mDownloadFileManager.start();

		PracticeDownloadNotify mPracticeDownloadNotify2 = new PracticeDownloadNotify();
		mPracticeDownloadNotify2.start();

		FileManager.autoDelete();

		// Registering before the update request means the receiver is already in place when the
		// reply's broadcast is sent.
		registerBroadcase();
		getUpdateVersionInfo();

		SyncPractice.startTimer();

		AppManager.getAppManager().addActivity(TabActivity.this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();

		// Checked on every resume, so a flag changed on another screen shows or hides the badge
		// when the user comes back.
		if (SharePreference.getIsYogaDripMsg(application)
				|| SharePreference.getIsYogaCulture(application)) {
			txt_Culture.setVisibility(View.VISIBLE);
		} else {
			txt_Culture.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver may already be gone after a tab switch; removieBroadcase absorbs the error
		// that unregistering twice raises.
		removieBroadcase();

		practise_fragment = null;
		study_fragment = null;
		personal_fragment = null;
	}

	private void initView() {
		mFragmentManager = getSupportFragmentManager();
		rb_Practise = (RadioButton) findViewById(R.id.tab_rb_practise);
		rb_Study = (RadioButton) findViewById(R.id.tab_rb_study);
		rb_Personal = (RadioButton) findViewById(R.id.tab_rb_personal);

		txt_Culture = (TextView) findViewById(R.id.culture_txt_tubiao);

		// The practice tab is shown first, before any click listener is attached.
		switchFragment(0);

		rb_Practise.setOnClickListener(onClickListener);
		rb_Study.setOnClickListener(onClickListener);
		rb_Personal.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tab_rb_practise:
				switchFragment(0);

				break;
			case R.id.tab_rb_study:
				switchFragment(1);

				// Leaving for the study or personal tab drops the update receiver, so update
				// replies that arrive later go unhandled here; going back to practice does not
				// register it again.
				removieBroadcase();

				break;
			case R.id.tab_rb_personal:
				switchFragment(2);

				removieBroadcase();

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hides only fragments that exist; any fragment still null is skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (practise_fragment != null) {
			transaction.hide(practise_fragment);
		}
		if (study_fragment != null) {
			transaction.hide(study_fragment);
		}
		if (personal_fragment != null) {
			transaction.hide(personal_fragment);
		}
	}

	/**
	 * Looks each fragment up by tag first, so fragments the manager restored after recreation are
	 * reused rather than added twice. Everything is hidden, and then the chosen one is shown, or
	 * created and added under its tag. For example, the first switchFragment(1) adds "study", and
	 * a later switchFragment(0) hides it and shows "practise".
	 */
	public void switchFragment(int index) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if (practise_fragment == null) {
			practise_fragment = (PractiseFragment) mFragmentManager.findFragmentByTag("practise");
		}
		if (study_fragment == null) {
			study_fragment = (StudysFragment) mFragmentManager.findFragmentByTag("study");
		}
		if (personal_fragment == null) {
			personal_fragment = (PersonalFragment) mFragmentManager.findFragmentByTag("personal");
		}
		hideFragments(transaction);
		// An index outside 0 to 2 commits a transaction that hides every tab and shows none.
		switch (index) {
		case 0:
			if (practise_fragment == null) {
				practise_fragment = new PractiseFragment();
				if (!practise_fragment.isAdded()) {
					transaction.add(R.id.tab_framelayout, practise_fragment, "practise");
				}
			} else {
				transaction.show(practise_fragment);
			}
			break;
		case 1:
			if (study_fragment == null) {
				study_fragment = new StudysFragment();
				if (!study_fragment.isAdded()) {
					transaction.add(R.id.tab_framelayout, study_fragment, "study");
				}
			} else {
				transaction.show(study_fragment);
			}
			break;
		case 2:
			if (personal_fragment == null) {
				personal_fragment = new PersonalFragment();
				if (!personal_fragment.isAdded()) {
					transaction.add(R.id.tab_framelayout, personal_fragment, "personal");
				}
			} else {
				transaction.show(personal_fragment);
			}
			break;
		}
		transaction.commit();
	}

	@Override
	public void onXScroll(int firstVisibleItemPosition, int top) {
		if (personal_fragment != null) {
			personal_fragment.onXScroll(firstVisibleItemPosition, top);
		}
	}

	@Override
	public void initHeaderView(int type, TextView changeInfo,
			TextView changeSystem, ImageView bg_top, HexagonView herder,
			TextView name, FrameLayout fl_head) {
		if (personal_fragment != null) {
			personal_fragment.initHeadView(type, changeInfo, changeSystem,
					bg_top, herder, name, fl_head);
		}
	}

	/**
	 * Builds the profile upload from a local row. Each image path that is neither empty nor begins
	 * with "http" is read from disk, Base64-encoded and tagged "png". Other paths, or a read that
	 * fails, send an empty image and an empty extension.
	 */
	public void saveUserInfo(final Context context, final UserInfoModel model) {
		final String HearderFilePath = model.getPicUrl();
		final String BgFilePath = model.getBgPicUrl();
		String HearderFileToBase64 = "";
		String HearderImageExt = "";
		String BgFileToBase64 = "";
		String BgImageExt = "";
		if (HearderFilePath.startsWith("http") || StringUtils.isEmpty(HearderFilePath)) {
			HearderFileToBase64 = "";
		} else {
			try {
				HearderFileToBase64 = Base64Utils
						.encodeBase64File(new File(HearderFilePath));
				HearderImageExt = "png";
			} catch (Exception e) {
				e.printStackTrace();
				HearderFileToBase64 = "";

			}
		}

		if (BgFilePath.startsWith("http") || StringUtils.isEmpty(BgFilePath)) {
			BgFileToBase64 = "";
		} else {
			try {
				BgFileToBase64 = Base64Utils.encodeBase64File(new File(
						BgFilePath));
				BgImageExt = "png";
			} catch (Exception e) {
				e.printStackTrace();
				BgFileToBase64 = "";
			}
		}

		// "男" maps to 1 and any other value to 0; SyncUserInfo maps a server "1" back to "男" and
		// anything else to "女".
		int int_Sex = 0;
		if ("男".equals(model.getSex())) {
			int_Sex = 1;
		}

		NetRequest.getUserInfo(new BaseNetRequest(), context,
				HearderFileToBase64, HearderImageExt, model.getNickName(),
				int_Sex, model.getHeight(), model.getWeight(),
				model.getBirth(), BgFileToBase64, BgImageExt,
				new BaseNetRequest.httpCallBack() {

					@Override
					public void onSuccess(String result) {
						// After an upload succeeds, the Base64 copies saved in preferences and the
						// cached photo files are cleared.
						LogUtils.d("上传资料成功");

						SharePreference.setHeaderFileToBase64(application, null);
						SharePreference.setBgFileToBase64(application, null);
						DataCleanUtils.cleanCustomCache(PictureUtil.PHOTO_FILE_PATH);
					}

					@Override
					public void onFailure(String msg) {
					}
				});
	}

	/**
	 * Reads the stored user rows off the main thread and chooses the sync direction on the main
	 * thread once they arrive.
	 */
	public class MySyncData extends AsyncTask<String, Integer, List<UserInfoModel>> {
		List<UserInfoModel> results = new ArrayList<UserInfoModel>();
		String UserId = null;

		public MySyncData(String userId) {
			this.UserId = userId;
		}

		@Override
		protected List<UserInfoModel> doInBackground(String... params) {
			UserInfoTable.queryUserInfo(UserId,
					new DBManager.CallBackResultList<UserInfoModel>() {

						@Override
						public void returnResultList(List<UserInfoModel> result) {
							results = result;
						}
					});
			// The query runs on the single database thread: waiting for a task queued after it
			// lets the rows arrive before they are returned.
			try {
				DBManager.singleThreadExecutor.submit(new Runnable() {
					@Override
					public void run() {
					}
				}).get();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return results;
		}

		@Override
		protected void onPostExecute(List<UserInfoModel> result) {
			// A row with isSync 0 has local edits, so it is uploaded. Any other row asks the
			// server for changes since its update time. With no row at all, the request goes out
			// with an empty update time.
			if (results.size() > 0) {
				for (int i = 0; i < results.size(); i++) {
					final UserInfoModel model = results.get(i);
					if (model.getIsSync() == 0) {
						saveUserInfo(TabActivity.this, model);
					} else {
						SyncUserInfo(TabActivity.this, UserId, model
								.getUpdateTime());
					}
				}
			} else {
				SyncUserInfo(TabActivity.this, UserId, "");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Asks the server for the profile, using LastUpdateTime, and on a non-empty reply refreshes
	 * the app-wide name and picture and writes the row locally. An empty reply leaves everything
	 * unchanged.
	 */
	public void SyncUserInfo(final Context context, final String UserId,
							 String LastUpdateTime) {
		NetRequest.SyncUserInfo(new BaseNetRequest(), context, LastUpdateTime,
				new BaseNetRequest.httpCallBack() {
					@Override
					public void onSuccess(String result) {
						if (!StringUtils.isEmpty(result)) {
							UserInfoModel model = GsonTools.changeGsonToBean(
									result, UserInfoModel.class);

							Map<String, String> userinfo = new HashMap<>();
							userinfo.put("userName", model.getNickName());
							userinfo.put("userPicurl", model.getPicUrl());
							application.setUserinfo(userinfo);

							String Sex = model.getSex();
							if ("1".equals(Sex)) {
								Sex = "男";
							} else {
								Sex = "女";
							}

							// The row is stored with isSync 1 and the server's update time, so the
							// next launch takes the pull branch with that time instead of
							// uploading.
							UserInfoTable.insertUserInfo(UserId, model.getPicUrl(),
									model.getBgPicUrl(), model.getNickName(),
									null, Sex, model.getHeight(),
									model.getWeight(), model.getBirth(),
									null, 1, model.getUpdateTime(),
									new DBManager.CallBackResult() {
										@Override
										public void returnResult() {
											LogUtils.e("UserInfoTable,insertUserInfo successful !");
										}
									});
						}
					}

					@Override
					public void onFailure(String msg) {
					}
				});
	}

	/**
	 * Closes any open honor popup first, then asks for confirmation; only the positive button
	 * exits the app through AppManager.
	 */
	@Override
	public void onBackPressed() {
		hideHonorPop();
		new DialogView(this)
				.builder()
				.setTitle(getResources().getString(R.string.title))
				.setMsg(getResources().getString(R.string.msg_appexit) + "")
				.setNegativeButton(getResources().getString(R.string.cancel),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						})
				.setPositiveButton(getResources().getString(R.string.sure),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppManager.getAppManager().AppExit(
										TabActivity.this);
							}
						}).show();
	}

	private void hideHonorPop() {
		if (personal_fragment != null) {
			if (personal_fragment.honorFragment != null) {
				personal_fragment.honorFragment.dismissPop();
			}
		}
	}

	/**
	 * Sends the installed version name. Exceptions thrown while starting the request, such as a
	 * failed package lookup, are swallowed, so the screen opens without an update check.
	 */
	private void getUpdateVersionInfo() {
		LogUtils.d("请求版本号：" + application.getPackageInfo().versionName);
		try {
			NetRequest.getVersionInof(new BaseNetRequest(), TabActivity.this,
					application.getPackageInfo().versionName,
					new BaseNetRequest.httpCallBack() {
						@Override
						public void onSuccess(String result) {
							VersionInfo info = new VersionInfo();
							VersionInfo info1 = JSONObject.parseObject(result,
									info.getClass());
							// Only a parsed reply whose version and download link are not empty
							// strings is passed on.
							if (null != info1 && !("").equals(info1.getAppVersion())
									&& !"".equals(info1.getApkUrl())) {
								LogUtils.d("AppVersion:"
										+ info1.getAppVersion());
								LogUtils.d("ApkUrl:" + info1.getApkUrl());
								LogUtils.d("ForcedUpdate:"
										+ info1.getForcedUpdate());

								// The raw JSON goes out under the action that registerBroadcase's
								// UpdateReceiver listens for.
								Intent intent = new Intent();
								intent.setAction("APP_UPDATE_RECEIVER");
								intent.putExtra("VersionInfo", result);
								sendBroadcast(intent);
							}
						}

						@Override
						public void onFailure(String msg) {
						}
					});
		} catch (Exception e) {
		}
	}

	private void registerBroadcase() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("APP_UPDATE_RECEIVER");
		receiver = new UpdateReceiver(this);
		registerReceiver(receiver, mIntentFilter);
	}

	/**
	 * Unregistering a receiver that is not registered throws; this covers the second call after a
	 * tab switch followed by onDestroy.
	 */
	private void removieBroadcase() {
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}
}
