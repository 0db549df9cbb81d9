/*
 * Serializable login result pairing a user id string with a UserInfoModel.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;

public class LoginBean  implements Serializable{
    private static final long serialVersionUID = 4914601751145384697L;
    /**
     * 本地标示 String
     */
    private String UserId;
    /**
     * 用户实体 UserInfoModel 是 用户实体
     */
    private UserInfoModel UserInfo;

    /**
     * The behaviorUserId argument is not stored anywhere; only UserId is set, and UserInfo stays
     * null.
     */
    public LoginBean(String userId, String behaviorUserId) {
        UserId = userId;

    }

    public LoginBean() {

    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public UserInfoModel getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfoModel userInfo) {
        UserInfo = userInfo;
    }

    @Override
    public String toString() {
        // UserInfo prints through UserInfoModel's toString, or as null when unset.
        return "LoginBean [UserId=" + UserId + ", UserInfo=" + UserInfo + "]";
    }


}
