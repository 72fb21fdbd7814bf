package com.prileren.android.bluetooth.ota;

/**
 * Callback for a firmware download; progress is reported as 0 to 100 and failures as one of the
 * ERROR_ codes below.
 */
public interface DownLoadCallBack {
    /**
     * 下载成功
     *
     * @param firmwareInfo 固件信息包
     */
    void onSuccess(FirmwareInfo firmwareInfo);

    /**
     * 下载中 (范围是[0-100]]
     *
     * @param progress 当前进度
     */
    void onDownloading(int progress);

    /**
     * 下载过程中有异常错误情况
     *
     * @param errorCode 异常状态码
     */
    void onError(int errorCode);


    /**
     * Error codes passed to onError; each value is distinct so listeners can switch on them.
     */
    int ERROR_SYS = 1;
    int ERROR_NET = 2;
    int ERROR_DATA = 3;
    int ERROR_INIT = 4;
    int ERROR_STORAGE = 5;
}
