/*
 * Uploads practice records. When the server answers with a RecordEntity array that fastjson can
 * parse, it stores the given type on the same local records through RecordsTable and then reports
 * success. Network failures reach the caller's onFailure, but an empty or unparseable reply is
 * only logged and neither callback fires.
 */
package com.dorvara.yoga.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class UploadRecordOperation {
    public static void uploadRecord(Context ctx,BaseNetRequest http,final List<RecordEntity> lists,final int type,final BaseNetRequest.httpCallBack callBack){
    	NetRequest.getUploadPracticeRecords(http,ctx,lists,new BaseNetRequest.httpCallBack() {
    		
    		@Override
    		public void onSuccess(String result) {
    			if(TextUtils.isEmpty(result)){
					LogUtils.e("result isEmpty!\n同步记录数据返回结果:"+result);
				}else{
					try {
							List<RecordEntity> parseArray= JSONObject.parseArray(result,RecordEntity.class);
							if(parseArray != null){
								LogUtils.e("同步记录数据到服务器成功!");
								// The records that were sent are updated, not the parsed reply;
								// the caller's onSuccess gets an empty string only after the table
								// update finishes.
								RecordsTable.updataListType(lists, type, new DBManager.CallBackResult() {
									
									@Override
									public void returnResult() {
										LogUtils.e("同步记录数据状态  更新为已同步状态");
										if(callBack != null){
											callBack.onSuccess("");
										}
									}
								});
							}
					} catch (Exception e) {
						LogUtils.e("fastjson 解析失败:"+e.getMessage());
						e.printStackTrace();
					}
				}
    			
    		}
    		
    		@Override
    		public void onFailure(String msg) {
    			LogUtils.e("同步记录数据到服务器失败!\n msg:"+msg);
    			if(callBack != null){
    				callBack.onFailure(msg);
    			}
    		}
    	});
    }
}
