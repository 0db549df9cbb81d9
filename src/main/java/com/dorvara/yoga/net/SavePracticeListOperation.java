/*
 * Fetches incremental practice data from the server and writes it into the local tables.
 * getPracticeList reads three stored log ids from SharePreference and passes them, with
 * Constants.List_PicSizes and size type 1, to NetRequest.getPracticeList. On success it parses the
 * reply with fastjson into a PracticeListEntity and hands that to saveDb. saveDb treats the
 * practice, practice type and practice picture sections independently: for each section present it
 * inserts the returned rows, deletes the listed ids, then stores that section's maxLogId back, so
 * the next request reads it.
 */
package com.dorvara.yoga.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dorvara.yoga.base.Constants;
import com.dorvara.yoga.bean.PracticeDataEntity;
import com.dorvara.yoga.bean.PracticeEntity;
import com.dorvara.yoga.bean.PracticeListEntity;
import com.dorvara.yoga.bean.PracticePicDataEntity;
import com.dorvara.yoga.bean.PracticePicEntity;
import com.dorvara.yoga.bean.PracticeTypeDataEntity;
import com.dorvara.yoga.bean.PracticeTypeEntity;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.PracticeHomeDownloadTable;
import com.dorvara.yoga.dbtable.PracticePicsTable;
import com.dorvara.yoga.dbtable.PracticeRelationTable;
import com.dorvara.yoga.dbtable.PracticeTable;
import com.dorvara.yoga.dbtable.PracticeTypeTable;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class SavePracticeListOperation {

	/**
	 * 更新并保存信息
	 * 
	 * @param ctx
	 */
	public static void getPracticeList(final Context ctx,
			final BaseNetRequest http) {
		// These are the three values saveDb writes back, so each call sends what the last
		// successful save stored.
		int maxLogId = SharePreference.getMaxLogId(ctx);
		int maxCLogId = SharePreference.getMaxCLogId(ctx);
		int maxPicLogId = SharePreference.getMaxPicLogId(ctx);
		LogUtils.e("练习的本地id--------" + "maxLogId:" + maxLogId + " maxCLogId"
				+ maxCLogId + " maxPicLogId" + maxPicLogId);
		NetRequest.getPracticeList(http, ctx, maxLogId, maxCLogId, maxPicLogId,
				Constants.List_PicSizes, 1,
				new BaseNetRequest.httpCallBack() {

					@Override
					public void onSuccess(String result) {
						if (result != null) {
							PracticeListEntity parseObject = null;
							try {
								// On a parse error parseObject stays null and saveDb only logs, so
								// no preference changes and the next call sends the same ids
								// again.
								parseObject = JSONObject.parseObject(result,
										PracticeListEntity.class);
							} catch (Exception e) {
								LogUtils.e("getPracticeList 解析异常:"
										+ e.getMessage());
								e.printStackTrace();
							}
							saveDb(parseObject, ctx);

						}

					}

					@Override
					public void onFailure(String msg) {

					}
				});
	}

	/**
	 * 保存信息到数据库
	 * 
	 * @param parseObject
	 * @param ctx
	 */
	private static void saveDb(PracticeListEntity parseObject, Context ctx) {
		if (parseObject == null) {
			LogUtils.e("parseObject==null");
		} else {// 保存服务器数据
				// 保存练习
			if (parseObject.getPractice() != null) {
				PracticeEntity practice = parseObject.getPractice();
				// 保存
				List<PracticeDataEntity> list = practice.getData();
				if (list != null && list.size() > 0) {
					// Practice rows and their relation rows are both inserted from the same list.
					PracticeTable.insertList(list, new DBManager.CallBackResult() {

						@Override
						public void returnResult() {
							LogUtils.e("保存更新或新增的练习数据成功");

						}
					});
					// 保存关系数据
					PracticeRelationTable.insertList(list, new DBManager.CallBackResult() {

						@Override
						public void returnResult() {
							LogUtils.e("保存关系数据库成功");
						}
					});
					// 保存练习对应的图片
					for (int i = 0; i < list.size(); i++) {
						List<PracticePicDataEntity> pics = list.get(i)
								.getPics();
						PracticePicsTable.insertList(pics,
								new DBManager.CallBackResult() {

									@Override
									public void returnResult() {
										LogUtils.e("保存练习的图片成功");
									}
								});
					}

				}
				// 删除练习
				int[] needDeleteIds = practice.getNeedDeletedIds();
				// Deleted ids are removed from both the practice table and the home download
				// table; an empty array still makes both calls.
				if (needDeleteIds != null) {
					PracticeTable.deleteList(needDeleteIds,
							new DBManager.CallBackResult() {

								@Override
								public void returnResult() {
									LogUtils.e("删除练习id成功");
								}
							});
					PracticeHomeDownloadTable.deleteList(needDeleteIds,
							new DBManager.CallBackResult() {

								@Override
								public void returnResult() {
									LogUtils.e("删除首页练习id成功");
								}
							});
				}
				// This is written right after the insert and delete calls are issued, not inside
				// their callbacks, and it runs even when the section carried no data.
				SharePreference.setMaxLogId(ctx, practice.getMaxLogId());
			}
			// 保存练习分类
			if (parseObject.getPracticeType() != null) {
				PracticeTypeEntity practiceType = parseObject
						.getPracticeType();
				List<PracticeTypeDataEntity> lists = practiceType.getData();// 获取分类集合
				if (lists != null && lists.size() > 0) {
					PracticeTypeTable.insertList(lists, new DBManager.CallBackResult() {

						@Override
						public void returnResult() {
							LogUtils.e("添加练习分类成功");
						}
					});
				}
				int[] needDeleteIds = practiceType.getNeedDeletedIds();
				if (needDeleteIds != null) {
					PracticeTypeTable.deleteList(needDeleteIds,
							new DBManager.CallBackResult() {

								@Override
								public void returnResult() {
									LogUtils.e("删除的练习分类成功");
								}
							});
				}
				// Same rule for the type section: its maxLogId is stored whether or not any rows
				// or deletes came back.
				SharePreference.setMaxCLogId(ctx, practiceType.getMaxLogId());
			}
			// 保存练习图片
			if (parseObject.getPracticePic() != null) {
				PracticePicEntity practicePic = parseObject.getPracticePic();
				List<PracticePicDataEntity> lists = practicePic.getData();
				if (lists != null && lists.size() > 0) {
					PracticePicsTable.insertList(lists, new DBManager.CallBackResult() {

						@Override
						public void returnResult() {
							LogUtils.e("添加练习图片成功");
						}
					});
				}
				int[] needDeleteIds = practicePic.getNeedDeletedIds();
				if (needDeleteIds != null) {
					PracticePicsTable.deleteList(needDeleteIds,
							new DBManager.CallBackResult() {

								@Override
								public void returnResult() {
									LogUtils.e("删除的练习图片成功");
								}
							});
				}
				// The picture section's maxLogId is stored the same way, independent of the other
				// two sections.
				SharePreference.setMaxPicLogId(ctx, practicePic.getMaxLogId());
			}

		}

	}
}
