package com.dorvara.yoga.bean;

import java.io.Serializable;

/**
 * Downloadable resource (audio, video or picture). OnlyId and Type are set by the client; OnlyId = Id*100+Type.
 */
public class BaseResourcesEntity implements Serializable {
	private static final long serialVersionUID = 8081459210106712986L;
	private int Id;
	/**
	 * Example: Id 37 and Type 2 give 3702. Type must stay below 100 for ids to be distinct, and
	 * Ids above about 21 million overflow int.
	 */
	private int OnlyId;
	private int Size;
	private int Type;
	private String Url;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getOnlyId() {
		return OnlyId;
	}

	public void setOnlyId(int onlyId) {
		OnlyId = onlyId;
	}

	public int getSize() {
		return Size;
	}

	public void setSize(int size) {
		Size = size;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

}
