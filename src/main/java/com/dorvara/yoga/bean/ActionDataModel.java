/*
 * Serializable record for one action. It carries its own Id plus ActionId, EffectId and PoseId,
 * along with Level and Order, several text fields, two URLs, and effect and pose names. Every
 * member is a private field whose getter and setter store and return the value unchanged, with no
 * validation. Int fields therefore read as 0 and String fields as null until set. toString renders
 * every field except Display.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;

public class ActionDataModel implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize after compatible field changes;
     * altering this number makes previously written data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -4445778689978739081L;
    /**
     * Kept separate from ActionId, EffectId and PoseId; the setters never relate these ids, so
     * callers decide which one to match on.
     */
    private int Id;
    private String Name;
    private String Mark;
    private String Ben;
    private String Xs;
    private String Atten;
    private int Level;
    private int EffectId;
    private int PoseId;
    private int Order;
    private int ActionId;
    private String PicUrl;
    private String Url;
    private String EffectName;
    private String PoseName;
    /**
     * Stored and exposed like the other text fields but omitted from toString, so it will not show
     * in logged output.
     */
    private String Display;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMark() {
        return Mark;
    }

    public void setMark(String mark) {
        Mark = mark;
    }

    public String getBen() {
        return Ben;
    }

    public void setBen(String ben) {
        Ben = ben;
    }

    public String getXs() {
        return Xs;
    }

    public void setXs(String xs) {
        Xs = xs;
    }

    public String getAtten() {
        return Atten;
    }

    public void setAtten(String atten) {
        Atten = atten;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public int getEffectId() {
        return EffectId;
    }

    public void setEffectId(int effectId) {
        EffectId = effectId;
    }

    public int getPoseId() {
        return PoseId;
    }

    public void setPoseId(int poseId) {
        PoseId = poseId;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public int getActionId() {
        return ActionId;
    }

    public void setActionId(int actionId) {
        ActionId = actionId;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getEffectName() {
        return EffectName;
    }

    public void setEffectName(String effectName) {
        EffectName = effectName;
    }

    public String getPoseName() {
        return PoseName;
    }

    public void setPoseName(String poseName) {
        PoseName = poseName;
    }

    public String getDisplay() {
        return Display;
    }

    public void setDisplay(String display) {
        Display = display;
    }

    @Override
    public String toString() {
        // Joins fields in declaration order, ending at PoseName; null strings print as the word
        // null.
        return "ActionDataModel [Id=" + Id + ", Name=" + Name + ", Mark=" + Mark + ", Ben=" + Ben + ", Xs=" + Xs
                + ", Atten=" + Atten + ", Level=" + Level + ", EffectId=" + EffectId + ", PoseId=" + PoseId
                + ", Order=" + Order + ", ActionId=" + ActionId + ", PicUrl=" + PicUrl + ", Url=" + Url
                + ", EffectName=" + EffectName + ", PoseName=" + PoseName + "]";
    }

}
