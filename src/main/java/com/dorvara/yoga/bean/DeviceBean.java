/*
 * Pairs two integer ids, ClientId and BehaviorUserId, settable through the two-argument
 * constructor or the setters; unlike DeviceIdModel it is not Serializable.
 */
package com.dorvara.yoga.bean;

public class DeviceBean {
    private int ClientId;
    private int BehaviorUserId;

    /**
     * Leaves both ids at 0 until the setters run.
     */
    public DeviceBean() {
    }

    public DeviceBean(int clientId, int behaviorUserId) {
        ClientId = clientId;
        BehaviorUserId = behaviorUserId;
    }

    public int getClientId() {
        return ClientId;
    }

    public void setClientId(int clientId) {
        ClientId = clientId;
    }

    public int getBehaviorUserId() {
        return BehaviorUserId;
    }

    public void setBehaviorUserId(int behaviorUserId) {
        BehaviorUserId = behaviorUserId;
    }

}
