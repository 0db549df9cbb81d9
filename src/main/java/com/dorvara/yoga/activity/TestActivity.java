/*
 * A developer test screen for practice records and achievements. Pressing the add button reads the
 * practice id, begin and end times and duration from the form, stores a record through
 * RecordsTable.insert, then runs the achievement check on it. The check's elapsed milliseconds and
 * the names of matching achievements go through the handler to the info text view, and the record
 * detail screen opens. testCapacity separately drives a storage-capacity exercise: it appends log
 * files onto text files on external storage, at most five copies at once, and pauses while
 * CapacityManager reports no space.
 */
package com.dorvara.yoga.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valronor.R;
import com.dorvara.yoga.achievement.Achievement;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.bean.AchievementEntity;
import com.dorvara.yoga.bean.AchievementEnum;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.download.CapacityManager;
import com.dorvara.yoga.receiver.CapacityReceiver;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.ConfigUtils;
import com.dorvara.yoga.utils.DateUtils;
import com.dorvara.yoga.weight.Ring;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * 测试界面
 *
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

	Context mContext = this;

	EditText recordIdEditText;
	EditText beginTimeEditText;
	EditText endTimeEditText;
	EditText durationMinEditText;

	Button addBtn;

	TextView tv;

	Button finish;

	Ring ring;

	float[] arr = { 0, 30, 50, 90, 150, 230, 345, 350, 355, 360, 200, 172, 100,
			30, 0 };

	int index = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);

		recordIdEditText = (EditText) findViewById(R.id.recordId);

		// Both time fields start as the current time in the same pattern addRecord parses, so the
		// begin time can be read back even if the user leaves it untouched.
		Date currectDate = new Date();
		String currentDateString = DateUtils.date2String(currectDate,
				"yyyy-MM-dd HH:mm:ss");

		beginTimeEditText = (EditText) findViewById(R.id.beginTime);
		beginTimeEditText.setText(currentDateString);

		endTimeEditText = (EditText) findViewById(R.id.endTime);
		endTimeEditText.setText(currentDateString);

		durationMinEditText = (EditText) findViewById(R.id.durationMin);

		addBtn = (Button) findViewById(R.id.add);
		
		finish = (Button) findViewById(R.id.finish);
		

		addBtn.setOnClickListener(this);

		finish.setOnClickListener(this);
		
		tv = (TextView) findViewById(R.id.info);
		
		ring = (Ring) findViewById(R.id.ring);
	}
	
	/**
	 * Only the add and finish buttons have this listener; any other id falls through the switch
	 * and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			addRecord();
			break;

		case R.id.finish:
			finish();
			break;

		}
	}

	/**
	 * Written by the feeder thread in testCapacity and read by each copy thread when it builds its
	 * file names, so it chooses which numbered file pair a copy works on.
	 */
	int count = 0;

	/**
	 * A broadcast receiver and a shortage listener are wired to the same action string, so a
	 * capacity shortage reported by CapacityManager is turned into a broadcast handled by
	 * CapacityReceiver. An endless feeder thread then keeps starting copy threads.
	 */
	public void testCapacity() {
		CapacityManager.start();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DownlaodNoSpace");

		CapacityReceiver receiver = new CapacityReceiver(YoGaApplication.getApp());

		this.registerReceiver(receiver, intentFilter);

		CapacityManager
				.setCapacityShortageListener(new CapacityManager.OnCapacityShortageListener() {

					@Override
					public void capacityShortage() {
                        LogUtils.e("发送广播");
						Intent intent = new Intent();
						intent.setAction("DownlaodNoSpace");
						sendBroadcast(intent);
					}
				});

		// 使用Semaphore

		final Semaphore semaphore = new Semaphore(5);

		Thread thread = new Thread() {
			@Override
			public void run() {
				int count = 1;
				while (true) {
					// While no space is reported, the feeder sleeps three seconds and retries
					// without taking a permit or starting a copy.
					if (!CapacityManager.isExistSpace()) {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					} else {
						// The local counter cycles the file number through 1 to 10. After 10 is
						// published, count becomes 11, and the next pass resets it to 1.
						if (count > 10) {
							count = 1;
						}
						TestActivity.this.count = count++;
					}

					try {
						// Blocks once five copies are in flight, until one of them releases.
						semaphore.acquire();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					new Thread() {
						@Override
						public void run() {

							// The copy thread reads TestActivity.this.count when it runs, not the
							// value at the moment it was started.
							OutputStream os = null;
							InputStream is = null;
							try {
								String filePath = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ File.separator
										+ TestActivity.this.count 
										+ ".txt";
								String copyFilePath = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ File.separator
										+ "shuame" + TestActivity.this.count 
										+ ".log";
								File file = new File(filePath);

								if (!file.exists()) {
									file.createNewFile();
								}
								
								File copyFile = new File(copyFilePath);

								// The target is opened in append mode, so each pass adds another
								// full copy of the log file to the end of the numbered text file.
								os = new FileOutputStream(file, true);
								is = new FileInputStream(copyFile);

								int hasWrite = 0;
								
								byte[] buffer = new byte[4096];
								
								LogUtils.e("开始写入文件");
								// read returns -1 at end of stream, so the loop stops there. It
								// also stops on a zero-byte read.
								while ((hasWrite = is.read(buffer)) > 0) {
									os.write(buffer, 0, hasWrite);
								}
								
							
								// The free space is read after each copy and formatted as text,
								// but the results are kept only in local variables.
								long sizeByte = CapacityManager.getSDAvailableSize();
								
								long sizeKB = sizeByte/1024;
								
								String size=Formatter.formatFileSize(getApplicationContext(),
										sizeByte);
								
								
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								try {
									// Release comes before the closes, so the permit is returned
									// even if closing a stream throws.
									semaphore.release();
									os.close();
									is.close();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}
					}.start();

				}

			}

		};
		thread.start();

	}

	/**
	 * Builds a map from each achievement id, as a string, to a count or a date. The map is
	 * serialised to one JSON string and passed in a single-element list, with a fixed user id, to
	 * Achievement.saveAchievementsFromService.
	 */
	private void updateRecord() {
		Map<String, String> achivMap = new HashMap<String, String>();

		achivMap.put(AchievementEnum.TotalTime.getId() + "", "3");
		achivMap.put(AchievementEnum.Week200Min.getId() + "", "2015-09-07");
		achivMap.put(AchievementEnum.Month10Course.getId() + "", "2015-09-01");
		achivMap.put(AchievementEnum.For3Week.getId() + "", "2015-09-22");
		achivMap.put(AchievementEnum.For4Week.getId() + "", "2015-09-29");
		achivMap.put(AchievementEnum.For5Week.getId() + "", "2015-10-06");
		achivMap.put(AchievementEnum.Holiday0815.getId() + "", "2015-10-31");
		achivMap.put(AchievementEnum.Time0030_0430.getId() + "", "2015-09-01");
		achivMap.put(AchievementEnum.Repeat10Course.getId() + "", "4");

		String achivIds = JSONObject.toJSONString(achivMap);

		List<String> list = new ArrayList<String>();

		list.add(achivIds);

		Achievement.saveAchievementsFromService("1693", list);
	}

	/**
	 * Created on the thread that constructs the activity, so handleMessage updates the text view
	 * there, whichever thread the insert callback runs on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Message 0 carries an Object array. Each element is shown on its own line; from
				// addRecord that is the elapsed milliseconds, then the achievement names.
				Object[] arr = (Object[]) msg.obj;

				String s = "";
				for (int i = 0; i < arr.length; i++) {
					s += arr[i] + "\n";
				}

				tv.setText(s);
				break;

			default:
				break;
			}
		}
	};

	private void addRecord() {
		final RecordEntity recordEntity = new RecordEntity();
		String recordIdString = recordIdEditText.getText().toString();
		// If the field is empty or not a whole number, nothing is added. The duration below is
		// parsed the same way, with Double.
		int recordId;
		try {
			recordId = Integer.parseInt(recordIdString);
		} catch (NumberFormatException e) {
			return;
		}
		recordEntity.setPracticeId(recordId);
		recordEntity.setUUID(YoGaApplication.getApp().getGenerationUUID());
		String userId = SharePreference.getUserId(mContext);
		recordEntity.setUserId(userId);

		String beginTime = beginTimeEditText.getText().toString();

		recordEntity.setBeginTime(beginTime);
		String endTime = endTimeEditText.getText().toString();

		// The record's date fields come from the begin time, not the end time.
		Date date = DateUtils.string2Date(recordEntity.getBeginTime(),
				"yyyy-MM-dd HH:mm:ss");

		// java.util.Date counts years from 1900 and months from zero. For "2015-09-07 10:00:00",
		// getYear gives 115 and getMonth gives 8, so the stored values are 2015, 9 and 7.
		recordEntity.setYear(date.getYear() + 1900);
		recordEntity.setMonth(date.getMonth() + 1);
		recordEntity.setDay(date.getDate());

		recordEntity.setEndTime(endTime);
		String durationMinString = durationMinEditText.getText().toString();
		double durationMin;
		try {
			durationMin = Double.parseDouble(durationMinString);
		} catch (NumberFormatException e) {
			return;
		}
		recordEntity.setDurationMin(durationMin);
		// The follow-up work runs only in the insert callback, so achievements are checked against
		// a record that has already been stored.
		RecordsTable.insert(recordEntity,
				new DBManager.CallBackOneResult<String>() {

					@Override
					public void returnResult(String result) {

						Date date = new Date();

						final List<AchievementEntity> list = Achievement
								.getAchievement(recordEntity);

						Date date2 = new Date();

						// Wall-clock milliseconds spent in Achievement.getAchievement, shown as
						// the first line of the info text.
						long abs = date2.getTime() - date.getTime();

						String msgString = "";

						for (AchievementEntity achievementEntity : list) {
							int id = achievementEntity.getId();

							AchievementEnum achievementEnum = Achievement
									.getAchievementEnum(id);

							// Every name is followed by a comma, so two matches give "a,b," and no
							// matches give an empty string.
							msgString += achievementEnum.getMethodName() + ",";

						}

						Object[] obj = { abs, msgString };

						Message msg = new Message();

						msg.what = 0;

						msg.obj = obj;

						handler.sendMessage(msg);
						
						
						// The detail screen finds the new record by the UUID set above. The
						// fromActivity value tells it the entry came from a finished practice.
						Intent intent = new Intent(mContext, RecordInfoActivity.class);
						intent.putExtra("fromActivity", ConfigUtils.PLAYER_FINISH_ENTER_RECORD_INFO);
						intent.putExtra("UUID", recordEntity.getUUID());
						intent.putExtra("practiseName", "基础体式上");
						startActivity(intent);

					}
				});
	}
}
