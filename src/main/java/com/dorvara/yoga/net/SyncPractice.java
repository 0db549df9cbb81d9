/*
 * Moves practice records between the device and the server. uploadPractice sends one record
 * through NetRequest and passes the result to an optional callback. downloadPractice fetches the
 * server's list of practiced ids and makes the current user's PracticeHomeDownloadTable match it:
 * ids the table lacks are inserted and ids the server no longer lists are deleted. startTimer
 * starts one shared timer that every five seconds takes the oldest queued record from
 * SyncPracticeTable, uploads it, and removes it from the queue only after the server accepts it.
 */
package com.dorvara.yoga.net;

import android.content.Context;

import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.dbtable.PracticeHomeDownloadTable;
import com.dorvara.yoga.dbtable.SyncPracticeTable;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.StringUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 同步练习记录工具类（上传和记录）
 * 
 */
public class SyncPractice {
	/**
	 * Shared by all callers; once startTimer has set it, later calls do not start a second timer.
	 */
	private static Timer mTimer = null;

	/**
	 * 上传同步练习记录
	 * 
	 * @param ctx
	 * @param http
	 * @param syncPractice
	 * @param callBack
	 */
	public static void uploadPractice(Context ctx, BaseNetRequest http,
			final com.dorvara.yoga.bean.SyncPractice syncPractice,
			final BaseNetRequest.httpCallBack callBack) {
		// Wraps the caller's callback so a null callBack is allowed; results pass through
		// unchanged.
		NetRequest.uploadPractice(http, ctx, syncPractice,
				new BaseNetRequest.httpCallBack() {

					@Override
					public void onSuccess(String result) {
						if (callBack != null) {
							callBack.onSuccess(result);
						}
					}

					@Override
					public void onFailure(String msg) {
						if (callBack != null) {
							callBack.onFailure(msg);
						}
					}
				});
	}

	/**
	 * 下载已练习记录
	 * 
	 * @param callBack
	 */
	public static void downloadPractice(final BaseNetRequest.httpCallBack callBack) {
		NetRequest.downloadPractice(new BaseNetRequest(), YoGaApplication.getApp(), new BaseNetRequest.httpCallBack() {

			@Override
			public void onSuccess(String result) {

				// Drops the first and last characters (the enclosing brackets) and splits on
				// commas; "[3,7]" gives "3" and "7", and "[]" gives a single empty string, which
				// the loops skip, so every local id is then deleted.
				String[] arr = result.substring(1, result.length() - 1).split(",");
				String userIdDb = SharePreference
						.getUserId(YoGaApplication.getApp());
				// Read before the first loop inserts anything, so newly inserted ids are not in
				// this list and cannot be removed by the second loop.
				List<Integer> practiceIds = PracticeHomeDownloadTable
						.getPracticeIdsByUserId(userIdDb);

				// First pass: insert each server id not already stored, e.g. server [3,7] with
				// local [7,9] inserts 3.
				for (String practiceIdStr : arr) {
					if(StringUtils.isEmpty(practiceIdStr)){
						continue;
					}
					boolean hasPractice = false;
					for (int practiceIdDb : practiceIds) {
						if(practiceIdDb == Integer.valueOf(practiceIdStr)) {
							hasPractice = true;
							break;
						}
					}
					if(hasPractice == false){
						PracticeHomeDownloadTable.insert(userIdDb, Integer.valueOf(practiceIdStr));
					}
				}
				
				// Second pass: needDelete is true when the local id is still on the server list,
				// and only the others are deleted; in the example 9 is removed and 7 kept.
				for (int practiceIdDb : practiceIds) {
					boolean needDelete = false;
					for (String practiceIdStr : arr) {
						if(StringUtils.isEmpty(practiceIdStr)){
							continue;
						}
						if (practiceIdDb == Integer.valueOf(practiceIdStr)) {
							needDelete = true;
							break;
						}
					}
					if (needDelete == false) {
						PracticeHomeDownloadTable.delete(userIdDb, practiceIdDb);
					}
				}

				// Runs only after the table matches the server list, and receives the raw
				// response.
				if (callBack != null) {
					callBack.onSuccess(result);
				}
			}

			@Override
			public void onFailure(String msg) {
				if (callBack != null) {
					callBack.onFailure(msg);
				}
			}
		});
	}

	/**
	 * While mTimer is set, further calls do nothing; the task first runs at once, then every 5000
	 * ms on the timer's own thread.
	 */
	public static void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					final com.dorvara.yoga.bean.SyncPractice syncPractice = SyncPracticeTable
							.getPracticeByTimeAsc();
					// An empty uuid means there is no pending record, and nothing is sent.
					if (!StringUtils.isEmpty(syncPractice.getUuid())) {
						uploadPractice(YoGaApplication.getApp(),
								new BaseNetRequest(),
								syncPractice, new BaseNetRequest.httpCallBack() {

									// Deleting only on success leaves a failed record queued, so
									// the next tick retries the same oldest record.
									@Override
									public void onSuccess(String result) {
										// 上传成功，删除数据库记录
										SyncPracticeTable
												.deleteByUUID(syncPractice
														.getUuid());
									}

									@Override
									public void onFailure(String msg) {

									}
								});
					}
				}
			}, 0, 1000 * 5);
		}
	}
}
