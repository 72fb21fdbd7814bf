/*
 * Two public flags, both false until set.
 */
package com.prileren.android.tsport3.presentation.model;

public class UploadUbxFlag {

    //记录是否需要上传
    public boolean isNeedUpload;
    //记录上次是否联网更新星历的，是否成功
    public boolean isOnLine;

}
