/*
 * Builds the request bodies for the app's server calls. Each public method either puts its
 * arguments under fixed keys in a HashMap or takes a bean list as given. It turns that into a
 * string with GsonTools.createGsonString, wraps the string in a UTF-8 StringEntity and sets it as
 * the body of a new xUtils RequestParams. The two private buildParams overloads hold that last
 * step for a map and for a list of maps, and buildPracticeSurvey, buildVersionInfo and
 * bulidUploadPractice go through them. No state is kept between calls; only
 * buildUploadPracticeRecords changes the objects it is given.
 */
package com.dorvara.yoga.net;

import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.PracticeSurvey;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.bean.RecordParam;
import com.dorvara.yoga.bean.ShareModel;
import com.dorvara.yoga.bean.SyncPractice;
import com.dorvara.yoga.utils.KeyUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 包装相关请求的参数
 * 
 */
public class ParamBuild {

	/**
	 * 测试用
	 * 
	 * @param id
	 * @return
	 */
	public static RequestParams buildTest(int id) {
		// Only the body is set on these params; no query or header values are added here, so every
		// value sent must be in the map.
		RequestParams params = new RequestParams();
		// HashMap keeps no key order, so the order of the put calls says nothing about field order
		// in the body.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			// If UTF-8 were rejected, the catch only prints the trace, entity stays null and the
			// params are returned with a null body entity; every builder in this class uses this
			// same pattern.
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;

	}

	/**
	 * 获取设备ID请求
	 * 
	 * @param latude
	 * @param longitude
	 * @return
	 */
	public static RequestParams buildDeviceId(double latude, double longitude) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		// These four values are the same on every call; only the client fields and the two
		// coordinates vary between calls.
		map.put("AppId", 1);
		map.put("AppNo", 1);
		map.put("AppChannelNo", "100004");
		map.put("ProjectSn", "APP0001");// 项目ID
		map.put("ClientSystem", 20);
		// ClientSystemVersion, ClientCode and ClientModel are read from the application object at
		// call time, so YoGaApplication.getApp() must already return the running application when
		// this is called.
		map.put("ClientSystemVersion",
				YoGaApplication.getApp().getClientSystemVersion());
		map.put("ClientCode", YoGaApplication.getApp().getDeviceCode());
		map.put("ClientModel", YoGaApplication.getApp().getPhoneType());
		// The key is Latude exactly as written; the key strings are the field names the server
		// receives, so renaming one changes the request.
		map.put("Latude",latude);
		map.put("Longitude",longitude);
		
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;

	}

	/**
	 * 帐号密码登录
	 * 
	 * @param UserName
	 *            帐号
	 * @param UserPassword
	 *            密码
	 * @return
	 */
	public static RequestParams buildLogin(String UserName, String UserPassword) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserName", UserName);
		// The password is put into the body exactly as passed in; any hashing or encoding has to
		// be done by the caller before this point.
		map.put("UserPassword", UserPassword);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;

	}

	/**
	 * 第三方登录
	 * 
	 * @param OauthUserId
	 * @param OauthNickName
	 * @param OauthType
	 * @param OauthHeadUrl
	 * @return
	 */
	public static RequestParams buildOauthLogin(String OauthUserId,
			String OauthNickName, int OauthType, String OauthHeadUrl) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("OauthUserId", OauthUserId);
		map.put("OauthNickName", OauthNickName);
		// OauthType is an int and goes in as a number, while the other three fields are strings
		// passed through unchanged.
		map.put("OauthType", OauthType);
		map.put("OauthHeadUrl", OauthHeadUrl);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;
	}

	/**
	 * 注册
	 * 
	 * @param UserName
	 * @param Type
	 * @return
	 */
	public static RequestParams buildRegist(String UserName, int Type) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserName", UserName);
		// Type is put in as an int next to the user name; no other fields are sent for
		// registration.
		map.put("Type", Type);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;

	}

	/**
	 * 验证码请求
	 * 
	 * @param userName
	 * @param Code
	 * @return
	 */
	public static RequestParams buildCode(String userName, String Code) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserName", userName);
		// Both values are strings passed through unchanged; the parameter userName is sent under
		// the capitalised key UserName.
		map.put("Code", Code);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;

	}

	/**
	 * 首页同步数据请求
	 * 
	 * @param minLogId
	 * @param minCLogId
	 * @param minPicLogId
	 * @param picSizes
	 * @param picSizeType
	 * @return
	 */
	public static RequestParams buildPracticeList(int minLogId, int minCLogId,
			int minPicLogId, int[] picSizes, int picSizeType) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		// The three ids and picSizeType go in as numbers, and the whole picSizes array is stored
		// as one map value rather than as separate keys.
		map.put("minLogId", minLogId);
		map.put("minCLogId", minCLogId);
		map.put("minPicLogId", minPicLogId);
		map.put("picSizes", picSizes);
		map.put("picSizeType", picSizeType);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;
	}

	/**
	 * 设置密码
	 * 
	 * @param UserName
	 * @param UserPassword
	 * @return
	 */
	public static RequestParams buildSetPass(String UserName, String UserPassword) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		// Same two keys as buildLogin and buildResetPass, so for equal arguments the three methods
		// produce the same body content.
		map.put("UserName", UserName);
		map.put("UserPassword", UserPassword);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;
	}

	/**
	 * 重置密码
	 * 
	 * @param UserName
	 * @param UserPassword
	 * @return
	 */
	public static RequestParams buildResetPass(String UserName,
			String UserPassword) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserName", UserName);
		map.put("UserPassword", UserPassword);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;

	}

	/**
	 * 同步学习计划
	 * 
	 * @param minLogId
	 * @param minEffectLogId
	 * @param minPostureLogId
	 * @param minPicLogId
	 * @param minGroupLogId
	 * @param PicSizeTypes
	 * @return
	 */
	public static RequestParams buildStudy(int minLogId, int minEffectLogId,
			int minPostureLogId, int minPicLogId, int minGroupLogId,
			int[] PicSizeTypes) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("minLogId", minLogId);
		map.put("minEffectLogId", minEffectLogId);
		map.put("minPostureLogId", minPostureLogId);
		map.put("minPicLogId", minPicLogId);
		map.put("minGroupLogId", minGroupLogId);
		// PicSizeTypes starts with a capital letter while the other keys here start lower-case;
		// keys are sent exactly as written.
		map.put("PicSizeTypes", PicSizeTypes);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;
	}

	/**
	 * 获取详情
	 * 
	 * @param practiceId
	 * @return
	 */
	public static RequestParams buildPracticeDetail(int practiceId,
			int ACoverPicSize, int ADetailPicSize, int VideoSize, int PicSize) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		// The practice id is sent under the key Id, and the four size values are passed through
		// unchanged.
		map.put("Id", practiceId);
		map.put("ACoverPicSize", ACoverPicSize);
		map.put("ADetailPicSize", ADetailPicSize);
		map.put("VideoSize", VideoSize);
		map.put("PicSize", PicSize);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;

	}

	/**
	 * 更新用户信息
	 * 
	 * @return
	 */
	public static RequestParams buildUserInfo(String HeadImage,
			String HeadImageExt, String NickName, int Sex, String Height,
			String Weight, String Birth, String BgImage, String BgImageExt) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		// Each image string is paired with its Ext string; a null argument is still put into the
		// map as a null value.
		map.put("HeadImage", HeadImage);
		map.put("HeadImageExt", HeadImageExt);
		map.put("NickName", NickName);
		// Sex is the only int field here; Height, Weight and Birth are strings, so callers must
		// format them before passing them in.
		map.put("Sex", Sex);
		map.put("Height", Height);
		map.put("Weight", Weight);
		map.put("Birth", Birth);
		map.put("BgImage", BgImage);
		map.put("BgImageExt", BgImageExt);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;

	}

	/**
	 * 同步用户信息
	 * 
	 * @param LastUpdateTime
	 *            最后一次更新讯息的时间
	 * @return
	 */
	public static RequestParams buildSyncUserInfo(String LastUpdateTime) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		// The timestamp is sent as the string the caller gives; no parsing or formatting happens
		// here.
		map.put("LastUpdateTime", LastUpdateTime);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;

	}

	/**
	 * 上传个人练习记录
	 * 
	 * @return
	 */
	public static RequestParams buildUploadPracticeRecords(
			List<RecordEntity> lists) {
		// A null or empty list skips the loop, but it still reaches serialization below.
		if (lists != null && lists.size() > 0) {
			for (int i = 0; i < lists.size(); i++) {
				try {
					// Each entry's userId is replaced in place by KeyUtils.des2Encode of itself,
					// so the caller's beans are changed, and passing the same list again would
					// encode the ids a second time.
					lists.get(i).setUserId(
							KeyUtils.des2Encode(lists.get(i).getUserId()));
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e("加密失败");
				}
			}

		}
		RequestParams params = new RequestParams();
		// The list itself is serialized, with no wrapping map, so the body is the list of records.
		String content = GsonTools.createGsonString(lists);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;
	}

	/**
	 * 更新个人练习记录
	 * 
	 * @return
	 */
	public static RequestParams buildUpdatePracticeRecords(
			List<RecordParam> lists) {
		RequestParams params = new RequestParams();
		// RecordParam beans are serialized as given, with no per-entry change, unlike
		// buildUploadPracticeRecords.
		String content = GsonTools.createGsonString(lists);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;
	}

	/**
	 * 同步个人练习记录
	 * 
	 * @return
	 */
	public static RequestParams buildSyncPracticeRecords(int minRecordLogId) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		// A single int is the whole body here.
		map.put("minRecordLogId", minRecordLogId);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;
	}

	/**
	 * 删除练习记录
	 * 
	 * @return
	 */
	public static RequestParams buildDelPracticeRecord(String UUID) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		// The record is identified only by the UUID string passed in.
		map.put("UUID", UUID);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;
	}

	/**
	 * 上传练习调查
	 * 
	 * @return
	 */
	public static RequestParams buildPracticeSurvey(PracticeSurvey survey) {
		// The survey is wrapped in a one-element list, so the body is a list holding one object
		// rather than a bare object, and it goes through the list overload of buildParams.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// Fields are copied from the bean one by one; any survey field not put here is not sent.
		map.put("UUID", survey.getUuid());
		map.put("PracticeId", survey.getPracticeId());
		map.put("ActionEditionId", survey.getActionEditionId());
		map.put("ActionId", survey.getActionId());
		map.put("Level", survey.getLevel());
		map.put("RecordUUID", survey.getRecordUUID());
		map.put("UserId", survey.getUserId());
		map.put("SessionId", survey.getSessionId());
		map.put("Date", survey.getDate());
		list.add(map);
		return buildParams(list);
	}

	/**
	 * 包装版本信息
	 * 
	 * @param versionCode
	 * @return
	 */
	public static RequestParams buildVersionInfo(String versionCode) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Platform is put as a string value, not a number, and AppNo carries the version code
		// passed in.
		map.put("Platform", "20");
		map.put("AppNo", versionCode);
		// This resolves to the Map overload of buildParams, so the body is a single object, not a
		// list.
		return buildParams(map);
	}

	/**
	 * 上传专辑收藏记录
	 * 
	 * @param syncPractice
	 * @return
	 */
	public static RequestParams bulidUploadPractice(SyncPractice syncPractice) {
		// As in buildPracticeSurvey, the one record is sent inside a one-element list.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		// Only these six bean fields are copied; anything else on SyncPractice is left out of the
		// body.
		map.put("UUID", syncPractice.getUuid());
		map.put("UserId", syncPractice.getUserId());
		map.put("SessionId", syncPractice.getSessionId());
		map.put("CourseId", syncPractice.getCourseId());
		map.put("CreateTime", syncPractice.getCreateTime());
		map.put("Type", syncPractice.getType());
		list.add(map);
		return buildParams(list);
	}

	/**
	 * 文章功课同步
	 * 
	 * @param minLogId
	 * @return
	 */
	public static RequestParams buildSyncArticleDatas(int minLogId) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		// Only the one id is sent for the article sync.
		map.put("minLogId", minLogId);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;
	}

	/**
	 * Builds the same kind of body as buildSyncArticleDatas, with a second id, minSLogId,
	 * alongside minLogId.
	 */
	public static RequestParams buildSyncCultureDatas(int minLogId, int minSLogId) {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("minLogId", minLogId);
		map.put("minSLogId", minSLogId);
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;
	}

	/**
	 * 转换为RequestParams
	 * 
	 * @param map
	 * @return
	 */
	private static RequestParams buildParams(Map<String, Object> map) {
		// Shared tail of the map-based builders: the map is serialized as one object and set as
		// the UTF-8 body.
		RequestParams params = new RequestParams();
		String content = GsonTools.createGsonString(map);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;
	}

	/**
	 * 转换为RequestParams,List形式
	 * 
	 * @param list
	 * @return
	 */
	private static RequestParams buildParams(List<Map<String, Object>> list) {
		RequestParams params = new RequestParams();
		// List form: each map becomes one element of the body, so a one-element list still gives a
		// list body.
		String content = GsonTools.createGsonString(list);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;
	}

	/**
	 * 统计分享
	 * 
	 * @param lists
	 * @return
	 */
	public static RequestParams buildUploadShare(List<ShareModel> lists) {
		RequestParams params = new RequestParams();
		// Share models are serialized as given, with no per-entry change.
		String content = GsonTools.createGsonString(lists);
		HttpEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(entity);
		return params;
	}

}
