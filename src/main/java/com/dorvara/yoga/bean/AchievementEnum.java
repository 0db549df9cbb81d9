/*
 * Defines the fixed set of achievements, each constant bundling a numeric id, a string key, an
 * image name and a method name held as plain strings. Ids step by 100 from 100 for TotalTime to
 * 3200 for Holiday1031, so all thirty-two constants have distinct ids. Every image name is honour_
 * followed by the id, and every method name is get followed by the constant name. Adding a
 * constant means keeping both patterns by hand. Because the method name is only a string, the
 * compiler will not flag a renamed or missing method of that name.
 */
package com.dorvara.yoga.bean;

public enum AchievementEnum {


    /**
     * 终身累积时长
     */
    TotalTime(100, "achievement_total_time", "honour_100", "getTotalTime"),

    /**
     * 终身累积开心天数
     */
    TotalDay(200, "achievement_total_day", "honour_200", "getTotalDay"),

    /**
     * 终身累积完成瑜伽练习
     */
    TotalCourse(300, "achievement_total_course", "honour_300", "getTotalCourse"),

    /**
     * 一周内累计完成 100 分钟
     */
    Week100Min(400, "achievement_week_100_min", "honour_400", "getWeek100Min"),

    /**
     * 一周内累计完成200分钟
     */
    Week200Min(500, "achievement_week_200_min", "honour_500", "getWeek200Min"),

    /**
     * 一周内累计完成3次瑜伽练习
     */
    Week3Day(600, "achievement_week_3_day", "honour_600", "getWeek3Day"),

    /**
     * 一周内累计完成5次瑜伽练习
     */
    Week5Day(700, "achievement_week_5_day", "honour_700", "getWeek5Day"),

    /**
     * 一周内累计完成7次瑜伽练习
     */
    Week7Day(800, "achievement_week_7_day", "honour_800", "getWeek7Day"),

    /**
     * 一周内累计完成10次瑜伽练习
     */
    Week10Course(900, "achievement_week_10_course", "honour_900", "getWeek10Course"),

    /**
     * 一周内累计完成20次瑜伽练习
     */

    Week20Course(1000, "achievement_week_20_course", "honour_1000", "getWeek20Course"),

    /**
     * 一个月内累计完成200分钟
     */
    Month200Min(1100, "achievement_month_200_course", "honour_1100", "getMonth200Min"),

    /**
     * 一个月内累计完成400分钟
     */
    Month400Min(1200, "achievement_month_400_course", "honour_1200", "getMonth400Min"),

    /**
     * 一个月内累计 10次开心天数
     */

    Month10Day(1300, "achievement_month_10_day", "honour_1300", "getMonth10Day"),

    /**
     * 一个月内累计 开心天数15次
     */
    Month15Day(1400, "achievement_month_15_day", "honour_1400", "getMonth15Day"),

    /**
     * 一个月内累计开心天数 20次
     */
    Month20Day(1500, "achievement_month_20_day", "honour_1500", "getMonth20Day"),

    /**
     * 一个月内累计 10 次瑜伽练习
     */
    Month10Course(1600, "achievement_month_10_course", "honour_1600", "getMonth10Course"),

    /**
     * 一个月内累计 完成 30 次瑜伽练习
     */
    Month30Course(1700, "achievement_month_30_course", "honour_1700", "getMonth30Course"),

    /**
     * 一个月内累计 完成 60 次打卡
     */
    Month60Course(1800, "achievement_month_60_course", "honour_1800", "getMonth60Course"),

    For3Week(1900, //3周特殊
            "achievement_for_3_week",
            "honour_1900", "getFor3Week"),

    For4Week(2000,  //4周特殊
            "achievement_for_4_week",
            "honour_2000", "getFor4Week"),

    For5Week(2100, //5周特殊
            "achievement_for_5_week",
            "honour_2100", "getFor5Week"),

    Repeat10Course(2200,
            "achievement_repeat_10_course",
            "honour_2200", "getRepeat10Course"),  //已累计重复了10次以上

    Time0500_0600(2300,
            "achievement_time_0500_0600",
            "honour_2300", "getTime0500_0600"),    //5：00习练

    Time0000_0001(2400,
            "achievement_time_0000_0001", //0：00习练
            "honour_2400","getTime0000_0001"),

    Time0030_0430(2500,
            "achievement_time_0030_0430",  //凌晨习练
            "honour_2500","getTime0030_0430"),

    Share10(2600,
            "achievement_share_10",  //分享总次数10次以上
            "honour_2600", "getShare10"),

    Day2Course(2700,
            "achievement_day_2_course",//一天内累计2次以上打卡
            "honour_2700", "getDay2Course"),

    Holiday0707(2800,
            "achievement_holiday0707", //7月7日
            "honour_2800","getHoliday0707"),

    Holiday0815(2900,
            "achievement_holiday0815",  //8月15日
            "honour_2900","getHoliday0815"),

    Holiday1001(3000,  //10月1日
            "achievement_holiday1001",
            "honour_3000", "getHoliday1001"),

    Birthday(3100,
            "achievement_Birthday",  //过生日
            "honour_3100", "getBirthday"),

    Holiday1031(3200,"achievement_holiday1031",  //10月31日
            "honour_3200", "getHoliday1031");



    /**
     * Second constructor argument, such as achievement_total_day for TotalDay. It does not always
     * follow the constant name: Month200Min carries achievement_month_200_course.
     */
    private String strXmlName;
    private String imgName;
    /**
     * Distinct per constant and unrelated to ordinal(): TotalTime has ordinal 0 but id 100. Code
     * that stores or looks up achievements should use this value, not the position.
     */
    private int id;
    private String methodName;

    /**
     * Arguments arrive as id, key, image name, method name, which is not the field declaration
     * order above, so each constant must list its values in this order.
     */
    AchievementEnum(int id,String strXmlName, String imgName, String methodName) {
        this.id = id;
        this.strXmlName = strXmlName;
        this.imgName = imgName;
        this.methodName = methodName;
    }


    public String getStrXmlName() {
        return strXmlName;
    }

    public String getImgName() {
        return imgName;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the string only; turning it into a callable method is left to the caller.
     */
    public String getMethodName() {
        return methodName;
    }
}
