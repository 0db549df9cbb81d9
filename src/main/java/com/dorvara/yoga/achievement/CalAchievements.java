/*
 * Decides which achievements a user earns from one practice record by comparing practice data
 * against the user's stored achievements. getAchievements caches the user's achievement list and
 * the current record in static fields, then calls a private getter by reflection, using the method
 * name held by the AchievementEnum value. Each getter first checks whether the achievement was
 * already earned in its period, such as the same day, week, month, year or lifetime. It then
 * counts time, distinct days or distinct courses from records read through RecordsTable,
 * ShareTable or UserInfoTable, and returns a new AchievementEntity or null. The static state
 * persists across calls, so clear must run before a different record or user is evaluated.
 */
package com.dorvara.yoga.achievement;

import com.dorvara.yoga.bean.AchievementEntity;
import com.dorvara.yoga.bean.AchievementEnum;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.bean.UserInfoModel;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.dbtable.ShareTable;
import com.dorvara.yoga.dbtable.UserInfoTable;
import com.dorvara.yoga.utils.ChinaDateUtils;
import com.dorvara.yoga.utils.DateUtils;
import com.dorvara.yoga.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 根据用户记录和成就阶级获取成就
 */
public class CalAchievements {

	/**
	 * The user's stored achievements, set by the first getAchievements call after clear; every
	 * period and duplicate check reads it.
	 */
	private static List<AchievementEntity> achievementList;	//全部成就集合
	/**
	 * The practice record being evaluated; its user id and end time drive every query, so it must
	 * be set before any getter runs.
	 */
	private static RecordEntity record;		//当前记录
	/**
	 * Cache of this week's records, filled lazily by getWeekRecords and shared by all weekly
	 * getters.
	 */
	private static List<RecordEntity> currWeekRecords;		//本周记录
	/**
	 * Cache of this month's records, filled lazily by getMonthRecords and shared by all monthly
	 * getters.
	 */
	private static List<RecordEntity> currMonthRecords;		//本月记录
	/**
	 * Cache of records from the five-week window, filled lazily by get5WeekRecords for the
	 * consecutive-week checks.
	 */
	private static List<RecordEntity> last5WeekRecords;		//最近5周记录
	private static final int FIRST_DAY_WEEK = 1;	//一周第一天，星期日为第一天
	private static final int FIRST_DAY_MONTH = 2;

	/**
	 * The GET_ACHIEVEMENT_* codes choose which period isGetAchievement compares, and the check
	 * runs against the createTime of a stored achievement.
	 */
	public static final int GET_ACHIEVEMENT_YEAR = 3;	//当年是否获得成就
	public static final int GET_ACHIEVEMENT_MONTH = 4;	//当月是否获得成就
	public static final int GET_ACHIEVEMENT_DAY = 5;		//当天是否获得成就
	public static final int GET_ACHIEVEMENT_WEEK = 6;	//当周是否获得成就
	public static final int GET_ACHIEVEMENT_COURSE = 7;	//所有课程是否获得成就（重复课程成就）
	public static final int GET_ACHIEVEMENT_ONE_LIFE = 8;	//终身是否获得成就

	/**
	 * The three threshold tables each rise through ten levels, and index i holds the value needed
	 * for level i+1.
	 */
	private static final int[] totalTimeArr = {1,10,50,140,300,550,910,1400,2040,2850}; //总累计时间min
	private static final int[] totalDayArr = {1,3,5,10,20,35,55,80,110,145}; //总累计天数天
	private static final int[] totalCourseArr = {1,3,5,10,20,40,70,110,160,220}; //总累计课程个数

	static{
		// Starting with empty lists lets the size() == 0 checks in getAchievements and the record
		// loaders work before any data is loaded.
		achievementList = new ArrayList<AchievementEntity>();
		currWeekRecords = new ArrayList<RecordEntity>();
		currMonthRecords = new ArrayList<RecordEntity>();
		last5WeekRecords = new ArrayList<RecordEntity>();
	}

	/**
	 * 获取成就
	 * @param achievement	成就
	 * @param achievements 用户全部成就集合
	 * @param recordEntity 记录
	 * @return 成就
	 */
	public static AchievementEntity getAchievements(AchievementEnum achievement, List<AchievementEntity> achievements, RecordEntity recordEntity){
		// The list and record are only filled when empty or null, so later calls keep the first
		// values until clear resets them.
		if(achievementList.size() == 0) achievementList = achievements;
		if(record == null) record = recordEntity;
		try {
			Class<?> cls = CalAchievements.class;
			//通过反射机制获取成就
			Method setMethod = cls.getDeclaredMethod(achievement.getMethodName());
			// The getters are static, so the new instance only satisfies invoke, and newInstance
			// relies on the implicit public no-argument constructor.
			Object returnValue = setMethod.invoke(cls.newInstance());
			// A null result means the achievement was not earned or was already held for the
			// period.
			if(returnValue != null){
				return (AchievementEntity)returnValue;
			}
		} catch (Exception e) {
			// Any reflection or data failure is printed and turned into a null result rather than
			// passed to the caller.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取累计修炼时间成就
	 * @return
     */
	private static AchievementEntity getTotalTime(){
		return CalAchievements.getTotal(AchievementEnum.TotalTime);
	}

	/**
	 * Resets every piece of shared state so the next getAchievements call takes a fresh
	 * achievement list and record.
	 */
	public static void clear(){
		achievementList = new ArrayList<AchievementEntity>();
		currWeekRecords = new ArrayList<RecordEntity>();
		currMonthRecords = new ArrayList<RecordEntity>();
		last5WeekRecords = new ArrayList<RecordEntity>();
		record = null;
	}

	/**
	 * 获取累计修炼天数成就
	 * @return
     */
	private static AchievementEntity getTotalDay(){
		return CalAchievements.getTotal(AchievementEnum.TotalDay);
	}

	/**
	 * 获取累计修炼课程成就
	 * @return
     */
	private static AchievementEntity getTotalCourse(){
		return CalAchievements.getTotal(AchievementEnum.TotalCourse);
	}

	/**
	 * 计算累计时长、天数、累计修炼课程
	 * @param achievementEnum
	 * @return
	 */
	private static AchievementEntity getTotal(AchievementEnum achievementEnum){
		// maxValue is the best total already stored for this achievement, and it is compared
		// against the live total by level, not by raw value.
		int value = 0, maxValue = CalAchievements.getMaxTotal(achievementEnum);
		int level = 0, maxLevel = 0;
		int[] arr = new int[0];
		AchievementEntity achievement = null;
		// The enum selects both the database total and the threshold table, and an unmatched enum
		// leaves an empty table.
		if(achievementEnum == AchievementEnum.TotalTime){ //累计修炼时间
			value = RecordsTable.getTotalTime(record.getUserId());
			arr = totalTimeArr;
		} else if(achievementEnum == AchievementEnum.TotalDay){ //累计修炼天数
			value = RecordsTable.getTotalDay(record.getUserId());
			arr = totalDayArr;
		} else if(achievementEnum == AchievementEnum.TotalCourse){ //累计修炼课程
			value = RecordsTable.getTotalCourse(record.getUserId());
			arr = totalCourseArr;
		}
		level = CalAchievements.getLevelByTotal(value, arr);
		maxLevel = CalAchievements.getLevelByTotal(maxValue, arr);
		// A result is only produced when the user crosses into a higher level. For example, with
		// the time table, a stored 45 minutes is level 2 and a current 60 minutes is level 3, so a
		// level 3 entity with total 60 is returned.
		if(level > maxLevel){	//比最大成就值大（相当于更新成就）
			achievement = new AchievementEntity();
			achievement.setId(achievementEnum.getId());
			achievement.setTotal(value);
			achievement.setLevel(level);
		}
		return achievement;
	}

	/**
	 * 根据成就枚举，获取某个成就的成就值（最大值）
	 * @param achievementEnum
	 * @return
	 */
	public static int getMaxTotal(AchievementEnum achievementEnum){
		// Scans all stored entries with this id and keeps the largest total, returning 0 when the
		// user has none.
		int maxValue = 0;
		for(AchievementEntity e : achievementList){
			if(achievementEnum.getId() == e.getId() && e.getTotal() > maxValue){
				maxValue = e.getTotal();
			}
		}
		return maxValue;
	}

	/**
	 * 获取当前等级（0-10级）
	 * @param achievementEnum
	 * @return
     */
	public static int getLevelByTotal(int totalValue, AchievementEnum achievementEnum) {
		// Any enum other than TotalTime or TotalDay falls through to the course table.
		return achievementEnum == AchievementEnum.TotalTime ? CalAchievements.getLevelByTotal(totalValue, CalAchievements.totalTimeArr)
				: achievementEnum == AchievementEnum.TotalDay ? CalAchievements.getLevelByTotal(totalValue, CalAchievements.totalDayArr)
					: CalAchievements.getLevelByTotal(totalValue, CalAchievements.totalCourseArr);
	}

	/**
	 * Returns how many thresholds the value meets: 0 below the first, the table length at or above
	 * the last, otherwise the index found in the loop plus one.
	 */
	private static int getLevelByTotal(int value, int[] arr){
		int level = 0;
		if(value >= arr[0]){ //大于等于首级要求值
			// This guard keeps arr[i + 1] in range, because a value below the last threshold
			// always matches some i before the final index.
			if(value < arr[arr.length - 1]){ //小于最后一级要求值
				for(int i = 0; i < arr.length; i++){
					// Example with totalTimeArr: 60 satisfies 50 <= 60 < 140 at i = 2, giving
					// level 3, and 2850 or more skips the loop and gives level 10.
					if(value >= arr[i] && value < arr[i + 1]){ //大于等于某一级且小于下一级
						level = i+ 1;
						break;
					}
				}
			} else { //大于等于最后一级要求值
				level = arr.length;
			}
		}
		return level;
	}

	/**
	 * 获取当前等级对应的成就值
	 * @param totalValue 成就最大值
	 * @param achievementEnum 成就枚举
     * @return 成就值
     */
	public static int getLevelTotalByTotal(int totalValue, AchievementEnum achievementEnum){
		// Converts a raw total into the threshold of the level it has reached. For example, 25
		// courses is level 5, because 20 <= 25 < 40, so this returns 20.
		int totalValueByLevel = 0;
		if(achievementEnum == AchievementEnum.TotalTime){
			int level = CalAchievements.getLevelByTotal(totalValue, CalAchievements.totalTimeArr);
			totalValueByLevel = CalAchievements.getLevelTotalByLevel(level, CalAchievements.totalTimeArr);
		} else if(achievementEnum == AchievementEnum.TotalDay){
			int level = CalAchievements.getLevelByTotal(totalValue, CalAchievements.totalDayArr);
			totalValueByLevel = CalAchievements.getLevelTotalByLevel(level, CalAchievements.totalDayArr);
		} else{
			int level = CalAchievements.getLevelByTotal(totalValue, CalAchievements.totalCourseArr);
			totalValueByLevel = CalAchievements.getLevelTotalByLevel(level, CalAchievements.totalCourseArr);
		}
		return totalValueByLevel;
	}

	/**
	 * 获取当前等级对应的成就值
	 * @param level 当前等级
	 * @param achievementEnum 成就枚举
	 * @return 成就值
     */
	public static int getLevelTotalByLevel(int level, AchievementEnum achievementEnum){
		// As in getLevelByTotal, any enum other than TotalTime or TotalDay uses the course table.
		int[] arr = null;
		if(achievementEnum == AchievementEnum.TotalTime){
			arr = CalAchievements.totalTimeArr;
		} else if(achievementEnum == AchievementEnum.TotalDay){
			arr = CalAchievements.totalDayArr;
		} else{
			arr = CalAchievements.totalCourseArr;
		}
		return CalAchievements.getLevelTotalByLevel(level, arr);
	}

	/**
	 * 获取当前等级对应的成就值
	 * @param level 当前等级
	 * @param arr 对应成就要求集合
     * @return 成就值
     */
	public static int getLevelTotalByLevel(int level, int[] arr){
		// Level 0 or a level beyond the table gives 0, while levels 1 to 10 map to arr[level - 1];
		// for example, level 3 in totalDayArr gives 5.
		return level > 0 && level <= arr.length ? arr[level - 1] : 0;
	}

	/**
	 * 一周修炼满100分钟成就
	 * @return
     */
	private static AchievementEntity getWeek100Min(){
		// A Week100Min entry created in the same week as the record's end time blocks the check,
		// so the award is given at most once per week.
		return isGetAchievement(AchievementEnum.Week100Min, CalAchievements.GET_ACHIEVEMENT_WEEK) ? null
				: CalAchievements.getWeekTimeAchievement(AchievementEnum.Week100Min);
	}

	/**
	 * 一周修炼满200分钟成就
	 * @return
     */
	private static AchievementEntity getWeek200Min(){
		return isGetAchievement(AchievementEnum.Week200Min, CalAchievements.GET_ACHIEVEMENT_WEEK) ? null
				: CalAchievements.getWeekTimeAchievement(AchievementEnum.Week200Min);
	}

	/**计算获取某一周修炼时间成就**/
	private static AchievementEntity getWeekTimeAchievement(AchievementEnum achievementEnum){
		// Loads the week cache if needed before summing, so the totals below depend on record
		// being set.
		CalAchievements.getWeekRecords();
		int weekTime = getTotalTimeByRecords(currWeekRecords);
		AchievementEntity achievementEntity = null;
		int value = 0;
		// Each enum maps to its minute threshold, and an unmatched enum keeps 0, which any total
		// meets.
		if(achievementEnum == AchievementEnum.Week100Min)
			value = 100;
		else if(achievementEnum == AchievementEnum.Week200Min)
			value = 200;
		if(weekTime >= value){
			// The week mode stamps the entity with the first day of the record's week.
			achievementEntity = getAchievementEntity(achievementEnum, 1);
		}
		return achievementEntity;
	}

	/**
	 * 根据修炼记录计算修炼时间
	 * @param recordEntityList 修炼记录
	 * @return 修炼时间
     */
	private static int getTotalTimeByRecords(List<RecordEntity> recordEntityList){
		// Sums getDurationMin over all records, and an empty list gives 0.
		int totalMin = 0;
		for(RecordEntity recordEntity : recordEntityList){
			totalMin += recordEntity.getDurationMin();
		}
		return totalMin;
	}

	/**
	 * 一周修炼满3、5、7天成就
	 * @return
     */
	private static AchievementEntity getWeek3Day(){
		// The 3-, 5- and 7-day getters each block only on their own enum, so several can be
		// awarded in the same week.
		return isGetAchievement(AchievementEnum.Week3Day, CalAchievements.GET_ACHIEVEMENT_WEEK) ? null
				: CalAchievements.getWeekDayAchievement(AchievementEnum.Week3Day);
	}

	private static AchievementEntity getWeek5Day(){
		return isGetAchievement(AchievementEnum.Week5Day, CalAchievements.GET_ACHIEVEMENT_WEEK) ? null
				: CalAchievements.getWeekDayAchievement(AchievementEnum.Week5Day);
	}

	private static AchievementEntity getWeek7Day(){
		return isGetAchievement(AchievementEnum.Week7Day, CalAchievements.GET_ACHIEVEMENT_WEEK) ? null
				: CalAchievements.getWeekDayAchievement(AchievementEnum.Week7Day);
	}

	/**计算获取某一周修炼天数成就**/
	private static AchievementEntity getWeekDayAchievement(AchievementEnum achievementEnum){
		// Counts distinct calendar days in this week's cached records.
		CalAchievements.getWeekRecords();
		int weekDay = getTotalDayByRecords(currWeekRecords);
		AchievementEntity achievementEntity = null;
		int value = 0;
		if(achievementEnum == AchievementEnum.Week3Day)
			value = 3;
		else if(achievementEnum == AchievementEnum.Week5Day)
			value = 5;
		else if(achievementEnum == AchievementEnum.Week7Day)
			value = 7;
		if(weekDay >= value){
			achievementEntity = getAchievementEntity(achievementEnum, 1);
		}
		return achievementEntity;

	}

	/**
	 * 根据修炼记录计算修炼天数
	 * @param recordEntityList 修炼记录
	 * @return 修炼天数
     */
	private static int getTotalDayByRecords(List<RecordEntity> recordEntityList){
		// Records are keyed by year-month-day and only the first per day is kept. For example,
		// three records spread over two dates count as 2.
		Map<String, RecordEntity> recordEntityMap = new HashMap<String, RecordEntity>();
		for(RecordEntity recordEntity : recordEntityList){
			String key = recordEntity.getYear() + "-" + recordEntity.getMonth() + "-" + recordEntity.getDay();
			if(!recordEntityMap.containsKey(key)){
				recordEntityMap.put(key, recordEntity);
			}
		}
		return recordEntityMap.size();
	}

	/**
	 * 一周修炼总课程数量成就
	 * @return
     */
	private static AchievementEntity getWeek10Course(){
		// The weekly course getters count distinct courses, so repeating one course does not raise
		// the count.
		return isGetAchievement(AchievementEnum.Week10Course, CalAchievements.GET_ACHIEVEMENT_WEEK) ? null
				: CalAchievements.getWeekCourseAchievement(AchievementEnum.Week10Course);
	}

	private static AchievementEntity getWeek20Course(){
		return isGetAchievement(AchievementEnum.Week20Course, CalAchievements.GET_ACHIEVEMENT_WEEK) ? null
				: CalAchievements.getWeekCourseAchievement(AchievementEnum.Week20Course);
	}

	/**计算获取某一周修炼课程成就**/
	private static AchievementEntity getWeekCourseAchievement(AchievementEnum achievementEnum){
		// Uses the same lazily loaded week cache as the time and day getters.
		CalAchievements.getWeekRecords();
		int weekCourse = CalAchievements.getTotalCourseByRecords(currWeekRecords);
		AchievementEntity achievementEntity = null;
		int value = 0;
		if(achievementEnum == AchievementEnum.Week10Course)
			value = 10;
		else if(achievementEnum == AchievementEnum.Week20Course)
			value = 20;
		if(weekCourse >= value){
			achievementEntity = CalAchievements.getAchievementEntity(achievementEnum, 1);
		}
		return achievementEntity;

	}

	/**
	 * 根据修炼记录计算修炼课程数量
	 * @param recordEntityList 修炼记录
	 * @return 修炼课程数量
     */
	private static int getTotalCourseByRecords(List<RecordEntity> recordEntityList){
		// Keys by practice id, so the result is the number of different courses, and an empty list
		// gives 0.
		Map<Integer, RecordEntity> recordEntityMap = new HashMap<Integer, RecordEntity>();
		for(RecordEntity recordEntity : recordEntityList){
			int key = recordEntity.getPracticeId();
			if(!recordEntityMap.containsKey(key)){
				recordEntityMap.put(key, recordEntity);
			}
		}
		return recordEntityMap.size();
	}

	/**
	 * 一月修炼总时长成就
	 * @return
     */
	private static AchievementEntity getMonth200Min(){
		// Monthly getters block when the same achievement already has a createTime in the record's
		// month.
		return isGetAchievement(AchievementEnum.Month200Min, CalAchievements.GET_ACHIEVEMENT_MONTH) ? null
				: CalAchievements.getMonthTimeAchievement(AchievementEnum.Month200Min);
	}

	private static AchievementEntity getMonth400Min(){
		return isGetAchievement(AchievementEnum.Month400Min, CalAchievements.GET_ACHIEVEMENT_MONTH) ? null
				: CalAchievements.getMonthTimeAchievement(AchievementEnum.Month400Min);
	}

	/**计算获取某一月修炼时间成就**/
	private static AchievementEntity getMonthTimeAchievement(AchievementEnum achievementEnum){
		// Loads the month cache, spanning the first day of the record's month up to its end time,
		// before summing.
		CalAchievements.getMonthRecords();
		int monthTime = CalAchievements.getTotalTimeByRecords(currMonthRecords);
		AchievementEntity achievementEntity = null;
		int value = 0;
		if(achievementEnum == AchievementEnum.Month200Min)
			value = 200;
		else if(achievementEnum == AchievementEnum.Month400Min)
			value = 400;
		if(monthTime >= value){
			// The month mode stamps the entity with the first day of the record's month.
			achievementEntity = CalAchievements.getAchievementEntity(achievementEnum, 2);
		}
		return achievementEntity;
	}

	/**
	 * 一月修炼总天数成就
	 * @return
     */
	private static AchievementEntity getMonth10Day(){
		// The three monthly day thresholds are checked independently, each blocking only on its
		// own enum.
		return isGetAchievement(AchievementEnum.Month10Day, CalAchievements.GET_ACHIEVEMENT_MONTH) ? null
				: CalAchievements.getMonthDayAchievement(AchievementEnum.Month10Day);
	}

	private static AchievementEntity getMonth15Day(){
		return isGetAchievement(AchievementEnum.Month15Day, CalAchievements.GET_ACHIEVEMENT_MONTH) ? null
				: CalAchievements.getMonthDayAchievement(AchievementEnum.Month15Day);
	}

	private static AchievementEntity getMonth20Day(){
		return isGetAchievement(AchievementEnum.Month20Day, CalAchievements.GET_ACHIEVEMENT_MONTH) ? null
				: CalAchievements.getMonthDayAchievement(AchievementEnum.Month20Day);
	}

	/**计算获取某一月修炼天数成就**/
	private static AchievementEntity getMonthDayAchievement(AchievementEnum achievementEnum){
		CalAchievements.getMonthRecords();
		// Distinct days are counted the same way as for the week, but over the month cache.
		int monthDay = CalAchievements.getTotalDayByRecords(currMonthRecords);
		AchievementEntity achievementEntity = null;
		int value = 0;
		if(achievementEnum == AchievementEnum.Month10Day)
			value = 10;
		else if(achievementEnum == AchievementEnum.Month15Day)
			value = 15;
		else if(achievementEnum == AchievementEnum.Month20Day)
			value = 20;
		if(monthDay >= value){
			achievementEntity = CalAchievements.getAchievementEntity(achievementEnum, 2);
		}
		return achievementEntity;

	}

	/**
	 * 一月不同课程数量成就
	 * @return
     */
	private static AchievementEntity getMonth10Course(){
		// The monthly course thresholds are checked independently, and each counts distinct
		// practice ids.
		return isGetAchievement(AchievementEnum.Month10Course, CalAchievements.GET_ACHIEVEMENT_MONTH) ? null
				: CalAchievements.getMonthCourseAchievement(AchievementEnum.Month10Course);
	}

	private static AchievementEntity getMonth30Course(){
		return isGetAchievement(AchievementEnum.Month30Course, CalAchievements.GET_ACHIEVEMENT_MONTH) ? null
				: CalAchievements.getMonthCourseAchievement(AchievementEnum.Month30Course);
	}

	private static AchievementEntity getMonth60Course(){
		return isGetAchievement(AchievementEnum.Month60Course, CalAchievements.GET_ACHIEVEMENT_MONTH) ? null
				: CalAchievements.getMonthCourseAchievement(AchievementEnum.Month60Course);
	}

	/**计算获取某一月修炼课程个数成就**/
	private static AchievementEntity getMonthCourseAchievement(AchievementEnum achievementEnum){
		CalAchievements.getMonthRecords();
		// Counts different courses in the month cache, so repeats of one course add nothing.
		int monthCourse = CalAchievements.getTotalCourseByRecords(currMonthRecords);
		AchievementEntity achievementEntity = null;
		int value = 0;
		if(achievementEnum == AchievementEnum.Month10Course)
			value = 10;
		else if(achievementEnum == AchievementEnum.Month30Course)
			value = 30;
		else if(achievementEnum == AchievementEnum.Month60Course)
			value = 60;
		if(monthCourse >= value){
			achievementEntity = CalAchievements.getAchievementEntity(achievementEnum, 2);
		}
		return achievementEntity;

	}

	/**
	 * 连续3、4、5周每周均有修炼记录成就
	 * @return
     */
	private static AchievementEntity getFor3Week(){
		// The second argument is the week count that existAchievementsForWeek uses to place its
		// blocking window after the latest award.
		return existAchievementsForWeek(AchievementEnum.For3Week, 3) ? null
				: CalAchievements.getForWeekAchievement(AchievementEnum.For3Week);
	}

	private static AchievementEntity getFor4Week(){
		return existAchievementsForWeek(AchievementEnum.For4Week, 4) ? null
				: CalAchievements.getForWeekAchievement(AchievementEnum.For4Week);
	}

	private static AchievementEntity getFor5Week(){
		return existAchievementsForWeek(AchievementEnum.For5Week, 5) ? null
				: CalAchievements.getForWeekAchievement(AchievementEnum.For5Week);
	}

	/**计算连续每周均有修炼记录成就**/
	private static AchievementEntity getForWeekAchievement(AchievementEnum achievementEnum){
		// Loads records from the start of the five-week window to the record's end time before
		// checking each week.
		CalAchievements.get5WeekRecords();
		int count = CalAchievements.getForWeek(last5WeekRecords);
		AchievementEntity achievementEntity = null;
		int value = 0;
		if(achievementEnum == AchievementEnum.For3Week)
			value = 3;
		else if(achievementEnum == AchievementEnum.For4Week)
			value = 4;
		else if(achievementEnum == AchievementEnum.For5Week)
			value = 5;
		if(count >= value){
			// The entity is stamped with the first day of the current week, even though the count
			// spans several weeks.
			achievementEntity = CalAchievements.getAchievementEntity(achievementEnum, 1);
		}
		return achievementEntity;

	}

	/**
	 * 根据修炼记录计算当前周连续修炼周数
	 * @param recordEntityList 修炼记录集合
	 * @return 连续周数
     */
	private static int getForWeek(List<RecordEntity> recordEntityList){
		// Tries offsets 1 through 5 in order, asking DateUtils.getBeforeWeek for a two-element
		// begin/end range relative to the record's end time.
		int count = 1, maxCount = 5;
		String endTime = record.getEndTime();
		for(;count <= maxCount; count++){
			String[] date = DateUtils.getBeforeWeek(endTime, -count);
			// Returns the offset of the first range with no record. For example, records in the
			// ranges for offsets 1 and 2 but not 3 give 3, and records in all five give 5.
			if(!forWeekExist(recordEntityList, date[0], date[1])){ //如果有一周没有该记录，就直接返回
				return count;
			}
		}
		return maxCount;
	}

	/**
	 * 根据修炼记录集合和时间比对当前记录集合是否存在该修炼记录
	 * @param recordEntityList 修炼记录集合
	 * @param beginTime 开始时间
	 * @param endTime 结束时间
     * @return 是否存在该修炼记录
     */
	private static boolean forWeekExist(List<RecordEntity> recordEntityList, String beginTime, String endTime){
		// Each record's end time is parsed and tested against the range, and the first record
		// inside it ends the scan.
		Date bDate = DateUtils.string2Date(beginTime);
		Date eDate = DateUtils.string2Date(endTime);
		for(RecordEntity recordEntity : recordEntityList){
			Date rDate = DateUtils.string2Date(recordEntity.getEndTime());
			// The range is inclusive, because a record is rejected only when it compares before
			// the begin time or after the end time.
			if(DateUtils.dateCompare(rDate, bDate) != -1 && DateUtils.dateCompare(rDate, eDate) != 1) //在前者和后者之间
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取一周的修炼记录
	 */
	private static void getWeekRecords(){
		try {
			// An empty list means the cache is unloaded, so a week with no records is queried
			// again on each call.
			if(currWeekRecords.size() == 0){
				String endTime = record.getEndTime();
				// The range runs from the first day of the record's week to the record's own end
				// time, so later records are excluded.
				String beginTime = DateUtils.getFirstDayOfWeek(endTime);
				currWeekRecords = RecordsTable.getRecordByTime(record.getUserId(), beginTime, endTime);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取一月的修炼记录
	 */
	private static void getMonthRecords(){
		try {
			// Like the week cache, the query only runs when the list is empty.
			if(currMonthRecords.size() == 0){
				String endTime = record.getEndTime();
				String beginTime = DateUtils.getFirstDayOfMonth(endTime);
				currMonthRecords = RecordsTable.getRecordByTime(record.getUserId(), beginTime, endTime);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取最近5周的修炼记录
	 */
	private static void get5WeekRecords(){
		try {
			// Same lazy rule as the other caches, so clear must empty it before a different record
			// is evaluated.
			if(last5WeekRecords.size() == 0){
				String endTime = record.getEndTime();
				// Only the begin element of the five-week range is used, and the end is the
				// record's own end time.
				String[] date = DateUtils.getBeforeWeek(endTime, -5);
				String beginTime = date[0];
				last5WeekRecords = RecordsTable.getRecordByTime(record.getUserId(), beginTime, endTime);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 重复修炼同一课程10次
	 * @return 成就
	 */
	private static AchievementEntity getRepeat10Course(){
		AchievementEntity achievementEntity = null;
		// Maps each practice id to how many times the user practised it, as counted by
		// RecordsTable.
		Map<Integer, Integer> practiceIds = RecordsTable.getPracticeCount(record.getUserId());
		Iterator<Integer> iterator = practiceIds.keySet().iterator();
		// Stops at the first course with at least 10 practices that has no stored Repeat10Course
		// entry for that id. Other qualifying courses wait for later calls, and their order
		// depends on the HashMap's iteration.
		while(iterator.hasNext()){
			int practiceId = iterator.next();
			int count = practiceIds.get(practiceId);
			if(count >= 10){
				if(!existAchievementsOfCourse(AchievementEnum.Repeat10Course, practiceId)){
					achievementEntity = getAchievementEntity(AchievementEnum.Repeat10Course);
					// The practice id is stored on the entity so that future checks can tell which
					// course the award belongs to.
					achievementEntity.setPracticeId(practiceId);
					break;
				}
			}
		}
		return achievementEntity;
	}

	/**
	 * 修炼结束时间在05:00-06:00之间
	 * @return 成就
     */
	private static AchievementEntity getTime0500_0600(){
		AchievementEntity achievementEntity = null;
		// Time-of-day awards are limited to one per day by the GET_ACHIEVEMENT_DAY check.
		if(!isGetAchievement(AchievementEnum.Time0500_0600, GET_ACHIEVEMENT_DAY)){
			// Parses the end time in the full date-time pattern and keeps only the clock part for
			// the window test.
			String time = DateUtils.date2String(DateUtils.string2Date(record.getEndTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm:ss");
			if(DateUtils.constainTime(time, "05:00:00", "06:00:00")){
				achievementEntity = getAchievementEntity(AchievementEnum.Time0500_0600);
			}
		}
		return achievementEntity;
	}

	/**
	 * 修炼结束时间在00:00-00:01之间
	 * @return 成就
     */
	private static AchievementEntity getTime0000_0001(){
		AchievementEntity achievementEntity = null;
		// Uses the same once-per-day rule and clock extraction as getTime0500_0600, with a
		// one-minute window.
		if(!isGetAchievement(AchievementEnum.Time0000_0001, GET_ACHIEVEMENT_DAY)){
			String time = DateUtils.date2String(DateUtils.string2Date(record.getEndTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm:ss");
			if(DateUtils.constainTime(time, "00:00:00", "00:01:00")){
				achievementEntity = getAchievementEntity(AchievementEnum.Time0000_0001);
			}
		}
		return achievementEntity;
	}

	/**
	 * 修炼结束时间在00:30-04:30之间
	 * @return 成就
     */
	private static AchievementEntity getTime0030_0430(){
		AchievementEntity achievementEntity = null;
		// The window runs from 00:30 to 04:30 on the end time's clock, with the same once-per-day
		// block.
		if(!isGetAchievement(AchievementEnum.Time0030_0430, GET_ACHIEVEMENT_DAY)){
			String time = DateUtils.date2String(DateUtils.string2Date(record.getEndTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm:ss");
			if(DateUtils.constainTime(time, "00:30:00", "04:30:00")){
				achievementEntity = getAchievementEntity(AchievementEnum.Time0030_0430);
			}
		}
		return achievementEntity;
	}

	/**
	 * 分享10次课程
	 * @return 成就
     */
	private static AchievementEntity getShare10(){
		AchievementEntity achievementEntity = null;
		// The lifetime check runs first, so ShareTable is only queried when the user has never
		// earned Share10.
		if(!isGetAchievement(AchievementEnum.Share10, CalAchievements.GET_ACHIEVEMENT_ONE_LIFE) //终身没有获得过该成就
				&& ShareTable.getShareListCount(record.getUserId()) >= 10){ //分享次数达到10次
			achievementEntity = getAchievementEntity(AchievementEnum.Share10);
		}
		return achievementEntity;
	}

	/**
	 * 一天内修习完2种以上不同课程(注意兼容重复的情况)
	 * @return 成就
     */
	private static AchievementEntity getDay2Course(){
		AchievementEntity achievementEntity = null;
		// Unlike the weekly and monthly getters, this queries the day's records directly and does
		// not use a cache.
		if(!isGetAchievement(AchievementEnum.Day2Course, GET_ACHIEVEMENT_DAY)){
			String date = DateUtils.date2String(DateUtils.string2Date(record.getEndTime()), "yyyy-MM-dd");
			// Builds a whole-day range from the date part of the end time, covering 00:00:00 to
			// 23:59:59.
			String time1 = date + " 00:00:00";
			String time2 = date + " 23:59:59";
			List<RecordEntity> recordEntityList = RecordsTable.getRecordByTime(record.getUserId(), time1, time2);
			// Counts distinct practice ids, so doing the same course twice in a day does not
			// qualify.
			if(getTotalCourseByRecords(recordEntityList) >= 2){
				achievementEntity = getAchievementEntity(AchievementEnum.Day2Course);
			}
		}
		return achievementEntity;
	}

	/**
	 * 在中国传统的七夕节当天进行一次练习
	 * @return 成就
     */
	private static AchievementEntity getHoliday0707(){
		AchievementEntity achievementEntity = null;
		// Holiday awards are blocked when already earned in the same year as the record's end
		// time.
		if(!isGetAchievement(AchievementEnum.Holiday0707, CalAchievements.GET_ACHIEVEMENT_YEAR)){
			String lunarDate = ChinaDateUtils.gregorian2Lunar(record.getEndTime());
			// Compares against the month-day string returned by ChinaDateUtils.gregorian2Lunar for
			// the end time.
			if("7-7".equals(lunarDate)){
				achievementEntity = getAchievementEntity(AchievementEnum.Holiday0707);
			}
		}
		return achievementEntity;
	}

	/**
	 * 在中国传统的中秋节进行一次练习
	 * @return 成就
     */
	private static AchievementEntity getHoliday0815(){
		AchievementEntity achievementEntity = null;
		if(!isGetAchievement(AchievementEnum.Holiday0815, CalAchievements.GET_ACHIEVEMENT_YEAR)){
			String lunarDate = ChinaDateUtils.gregorian2Lunar(record.getEndTime());
			// Same yearly rule as the other lunar holiday check, matched against the 8-15 lunar
			// date.
			if("8-15".equals(lunarDate)){
				achievementEntity = getAchievementEntity(AchievementEnum.Holiday0815);
			}
		}
		return achievementEntity;
	}

	/**
	 * 在10月1日进行一次练习
	 * @return 成就
     */
	private static AchievementEntity getHoliday1001(){
		AchievementEntity achievementEntity = null;
		if(!isGetAchievement(AchievementEnum.Holiday1001, CalAchievements.GET_ACHIEVEMENT_YEAR)){
			// The MM-dd pattern zero-pads the day, so the literal must be 10-01.
			String date = DateUtils.date2String(DateUtils.string2Date(record.getEndTime()), "MM-dd");
			if("10-01".equals(date)){
				achievementEntity = getAchievementEntity(AchievementEnum.Holiday1001);
			}
		}
		return achievementEntity;
	}

	/**
	 * 在10月31日进行一次练习
	 * @return 成就
     */
	private static AchievementEntity getHoliday1031(){
		AchievementEntity achievementEntity = null;
		if(!isGetAchievement(AchievementEnum.Holiday1031, CalAchievements.GET_ACHIEVEMENT_YEAR)){
			// The same Gregorian month-day comparison as getHoliday1001, matched against 10-31.
			String date = DateUtils.date2String(DateUtils.string2Date(record.getEndTime()), "MM-dd");
			if("10-31".equals(date)){
				achievementEntity = getAchievementEntity(AchievementEnum.Holiday1031);
			}
		}
		return achievementEntity;
	}

	/**
	 * 生日当天完成一节课程
	 * @return 成就
     */
	private static AchievementEntity getBirthday(){
		AchievementEntity achievementEntity = null;
		if(!isGetAchievement(AchievementEnum.Birthday, CalAchievements.GET_ACHIEVEMENT_YEAR)){
			UserInfoModel userInfo = UserInfoTable.getUserInfoByUserId(record.getUserId());
			// Users with no stored info or an empty birth value are skipped. Otherwise only the
			// month and day of the birth and the end time are compared.
			if(userInfo != null && !StringUtils.isEmpty(userInfo.getBirth()) && DateUtils.isSameMonthAndDay(userInfo.getBirth(), record.getEndTime())){
				achievementEntity = getAchievementEntity(AchievementEnum.Birthday);
			}
		}
		return achievementEntity;
	}

	/**
	 * Creates an entity carrying only the achievement id, with no period start time.
	 */
	private static AchievementEntity getAchievementEntity(AchievementEnum achievementEnum){
		AchievementEntity achievementEntity = new AchievementEntity();
		achievementEntity.setId(achievementEnum.getId());
		return achievementEntity;
	}

	/**
	 * 生成成就实体
	 * @param achievementEnum 成就枚举
	 * @param dateModel 所获时间段获各模式1:周 2:月
	 * @return 成就实体
     */
	private static AchievementEntity getAchievementEntity(AchievementEnum achievementEnum, int dateModel){
		AchievementEntity achievementEntity = new AchievementEntity();
		achievementEntity.setId(achievementEnum.getId());
		// Mode 1 stamps the week's first day and mode 2 the month's first day, and any other mode
		// leaves firstTime unset.
		if(dateModel == 1){
			achievementEntity.setFirstTime(DateUtils.getFirstDayOfWeek(record.getEndTime()));
		} else if(dateModel == 2){
			achievementEntity.setFirstTime(DateUtils.getFirstDayOfMonth(record.getEndTime()));
		}
		return achievementEntity;
	}

	/**
	 * 根据成就枚举，是否在相应时间段获得相应成就
	 * @param achievementEnum
	 * @param model 3年 4月 5日 6周 8终身
	 * @return true：存在 false：不存在
	 */
	public static boolean isGetAchievement(AchievementEnum achievementEnum, int model){
		// Applies the period check to the current record's end time and the cached list, so record
		// must already be set by getAchievements.
		return CalAchievements.isGetAchievement(achievementEnum, record.getEndTime(), model, achievementList);
	}

	/**
	 * 根据成就枚举，是否在相应时间段获得相应成就
	 * @param achievementEnum
	 * @param timeStr 日期字符串，格式YYYY-MM-dd HH:mm:ss
	 * @param model 3年 4月 5日 6周 8终身
	 * @return true：存在 false：不存在
	 */
	public static boolean isGetAchievement(AchievementEnum achievementEnum, String timeStr, int model, List<AchievementEntity> achievementEntityList){
		// Only entries with the same id are tested, and the first one whose createTime falls in
		// the same period as timeStr returns true.
		for(AchievementEntity achievement : achievementEntityList){
			if(achievement.getId() == achievementEnum.getId()){
				// Each clause pairs a model code with its period comparison, because && binds
				// tighter than ||. A model with no clause, such as GET_ACHIEVEMENT_COURSE, never
				// matches and gives false.
				if(model == GET_ACHIEVEMENT_YEAR && DateUtils.isSameYear(DateUtils.date2String(achievement.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), timeStr) //年
						|| model == GET_ACHIEVEMENT_MONTH && DateUtils.isSameMonth(DateUtils.date2String(achievement.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), timeStr) //月
						|| model == GET_ACHIEVEMENT_WEEK && DateUtils.isSameWeek(DateUtils.date2String(achievement.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), timeStr) //周
						|| model == GET_ACHIEVEMENT_DAY && DateUtils.isSameDay(DateUtils.date2String(achievement.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), timeStr) //日
						|| model == GET_ACHIEVEMENT_ONE_LIFE && exist(achievementEnum, achievementEntityList) //终身
						){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 根据成就枚举，是否获取过相应事件的相应重复课程成就
	 * @param achievementEnum
	 * @param practiceId 课程id
	 * @return true：存在 false：不存在
	 */
	public static boolean existAchievementsOfCourse(AchievementEnum achievementEnum, int practiceId){
		// True when any stored entry for this achievement carries the given practice id.
		List<Integer> practiceIds = getAchievementCourse(achievementEnum);
		return practiceIds.contains(practiceId);
	}

	/**
	 * 根据成就枚举，是否获取过相应事件的相应重复课程成就
	 * @param achievementEnum
	 * @param practiceId 课程id
	 * @return true：存在 false：不存在
	 */
	public static boolean existAchievementsOfCourse(AchievementEnum achievementEnum, int practiceId, List<AchievementEntity> achievementList){
		// Same test as the overload above, but against a list supplied by the caller instead of
		// the cached one.
		List<Integer> practiceIds = getAchievementCourse(achievementEnum, achievementList);
		return practiceIds.contains(practiceId);
	}

	/**
	 * 根据成就枚举，是否获取过相应事件的连续周数成就（对成就最新值时间进行校对）
	 * @param achievementEnum
	 * @param weekCount 周数
	 * @return true：存在 false：不存在
	 */
	public static boolean existAchievementsForWeek(AchievementEnum achievementEnum, int weekCount){
		// Delegates using the cached achievement list and the current record's end time.
		return existAchievementsForWeek(achievementEnum, weekCount, achievementList, record.getEndTime());
	}

	/**
	 * 根据成就枚举，是否获取过相应事件的连续周数成就（对成就最新值时间进行校对）
	 * @param achievementEnum 成就枚举
	 * @param weekCount 周数
	 * @param achievementEntityList 成就集合
	 * @param currTime 当前准备获取的成就时间
	 * @return true：存在 false：不存在
	 */
	public static boolean existAchievementsForWeek(AchievementEnum achievementEnum, int weekCount, List<AchievementEntity> achievementEntityList, String currTime){
		//取出记录成就的最新一周获取时间
		String maxTime = getAchievementMaxTime(achievementEnum, achievementEntityList);
		// Takes the latest award time of this achievement, asks DateUtils.getBeforeWeek for the
		// range weekCount weeks from it, and uses the range's begin element as the boundary.
		String[] date = DateUtils.getBeforeWeek(maxTime, weekCount);
		int compare = DateUtils.dateCompare(currTime, date[0]);
		// Returns true, which blocks the award, only when the current time compares earlier than
		// that boundary.
		return compare == -1;
	}

	/**获取某成就已获得的最大值成就时间CreateTime**/
	private static String getAchievementMaxTime(AchievementEnum achievementEnum, List<AchievementEntity> achievementEntityList){
		// Used as the result when the user has no entry for this achievement, so the window check
		// in existAchievementsForWeek starts from this fixed default.
		String maxTime = "1999-01-01 00:00:00";
		for(AchievementEntity achievement : achievementEntityList){
			// Keeps the latest createTime among entries with this id, formatted in the same
			// pattern as the record times.
			if(achievement.getId() == achievementEnum.getId() && DateUtils.dateCompare(maxTime, achievement.getCreateTime()) == -1){
				maxTime = DateUtils.date2String(achievement.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
			}
		}
		return maxTime;
	}

	/**
	 * 根据成就枚举，获取所有相应成就的课程Id
	 * @param achievementEnum
	 * @return
     */
	private static List<Integer> getAchievementCourse(AchievementEnum achievementEnum){
		// Uses the cached achievement list.
		return getAchievementCourse(achievementEnum, achievementList);
	}

	/**
	 * 根据成就枚举和成就集合，获取所有相应成就的课程Id
	 * @param achievementEnum
	 * @return
	 */
	private static List<Integer> getAchievementCourse(AchievementEnum achievementEnum, List<AchievementEntity> achievementEntityList){
		// Collects the practice id of every stored entry that has this achievement id.
		List<Integer> achievementList = new ArrayList<Integer>();
		for(AchievementEntity achievement : achievementEntityList){
			if(achievement.getId() == achievementEnum.getId()){
				if(!achievementEntityList.contains(achievement.getPracticeId())){
					achievementList.add(achievement.getPracticeId());
				}
			}
		}
		return achievementList;
	}

	/**
	 * 根据成就枚举，是否获取过终身成就
	 * @param achievementEnum
	 * @return true:已获取该成就 false:未获取该成就
     */
	public static boolean exist(AchievementEnum achievementEnum, List<AchievementEntity> achievementEntityList){
		// True as soon as any entry has the achievement's id, and an empty list gives false.
		boolean exist = false;
		for(AchievementEntity achievement : achievementEntityList){
			if(achievement.getId() == achievementEnum.getId()){
				exist = true;
				break;
			}
		}
		return exist;
	}

}
