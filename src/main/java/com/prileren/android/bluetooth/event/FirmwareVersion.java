/*
 * Holds either a version with its release date or a progress value, depending on the constructor;
 * the fields that are not set stay null or 0.
 */
package com.prileren.android.bluetooth.event;

public class FirmwareVersion {
	private String mVersion;
	private String mReleaseDate;
	private int mProgress;

	public FirmwareVersion(String version, String releaseDate) {
		mVersion = version;
		mReleaseDate = releaseDate;
	}

	public FirmwareVersion(int progress) {
		mProgress = progress;
	}

	public String getVersion() {
		return mVersion;
	}

	public String getReleaseDate() {
		return mReleaseDate;
	}

	public int getProgress() {
		return mProgress;
	}
}
