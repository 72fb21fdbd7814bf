/*
 * Event posted on EventBus carrying upload type, percent, success flag and state.
 */
package com.prileren.android.bluetooth.ota;

public class UpgradeProgressInfo {
    public int type;
    public int progress;
    public boolean isSuccess;
    public int state;
}
