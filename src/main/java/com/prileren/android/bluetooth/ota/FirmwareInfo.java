/*
 * Plain holder for a downloaded firmware package: target version, local package file, package size
 * and release notes.
 */
package com.prileren.android.bluetooth.ota;

import java.io.File;

public class FirmwareInfo {
    /**
     * 固件目标版本
     */
    public String targetVer;

    /**
     * 升级包的路径
     */
    public File pkgPath;

    /**
     * 固件包大小
     */
    public String packageSize;

    /**
     * 发布说明
     */
    public String releaseNote;
}
