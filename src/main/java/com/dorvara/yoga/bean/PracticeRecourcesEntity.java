/*
 * Serializable holder for the resource lists of one practice, with a getter and setter per field
 * and no logic. Each list is stored as given and stays null until it is set, so callers must check
 * for null before iterating. TotalResourceSize is stored on its own and is not recomputed from the
 * Size of the listed resources.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Resources of one practice as returned by practice/getdetail.
 */
public class PracticeRecourcesEntity implements Serializable {
	private static final long serialVersionUID = 7188879496327538175L;
	private int Id;
	private String Desc;
	/**
	 * An int byte count taken as given; nothing here checks it against the sum of the listed
	 * sizes.
	 */
	private int TotalResourceSize;
	/**
	 * A single resource, whereas the practice's audio tracks come as ResourcesAudioEntity items in
	 * Audios.
	 */
	private BaseResourcesEntity SummaryAudio;
	private List<ResourcesAudioEntity> Audios;
	/**
	 * The video list and the four picture lists all use BaseResourcesEntity, so only the list an
	 * item sits in tells a video from a cover, detail or survey picture; nothing in this class
	 * sets their Type.
	 */
	private List<BaseResourcesEntity> VideoResource;
	private List<BaseResourcesEntity> PicResource;
	private List<BaseResourcesEntity> CoverPicResource;
	private List<BaseResourcesEntity> DetailPicResource;
	private List<BaseResourcesEntity> SurveyPicResource;
	/**
	 * Shares its name with DetailDataEntity's nested Resources class but holds ResourcesEntity
	 * items, which are a different type.
	 */
	private List<ResourcesEntity> Resources;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public int getTotalResourceSize() {
		return TotalResourceSize;
	}

	public void setTotalResourceSize(int totalResourceSize) {
		TotalResourceSize = totalResourceSize;
	}

	public BaseResourcesEntity getSummaryAudio() {
		return SummaryAudio;
	}

	public void setSummaryAudio(BaseResourcesEntity summaryAudio) {
		SummaryAudio = summaryAudio;
	}

	public List<ResourcesAudioEntity> getAudios() {
		return Audios;
	}

	public void setAudios(List<ResourcesAudioEntity> audios) {
		Audios = audios;
	}

	public List<BaseResourcesEntity> getVideoResource() {
		return VideoResource;
	}

	public void setVideoResource(List<BaseResourcesEntity> videoResource) {
		VideoResource = videoResource;
	}

	public List<BaseResourcesEntity> getPicResource() {
		return PicResource;
	}

	public void setPicResource(List<BaseResourcesEntity> picResource) {
		PicResource = picResource;
	}

	public List<BaseResourcesEntity> getCoverPicResource() {
		return CoverPicResource;
	}

	public void setCoverPicResource(List<BaseResourcesEntity> coverPicResource) {
		CoverPicResource = coverPicResource;
	}

	public List<BaseResourcesEntity> getDetailPicResource() {
		return DetailPicResource;
	}

	public void setDetailPicResource(List<BaseResourcesEntity> detailPicResource) {
		DetailPicResource = detailPicResource;
	}

	public List<BaseResourcesEntity> getSurveyPicResource() {
		return SurveyPicResource;
	}

	public void setSurveyPicResource(List<BaseResourcesEntity> surveyPicResource) {
		SurveyPicResource = surveyPicResource;
	}

	public List<ResourcesEntity> getResources() {
		return Resources;
	}

	public void setResources(List<ResourcesEntity> resources) {
		Resources = resources;
	}

}
