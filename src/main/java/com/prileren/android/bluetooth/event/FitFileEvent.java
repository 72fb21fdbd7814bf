/*
 * Carries two lists of file name strings and a message. The lists start empty, and each setter
 * stores the given list itself, so the getters return that same object and later changes to it
 * show through the event.
 */
package com.prileren.android.bluetooth.event;

import java.util.ArrayList;

public class FitFileEvent {
	private ArrayList<String> mRunFitFiles = new ArrayList<>();
	private ArrayList<String> mDayFitFiles = new ArrayList<>();
	private String mMessage = null;

	public FitFileEvent() {
	}

	public void setRunFitFiles(ArrayList<String> listFiles) {
		mRunFitFiles = listFiles;
	}

	public ArrayList<String> getRunFitFiles() {
		return mRunFitFiles;
	}

	public void setDayFitFiles(ArrayList<String> listFiles) {
		mDayFitFiles = listFiles;
	}

	public ArrayList<String> getDayFitFiles() {
		return mDayFitFiles;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
