/*
 * Works out which achievements a finished practice record earns, stores them, and builds display
 * entries for achievements from stored totals and string-array resources. getAchievement asks
 * CalAchievements about every AchievementEnum value against the user's stored achievements and
 * calls CalAchievements.clear() once all have been checked. It then writes the results both as an
 * honours JSON string on the record row and as rows in AchievementTable. The honours JSON maps an
 * achievement id to a level, a practice id or a yyyy-MM-dd date; getAchievementInfo,
 * getAchievementsByRecord and saveAchievementsFromService read that format back.
 */
package com.dorvara.yoga.achievement;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvara.yoga.bean.AchievementEntity;
import com.dorvara.yoga.bean.AchievementEnum;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.dbtable.AchievementTable;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.utils.DateUtils;
import com.dorvara.yoga.utils.ResourceUtils;
import com.dorvara.yoga.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Achievement {

	/**
	 * Reads the user's stored achievements once, so every kind is judged against the same snapshot
	 * taken before this record. Any exception gives an empty list, which callers cannot tell apart
	 * from a record that earned nothing.
	 */
	public static List<AchievementEntity> getAchievement(RecordEntity record) {
		List<AchievementEntity> list;
		try {
			List<AchievementEntity> achievementList = AchievementTable.getAllAchievements(record.getUserId());
			list = new ArrayList<AchievementEntity>();
			for (AchievementEnum af : AchievementEnum.values()) {
				// A null result means this kind was not earned by the record.
				AchievementEntity achievement = CalAchievements.getAchievements(af, achievementList, record);
				if (achievement != null) {
					// The record's end time becomes the award time, so the achievement is dated to
					// the practice rather than to when this code runs.
					achievement.setCreateTime(DateUtils.string2Date(record.getEndTime()));
					list.add(achievement);
				}
			}
			CalAchievements.clear();
			// When nothing was earned, neither the record row nor the achievement table is
			// written.
			if (list.size() != 0) {
				// The record row gets its honours JSON first, then the achievement table gets the
				// new rows.
				saveRecordHonours(list, record);
				saveAchievements(list, record, achievementList);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			list = new ArrayList<AchievementEntity>();
		}
		return list;
	}

	private static void saveAchievements(List<AchievementEntity> newAchievements, RecordEntity record,
			List<AchievementEntity> achievementList) {
		// Every entity in the list is inserted under the record's user id.
		AchievementTable.insert(record.getUserId(), newAchievements);
	}

	/**
	 * 保存记录与成就的关系到表
	 */
	private static void saveRecordHonours(List<AchievementEntity> newAchievements, RecordEntity record) {
		// A null or empty list leaves the record's stored honours unchanged.
		if (newAchievements == null || newAchievements.size() == 0) {
			return;
		}
		String honours = getAchievementJson(newAchievements);
		// The record row is found by its UUID, not by user id.
		RecordsTable.updateHonoursByUUId(record.getUUID(), honours);
	}

	/**
	 * 根据ID和之前对应ID的最后一次成就时间判断是否可以获得成就两种可获得的成就，总时间、总天数和总练习，另一种为一年就只能获取一次的成就
	 * 
	 * @param achievements
	 *            判断成就ID存在的成就集合
	 * @param id
	 *            成就ID
	 * @param endTime
	 *            练习记录结束时间
	 */
	private static boolean isGetAchievement(List<AchievementEntity> achievements, int id, String endTime) {
		// Cumulative kinds can always be granted again, because each level reached counts as a new
		// award.
		if (id == AchievementEnum.TotalTime.getId() || id == AchievementEnum.TotalDay.getId()
				|| id == AchievementEnum.TotalCourse.getId()) {
			return true;
		}
		else {
			// Yearly kinds compare the year of the record's end time with the year of a stored
			// entry that has the same id.
			if (id == AchievementEnum.Holiday0707.getId() || id == AchievementEnum.Holiday0815.getId()
					|| id == AchievementEnum.Holiday1001.getId() || id == AchievementEnum.Birthday.getId()) {
				String recordYear, achievementYear = "";
				recordYear = DateUtils.date2String(DateUtils.string2Date(endTime), "yyyy");
				// The loop does not stop at the first match, so the last matching entry in list
				// order supplies the year, whichever entry that is.
				for (AchievementEntity entity : achievements) {
					if (entity.getId() == id) {
						achievementYear = DateUtils.date2String(entity.getCreateTime(), "yyyy");
					}
				}
				return (!recordYear.equals(achievementYear));
			}
			else {
				// Every other kind can be earned once only: any stored entry with the same id
				// blocks it.
				for (AchievementEntity entity : achievements) {
					if (id == entity.getId()) {
						return false;
					}
				}
			}

			return true;
		}
	}

	/**
	 * Linear scan by id; an empty list gives false.
	 */
	private static boolean exist(List<AchievementEntity> achievements, int id) {
		for (AchievementEntity entity : achievements) {
			if (id == entity.getId()) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Cumulative kinds get totals and levels from the records table, and all other kinds are built
	 * from resources. If anything throws, including a switch on a null enum, the entity created
	 * first is returned with only its default fields.
	 */
	public static AchievementEntity getAchievementInfo(Context context, AchievementEnum achievementEnum, String userId) {
		AchievementEntity achievementEntity = new AchievementEntity();
		try {
			switch (achievementEnum) {
			case TotalTime:
				achievementEntity = getTotalTimeInfo(context, userId);
				break;
			case TotalDay:
				achievementEntity = getTotalDayInfo(context, userId);
				break;
			case TotalCourse:
				achievementEntity = getTotalCourseInfo(context, userId);
				break;
			default:
				// getOtherAchievement can return null, and that null is passed on to the caller.
				achievementEntity = getOtherAchievement(context, userId, achievementEnum);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return achievementEntity;
	}

	/*
	 * 根据成就列表，获取成就详细信息
	 */
	public static List<AchievementEntity> getAchievementInfo(Context context,
			List<AchievementEnum> achievementEnumList, String userId) {
		// Gives one result per enum in input order; the results can be null or default-only
		// entities, as described above.
		List<AchievementEntity> achievementEntityList = new ArrayList<AchievementEntity>();
		for (AchievementEnum achievementEnum : achievementEnumList) {
			achievementEntityList.add(getAchievementInfo(context, achievementEnum, userId));
		}
		return achievementEntityList;
	}

	public static List<AchievementEntity> getAchievementInfos(Context context,
			List<AchievementEntity> achievementEntityList, String userId) {
		List<AchievementEntity> infoList = new ArrayList<AchievementEntity>();
		for (AchievementEntity achievementEntity : achievementEntityList) {
			// An id that matches no enum gives a null enum, which getAchievementInfo turns into a
			// default-only entity.
			AchievementEnum achievementEnum = getAchievementEnum(achievementEntity.getId());
			infoList.add(getAchievementInfo(context, achievementEnum, userId));
		}
		return infoList;
	}

	/**
	 * 根据honours信息获取成就信息
	 */
	public static List<AchievementEntity> getAchievementInfo(Context context, String honours, String userId) {
		// An empty honours string or user id gives an empty list. A parse error or a key that is
		// not an integer gives null instead.
		try {
			List<AchievementEnum> achievementEnums;
			List<AchievementEntity> achievementEntities;
			if (StringUtils.isEmpty(honours) || StringUtils.isEmpty(userId)) {
				achievementEntities = new ArrayList<AchievementEntity>();
			}
			else {
				achievementEnums = new ArrayList<AchievementEnum>();
				// Only the keys (achievement ids) are used here; the values are ignored.
				Map<String, Object> achievements = JSON.parseObject(honours);
				for (Map.Entry<String, Object> entry : achievements.entrySet()) {
					int id = Integer.parseInt(entry.getKey());
					achievementEnums.add(Achievement.getAchievementEnum(id));
				}
				achievementEntities = getAchievementInfo(context, achievementEnums, userId);
			}
			return achievementEntities;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private static String getTotalTimeListName(Context context) {
		// Index 0 of the kind's string array is its list title.
		String[] achievementArray = ResourceUtils.getStringArray(context, AchievementEnum.TotalTime.getStrXmlName());
		if (achievementArray == null || achievementArray.length == 0) {
			return null;
		}

		return achievementArray[0];
	}

	private static String getTotalTimeDetailName(Context context, int level) {
		String[] achievementArray = ResourceUtils.getStringArray(context, AchievementEnum.TotalTime.getStrXmlName());
		if (achievementArray == null || achievementArray.length == 0) {
			return null;
		}

		// The level is used directly as the array index, so level 0 returns the same string as the
		// list title. A level at or past the array length throws, and getAchievementInfo catches
		// that.
		return achievementArray[level];
	}

	private static String getTotalDayListName(Context context) {
		String[] achievementArray = ResourceUtils.getStringArray(context, AchievementEnum.TotalDay.getStrXmlName());
		if (achievementArray == null || achievementArray.length == 0) {
			return null;
		}

		return achievementArray[0];
	}

	private static String getTotalCourseListName(Context context) {
		String[] achievementArray = ResourceUtils.getStringArray(context, AchievementEnum.TotalCourse.getStrXmlName());
		if (achievementArray == null || achievementArray.length == 0) {
			return null;
		}

		return achievementArray[0];
	}

	/**
	 * Linear scan over declaration order; an unknown id returns null.
	 */
	public static AchievementEnum getAchievementEnum(int achievementId) {
		for (AchievementEnum achievementEnum : AchievementEnum.values()) {
			if (achievementId == achievementEnum.getId()) {
				return achievementEnum;
			}
		}
		return null;
	}

	public static AchievementEntity getTotalTimeInfo(Context context, String userid) {
		AchievementEntity achievementEntity = new AchievementEntity();
		achievementEntity.setId(AchievementEnum.TotalTime.getId());// 设置成就编号
		int totalTime = RecordsTable.getTotalTime(userid);// 获取用户全部累计时间
		// Time of the most recent stored award of this kind, or the fixed fallback date when there
		// is none.
		achievementEntity.setCreateTime(getAchievementTime(userid, AchievementEnum.TotalTime));// 设置成就获取时间
		achievementEntity.setTotal(totalTime);// 设置累计总时间
		int level = CalAchievements.getLevelByTotal(totalTime, AchievementEnum.TotalTime);// 获取等级
		// nextTotal is the threshold of the level after the current one, for a progress display.
		achievementEntity.setNextTotal(CalAchievements.getLevelTotalByLevel(level + 1, AchievementEnum.TotalTime));

		String imgName = AchievementEnum.TotalTime.getImgName();
		// For example, level 2 gives the drawable name "<imgName>_2".
		imgName += "_" + level;
		achievementEntity.setDrawableInt(ResourceUtils.drawable2Int(context, imgName)); // 设置图片
		achievementEntity.setListName(getTotalTimeListName(context)); // 设置成就标题
		achievementEntity.setDetailName(getTotalTimeDetailName(context, level));// 设置成就描述
		return achievementEntity;
	}

	/*
	 * 获取用户总天数成就
	 */
	public static AchievementEntity getTotalDayInfo(Context context, String userid) {
		// Same shape as getTotalTimeInfo, but no detail name is set, so that field keeps the
		// entity's default.
		AchievementEntity achievementEntity = new AchievementEntity();

		achievementEntity.setId(AchievementEnum.TotalDay.getId());// 设置成就编号

		int totalDay = RecordsTable.getTotalDay(userid); // 获取用户累计总天数
		achievementEntity.setCreateTime(getAchievementTime(userid, AchievementEnum.TotalDay));// 设置成就获取时间
		int level = CalAchievements.getLevelByTotal(totalDay, AchievementEnum.TotalDay);
		achievementEntity.setTotal(totalDay);// 设置累计总天数
		achievementEntity.setNextTotal(CalAchievements.getLevelTotalByLevel(level + 1, AchievementEnum.TotalDay));

		// 设置图片
		String imgName = AchievementEnum.TotalDay.getImgName();
		imgName += "_" + level;
		achievementEntity.setDrawableInt(ResourceUtils.drawable2Int(context, imgName));

		achievementEntity.setListName(getTotalDayListName(context));
		return achievementEntity;
	}

	public static AchievementEntity getTotalCourseInfo(Context context, String userid) {
		// Same shape as getTotalDayInfo, but counts courses; no detail name is set.
		AchievementEntity achievementEntity = new AchievementEntity();
		achievementEntity.setId(AchievementEnum.TotalCourse.getId());// 设置成就编号

		int totalCourse = RecordsTable.getTotalCourse(userid);// 获取用户课程总数
		achievementEntity.setCreateTime(getAchievementTime(userid, AchievementEnum.TotalCourse));// 设置成就获取时间
		int level = CalAchievements.getLevelByTotal(totalCourse, AchievementEnum.TotalCourse);
		achievementEntity.setTotal(totalCourse); // 设置课程总数
		achievementEntity.setNextTotal(CalAchievements.getLevelTotalByLevel(level + 1, AchievementEnum.TotalCourse));

		// 设置图片
		String imgName = AchievementEnum.TotalCourse.getImgName();
		imgName += "_" + level;
		achievementEntity.setDrawableInt(ResourceUtils.drawable2Int(context, imgName));
		achievementEntity.setListName(getTotalCourseListName(context));
		return achievementEntity;
	}

	/**
	 * The string array is read by position: [0] list title, [1] detail, [2] description. A missing
	 * or empty array returns null. One or two entries throw, and the caller catches that. The
	 * image name has no level suffix.
	 */
	public static AchievementEntity getOtherAchievement(Context context, String userid, AchievementEnum achievementEnum) {
		AchievementEntity achievementEntity = new AchievementEntity();
		achievementEntity.setId(achievementEnum.getId());
		// 设置成就获取时间
		achievementEntity.setCreateTime(getAchievementTime(userid, achievementEnum));
		// 得到成就列表上的显示的中文名
		String[] achievementArray = ResourceUtils.getStringArray(context, achievementEnum.getStrXmlName());
		if (achievementArray == null || achievementArray.length == 0) {
			return null;
		}
		else {
			achievementEntity.setListName(achievementArray[0]);
			achievementEntity.setDetailName(achievementArray[1]);
			achievementEntity.setDesc(achievementArray[2]);
			achievementEntity.setDrawableInt(ResourceUtils.drawable2Int(context, achievementEnum.getImgName()));
		}
		return achievementEntity;
	}

	// 按照AchievementEnum的顺序排序
	public static List<AchievementEntity> sort(List<AchievementEntity> achievementEntityList) {
		// Orders entities by enum declaration order. Only the first entity for each id is kept,
		// and entities whose id matches no enum are dropped.
		List<AchievementEntity> resultList = new ArrayList<AchievementEntity>();
		for (AchievementEnum achievementEnum : AchievementEnum.values()) {
			for (AchievementEntity achievementEntity : achievementEntityList) {
				if (achievementEnum.getId() == achievementEntity.getId()) {
					resultList.add(achievementEntity);
					break;
				}
			}
		}
		return resultList;
	}

	/*
	 * 区别服务器传过来的成就，只保存新成就
	 * @param userId 用户编号
	 * @params honours 用户获取的成就
	 */
	public static void saveAchievementsFromService(String userId, List<String> honours) {
		// Each honour is a JSON object mapping id to value. Stored achievements are read once
		// before the loop, so two honours with the same id in one batch are both checked against
		// the table as it was before the batch, and both can be inserted.
		try {
			List<AchievementEntity> achievements = AchievementTable.getAllAchievements(userId);
			List<AchievementEntity> newAchievements = new ArrayList<AchievementEntity>();
			for (String honour : honours) {
				Map<String, Object> achievement = JSON.parseObject(honour);
				for (Map.Entry<String, Object> entry : achievement.entrySet()) {
					int id = Integer.parseInt(entry.getKey());
					String value = String.valueOf(entry.getValue());
					// A bad id or value skips only that one entry; the rest of the batch still
					// goes through.
					try {
						if (isNewAchievement(id, value, achievements)) {
							newAchievements.add(getAchievementEntity(id, value));
						}
					}
					catch (Exception ignore) {

					}

				}
			}

			// All new entities are inserted in one call, after every honour has been checked.
			AchievementTable.insert(userId, newAchievements);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 * 判断该成就是否是新成就
	 * @param id 成就类型
	 * @param value 成就信息，可能是日期，可能是练习ID或者是累计总时间
	 * @param achievements 用户已有成就
	 * @return true 为新成就
	 */
	public static boolean isNewAchievement(int id, String value, List<AchievementEntity> achievements) {
		// Cumulative ids are always new. The weekly, monthly, daily/time-of-day and yearly groups
		// each pass CalAchievements.isGetAchievement a different constant (6, 4, 5, 3). The streak
		// kinds pass 3, 4 or 5. Repeat10Course parses value as a practice id. Ids in no group
		// count as new.
		if (id == AchievementEnum.TotalTime.getId() || id == AchievementEnum.TotalDay.getId()
				|| id == AchievementEnum.TotalCourse.getId()) {
			return true;
		}

		else if (id == AchievementEnum.Week100Min.getId() || id == AchievementEnum.Week200Min.getId()
				|| id == AchievementEnum.Week3Day.getId() || id == AchievementEnum.Week5Day.getId()
				|| id == AchievementEnum.Week7Day.getId() || id == AchievementEnum.Week10Course.getId()
				|| id == AchievementEnum.Week20Course.getId()) {
			return (!CalAchievements.isGetAchievement(getAchievementEnum(id), value, 6, achievements));
		}

		else if (id == AchievementEnum.Month200Min.getId() || id == AchievementEnum.Month400Min.getId()
				|| id == AchievementEnum.Month10Day.getId() || id == AchievementEnum.Month15Day.getId()
				|| id == AchievementEnum.Month20Day.getId() || id == AchievementEnum.Month10Course.getId()
				|| id == AchievementEnum.Month30Course.getId() || id == AchievementEnum.Month60Course.getId()) {
			return (!CalAchievements.isGetAchievement(getAchievementEnum(id), value, 4, achievements));
		}

		else if (id == AchievementEnum.For3Week.getId()) {
			return (!CalAchievements.existAchievementsForWeek(getAchievementEnum(id), 3, achievements, value));
		}
		else if (id == AchievementEnum.For4Week.getId()) {
			return (!CalAchievements.existAchievementsForWeek(getAchievementEnum(id), 4, achievements, value));
		}
		else if (id == AchievementEnum.For5Week.getId()) {
			return (!CalAchievements.existAchievementsForWeek(getAchievementEnum(id), 5, achievements, value));
		}

		else if (id == AchievementEnum.Day2Course.getId() || id == AchievementEnum.Time0000_0001.getId()
				|| id == AchievementEnum.Time0500_0600.getId() || id == AchievementEnum.Time0030_0430.getId()) {
			return (!CalAchievements.isGetAchievement(getAchievementEnum(id), value, 5, achievements));
		}

		else if (id == AchievementEnum.Holiday0707.getId() || id == AchievementEnum.Holiday0815.getId()
				|| id == AchievementEnum.Holiday1001.getId() || id == AchievementEnum.Birthday.getId()) {
			return (!CalAchievements.isGetAchievement(getAchievementEnum(id), value, 3, achievements));
		}

		else if (id == AchievementEnum.Repeat10Course.getId()) {
			return (!CalAchievements.existAchievementsOfCourse(getAchievementEnum(id), Integer.parseInt(value),
					achievements));
		}

		else {
			return true;
		}
	}

	private static AchievementEntity getAchievementEntity(int id, String value) {
		// How value is read depends on the id, as set out in getAchievementJson's format.
		AchievementEntity entity = new AchievementEntity();
		entity.setId(id);
		if (id == AchievementEnum.TotalTime.getId() || id == AchievementEnum.TotalDay.getId()
				|| id == AchievementEnum.TotalCourse.getId()) {
			// the honour holds the level reached; the table keeps that level's total
			entity.setTotal(CalAchievements.getLevelTotalByLevel(Integer.parseInt(value), getAchievementEnum(id)));
			entity.setCreateTime(new Date());
		}
		else if (id == AchievementEnum.Repeat10Course.getId()) {
			entity.setPracticeId(Integer.parseInt(value));
			// The honour carries no date for this kind, so the sync time is used instead.
			entity.setCreateTime(new Date());
		}
		else {
			// For every other kind, value is parsed as the award date.
			entity.setCreateTime(DateUtils.string2Date(value));
		}

		return entity;
	}

	/**
	 * 将成就列表转换为JSON字符串，键为成就ID，值为级别、练习ID或获得日期
	 */
	public static String getAchievementJson(List<AchievementEntity> achievementList) {
		// Precedence per entity: a non-zero level, then a non-zero practice id, then a date. For
		// example, an entity with id 5 and level 2 gives {"5":"2"}. A later entity with the same
		// id overwrites an earlier one in the map.
		Map<String, String> achievements = new HashMap<>();
		for (AchievementEntity entity : achievementList) {
			if (entity.getLevel() != 0) {
				achievements.put("" + entity.getId(), "" + entity.getLevel());
			}
			else if (entity.getPracticeId() != 0) {
				achievements.put("" + entity.getId(), "" + entity.getPracticeId());
			}
			else {
				String time;
				// firstTime, when present, is used before createTime and is cut down to its date
				// part.
				if (!StringUtils.isEmpty(entity.getFirstTime())) {
					time = DateUtils.date2String(DateUtils.string2Date(entity.getFirstTime()), "yyyy-MM-dd");
				}
				else {
					time = DateUtils.date2String(entity.getCreateTime(), "yyyy-MM-dd");
				}
				achievements.put("" + entity.getId(), time);
			}
		}
		return JSONObject.toJSONString(achievements);
	}

	/**
	 * Keeps the first entity for each id and preserves input order; the contains check makes this
	 * quadratic in the list size.
	 */
	public static List<AchievementEntity> distinctId(List<AchievementEntity> achievementEntityList) {
		List<AchievementEntity> result = new ArrayList<AchievementEntity>();
		List<Integer> achieveIdList = new ArrayList<Integer>();

		for (AchievementEntity achievementEntity : achievementEntityList) {
			if (!achieveIdList.contains(achievementEntity.getId())) {
				achieveIdList.add(achievementEntity.getId());
				result.add(achievementEntity);
			}
		}
		return result;
	}

	/**
	 * 根据练习信息，找到当前获得的成就
	 */
	public static List<AchievementEntity> getAchievementsByRecord(Context context, RecordEntity recordEntity) {
		// 获得该练习记录下的成就信息
		List<AchievementEntity> achievements = getAchievementInfo(context, recordEntity.getHonours(),
				recordEntity.getUserId());
		// The honours string is parsed again here because its values (the levels) are needed,
		// while getAchievementInfo uses only its keys.
		Map<String, Object> maps = JSON.parseObject(recordEntity.getHonours());
		// 获取历史总时间、总课程以及总天数的级别信息
		for (AchievementEntity achievementEntity : achievements) {
			if (achievementEntity.getId() == AchievementEnum.TotalTime.getId()
					|| achievementEntity.getId() == AchievementEnum.TotalDay.getId()
					|| achievementEntity.getId() == AchievementEnum.TotalCourse.getId()) {
				for (Map.Entry<String, Object> entry : maps.entrySet()) {
					int id = Integer.parseInt(entry.getKey());
					if (id == achievementEntity.getId()) {
						// The total is cleared because the level shown comes from the honour saved
						// with this record, not from the user's current totals.
						achievementEntity.setTotal(0);
						achievementEntity.setLevel(Integer.parseInt(String.valueOf(entry.getValue())));
						// The image is chosen again to match that saved level instead of the
						// current one.
						achievementEntity.setDrawableInt(getImgResourceId(context,
								getAchievementEnum(achievementEntity.getId()), achievementEntity.getLevel()));
					}
				}
			}
		}

		// Replaces the latest-award time set by the builders, so every achievement shows the time
		// of this record.
		for (AchievementEntity entity : achievements) {
			entity.setCreateTime(DateUtils.string2Date(recordEntity.getEndTime()));
		}
		return achievements;
	}

	private static AchievementEntity getTotalTimeByRecord(Context context, AchievementEntity achievementEntity,
			String endTime, String userId) {
		// The fixed start bound combined with endTime counts everything up to this record's end.
		String beginTime = "1999-01-01 00:00:00";

		int totalTime = RecordsTable.getTotalTime(userId, beginTime, endTime);// 获取用户全部累计时间
		achievementEntity.setTotal(totalTime);// 设置累计总时间
		int level = CalAchievements.getLevelByTotal(totalTime, AchievementEnum.TotalTime);// 获取等级
		achievementEntity.setDrawableInt(getImgResourceId(context, AchievementEnum.TotalTime, level));// 设置图片
		achievementEntity.setLevel(level);// 设置级别
		achievementEntity.setNextTotal(CalAchievements.getLevelTotalByLevel(level + 1, AchievementEnum.TotalTime));
		return achievementEntity;
	}

	private static AchievementEntity getTotalDayByRecord(Context context, AchievementEntity achievementEntity,
			String endTime, String userId) {
		String beginTime = "1999-01-01 00:00:00";

		// Like getTotalTimeByRecord, but counts days within the same window.
		int totalDay = RecordsTable.getTotalDay(userId, beginTime, endTime);
		achievementEntity.setTotal(totalDay); // 设置累计总天数
		int level = CalAchievements.getLevelByTotal(totalDay, AchievementEnum.TotalDay);
		achievementEntity.setDrawableInt(getImgResourceId(context, AchievementEnum.TotalDay, level));// 设置图片
		achievementEntity.setLevel(level);// 设置级别
		achievementEntity.setNextTotal(CalAchievements.getLevelTotalByLevel(level + 1, AchievementEnum.TotalDay));
		return achievementEntity;
	}

	private static AchievementEntity getTotalCourseByRecord(Context context, AchievementEntity achievementEntity,
			String endTime, String userId) {
		String beginTime = "1999-01-01 00:00:00";

		// Like getTotalTimeByRecord, but counts courses within the same window.
		int totalCourse = RecordsTable.getTotalCourse(userId, beginTime, endTime);// 获取用户课程总数
		achievementEntity.setTotal(totalCourse); // 设置课程总数
		int level = CalAchievements.getLevelByTotal(totalCourse, AchievementEnum.TotalCourse);
		achievementEntity.setDrawableInt(getImgResourceId(context, AchievementEnum.TotalCourse, level));// 设置图片
		achievementEntity.setLevel(level);// 设置级别
		achievementEntity.setNextTotal(CalAchievements.getLevelTotalByLevel(level + 1, AchievementEnum.TotalCourse));
		return achievementEntity;
	}

	// 获取该成就最近一次的获得时间
	private static Date getAchievementTime(String userid, AchievementEnum achievementEnum) {
		// The fixed early date is the result when the user has no stored award of this kind.
		List<AchievementEntity> list = AchievementTable.getAchievementById(userid, achievementEnum.getId());
		Date ret = DateUtils.string2Date("1999-01-01");
		for (AchievementEntity achievementEntity : list) {
			// ret is replaced whenever dateCompare returns -1 for (ret, entry time), so the list
			// order does not matter.
			if (DateUtils.dateCompare(ret, achievementEntity.getCreateTime()) == -1) {
				ret = achievementEntity.getCreateTime();
			}
		}
		return ret;
	}

	private static int getImgResourceId(Context context, AchievementEnum achievementEnum, int level) {
		String imgName = achievementEnum.getImgName();
		// For example, level 0 gives "<imgName>_0".
		imgName += "_" + level;
		return ResourceUtils.drawable2Int(context, imgName);
	}
}
