/*
 * Serializable record of one practice course: its id, name, time, calorie count, state,
 * comma-separated type ids, update flag and picture list. It also offers a static helper that
 * picks a picture URL by size.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.List;

public class PracticeDataEntity implements Serializable {
    // Id|是|int|课程主键ID
    int Id;
    // Name|是|string|课程名称
    String Name;
    // Time|是|float|视频时长
    float Time;
    // Cal|是|int|消耗热量(单位千卡)
    int Cal;
    // State|是|int|状态
    int State;//	1 新增 2 删除 ,3 修改)
    // TypeIds|是|string|类型ID(多个英文逗号分隔)
    String TypeIds;
    /**
     * Kept as an int, and its getter isIsUpdata returns that int rather than a boolean.
     */
    int IsUpdata;
    // Pics|是|list|图片实体集合
    List<PracticePicDataEntity> Pics;

    public int isIsUpdata() {
        return IsUpdata;
    }

    public void setIsUpdata(int isUpdata) {
        IsUpdata = isUpdata;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getCal() {
        return Cal;
    }

    public void setCal(int cal) {
        Cal = cal;
    }

    public String getTypeIds() {
        return TypeIds;
    }

    public void setTypeIds(String typeIds) {
        TypeIds = typeIds;
    }

    public List<PracticePicDataEntity> getPics() {
        return Pics;
    }

    public void setPics(List<PracticePicDataEntity> pics) {
        Pics = pics;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public float getTime() {
        return Time;
    }

    public void setTime(float time) {
        Time = time;
    }

    /**
     * Returns the URL of the first picture in lists[position] whose size equals typeSize. It
     * returns null when the list is null or empty, when that entry has no pictures, or when no
     * size matches. For example, sizes 1, 2, 2 with typeSize 2 return the second picture's URL.
     * When the list is non-empty, position must be below lists.size(), or get throws
     * IndexOutOfBoundsException.
     */
    public static String getPic(int position, List<PracticeDataEntity> lists, int typeSize) {
        if (lists != null && lists.size() > 0
                && lists.get(position).getPics() != null && lists.get(position).getPics().size() > 0) {
            List<PracticePicDataEntity> pics = lists.get(position).getPics();
            for (int i = 0; i < pics.size(); i++) {
                if (pics.get(i).getSize() == typeSize)
                    return lists.get(position).getPics().get(i).getUrl();
            }
        }
        return null;

    }

    @Override
    public String toString() {
        return "PracticeDataEntity [Id=" + Id + ", Name=" + Name + ", Time=" + Time + ", Cal=" + Cal + ", State=" +
                State + ", TypeIds=" + TypeIds + ", IsUpdata=" + IsUpdata + ", Pics=" + Pics + "]";
    }

}
