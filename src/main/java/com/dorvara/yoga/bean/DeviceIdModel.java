/*
 * Holds the same two ids as DeviceBean but as strings, and is Serializable.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class structure, so editing members
 * can change it.
 */
public class DeviceIdModel implements Serializable {

    private String ClientId;

    private String BehaviorUserId;

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public String getBehaviorUserId() {
        return BehaviorUserId;
    }

    public void setBehaviorUserId(String behaviorUserId) {
        BehaviorUserId = behaviorUserId;
    }

    @Override
    public String toString() {
        return "DeviceIdModel [ClientId=" + ClientId + ", BehaviorUserId=" + BehaviorUserId + "]";
    }

}
