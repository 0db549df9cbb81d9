/*
 * Serializable holder for the push JSON extra, which Gson fills by field name. Every field,
 * including the numeric event code, is kept as a String; JpushTestActivity parses event itself and
 * picks which other fields to read from it.
 */
package com.dorvara.yoga.jpush;

import java.io.Serializable;

/**
 * 极光推送解析结果
 */
public class JpushResult implements Serializable {

	/**
	 * A fixed value keeps serialized instances readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 5816268360992740376L;

	/** 0: 打开app首页做处理 1 :练习详情 2：三方网页 3：打开第三方app ,4:瑜伽心法**/
	private String event;

	/** 跳转到详情的id号 **/
	private String courseid;

	/** 瑜伽心法Id **/
	private String articleid;
	
	/* 标题 **/
    private String htmltitle;

	/* 跳转网址 **/
	private String htmlurl;

	/* 第三方启动本地连接地址 **/
	private String localurl;

	/* 应用商店连接地址 **/
	private String storeurl;

	/**
	 * Can be null or non-numeric; the reader treats both as 0.
	 */
	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getCourseid() {
		return courseid;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public String getArticleid() {
		return articleid;
	}

	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}

	public String getHtmltitle() {
		return htmltitle;
	}

	public void setHtmltitle(String htmltitle) {
		this.htmltitle = htmltitle;
	}

	public String getHtmlurl() {
		return htmlurl;
	}

	public void setHtmlurl(String htmlurl) {
		this.htmlurl = htmlurl;
	}

	public String getLocalurl() {
		return localurl;
	}

	public void setLocalurl(String localurl) {
		this.localurl = localurl;
	}

	public String getStoreurl() {
		return storeurl;
	}

	public void setStoreurl(String storeurl) {
		this.storeurl = storeurl;
	}

}
