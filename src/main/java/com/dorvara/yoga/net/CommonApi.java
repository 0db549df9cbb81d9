/*
 * Keeps the local database in step with the server through incremental syncs keyed by cursors held
 * in SharePreference. Each pull reads a stored log id, sends it with the request, writes the
 * returned rows and deletion ids into the matching tables, and stores the reply's max log id as
 * the next starting point. getActionNetData covers five study sections and then reloads id-to-name
 * maps into the application object through getActionData. SyncRecords pushes unsynced practice
 * records first and calls SyncNetRecord to pull server records only after that upload succeeds or
 * when nothing is pending. Picture, share, article and culture syncs follow the same push or pull
 * pattern, with table writes reported through DBManager callbacks.
 */
package com.dorvara.yoga.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dorvara.yoga.achievement.Achievement;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.ActionDataModel;
import com.dorvara.yoga.bean.ArticleModel;
import com.dorvara.yoga.bean.CultureBean;
import com.dorvara.yoga.bean.CultureDataModel;
import com.dorvara.yoga.bean.CultureSeriesModel;
import com.dorvara.yoga.bean.RecordBean;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.bean.RecordParam;
import com.dorvara.yoga.bean.ShareModel;
import com.dorvara.yoga.bean.StudyActionGroupModel;
import com.dorvara.yoga.bean.StudyActionModel;
import com.dorvara.yoga.bean.StudyActionPicModel;
import com.dorvara.yoga.bean.StudyDataBean;
import com.dorvara.yoga.bean.StudyEffectModel;
import com.dorvara.yoga.bean.StudyPoseModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.CultureSeriesTable;
import com.dorvara.yoga.dbtable.CultureTable;
import com.dorvara.yoga.dbtable.DailyArticlesTable;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.dbtable.ShareTable;
import com.dorvara.yoga.dbtable.StudyActionGroupTable;
import com.dorvara.yoga.dbtable.StudyActionPicTable;
import com.dorvara.yoga.dbtable.StudyActionTable;
import com.dorvara.yoga.dbtable.StudyEffectTable;
import com.dorvara.yoga.dbtable.StudyPoseTable;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.Base64Utils;
import com.dorvara.yoga.utils.PictureUtil;
import com.dorvara.yoga.utils.StringUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonApi {
	
	/**
	 * Hook fired after records or articles have been written locally. SyncNetRecord calls it
	 * without a null check, so SyncRecords and SyncNetRecord need a non-null instance;
	 * SyncArticleDatas checks for null first.
	 */
	public interface Callback {
		void recordsUpdateComplete();
	}
    /**
     * 同步学习数据
     * @param mContext
     * @param http
     */
	public static void getActionNetData(final Context mContext,final BaseNetRequest http) {
	 // The five cursors are read together and sent as separate request parameters. Each one is
	 // advanced on its own below, from its own section's max log id, so one missing section does
	 // not hold the others back.
	 int minLogId = SharePreference.getStuminLogId(mContext);
	 int minEffectLogId = SharePreference.getStuminEffectLogId(mContext);
	 int minPostureLogId =SharePreference.getStuminPostureLogId(mContext);
	 int minPicLogId = SharePreference.getStuminPicLogId(mContext);
	 int minGroupLogId = SharePreference.getStuminGroupLogId(mContext);
		
	 int[] PicSizeTypes = new int[] { 1, 1 };
	 /**http网络连接*/
	 NetRequest.getStudyData(http, mContext, minLogId, minEffectLogId,
			minPostureLogId, minPicLogId, minGroupLogId,PicSizeTypes, new BaseNetRequest.httpCallBack() {

				// Sections are handled in a fixed order: action, picture, effect, pose, group.
				// getActionData runs only after all five have issued their writes, so the maps it
				// builds come from a fresh table query.
				@Override
				public void onSuccess(String result) {
					// An empty body ends the handler silently. A parse failure leaves dataBean
					// null and returns after the stack trace, so no cursor moves and the next call
					// requests the same range.
					if (!StringUtils.isEmpty(result)) {
						StudyDataBean dataBean = null;
						try {
							dataBean = JSONObject.parseObject(result,StudyDataBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (dataBean == null) {
							return;
						}
						//保存动作训练---------------------------------------------------------------------------------------
						StudyActionModel Action = dataBean.getAction();
						// A missing section skips both its cursor update and its table changes;
						// the sections that follow still run.
						if(Action!=null){
							
							//如果有动作数据  保存动作数据
							SharePreference.setStuminLogId(mContext,Action.getMaxLogId());
							
							// The cursor was stored just above, before the insert is issued. A
							// section with an empty list and no deletions therefore still moves
							// the cursor forward.
							ArrayList<ActionDataModel> DataList = Action.getData();
							if(DataList !=null && DataList.size()>0){
								//将获得的动作列表插入数据库
								StudyActionTable.insertList(DataList, new DBManager.CallBackResult() {
									
									@Override
									public void returnResult() {
										//保存数据完成
										LogUtils.e("saveActionData.insertList successful");
									}
								});
							}
							
							//#1. 把需要删除的数据从本地数据移除
			            	int[] NeedDeleteIds=Action.getNeedDeletedIds();
			            	// Deletions are issued after the insert and take primitive ids. A null
			            	// or empty array skips the call.
			            	if(NeedDeleteIds!=null && NeedDeleteIds.length>0){
			            		//将获得的需要删除的ID列表从数据库中删除
			            		StudyActionTable.deleteList(NeedDeleteIds, new DBManager.CallBackResult() {
			            			
			            			@Override
			            			public void returnResult() {
			            				//删除数据完成
			            				LogUtils.e("deleteActionData.deleteList successful");
			            			}
			            		});
			            	}
						}
						
						//训练动作的效果图----------------------------------------------------------------------------------
						StudyActionPicModel ActionPic = dataBean.getActionPic();
						// Same cursor, insert, delete sequence as the action section, written to
						// the picture table and the picture cursor.
						if(ActionPic!=null){
							
							//如果有图片数据  保存图片数据
							SharePreference.setStuminPicLogId(mContext,ActionPic.getMaxLogId());
							
							ArrayList<ActionDataModel> DataList = ActionPic.getData();
							if(DataList !=null && DataList.size()>0){
								//将获得的列表插入数据库
								StudyActionPicTable.insertList(DataList, new DBManager.CallBackResult() {
									
									@Override
									public void returnResult() {
										//保存数据完成
										LogUtils.e("saveActionPicData.insertList successful");
									}
								});
							}
							
							//#1. 把需要删除的数据从本地数据移除
			            	int[] NeedDeleteIds=ActionPic.getNeedDeletedIds();
			            	if(NeedDeleteIds!=null && NeedDeleteIds.length>0){
			            		//将获得的需要删除的ID列表从数据库中删除
			            		StudyActionPicTable.deleteList(NeedDeleteIds, new DBManager.CallBackResult() {
			            			
			            			@Override
			            			public void returnResult() {
			            				//删除数据完成
			            				LogUtils.e("deleteActionPicData.deleteList successful");
			            			}
			            		});
			            	}
						}
						
						
						//训练动作的效果--------------------------------------------------------------------------------------
						
						StudyEffectModel Effect = dataBean.getEffect();
						// Same sequence again, for the effect table and the effect cursor.
						if(Effect!=null){
							//如果有效果数据  保存效果数据
							SharePreference.setStuminEffectLogId(mContext,Effect.getMaxLogId());
							
							ArrayList<ActionDataModel> DataList = Effect.getData();
							if(DataList !=null && DataList.size()>0){
								//将获得的列表插入数据库
								StudyEffectTable.insertList(DataList, new DBManager.CallBackResult() {
									
									@Override
									public void returnResult() {
										//保存数据完成
										LogUtils.e("saveEffectData.insertList successful");
									}
								});
							}
							
							//#1. 把需要删除的数据从本地数据移除
			            	int[] NeedDeleteIds=Effect.getNeedDeletedIds();
			            	if(NeedDeleteIds!=null && NeedDeleteIds.length>0){
			            		//将获得的需要删除的ID列表从数据库中删除
			            		StudyEffectTable.deleteList(NeedDeleteIds, new DBManager.CallBackResult() {
			            			
			            			@Override
			            			public void returnResult() {
			            				//删除数据完成
			            				LogUtils.e("deleteEffectData.deleteList successful");
			            			}
			            		});
			            	}
						}
						
						// The pose section is stored under the posture cursor, which is the same
						// key read into minPostureLogId for the request.
						StudyPoseModel Pose = dataBean.getPose();
						if(Pose!=null){
							//如果有姿势数据  保存姿势数据
							SharePreference.setStuminPostureLogId(mContext,Pose.getMaxLogId());
							
							ArrayList<ActionDataModel> DataList = Pose.getData();
							if(DataList !=null && DataList.size()>0){
								//将获得的列表插入数据库
								StudyPoseTable.insertList(DataList, new DBManager.CallBackResult() {
									
									@Override
									public void returnResult() {
										//保存数据完成
										LogUtils.e("StudyPoseTable.insertList successful");
									}
								});
							}
							
							//#1. 把需要删除的数据从本地数据移除
			            	int[] NeedDeleteIds=Pose.getNeedDeletedIds();
			            	if(NeedDeleteIds!=null && NeedDeleteIds.length>0){
			            		//将获得的需要删除的ID列表从数据库中删除
			            		StudyPoseTable.deleteList(NeedDeleteIds, new DBManager.CallBackResult() {
			            			
			            			@Override
			            			public void returnResult() {
			            				//删除数据完成
			            				LogUtils.e("deletePoseData.deleteList successful");
			            			}
			            		});
			            	}
						}
						
						
						
						//训练详细动作的列表--------------------------------------------------------------------------------------
						StudyActionGroupModel ActionGroup = dataBean.getActionGroup();
						// Group rows feed the action-group map that getActionData rebuilds right
						// after this block.
						if(ActionGroup!=null){
							
							//如果有训练动作列表的数据  保存动作数据
							SharePreference.setStuminGroupLogId(mContext,ActionGroup.getMaxLogId());
							
							
							ArrayList<ActionDataModel> DataList = ActionGroup.getData();
							if(DataList !=null && DataList.size()>0){
								//将获得的动作列表插入数据库
								StudyActionGroupTable.insertList(DataList, new DBManager.CallBackResult() {
									
									@Override
									public void returnResult() {
										//保存数据完成
										LogUtils.e("StudyActionGroupTable.insertList successful");
									}
								});
							}
							
							//#1. 把需要删除的数据从本地数据移除
			            	int[] NeedDeleteIds=ActionGroup.getNeedDeletedIds();
			            	if(NeedDeleteIds!=null && NeedDeleteIds.length>0){
			            		//将获得的需要删除的ID列表从数据库中删除
			            		StudyActionGroupTable.deleteList(NeedDeleteIds, new DBManager.CallBackResult() {
			            			
			            			@Override
			            			public void returnResult() {
			            				//删除数据完成
			            				LogUtils.e("deleteActionGroupData.deleteList successful");
			            			}
			            		});
			            	}
						}
						//加载动作数据到Application
						getActionData();
					}
				}

				// A failed request changes nothing, so every cursor keeps its old value and the
				// next call retries the same range.
				@Override
				public void onFailure(String msg) {
					
				}
			});
	 
	}
	
	
	 /**加载所有动作数据到Application*/
	@SuppressLint("UseSparseArrays")
	private static void getActionData() {
		 // The null filter reads the whole action table, and the result becomes an id-to-name map
		 // for the application object.
		 StudyActionTable.queryAllData(null, new DBManager.CallBackResultList<ActionDataModel>() {
				
				@Override
				public void returnResultList(List<ActionDataModel> result) {
					if (result != null) {
						Map<Integer,String>actionMap=new HashMap<Integer,String>();
						for (int i = 0; i < result.size(); i++) {
							ActionDataModel model=result.get(i);
							// If an id appears more than once, the later row's name overwrites the
							// earlier one.
							actionMap.put(model.getId(),model.getName());
						}
						
						//存储所有动作到Application
						if(actionMap.size()>0){
							// An empty result leaves any map already set on the application in
							// place instead of clearing it.
							YoGaApplication.getApp().setActionMap(actionMap);
						}
					}
				}
			});
		 // This second query is independent of the one above; neither callback depends on the
		 // other having finished first.
		 StudyActionGroupTable.queryActionGroupList(new DBManager.CallBackResultList<ActionDataModel> (){
			
			@Override
			public void returnResultList(List<ActionDataModel> result) {
				if(result!=null){
					Map<Integer,String>actionGroupMap=new HashMap<Integer,String>();
					for (int i = 0; i < result.size(); i++) {
						ActionDataModel model=result.get(i);
						actionGroupMap.put(model.getId(),model.getName());
					}
					
					//存储所有详细动作到Application
					if(actionGroupMap.size()>0){
						YoGaApplication.getApp().setActionGroupMap(actionGroupMap);
					}
				}
				
			}
		});
	}
	
	
	
	
    /**
     * 上传修行记录
     * @param mContext
     * @param http
     * @param callback 连接回调
     */
	public static void SyncRecords(final Context mContext, final BaseNetRequest http,
			final Callback callback) {
		/**获取数据库中未同步到服务器的记录*/
		RecordsTable.queryListUpLoadRecord(new DBManager.CallBackResultList<RecordEntity>() {

			@Override
			public void returnResultList(final List<RecordEntity> lists) {
				// With a null list the chain stops here: no pull runs and the callback never
				// fires.
				if (lists == null) {
					LogUtils.e("lists == null! ");
					return;
				} 
				// Pending records are uploaded starting at index 0. The server pull runs only on
				// upload success, and a failed upload ends the chain without calling the callback.
				if(lists.size() > 0){
					LogUtils.e("\u67e5\u8be2\u672c\u5730 \u672a\u540c\u6b65\u7684\u8bb0\u5f55: " + lists.size());
					/**上传本地未同步记录到服务器*/
					UploadRecordOperation.uploadRecord(mContext, http, lists, 0, new BaseNetRequest.httpCallBack() {
						
						@Override
						public void onSuccess(String result) {
							SyncNetRecord(mContext, http, callback);
						}
						
						@Override
						public void onFailure(String msg) {
							
						}
					});
					
				}else{
					// With nothing pending, the pull runs straight away, so the callback can still
					// fire.
					SyncNetRecord(mContext, http, callback);
				}
			}
		});

	}
	
    /**
     * 上传修行记录图片
     * @param mContext
     * @param http
     */
	public static void SyncRecordPics(final Context mContext, final BaseNetRequest http) {
		/**获取本地数据的记录*/
		 RecordsTable.queryListUpLoadPic(new DBManager.CallBackResultList<RecordEntity>() {

			@Override
			public void returnResultList(List<RecordEntity> lists) {
				 // Collects one upload entry per record whose photo could be read and encoded.
				 List<RecordParam> params=new ArrayList<RecordParam>();
				 if (lists != null && lists.size() > 0) {

					 LogUtils.e("\u67e5\u8be2\u672c\u5730 \u672a\u540c\u6b65\u7684\u56fe\u7247: " + lists.size());
					 
					 for (int i = 0; i < lists.size(); i++) {
						// A record with no local path, or a bitmap that encodes to an empty
						// string (its file is gone), is skipped; the others are uploaded.
						if (TextUtils.isEmpty(lists.get(i).getPhotoLocalUrl())) {
							LogUtils.e("readeBitmap \u4e3a\u7a7a");
				           continue;			
						}
						RecordParam param = new RecordParam();
						param.setUUID(lists.get(i).getUUID());
						// The photo is read from its local path and turned into a Base64 string in
						// memory before being attached to the request.
						Bitmap readeBitmap = PictureUtil.readeBitmap(lists.get(i).getPhotoLocalUrl());
						String FileToBase64 = Base64Utils.bitmaptoString(readeBitmap);
						if (TextUtils.isEmpty(FileToBase64)) {
							LogUtils.e("FileToBase64 \u4e3a\u7a7a");
							continue;
						}
						param.setImage(FileToBase64);
						// The extension is always sent as png, whatever format the local file has.
						param.setImageExt("png");
						params.add(param);
					}
					// 上传本地未同步照片到服务器
					// (no request when every photo was skipped)
					if (params.size() > 0) {
						UpdatePicRecordOperation.UpdatePicRecord(mContext, http, params);
					}

				}
			}
			 
		 });
		 
	}

	//上传分享记录
	public static void UploadShare(final Context mContext, final BaseNetRequest http) {
		//如果未登陆，直接不做操作
		final String UserId = SharePreference.getUserId(mContext);
		// Without a stored user id, the share table is not read at all.
		if(StringUtils.isEmpty(UserId)) return;
				
		// Only shares belonging to this user id are fetched.
		ShareTable.getShareList(UserId, new DBManager.CallBackResultList<ShareModel>() {

			@Override
			public void returnResultList(List<ShareModel> result) {
				if (result != null) {
					// Only a null result is filtered out here, so an empty list is still handed to
					// the upload operation.
					UpdatePicRecordOperation.UploadShare(mContext, http, result,UserId);
				}

			}
		});
	}

    /**
     * 与服务器 同步修行记录（更新本地数据库）
     * @param mContext
     * @param http
     */
	public static void SyncNetRecord(final Context mContext, final BaseNetRequest http, final Callback callback) {
		/**获取本地修行记录的LogId*/
		int minRecordLogId = SharePreference.getRecordLogId(mContext);
		
		//同步服务器上的记录------------------------------------------------------------------------------------------------------
		NetRequest.getSyncPracticeRecords(http,mContext,minRecordLogId,new BaseNetRequest.httpCallBack() {
			// The log id sent is the one stored by the last fully written pull. It moves only
			// after the rows below reach the local table.
			@Override
			public void onSuccess(String result) {
				if (!StringUtils.isEmpty(result)) {
					RecordBean recordBean = null;
					try {
						recordBean = JSONObject.parseObject(result, RecordBean.class);
					} catch (Exception e) {
						LogUtils.e("\u6570\u636e\u89e3\u6790\u5931\u8d25!");
						e.printStackTrace();
						// A parse failure returns without touching the cursor or calling the
						// callback.
						return;
					}
					// A reply without its course record section ends the sync here.
					if (recordBean == null || recordBean.getCourseRecord() == null) {
						return;
					}
					// Captured now but saved only inside the insert callback, so the cursor
					// advances only after the rows are written. The study sync moves its cursor
					// before the write instead.
					int maxLogId=recordBean.getCourseRecord().getMaxLogId();
					
					//获取服务器的记录List
					final List<RecordEntity> lists = recordBean
							.getCourseRecord().getData();
					 // The user id is read through the application context, and the same value is
					 // used for the insert and for the achievements.
					 final String userId=SharePreference.getUserId(YoGaApplication.getApp());
					// When the server returns no rows, the cursor is not saved and
					// recordsUpdateComplete is not called.
					if (lists != null && lists.size() > 0) {
						//插入服务器记录到本地
						RecordsTable.insertMore(lists, userId, new DBManager.CallBackResult() {

							@Override
							public void returnResult() {
								//收集服务器记录中的勋章
					            List<String> honourList=new ArrayList<String>();
								// Each non-empty honours string is added as it is, one entry per
								// record, so two records with the same honours add it twice.
								for (RecordEntity entity : lists) {
									if (!StringUtils.isEmpty(entity.getHonours())) {
										honourList.add(entity.getHonours());
									}
								}
								
								// Achievements are saved after the records are inserted, using the
								// same user id as the insert.
								Achievement.saveAchievementsFromService(userId, honourList);
								
								LogUtils.e("\u4e0e\u670d\u52a1\u5668 \u540c\u6b65\u6570\u636e\u6210\u529f");
								//保存最新同步完的LogId
								SharePreference.setRecordLogId(mContext,maxLogId);
								
								// Runs last, after the achievements and the new cursor are saved;
								// no null check is made.
								callback.recordsUpdateComplete();
								
							}
						});
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				LogUtils.e("\u4e0e\u670d\u52a1\u5668 \u540c\u6b65\u6570\u636e\u5931\u8d25");
			}
		});
	
	}

	
    /**
	 * 同步每日文章数据
	 * @param mContext
	 * @param successCallback 连接成功的回调
	 */
	public static void SyncArticleDatas(final Context mContext, final BaseNetRequest http,final Callback successCallback) {
		
		/**每日文章参数logId*/
		int minLogId = SharePreference.getSyncArticleminLogId(mContext);
		
		// Articles use a single cursor. The reply carries its rows, deletion ids and max log id at
		// the top level, not in named sections.
		NetRequest.SyncArticleDatas(http, mContext, minLogId,new BaseNetRequest.httpCallBack() {

			@Override
			public void onSuccess(String result) {
				LogUtils.e("\u6bcf\u65e5\u6587\u7ae0\u8bf7\u6c42\u6570\u636e\u6210\u529f:" + result);
				if (!StringUtils.isEmpty(result)) {
					CultureBean cultureBean = null;
					// 解析数据
					try {
						cultureBean = JSONObject.parseObject(result, CultureBean.class);
						// If parsing yields null, this line throws into the catch below, so
						// nothing is written and the cursor stays where it was.
						int maxLogId=cultureBean.getMaxLogId();
						
						//向每日文章表中保存数据
						List<ArticleModel> Data_lists= cultureBean.getData();
						if (Data_lists != null && Data_lists.size() > 0) {
							
							DailyArticlesTable.insertList(Data_lists,new DBManager.CallBackResult() {
								@Override
								public void returnResult() {
									LogUtils.e("\u5411\u6bcf\u65e5\u6587\u7ae0\u8868\u4e2d\u63d2\u6570\u636e\u6210\u529f");
									// The flag and the success callback are set only when new rows
									// were inserted. A reply that only deletes articles fires
									// neither.
									SharePreference.setIsYogaDripMsg(mContext, true);
									if(successCallback != null){
										successCallback.recordsUpdateComplete();
									}
								}
							});
						}

						//删除每日文章表中的数据
						int[] needDeletedIds = cultureBean.getNeedDeletedIds();
						// Deletions are issued after inserts. The cursor is saved next without
						// waiting for either write's callback.
						if(needDeletedIds!=null && needDeletedIds.length>0){
							DailyArticlesTable.deleteList(needDeletedIds,new DBManager.CallBackResult() {
								@Override
								public void returnResult() {
									LogUtils.e("\u5411\u6bcf\u65e5\u6587\u7ae0\u8868\u5220\u9664\u6570\u636e\u6210\u529f");
								}
							});
							
						}
						//保存maxLogId到本地
						SharePreference.setSyncArticleminLogId(mContext,maxLogId);
						
					} catch (Exception e) {
						// Any exception here, including a null bean or missing data, skips saving
						// the cursor, so the same range is requested next time.
						LogUtils.e("\u6570\u636e\u89e3\u6790\u5931\u8d25!");
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				LogUtils.e("\u65e0\u6548\u7684\u6bcf\u65e5\u6587\u7ae0\u8bf7\u6c42");
			}
		});
	}
	/**
	 * 同步文化课数据
	 * @param mContext
	 */
	public static void SyncCultureDatas(final Context mContext, final BaseNetRequest http) {
		
		/**获得文化课参数logId*/
		int minLogId = SharePreference.getSyncCultureminLogId(mContext);
		/**获得文化课系列参数sLogId*/
		int minSLogId = SharePreference.getSyncCultureminSLogId(mContext);
		
		
		// One request carries both cursors: the culture log id and the series log id.
		NetRequest.SyncCultureDatas(http, mContext, minLogId , minSLogId,new BaseNetRequest.httpCallBack() {

			@Override
			public void onSuccess(String result) {
				LogUtils.d("\u6587\u5316\u8bfe\u8bf7\u6c42\u7684\u6570\u636e" + result);
				if (!StringUtils.isEmpty(result)) {
					CultureBean cultureBean = null;
					// 解析数据
					try {
						// Both section cursors are stored after the table writes are issued. If
						// either section is missing, the call throws into the catch before any
						// cursor is saved, so the same range is requested again.
						cultureBean = JSONObject.parseObject(result, CultureBean.class);
						
						//文化课需要删除的数据----------------------------------------------------------
						int[] CulneedDeletedIds = cultureBean.getCulture().getNeedDeletedIds();
						// In this sync, deletions are issued before inserts, the reverse of the
						// article and study syncs.
						if(CulneedDeletedIds!=null && CulneedDeletedIds.length>0){
							CultureTable.deleteList(CulneedDeletedIds,new DBManager.CallBackResult() {
								@Override
								public void returnResult() {
									LogUtils.e("\u6587\u5316\u8bfe\u8868\u5220\u9664\u6570\u636e\u6210\u529f");
								}
							});
							
						}
						//文化课系列需要删除的数据-------------------------------------------------------
						int[] CulSerneedDeletedIds = cultureBean.getCultureSeries().getNeedDeletedIds();
						if(CulSerneedDeletedIds!=null && CulSerneedDeletedIds.length>0){
							CultureSeriesTable.deleteList(CulSerneedDeletedIds,new DBManager.CallBackResult() {
								@Override
								public void returnResult() {
									LogUtils.e("\u6587\u5316\u8bfe\u7cfb\u5217\u8868\u5220\u9664\u6570\u636e\u6210\u529f");
								}
							});
							
						}
						
						//向文化课表中保存数据------------------------------------------------
						List<CultureDataModel> Culture= cultureBean.getCulture().getData();
						// Both lists are read before any insert. A missing section would already
						// have thrown at the deletion step above.
						List<CultureSeriesModel> CultureSeries= cultureBean.getCultureSeries().getData();
						if (Culture != null && Culture.size() > 0) {
							
							CultureTable.insertList(Culture,new DBManager.CallBackResult() {
								@Override
								public void returnResult() {
									LogUtils.d("\u5411\u6587\u5316\u8bfe\u8868\u4e2d\u63d2\u6570\u636e\u6210\u529f");
									
								}
							});
						}
						
						//向文化课系列表中保存数据--------------------------------------------------
						if (CultureSeries != null && CultureSeries.size() > 0) {
							
							CultureSeriesTable.insertList(CultureSeries,new DBManager.CallBackResult() {
								@Override
								public void returnResult() {
									LogUtils.d("\u5411\u6587\u5316\u8bfe\u7cfb\u5217\u8868\u4e2d\u63d2\u6570\u636e\u6210\u529f");
									// The culture flag is set only after series rows are inserted;
									// culture rows alone do not set it.
									SharePreference.setIsYogaCulture(mContext,true);
								}
							});
						}
						
						//从数据获取MaxLogId 到本地---------------------------------------
						SharePreference.setSyncCultureminLogId(mContext,cultureBean.getCulture().getMaxLogId());
						
						// The second cursor is saved after the first. The catch is only reached
						// earlier in this block, so both cursors are stored together or neither
						// is.
						SharePreference.setSyncCultureminSLogId(mContext,cultureBean.getCultureSeries().getMaxLogId());
						
					} catch (Exception e) {
						LogUtils.e("\u6570\u636e\u89e3\u6790\u5931\u8d25!");
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				LogUtils.e("\u65e0\u6548\u7684\u8bf7\u6c42");
			}
		});
	}
}
