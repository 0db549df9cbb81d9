/*
 * Fetches a practice's detail from the server when the local practice table flags it for update,
 * then turns the parsed response into stored records. PracticeTable.queryIsUpdata decides whether
 * a request is made. The parsed PracticeRecourcesEntity is first flattened into ResourcesTable.
 * Three builders then each serialize one view of that entity (download ids, player playlist,
 * detail page) into their own table. All the steps share that one entity object, and saveDb writes
 * onlyId and type values into it that the builders later read, so saveDb has to run before them.
 */
package com.dorvara.yoga.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.BaseResourcesEntity;
import com.dorvara.yoga.bean.DetailDataEntity;
import com.dorvara.yoga.bean.DownloadDataEntity;
import com.dorvara.yoga.bean.PlayerDataEntity;
import com.dorvara.yoga.bean.PlayerDataEntity.PlayerAudio;
import com.dorvara.yoga.bean.PlayerDataEntity.PlayerVideo;
import com.dorvara.yoga.bean.PracticeRecourcesEntity;
import com.dorvara.yoga.bean.PracticeSurvey;
import com.dorvara.yoga.bean.ResourcesAudioEntity;
import com.dorvara.yoga.bean.ResourcesEntity;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.db.DBManager.CallBackOneResult;
import com.dorvara.yoga.db.DBManager.CallBackResult;
import com.dorvara.yoga.dbtable.PracticeDetailTable;
import com.dorvara.yoga.dbtable.PracticeDownloadTable;
import com.dorvara.yoga.dbtable.PracticePlayerTable;
import com.dorvara.yoga.dbtable.PracticeTable;
import com.dorvara.yoga.dbtable.ResourcesTable;
import com.dorvara.yoga.net.BaseNetRequest.httpCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds only static methods, and no state is kept between calls; every value travels through the
 * parameters and the callbacks.
 */
public class SavePracticeDetailOperation {
	/**
	 * Nothing is returned. The local flag is read asynchronously, and everything after that runs
	 * inside callbacks, so the caller learns of completion only through httpCallBack.onSuccess.
	 */
	public static void getPractiseDetail(final int practiseId, final  Context mContext, 
			final BaseNetRequest http,final httpCallBack httpCallBack) {
		  
		PracticeTable.queryIsUpdata(practiseId, new CallBackOneResult<Integer>() {
			@Override
			public void returnResult(Integer result) {
				// The Integer result is unboxed into dealResult's int parameter.
				dealResult(result, practiseId, mContext, http, httpCallBack);
			}
		});
	}

	/**
	 * Acts only when the stored flag equals 1. Any other value ends the sync without a network
	 * call and without calling any of the caller's callbacks.
	 */
	private static void dealResult(int result, final int practiseId, final Context mContext, 
			final BaseNetRequest http, final httpCallBack httpCallBack) {
		if(result == 1){
			 // The request passes through the caller's BaseNetRequest. Its reply goes to the
			 // anonymous callback below and not straight to the caller, which is only told after
			 // the local writes finish.
			 NetRequest.getPracticeDetail(http, mContext, practiseId, 4, 6, 4, 6, 
					 new httpCallBack() {
						@Override
						public void onSuccess(String result) {
							// A null body is ignored silently. The caller gets neither onSuccess
							// nor onFailure.
							if(result!=null){
								try {
									PracticeRecourcesEntity parseObject = JSONObject.parseObject(result, PracticeRecourcesEntity.class);
									if(parseObject!=null){
										// The id is overwritten with the requested practiseId, so
										// every record built below is keyed by the id that was
										// asked for, whatever the response body held.
										parseObject.setId(practiseId);
										// Must come before the three builders. dealData sets type
										// 10 and an onlyId on each audio and on the summary audio
										// in place, and createdPlayerJson, createdDetailJson and
										// getDownloadId read those values back from the same
										// objects.
										saveDb(mContext, parseObject);   //保存到数据库所有下载资源表
										// The three builders share one callback that counts down a
										// counter local to this call, and the caller's onSuccess
										// fires once, after all three have finished. The counter
										// is set before any builder starts, so a builder that
										// finishes synchronously still counts.
										final AtomicInteger pending = new AtomicInteger(3);
										httpCallBack eachBuilt = new httpCallBack() {
											@Override
											public void onSuccess(String result) {
												if(pending.decrementAndGet() == 0){
													httpCallBack.onSuccess("");
												}
											}
											public void onFailure(String Failure) {} 
										};
										createdDownloadJson(practiseId,parseObject, eachBuilt);
										createdPlayerJson(practiseId, parseObject, eachBuilt);
										createdDetailJson(mContext, practiseId, parseObject, eachBuilt);
									}
								} catch (Exception e) {
									// Parse or build errors are only logged. The caller is not
									// notified, and any builders already started still complete on
									// their own.
									LogUtils.e("数据处理异常\n"+e.getMessage());
									e.printStackTrace();
								}
							 }
							 
						}
						@Override
						public void onFailure(String Failure) {
							// A network failure is logged only. The caller's onFailure is not
							// forwarded.
							LogUtils.e("同步课程："+Failure);
						}
					});
		}
	}

	/**
	 * Collects every audio, summary audio, video and picture resource into one list and
	 * bulk-inserts it. The insert callback only logs, so the builders in dealResult do not wait
	 * for this insert to finish.
	 */
	private static void saveDb(final Context mContext, PracticeRecourcesEntity parseObject) {
		List<BaseResourcesEntity> lists = new ArrayList<BaseResourcesEntity>();
		dealData(parseObject,lists);
		ResourcesTable.insertList(mContext, lists, new CallBackResult() {
			@Override
			public void returnResult() {
				LogUtils.e("ResourcesTable.insertList 存储所有下载资源到数据库");
			}
		});
	}
	
	/**
	 * Appends to the given list in this order: audios, summary audio, video resources, picture
	 * resources. Each group is skipped when its getter returns null.
	 */
	private static void dealData(PracticeRecourcesEntity parseObject, List<BaseResourcesEntity> lists) {
		 
		if(parseObject.getAudios()!=null){
			List<ResourcesAudioEntity> audios = parseObject.getAudios();
			for (int i = 0; i < audios.size(); i++) {
				
				// Stamps a fixed type code and a matching onlyId onto each entity object, changing
				// the parsed object itself so later readers see type 10 instead of whatever the
				// response carried.
				int id = audios.get(i).getAudio().getId();
				audios.get(i).getAudio().setOnlyId(DBManager.getOnlyId(id, 10));
				audios.get(i).getAudio().setType(10);
				lists.add(audios.get(i).getAudio());
			}
		}
		if(parseObject.getSummaryAudio()!=null){//导入音频
			BaseResourcesEntity summaryAudio = parseObject.getSummaryAudio();
			int id = summaryAudio.getId();
			summaryAudio.setOnlyId(DBManager.getOnlyId(id, 10));
			summaryAudio.setType(10);
			lists.add(summaryAudio);
		}
		// The type is forced per group (7 here, 8 for pictures), so getOnlyId always receives the
		// group's code rather than a type from the response.
		if(parseObject.getVideoResource()!=null){
			List<BaseResourcesEntity> videoResource = parseObject.getVideoResource();
			for (int i = 0; i < videoResource.size(); i++) {
				int id = videoResource.get(i).getId();
				videoResource.get(i).setOnlyId(DBManager.getOnlyId(id, 7));
				videoResource.get(i).setType(7);
			}
			lists.addAll(videoResource);
		}
		if(parseObject.getPicResource()!=null){//导入图片
			List<BaseResourcesEntity> picResource = parseObject.getPicResource();
			for (int i = 0; i < picResource.size(); i++) {
				int id = picResource.get(i).getId();
				picResource.get(i).setOnlyId(DBManager.getOnlyId(id, 8));
				picResource.get(i).setType(8);
			}
			lists.addAll(picResource);
		}
		 
	}

	/**
	 * 创建详情页数据
	 */
	private static void createdDetailJson(final Context mContext, final int practiceId,
			PracticeRecourcesEntity parseObject, final httpCallBack httpCallBack) {
		// Builds the detail-page record: the description, the summary audio, and a tree of named
		// actions and action groups with their cover and breakdown image URLs. This record is
		// serialized to JSON and stored per practice.
		DetailDataEntity detailData = new DetailDataEntity();
		detailData.setPracticeId(practiceId);
		detailData.setDesc(parseObject.getDesc());
		if(parseObject.getSummaryAudio()!=null){//导入音频
			BaseResourcesEntity summaryAudio = parseObject.getSummaryAudio();
			int id = summaryAudio.getId();
			int type = summaryAudio.getType();
			// Because dealData has already set the type to 10, this recomputes the same onlyId it
			// stored earlier.
			summaryAudio.setOnlyId(DBManager.getOnlyId(id, type));
			detailData.setSummaryAudio(summaryAudio);
		}
		if(parseObject.getResources()!=null){
			List<ResourcesEntity> resources = parseObject.getResources();
			List<DetailDataEntity.Resources> lists = new ArrayList<DetailDataEntity.Resources>();
			for (int i = 0; i < resources.size(); i++) {
				DetailDataEntity.Resources res = null;
				
				// A type 9 entry is kept only when the action-group map is loaded and has a
				// non-empty name for its dataId. Otherwise res stays null and the entry is dropped
				// from the detail list.
				if(resources.get(i).getType()==9
						&& YoGaApplication.getApp().getActionGroupMap()!=null
						&& !TextUtils.isEmpty(YoGaApplication.getApp().getActionGroupMap().get(resources.get(i).getDataId()))
						){
					res = new DetailDataEntity.Resources();
					res.setDataId(resources.get(i).getDataId());
					res.setOrder(resources.get(i).getOrder());
					res.setType(resources.get(i).getType());
					res.setName(YoGaApplication.getApp().getActionGroupMap().get(resources.get(i).getDataId()));
					int coverPicId = resources.get(i).getCoverPicId();
					 
					if(parseObject.getCoverPicResource()!=null){//如果主图id==图片id，则给主图本地地址赋值
						List<BaseResourcesEntity> coverPicResource = parseObject.getCoverPicResource();
						// The loop does not stop at a match, so if several cover pictures share
						// coverPicId, the last one's URL is kept.
						for (int j = 0; j < coverPicResource.size(); j++) {
							if(coverPicResource.get(j).getId() == coverPicId){
								res.setUrl(coverPicResource.get(j).getUrl());
							}
						}
					}
				}else if(resources.get(i).getType()==2
						&& !resources.get(i).getHidden()
						&& YoGaApplication.getApp().getActionMap()!=null
						&& !TextUtils.isEmpty(YoGaApplication.getApp().getActionMap().get(resources.get(i).getDataId()))
						){
					
					// A type 2 entry is kept only if it is not hidden and the action map gives it
					// a non-empty name. Entries of any other type never produce a top-level item.
					res = new DetailDataEntity.Resources();
					res.setDataId(resources.get(i).getDataId());
					res.setOrder(resources.get(i).getOrder());
					res.setType(resources.get(i).getType());
					res.setName(YoGaApplication.getApp().getActionMap().get(resources.get(i).getDataId()));
					int coverPicId = resources.get(i).getCoverPicId();
					 
					if(parseObject.getCoverPicResource()!=null){//如果主图id==图片id，则给主图本地地址赋值
						List<BaseResourcesEntity> coverPicResource = parseObject.getCoverPicResource();
						for (int j = 0; j < coverPicResource.size(); j++) {
							if(coverPicResource.get(j).getId() == coverPicId){
								res.setUrl(coverPicResource.get(j).getUrl());
							}
						}
					}
					int[] detailPicIds = resources.get(i).getDetailPicIds();
					if(parseObject.getDetailPicResource()!=null && detailPicIds!=null){//如果动作分解图id==图片id，则给动作分解图地址赋值
						List<BaseResourcesEntity> detailPicResource = parseObject.getDetailPicResource();
						List<String > urls = new ArrayList<String>();
						// URLs come out in detailPicResource order, not in detailPicIds order. For
						// example, ids {5,3} against resources with ids [3,5] give [url of 3, url
						// of 5]. An id listed twice adds its URL twice.
						for (int j = 0; j < detailPicResource.size(); j++) {
								for (int i2 = 0; i2 < detailPicIds.length; i2++) {
									if(detailPicResource.get(j).getId()==detailPicIds[i2]){
										urls.add(detailPicResource.get(j).getUrl());
									}
								}
						}
						res.setUrls(urls);
					}
					 
				}
				
					// Children are examined whatever the parent's type. Only type 2 children that
					// are not hidden and have a name become items, and they are attached only if
					// the parent itself produced an item.
					if(resources.get(i).getChildren()!=null){
						List<ResourcesEntity> children = resources.get(i).getChildren();
						List<DetailDataEntity.Resources> lists2 = new ArrayList<DetailDataEntity.Resources>();
						for (int j = 0; j < children.size(); j++) {
							DetailDataEntity.Resources res2 = null;
							if(children.get(j).getType()==2
									&& !children.get(j).getHidden()
									&& YoGaApplication.getApp().getActionMap()!=null
									&& !TextUtils.isEmpty(YoGaApplication.getApp().getActionMap().get(children.get(j).getDataId()))
									){
								
								res2 = new DetailDataEntity.Resources();
								res2.setDataId(children.get(j).getDataId());
								res2.setOrder(children.get(j).getOrder());
								res2.setType(children.get(j).getType());
								res2.setName(YoGaApplication.getApp().getActionMap().get(children.get(j).getDataId()));
								int coverPicId = children.get(j).getCoverPicId();
								 
								if(parseObject.getCoverPicResource()!=null){//如果主图id==图片id，则给主图本地地址赋值
									List<BaseResourcesEntity> coverPicResource = parseObject.getCoverPicResource();
									for (int j2 = 0; j2 < coverPicResource.size(); j2++) {
										if(coverPicResource.get(j2).getId() == coverPicId){
											res2.setUrl(coverPicResource.get(j2).getUrl());
										}
									}
								}
								int[] detailPicIds = children.get(j).getDetailPicIds();
								if(parseObject.getDetailPicResource()!=null && detailPicIds!=null){//如果动作分解图id==图片id，则给动作分解图地址赋值
									List<BaseResourcesEntity> detailPicResource = parseObject.getDetailPicResource();
									List<String > urls = new ArrayList<String>();
									for (int l = 0; l < detailPicResource.size(); l++) {
											for (int m = 0; m < detailPicIds.length; m++) {
												if(detailPicResource.get(l).getId()==detailPicIds[m]){
													urls.add(detailPicResource.get(l).getUrl());
												}
											}
									}
									res2.setUrls(urls);
								}
								
							}
							
							if(lists2!=null && res2!=null){//有可能不需要添加孩子集合或不需要添加res2得到时候
								lists2.add(res2);
							}
							
						}
						// Children collected under a dropped parent are discarded, and an empty
						// child list leaves the item's resources unset.
						if(res!=null && lists2.size()>0){//有可能不需要添加孩子集合
							res.setResources(lists2);
						}
					}
				// The position in the list follows the response order. The order field is copied
				// through from the response, not recomputed.
				if(res!=null){//有可能不需要添加res得到时候
					lists.add(res);
				}
				
			}
			detailData.setRes(lists);
		}else{
			LogUtils.e("parseObject.getResources()==null");
		}
		// The record is inserted even when getResources() was null. In that case it carries only
		// the practice id, the description and the summary audio.
		String createGsonString = GsonTools.createGsonString(detailData);
		PracticeDetailTable.insert(mContext, practiceId, createGsonString, new CallBackResult() {
			
			@Override
			public void returnResult() {
				LogUtils.e("创建详情数据成功!");
				// PracticeTable.update with 0 and then the callback both run only when both name
				// maps are loaded. When either map is null, this builder never calls httpCallBack,
				// so the shared counter in dealResult stays above zero.
				if(YoGaApplication.getApp().getActionGroupMap()!=null && YoGaApplication.getApp().getActionMap()!=null){
					PracticeTable.update(0, practiceId, new CallBackResult(){
						@Override
						public void returnResult() {
							if(httpCallBack!=null){
								httpCallBack.onSuccess("");
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 创建播放器数据
	 */
	private static void createdPlayerJson(final int practiseId, PracticeRecourcesEntity parseObject, final httpCallBack httpCallBack) {
		// Builds the player record: an ordered video playlist, the survey entries, and the audio
		// tracks, all referenced by onlyId. This record is stored in PracticePlayerTable.
		PlayerDataEntity player = new PlayerDataEntity();
		List<PlayerDataEntity.PlayerAudio> audios = new ArrayList<PlayerDataEntity.PlayerAudio>();
		player.setPracticeId(practiseId);
		if(parseObject.getPicResource()!=null){
			parseObject.getPicResource();
		}
		if(parseObject.getResources()!=null){ //导入播放器所需的所有视频、问卷
			List<ResourcesEntity> resources = parseObject.getResources();
			List<PracticeSurvey> surveyList = new ArrayList<PracticeSurvey>();
			// getPlayerVideo fills surveyList as a side effect while it builds the video list, so
			// both come from a single pass over the resource tree.
			List<PlayerVideo> videoList = getPlayerVideo(parseObject, resources,surveyList);
			player.setSurvey(surveyList);
			player.setVideo(videoList);
		}
		if(parseObject.getAudios()!=null){//导入音频
			List<ResourcesAudioEntity> audioList = parseObject.getAudios();
			for (int i = 0; i < audioList.size(); i++) {
				PlayerAudio audio = new PlayerAudio();
				int id = audioList.get(i).getAudio().getId();
				int type = audioList.get(i).getAudio().getType();
				boolean isPrimary = audioList.get(i).isIsPrimary();
				// The audio's order is taken from the wrapper's getType(), while its own type
				// comes from the inner audio entity (10 after dealData).
				int order = audioList.get(i).getType();
				audio.setOnlyId(DBManager.getOnlyId(id, type));
				audio.setType(type);
				audio.setIsPrimary(isPrimary);
				audio.setOrder(order);
				audios.add(audio);
			}
		}
		// Set even when there are no audios, so the stored JSON holds an empty list rather than
		// leaving the field unset.
		player.setAudio(audios);
		String createGsonString = GsonTools.createGsonString(player);
		PracticePlayerTable.insert(practiseId, createGsonString, new CallBackResult() {
			@Override
			public void returnResult() {
				if(httpCallBack!=null){
					httpCallBack.onSuccess("");
				}
			}
		});
	}

	/**
	 * Walks the resource tree down to three levels and returns the type 7 videos in playback
	 * order. It adds a survey to list for each type 2 node whose getCanSurvey() is true. Type 9
	 * nodes contribute only through their children.
	 */
	private static List<PlayerVideo> getPlayerVideo(PracticeRecourcesEntity parseObject, List<ResourcesEntity> data, List<PracticeSurvey> list) {
		List<PlayerVideo> videoList = new ArrayList<PlayerDataEntity.PlayerVideo>();
		// A single counter spans every level, so videos are numbered 1 to n in traversal order.
		// For example, a top-level type 7 followed by a type 2 with two type 7 children gives
		// orders 1, 2 and 3.
		int order = 1;  //给播放器视频顺序序号
		for (int i = 0; i < data.size(); i++) {
			int targetId = data.get(i).getTargetId();
			int type = data.get(i).getType();
			// Inside a type 9 group, a type 2 child can carry a survey and its own type 7
			// grandchildren, while a type 7 child becomes a plain video with no action data.
			if(type == 9){
				List<ResourcesEntity> children = data.get(i).getChildren();
				if(children != null){
					for (int j = 0; j < children.size(); j++) {
						targetId = children.get(j).getTargetId();
						type = children.get(j).getType();
						if(type == 2){
							// The survey image is taken from surveyPicResource by the node's
							// coverPicId. It is not taken from the cover pictures that
							// createdDetailJson uses.
							if(children.get(j).getCanSurvey()){
								PracticeSurvey survey = new PracticeSurvey();
								survey.setActionEditionId(children.get(j).getTargetId() + "");
								survey.setActionId(children.get(j).getDataId() + "");
								int coverPicId = children.get(j).getCoverPicId();
								 
								if(parseObject.getSurveyPicResource()!=null){//如果主图id==问卷图id，则给问卷图地址赋值
									List<BaseResourcesEntity> coverPicResource = parseObject.getSurveyPicResource();
									for (int a = 0; a < coverPicResource.size(); a++) {
										if(coverPicResource.get(a).getId() == coverPicId){
											survey.setSurveyUrl(coverPicResource.get(a).getUrl());
										}
									}
								}
								list.add(survey);
							}
							// These grandchildren are the videos of the action named by
							// children.get(j), so their dataId, name and breakdown images come
							// from that action, not from the video node.
							List<ResourcesEntity> children2 = data.get(i).getChildren().get(j).getChildren();
							if(children2 != null){
								for (int k = 0; k < children2.size(); k++) {
									targetId = children2.get(k).getTargetId();
									type = children2.get(k).getType();
									if(7 == type){
										PlayerVideo playerVideo = new PlayerDataEntity.PlayerVideo();
										playerVideo.setOnlyId(DBManager.getOnlyId(targetId, type));
										playerVideo.setType(type);
										playerVideo.setOrder(order);
										playerVideo.setDataId(children.get(j).getDataId());
										if(YoGaApplication.getApp().getActionMap()!=null && !children.get(j).getHidden()){
											playerVideo.setActionName(YoGaApplication.getApp().getActionMap().get(children.get(j).getDataId()));
										}
										int[] detailPicIds = children.get(j).getDetailPicIds();
										if(parseObject.getDetailPicResource()!=null && detailPicIds!=null){//如果动作分解图id==图片id，则给动作分解图地址赋值
											List<BaseResourcesEntity> detailPicResource = parseObject.getDetailPicResource();
											List<String > urls = new ArrayList<String>();
											for (int q1 = 0; q1 < detailPicResource.size(); q1++) {
													for (int q2 = 0; q2 < detailPicIds.length; q2++) {
														if(detailPicResource.get(q1).getId()==detailPicIds[q2]){
															urls.add(detailPicResource.get(q1).getUrl());
														}
													}
											}
											playerVideo.setActionUrls(urls);
										}
										order++;
										playerVideo.setDuration(children2.get(k).getDuration());
										// A zero duration marks the video as not a frame; any
										// other value, negative included, sets isFrame to true.
										playerVideo.setIsFrame(children2.get(k).getDuration()==0?false:true);
										videoList.add(playerVideo);
									}
								}
							}
						}else if(7 == type){
							// A video directly under a group has no action attached, so dataId,
							// actionName and actionUrls are left unset.
							PlayerVideo playerVideo = new PlayerDataEntity.PlayerVideo();
							playerVideo.setOnlyId(DBManager.getOnlyId(targetId, type));
							playerVideo.setType(type);
							playerVideo.setOrder(order);
							order++;
							playerVideo.setDuration(children.get(j).getDuration());
							playerVideo.setIsFrame(children.get(j).getDuration()==0?false:true);
							videoList.add(playerVideo);
						}
					}
				}
			}else if(type == 2){
				// A top-level type 2 action gets the same survey handling as one nested in a
				// group. Its type 7 children are then taken as its videos.
				if(data.get(i).getCanSurvey()){
					PracticeSurvey survey = new PracticeSurvey();
					survey.setActionEditionId(data.get(i).getTargetId() + "");
					survey.setActionId(data.get(i).getDataId() + "");
					int coverPicId = data.get(i).getCoverPicId();
					 
					if(parseObject.getSurveyPicResource()!=null){//如果主图id==问卷图id，则给问卷图地址赋值
						List<BaseResourcesEntity> coverPicResource = parseObject.getSurveyPicResource();
						for (int a = 0; a < coverPicResource.size(); a++) {
							if(coverPicResource.get(a).getId() == coverPicId){
								survey.setSurveyUrl(coverPicResource.get(a).getUrl());
							}
						}
					}
					list.add(survey);
				}
				// Only type 7 children are read here. Deeper levels under a top-level action are
				// not visited.
				List<ResourcesEntity> children = data.get(i).getChildren();
				if(children != null){
					for (int j = 0; j < children.size(); j++) {
						targetId = children.get(j).getTargetId();
						type = children.get(j).getType();
						if(7 == type){
							PlayerVideo playerVideo = new PlayerDataEntity.PlayerVideo();
							playerVideo.setOnlyId(DBManager.getOnlyId(targetId, type));
							playerVideo.setType(type);
							playerVideo.setOrder(order);
							playerVideo.setDataId(data.get(i).getDataId());
							if(YoGaApplication.getApp().getActionMap()!=null && !data.get(i).getHidden()){
								playerVideo.setActionName(YoGaApplication.getApp().getActionMap().get(data.get(i).getDataId()));
							}
							int[] detailPicIds = data.get(i).getDetailPicIds();
							if(parseObject.getDetailPicResource()!=null && detailPicIds!=null){//如果动作分解图id==图片id，则给动作分解图地址赋值
								List<BaseResourcesEntity> detailPicResource = parseObject.getDetailPicResource();
								List<String > urls = new ArrayList<String>();
								for (int q1 = 0; q1 < detailPicResource.size(); q1++) {
										for (int q2 = 0; q2 < detailPicIds.length; q2++) {
											if(detailPicResource.get(q1).getId()==detailPicIds[q2]){
												urls.add(detailPicResource.get(q1).getUrl());
											}
										}
								}
								playerVideo.setActionUrls(urls);
							}
							order++;
							playerVideo.setDuration(children.get(j).getDuration());
							playerVideo.setIsFrame(children.get(j).getDuration()==0?false:true);
							videoList.add(playerVideo);
						}
					}
				}
			}else if(7 == type){
				// A top-level type 7 entry becomes a standalone video that still takes the next
				// order number.
				PlayerVideo playerVideo = new PlayerDataEntity.PlayerVideo();
				playerVideo.setOnlyId(DBManager.getOnlyId(targetId, type));
				playerVideo.setType(type);
				playerVideo.setOrder(order);
				order++;
				playerVideo.setDuration(data.get(i).getDuration());
				playerVideo.setIsFrame(data.get(i).getDuration()==0?false:true);
				videoList.add(playerVideo);
			}
		}
		return videoList;
	}


	/**
	 * 创建下载数据
	 */
	private static void createdDownloadJson(final int PracticeId,PracticeRecourcesEntity parseObject, final httpCallBack httpCallBack) {
		// Stores the total size and the list of onlyIds to fetch for the practice, then reports
		// through httpCallBack once the insert completes.
		DownloadDataEntity downloadData = new DownloadDataEntity();
		downloadData.setPracticeId(PracticeId);
		downloadData.setTotalResourceSize(parseObject.getTotalResourceSize());
		List<Integer> OnlyIds = getDownloadId(parseObject);
		downloadData.setOnlyIds(OnlyIds);
		String createGsonString = GsonTools.createGsonString(downloadData);
		PracticeDownloadTable.insert(PracticeId, createGsonString, new CallBackResult() {
			@Override
			public void returnResult() {
				if(httpCallBack!=null){
					httpCallBack.onSuccess("");
				}
			}
		});
	}
	/**
	 * Gathers the onlyIds of type 7 nodes at up to three levels, then adds the summary audio and
	 * every audio. Duplicates are kept, so a video that appears twice is listed twice.
	 */
	private static List<Integer> getDownloadId(PracticeRecourcesEntity parseObject) {
		List<Integer> OnlyIds = new ArrayList<Integer>();
		//导入视频Id
		if(parseObject.getResources()!=null){
			List<ResourcesEntity> resources = parseObject.getResources();
			for (int i = 0; i < resources.size(); i++) {
				int targetId = resources.get(i).getTargetId();
				int type = resources.get(i).getType();
				
				if(7==type){
					OnlyIds.add(DBManager.getOnlyId(targetId, type));
				}else{
					// Unlike getPlayerVideo, any type other than 7 is descended into here, so
					// videos under types other than 2 and 9 are still downloaded.
					List<ResourcesEntity> children = resources.get(i).getChildren();
					if(children!=null){
						for (int j = 0; j < children.size(); j++) {
							int targetId2 = children.get(j).getTargetId();
							int type2 = children.get(j).getType();
							if(7==type2){
								OnlyIds.add(DBManager.getOnlyId(targetId2, type2));
							}else{
								List<ResourcesEntity> children2 = resources.get(i).getChildren().get(j).getChildren();
								if(children2!=null){
									for (int k = 0; k < children2.size(); k++) {
										int targetId3 = children2.get(k).getTargetId();
										int type3 = children2.get(k).getType();
										if(7==type3){
											OnlyIds.add(DBManager.getOnlyId(targetId3, type3));
										}
									}
								}
							}
						}
					}
				}
				
			}
		}
		//导入音频Id
		if(parseObject.getSummaryAudio()!=null){
			// Reads the onlyId that dealData stored on this object earlier. It is not recomputed
			// here, so this value depends on saveDb having run first.
			BaseResourcesEntity summaryAudio = parseObject.getSummaryAudio();
			OnlyIds.add(summaryAudio.getOnlyId());
		}
		if(parseObject.getAudios()!=null){
			if(parseObject.getAudios().size()>0){
				List<ResourcesAudioEntity> audios = parseObject.getAudios();
				for (int i = 0,len = audios.size(); i < len; i++) {
					OnlyIds.add(audios.get(i).getAudio().getOnlyId());
				}
			}
		}
		return OnlyIds;
	}

}
