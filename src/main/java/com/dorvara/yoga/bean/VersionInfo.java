/*
 * Holds one app version record: a version string, descriptive text, an update flag and a download
 * address, each exposed through a plain getter and setter.
 */
package com.dorvara.yoga.bean;

public class VersionInfo {
	/**
	 * Named values for ForcedUpdate; the setter accepts any int, so nothing in this class limits
	 * the field to these two.
	 */
	public final static int MUST_UPDATE = 1;
	public final static int NOT_MUST_UPDATE = 2;
	private String AppVersion;
	private String NewCharacter;
	private int ForcedUpdate;
	private String ApkUrl;

	public String getAppVersion() {
		return AppVersion;
	}

	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}

	public String getNewCharacter() {
		return NewCharacter;
	}

	public void setNewCharacter(String newCharacter) {
		NewCharacter = newCharacter;
	}

	public int getForcedUpdate() {
		return ForcedUpdate;
	}

	public void setForcedUpdate(int forcedUpdate) {
		ForcedUpdate = forcedUpdate;
	}

	public String getApkUrl() {
		return ApkUrl;
	}

	public void setApkUrl(String apkUrl) {
		ApkUrl = apkUrl;
	}
}
