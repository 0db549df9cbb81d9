package com.dorvara.yoga.bean;

/**
 * Record photo upload item: the record UUID and the Base64 image with its extension.
 */
public class RecordParam {
	private String UUID;
	/**
	 * Image and ImageExt have setters only. They are read through their fields when serialized.
	 */
	private String Image;
	private String ImageExt;

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uuid) {
		UUID = uuid;
	}

	public void setImage(String image) {
		Image = image;
	}

	public void setImageExt(String imageExt) {
		ImageExt = imageExt;
	}

}
