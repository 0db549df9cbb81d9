/*
 * Wraps a list of achievement entries in a single capitalised Data field.
 */
package com.dorvara.yoga.bean;

import java.util.List;

public class AchievementBean {

    private List<AchievementEntity> Data;

    public List<AchievementEntity> getData() {
        return Data;
    }

    public void setData(List<AchievementEntity> data) {
        Data = data;
    }
}
