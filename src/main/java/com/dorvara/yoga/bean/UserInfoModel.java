/*
 * Serializable profile holder whose accessors copy values in and out without conversion. Every
 * value except IsSync is a String, so Height, Weight and the Birth date stay as text and have to
 * be parsed wherever they are used as numbers or dates.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;

/**
 * User profile as sent by the server and cached in UserInfoTable; Sex "1" is male.
 */
public class UserInfoModel implements Serializable {
	private static final long serialVersionUID = 8110648417306125340L;
	private String UserId;
	/**
	 * Has a setter but no getter in this class, so within Java it can be written but not read
	 * back.
	 */
	private String LoginName;
	private String NickName;
	private String PicUrl;
	private String BgPicUrl;
	/**
	 * Held as a String, so testing for "1" needs equals, not ==.
	 */
	private String Sex;
	private String Birth;
	private String Height;
	private String Weight;
	private String CreateTime;
	/**
	 * The only numeric field; setIsSync stores any int without checking it.
	 */
	private int IsSync;
	/**
	 * Text like CreateTime; this class neither parses nor orders either timestamp.
	 */
	private String UpdateTime;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getBgPicUrl() {
		return BgPicUrl;
	}

	public void setBgPicUrl(String bgPicUrl) {
		BgPicUrl = bgPicUrl;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getBirth() {
		return Birth;
	}

	public void setBirth(String birth) {
		Birth = birth;
	}

	public String getHeight() {
		return Height;
	}

	public void setHeight(String height) {
		Height = height;
	}

	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getIsSync() {
		return IsSync;
	}

	public void setIsSync(int isSync) {
		IsSync = isSync;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

}
