/*
 * Sends local changes to the server and cleans up local copies once the server confirms them.
 * UpdatePicRecord posts picture updates for practice records, parses the reply into RecordEntity
 * objects, marks them in RecordsTable, and deletes the photo files that table call returns.
 * UploadShare posts share data and, on success, deletes that user's share rows through ShareTable.
 * Failures in both paths are only logged, and neither method reports back to its caller.
 */
package com.dorvara.yoga.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.bean.RecordParam;
import com.dorvara.yoga.bean.ShareModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.dbtable.ShareTable;
import com.dorvara.yoga.utils.DataCleanUtils;
import com.dorvara.yoga.utils.PictureUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class UpdatePicRecordOperation {
    public static void UpdatePicRecord(Context ctx,BaseNetRequest http,final List<RecordParam> params){
    	NetRequest.getUpdatePracticeRecords(http,ctx,params,new BaseNetRequest.httpCallBack() {
  						
  						@Override
  						public void onSuccess(String result) {
  							// An empty reply is ignored, so nothing is marked and no photo is
  							// deleted.
  							if(!TextUtils.isEmpty(result)){
  								LogUtils.e("更新练习记录图片到服务器成功");
  								try {
  								 // A parse failure is caught below and logged, leaving records and
  								 // photo files untouched.
  								 List<RecordEntity> parseArray   = JSONArray.parseArray(result,RecordEntity.class);
  								 // The list from updataPic goes to deleteFile with
  								 // PictureUtil.PHOTO_FILE_PATH, so local photos are removed only
  								 // after the database update reports back.
  								 RecordsTable.updataPic(parseArray, 0, new DBManager.CallBackResultList<String>() {
  									
  									@Override
  									public void returnResultList(List<String> list) {
  										LogUtils.e("更新练习记录图片  状态为已上传成功");
  										DataCleanUtils.deleteFile(PictureUtil.PHOTO_FILE_PATH, list);
  									}
  								});
  								} catch (Exception e) {
  									e.printStackTrace();
  									LogUtils.e("parseArray error!");
  								}
  							}
  							
  						}
  						
  						@Override
  						public void onFailure(String msg) {
  							LogUtils.e("更新练习记录图片到服务器失败   msg = "+msg);
  						}
  					});
    }
    
    public static void UploadShare(Context ctx,BaseNetRequest http,List<ShareModel>  params,final String  UserId){
    	NetRequest.getUploadShare(http,ctx,params,new BaseNetRequest.httpCallBack() {
    		
    		@Override
    		public void onSuccess(String result) {
    			LogUtils.d("上传分享数据成功  !");
    			 //删除本地share数据
    			ShareTable.deleteShareData(UserId,new DBManager.CallBackResult() {
					
					@Override
					public void returnResult() {
						LogUtils.d("删除本地分享数据成功  !");
						
					}
				});
    		}
    		
    		@Override
    		public void onFailure(String msg) {
    			LogUtils.d("上传分享数据失败   msg = "+msg);
    		}
    		});
    } 
}
