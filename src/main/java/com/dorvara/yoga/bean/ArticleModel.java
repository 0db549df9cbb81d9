/*
 * Plain Serializable data holder with one getter and setter pair for each field and no logic.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;

/**
 * Daily article ("yoga drip") item as sent by the server and cached in DailyArticlesTable.
 */
public class ArticleModel implements Serializable {
	/**
	 * Kept fixed so that earlier serialized articles stay readable; changing it makes them fail to
	 * load.
	 */
	private static final long serialVersionUID = 2279018534920534242L;
	private int Id;
	private String Title;
	private String Summary;
	private String PicUrl;
	private String SharePicUrl;
	private String ArticleUrl;
	/**
	 * A String holding the date as text. In expressions inside this class the simple name Date
	 * means this field, so a static call on java.util.Date would need the full class name.
	 */
	private String Date;
	private String Tags;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getSharePicUrl() {
		return SharePicUrl;
	}

	public void setSharePicUrl(String sharePicUrl) {
		SharePicUrl = sharePicUrl;
	}

	public String getArticleUrl() {
		return ArticleUrl;
	}

	public void setArticleUrl(String articleUrl) {
		ArticleUrl = articleUrl;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getTags() {
		return Tags;
	}

	public void setTags(String tags) {
		Tags = tags;
	}

}
