package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail page data of a practice (description, summary audio and the action list), stored as JSON
 * in PracticeDetailTable.
 */
public class DetailDataEntity implements Serializable {
	private static final long serialVersionUID = 1893402786516340735L;
	private int practiceId;
	private String desc;
	/**
	 * Same type as SummaryAudio in PracticeRecourcesEntity.
	 */
	private BaseResourcesEntity summaryAudio;
	/**
	 * Top of a tree: each Resources may hold further Resources in resources.
	 */
	private List<Resources> res;

	public void setPracticeId(int practiceId) {
		this.practiceId = practiceId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public BaseResourcesEntity getSummaryAudio() {
		return summaryAudio;
	}

	public void setSummaryAudio(BaseResourcesEntity summaryAudio) {
		this.summaryAudio = summaryAudio;
	}

	public List<Resources> getRes() {
		return res;
	}

	public void setRes(List<Resources> res) {
		this.res = res;
	}

	/**
	 * Action group or action of the detail list, with its cover picture, step pictures (an ArrayList,
	 * as the callers pass it on as a String ArrayList extra) and children.
	 */
	public static class Resources implements Serializable {
		/**
		 * Must stay Serializable, since DetailDataEntity holds a list of these and is itself
		 * serialized.
		 */
		private static final long serialVersionUID = -6517946101716470582L;
		private int dataId;
		private String name;
		private int order;
		private int type;
		private String url;
		/**
		 * Declared as List, but the value set must be an ArrayList for callers that pass it on as
		 * an ArrayList extra.
		 */
		private List<String> urls;
		/**
		 * Nested entries; nothing here limits how deep the tree goes.
		 */
		private List<Resources> resources;

		public int getDataId() {
			return dataId;
		}

		public void setDataId(int dataId) {
			this.dataId = dataId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getOrder() {
			return order;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public List<String> getUrls() {
			return urls;
		}

		public void setUrls(List<String> urls) {
			this.urls = urls;
		}

		public List<Resources> getResources() {
			return resources;
		}

		public void setResources(List<Resources> resources) {
			this.resources = resources;
		}

	}
}
