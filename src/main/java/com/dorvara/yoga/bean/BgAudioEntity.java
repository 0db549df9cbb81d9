package com.dorvara.yoga.bean;

/**
 * Background music track: display name and local file path.
 */
public class BgAudioEntity {
	/**
	 * Shown as the cell text in PlayerSetGridAdapter.
	 */
	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
