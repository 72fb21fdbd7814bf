/*
 * Recognizes and parses real-time notification payloads from the watch. Each isRealTime check is
 * null-safe, applies a length rule and then compares the leading bytes with a text tag constant.
 * handleStepsCallback does no validation of its own, so callers run isRealTimeSteps first. A step
 * payload's JSON body is mapped by Gson to S11StepInfo, then converted into a DeviceStepsInfo
 * stamped with the current date.
 */
package com.prileren.android.tsport3.s11;

import android.bluetooth.BluetoothGattCharacteristic;

import com.google.gson.Gson;
import com.prileren.android.bluetooth.event.DeviceStepsInfo;
import com.prileren.android.tsport3.utils.DateTimeUtils;

public class RealTimeNotifyDataTools {
    /**
     * Each check decodes exactly as many leading bytes as its tag has characters and compares them
     * with the tag.
     */
    private static String HEARTRATE = "HEARTRATE";
    private static String HEARTRATETOGGLE = "HEARTRATETOGGLE";
    private static String STEPSINFO = "STEPINFO";
    private static String VO2MAX = "VO2MAX";

    /**
     * True only for a non-null characteristic whose UUID equals
     * WatchS11BleManager.PUSH_CHARACTERISTIC_UUID.
     */
    private static boolean isRealTimeNotification(BluetoothGattCharacteristic characteristicValue) {
        if (characteristicValue == null) return false;
        if (!characteristicValue.getUuid().equals(WatchS11BleManager.PUSH_CHARACTERISTIC_UUID)) return false;
        return true;
    }

    public static boolean isRealTimeSteps(byte[] value) {
        if (value == null) return false;
        // At least one byte must follow the 8-byte tag.
        if (value.length <= 8) return false;
        String headerStr = new String(value, 0, 8);
        if (!STEPSINFO.equals(headerStr)) return false;
        return true;
    }

    public static DeviceStepsInfo handleStepsCallback(byte[] value) {
        // The body drops the 8-byte tag plus two more bytes: index 8 is skipped by the copy offset
        // and the final byte is left out, so a 30-byte payload yields a 20-byte body taken from
        // indexes 9 to 28.
        byte[] bodyValue = new byte[value.length - STEPSINFO.length() - 2];
        System.arraycopy(value, 9, bodyValue, 0, bodyValue.length);
        // Decoded with the default charset; a body that is not JSON makes Gson throw, and a
        // missing key leaves its getter null, so the numeric parse below throws.
        String ret = new String(bodyValue);
        S11StepInfo stepInfo = new Gson().fromJson(ret, S11StepInfo.class);
        DeviceStepsInfo realTimeSteps = new DeviceStepsInfo();
        // Calorie and distance are scaled by ten and truncated, e.g. "12.34" becomes 123, which
        // keeps one decimal place in an int.
        realTimeSteps.calorie = (int) (Float.valueOf(stepInfo.getCalorie())*10.0F);
        realTimeSteps.distance = (int) (Float.valueOf(stepInfo.getDistance())*10.0F);
        // The step string must be a plain integer; "12.0" throws NumberFormatException.
        realTimeSteps.steps = Integer.valueOf(stepInfo.getStep());
        // The date comes from the phone at parse time, not from the payload.
        realTimeSteps.date = DateTimeUtils.getCurrentDate();
        return realTimeSteps;
    }

    public static boolean isRealTimeHeartRate(byte[] value) {
        if(value == null) return false;
        // Exactly 10 bytes: the 9-byte tag followed by a single byte.
        if(value.length != 10) return false;
        String headerStr = new String(value, 0, HEARTRATE.length());

        if (HEARTRATE.equals(headerStr))  return true;
        return false;
    }

    public static boolean isRealTimeHeartRateToggle(byte[] value) {
        if(value == null) return false;
        // Exactly 16 bytes: the 15-byte tag followed by a single byte.
        if(value.length != 16) return false;
        String headerStr = new String(value, 0, HEARTRATETOGGLE.length());

        if (HEARTRATETOGGLE.equals(headerStr))  return true;
        return false;
    }

    public static boolean isRealTimeVO2Max(byte[] value) {
        if(value == null) return false;
        // At least one byte must follow the 6-byte tag; the payload length is otherwise open.
        if(value.length <= 6) return false;
        String headerStr = new String(value, 0, VO2MAX.length());

        if (VO2MAX.equals(headerStr))  return true;
        return false;
    }
}
