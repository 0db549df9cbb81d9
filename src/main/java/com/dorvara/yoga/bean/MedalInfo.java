/*
 * Holds one medal name string with a plain getter and setter.
 */
package com.dorvara.yoga.bean;

public class MedalInfo {
    private String medalName;

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }
}
