/*
 * Removes downloaded files from the Video folder together with their download-table rows.
 * deleteFileByPracticeId works on a background thread: it looks up one practice's resources, drops
 * that practice from each resource's list of owning practices, and deletes the resources left with
 * no owner. autoDelete, also on its own thread, passes the rows isDelete selects into the same
 * deleteFile step. Both use the static mContext for the table calls.
 */
package com.dorvara.yoga.download;

import android.content.Context;

import com.dorvara.yoga.bean.BaseResourcesEntity;
import com.dorvara.yoga.bean.DownloadDataEntity;
import com.dorvara.yoga.bean.RefPracticeResource;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.DownloadTable;
import com.dorvara.yoga.dbtable.PracticeDownloadTable;
import com.dorvara.yoga.dbtable.ResourcesTable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileManager{
	static int DELETE_DELAY_HOUR = 1;

	static Context mContext;

	/**
	 * 删除该课程下所有的文件
	 * @param practiceId
	 */
	public static void deleteFileByPracticeId(final int practiceId) {
		// Database reads and deletion run on a new thread, so the method returns before anything
		// is deleted.
		new Thread() {

			public void run() {
				DownloadDataEntity queryPracticeBean = PracticeDownloadTable.findSourcesByCourseId(practiceId);
				if(queryPracticeBean != null) {
					List<Integer> ids = queryPracticeBean.getOnlyIds();
					ResourcesTable.queryList(mContext, ids, new DBManager.CallBackResultList<BaseResourcesEntity>() {

						@Override
						public void returnResultList(List<BaseResourcesEntity> oriList) {
							List<String> downloadIds = DownloadUtils.getDownloadIds(oriList);

							List<RefPracticeResource> list = DownloadTable.getListByIds(mContext, downloadIds);
							List<String> delDownloadIds = new ArrayList<String>();
							List<RefPracticeResource> updateList = new ArrayList<RefPracticeResource>();
							for (RefPracticeResource ref : list) {
								// A resource already owned by no practice is deleted outright and
								// not added to the update list.
								if (ref.getPracticeIds().size() == 0) {
									delDownloadIds.add(ref.getDownloadId());
								} else {
									List<Integer> practiceIds = ref.getPracticeIds();
									for (int i = 0; i < practiceIds.size(); i++) {
										// The Integer is compared by unboxed value; remove(i)
										// takes the int index, so only the first matching entry is
										// dropped before the loop stops.
										if (practiceId == practiceIds.get(i)) {
											practiceIds.remove(i);
											updateList.add(ref);
											break;
										}
									}
									// Example: practice ids [4, 9] with practiceId 4 leave [9], so
									// the file is kept; [4] alone leaves [], so the resource is
									// both updated and deleted.
									if (practiceIds.size() == 0) {
										delDownloadIds.add(ref.getDownloadId());
									}
								}
							}
							// Updates are written before deletion, so resources still shared keep
							// their shortened practice lists.
							DownloadTable.update(mContext, updateList);
							deleteFile(delDownloadIds);
						}
					});
				}
			}

		}.start();


	};

	public static void deleteFile(final List<String> downloadIds){
		// Null or empty input returns early, leaving both disk and table untouched.
		if(downloadIds == null || downloadIds.size() == 0){
			return;
		}

		File path = new File(DownloadUtils.PATH);
		File [] files = path.listFiles();
		// listFiles gives null when the folder is missing or unreadable; the empty array lets the
		// table cleanup below still run.
		if(files == null){
			files = new File[0];
		}
		for(File file : files){
			String fileName = file.getName();
			// The stem is the name up to the first dot, so "12_7.mp4" and a partial
			// "12_7.mp4.temp" both match id "12_7" and are removed together.
			if(fileName.indexOf(".") >= 0){
				fileName = fileName.substring(0, fileName.indexOf("."));
			}
			if(downloadIds.contains(fileName)){
				file.delete();
			}
		}

		// Rows are removed for every given id, even when no file with that stem existed.
		DownloadTable.removeByDownloadIds(mContext, downloadIds);
	}

	/**
	 * 不需要任何课程的下载
	 */
	public static void autoDelete(){

		new Thread(){

			public void run() {
				// One "now" is taken before the loop, so every row is judged against the same
				// moment and all selected ids are deleted in a single batch.
				Date now = new Date();
				List<RefPracticeResource> list = DownloadTable.getListByPracticeId();
				List<String> delDownloadIds = new ArrayList<String>();
				for(RefPracticeResource ref:list){
					if(isDelete(now, ref.getUpdateTime())){
						delDownloadIds.add(ref.getDownloadId());
					}
				}
				deleteFile(delDownloadIds);
			};

		}.start();



	}
	public static boolean isDelete(Date now,Date date){
		// Whole hours elapsed, truncated by integer division: 5,400,000 ms apart gives 1, under an
		// hour gives 0, and a date after now gives a negative count.
		long sub = (now.getTime() - date.getTime())/1000/3600;

		if(sub >= DELETE_DELAY_HOUR){
		}

		return true;
	}

}
