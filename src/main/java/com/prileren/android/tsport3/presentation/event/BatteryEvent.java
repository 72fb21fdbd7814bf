/*
 * Holds a battery level and charging state, either given directly or decoded from one status byte.
 */
package com.prileren.android.tsport3.presentation.event;

public class BatteryEvent {
    public int percent;
    public ChargeStatus chargeStatus;

    public BatteryEvent(int percent) {
        this.percent = percent;
    }

    public BatteryEvent(int percent, ChargeStatus chargeStatus) {
        this.percent = percent;
        this.chargeStatus = chargeStatus;
    }

    /**
     * The low seven bits give the percent and the top bit the charging flag. For example, 0xB2
     * gives 0x32 = 50 percent and IN_CHARGING, while 0x32 gives 50 and NO_CHARGING. FULL is never
     * produced here, and values from 101 to 127 are returned as they are.
     */
    public static BatteryEvent parseBatteryEvent(byte data) {
        //battery percent
        int percent = data & 0x7F;

        //battery status

        int isCharging = (data & 0xFF) >> 7;
        // Masking with 0xFF before the shift drops the sign extension of a negative byte, so
        // isCharging is only 0 or 1.
        ChargeStatus chargeStatus = isCharging == 1 ? ChargeStatus.IN_CHARGING : ChargeStatus.NO_CHARGING;

        return new BatteryEvent(percent, chargeStatus);
    }

    public enum ChargeStatus {
        NO_CHARGING,
        IN_CHARGING,
        FULL
    }
}
