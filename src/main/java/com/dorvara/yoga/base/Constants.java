/*
 * Static constants shared across the app: request identifiers, numeric codes for targets, video
 * bitrates, picture sizes and record operations, background audio names with their files, loading
 * states and limits. Nested classes group codes that share a meaning, and the same number can
 * appear in several groups, so a value is read by its group.
 */
package com.dorvara.yoga.base;

public class Constants {

	public final static int ClientSystem = 20;

	public static final String ProjectSn = "APP0001";

	public static final String AppChannelNo = "100004";// 渠道id

	public final static int DetailInfo_PicSizes_ori = 5;

	public final static int DetailInfo_PicSizes_big = 6;

	/**
	 * Holds the values 5 and 6, in that order.
	 */
	public static final int[] List_PicSizes = {DetailInfo_PicSizes_ori, DetailInfo_PicSizes_big};

	public static class fromActivity {
		public final static int HOME_LIST = 1;
		public final static int LIST = 2;
	}

	// 目标类型
	public static class TargetType {
		// 动作
		public final static int Action = 1;
		// 动作版本
		public final static int ActionEdition = 2;

		// 过渡动作
		public final static int Transition = 3;
		// 课程
		public final static int Course = 4;
		//动作合集
		public final static int ActionGroup = 6;

		// 影片
		public final static int Video = 7;

		// 图片
		public final static int Pic = 8;

		// 动作合集版本
		public final static int ActionGroupEdition = 9;

		// 音频文件
		public final static int Audio = 10;
	}

	// 影片终端类型
	public static class VideoBitrateType {
		// 原始大小影片url
		public final static int Original = 1;
		// 标清影片url
		public final static int SD = 2;
		// 高清影片url
		public final static int HD = 3;
		// 流畅影片url
		public final static int Fluent = 4;

	}

	// 影片规格
	public static class PicSizeType {
		// 原始
		public final static int Original = 1;
		// 拍摄拍摄图1280 720
		public final static int Big = 2;
		// 1080P作为标准
		public final static int Standard = 3;
		// 160*90缩略图
		public final static int Thumbnail = 4;
		// 动作小图
		public final static int Ico = 5;
		//拍摄拍摄图800*600上传控件 流畅影片
		public final static int MovieFluent = 6;
	}

	//配音顺序
	public static class DubbingOrder {
		//讲解
		public final static String order_1 = "讲解";
		//动作提示
		public final static String order_2 = "动作提示";
		//呼吸提示
		public final static String order_3 = "呼吸提示";
	}

	/**
	 * Each BGn_NAME is the display name for the file in the BGn_PATH with the same n, for five
	 * tracks.
	 */
	public static class AudioName {
		public final static String AUDIO = "audio";

		public final static String BG1_NAME = "回想";

		public final static String BG1_PATH = "bgaudio_huixiang.mp3";

		public final static String BG2_NAME = "深海";

		public final static String BG2_PATH = "bgaudio_shenhai.mp3";

		public final static String BG3_NAME = "秘境";

		public final static String BG3_PATH = "bgaudio_mijing.mp3";

		public final static String BG4_NAME = "飘雪";

		public final static String BG4_PATH = "bgaudio_piaoxue.mp3";

		public final static String BG5_NAME = "光线";

		public final static String BG5_PATH = "bgaudio_guangxian.mp3";
	}

	public final static int RECORD_PAGER_COUNT = 100; // 一次查询的最大条数

	public final static float DEFAULT_VOLUME = 1.0f; // 默认音量

	/**
	 * Integer.MAX_VALUE is 2,147,483,647, so any size stored in an int falls at or below this
	 * limit.
	 */
	public final static int PRACTICE_SIZE = Integer.MAX_VALUE; // 是否可以练习的视频文件大小上限

	public static class NetErrorCode {
		/**
		 * The same value as the HTTP OK status.
		 */
		public static final int SUCCESS = 200;
	}

	public static class ErrorMessage {
		public static final String DATA_PARSE_FAIL_ERROR = "数据解析失败!";
		public static final String NETWORK_EXCEPTION_ERROR = "网络异常!";
		public static final String SERVER_EXCEPTION_ERROR = "服务器异常，正在努力抢修中，请稍后再试!";
	}

	/**
	 * The five states run in order from 0 to 4.
	 */
	public final static int state_none = 0;

	public final static int state_loading = 1;

	public final static int state_end = 2;

	public final static int state_reading = 3;

	public final static int state_cancel = 4;

	public final static int RECORD_DAYS = 2;

	/**
	 * The product is computed as an int, 209,715,200, which fits before it widens to long.
	 */
	public final static long SDCARD_RESIDUAL_CAPACITY = 200 * 1024 * 1024;  // SDCARD最小可用容量200M

	public final static int MAX_TEXT_INPUT_LENGTH = 100;

	/**
	 * 类型：0: 代表不做操作，直接提交；1：代表新增
	 */
	public static class RecordType {

		public final static int SYNCHRONIZATION = 0;// 代表不做操作，直接提交
		public final static int NEW_ADD = 1;

		public final static int MODIFY = 2; //修改

		/**
		 * The photo flags reuse 0 and 1 apart from the operation codes above, so the field that
		 * holds the value decides its meaning.
		 */
		public final static int PHOTO_UPLOAD = 0;// 图片不用上传

		public final static int PHOTO_NOT_UPLOAD = 1;// 图片需要上传

	}


}
