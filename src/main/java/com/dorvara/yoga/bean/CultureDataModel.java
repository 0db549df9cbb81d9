/*
 * Serializable data holder for one culture episode, with a getter and setter for each field and no
 * logic. It carries the video list in two forms, the VideoSources list and the Videos string, and
 * nothing here keeps them in step: setting one leaves the other unchanged.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Yoga culture video item; VideoSources comes from the server, Videos is its JSON text kept in CultureTable.
 */
public class CultureDataModel implements Serializable {
	private static final long serialVersionUID = 5599925110215934700L;
	private int Id;
	private int CultureSeriesId;
	private String Title;
	private int Count;
	private int Sort;
	private String PicUrl;
	private String Summary;
	/**
	 * The elements are typed Object, so this class does not check the shape of each entry.
	 */
	private List<Object> VideoSources;
	private String Videos;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getCultureSeriesId() {
		return CultureSeriesId;
	}

	public void setCultureSeriesId(int cultureSeriesId) {
		CultureSeriesId = cultureSeriesId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		Sort = sort;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public List<Object> getVideoSources() {
		return VideoSources;
	}

	public void setVideoSources(List<Object> videoSources) {
		VideoSources = videoSources;
	}

	public String getVideos() {
		return Videos;
	}

	public void setVideos(String videos) {
		Videos = videos;
	}

}
