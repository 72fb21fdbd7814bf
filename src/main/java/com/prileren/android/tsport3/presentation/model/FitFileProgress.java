/*
 * Tracks a transfer's total and current sizes and a type flag, and reports whole-percent progress.
 */
package com.prileren.android.tsport3.presentation.model;

public class FitFileProgress {
    public int totalSize;
    public int currentSize;
    public int type; // 0:正常 ； 1：取消

    public FitFileProgress(int totalSize) {
        this.totalSize = totalSize;
    }

    public FitFileProgress() {
    }

    public int getCurrentProgress(){
        // Fractions truncate: 30 of 120 gives 25.
        return ((int)(currentSize*1.0/totalSize*100)) ;
    }
}
