/*
 * Holds a file name and length, which default to empty and zero.
 */
package com.prileren.android.tsport3.presentation.model;

public class FitFileInfo {
    public FitFileInfo() {
    }

    public long fileLength = 0;
    public String fileName = "";
}
