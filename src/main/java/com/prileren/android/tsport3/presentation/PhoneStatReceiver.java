/*
 * Broadcast receiver that reads the phone's current call state on each broadcast and tracks in a
 * static flag whether an incoming call is ringing. Ringing sets the flag, while off-hook or idle
 * clears it. Each state is logged together with the number from the intent extra, which may be
 * null.
 */
package com.prileren.android.tsport3.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;

public class PhoneStatReceiver extends BroadcastReceiver {
    String TAG = "PhoneStatReceiver";

    /**
     * Static so the value survives between broadcasts, each of which may be handled by a new
     * receiver instance.
     */
    static boolean isIncommingCall = false;//是否是来电


    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        LwBluetoothManager.getInstance().getWearableHelper();

        String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        if (telephonyManager != null) {
            // The state comes from TelephonyManager rather than from the intent, so it reflects
            // the phone at the moment this runs.
            int state = telephonyManager.getCallState();
            switch (state) {
                // 电话呼入
                case TelephonyManager.CALL_STATE_RINGING: {
                    isIncommingCall = true;
                    Log.i(TAG, "TelephonyManager.CALL_STATE_RINGING.:" + phoneNumber);
                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    Log.i(TAG, "TelephonyManager.CALL_STATE_OFFHOOK." + isIncommingCall + ":" + phoneNumber);
                    // Off-hook after ringing means the incoming call was answered; an outgoing
                    // call reaches off-hook with the flag already false.
                    if (isIncommingCall) {
                        isIncommingCall = false;
                    }
                    break;
                }
                // 空闲状态是指来电在响铃阶段被挂断、电话被挂断、未接听等一系列状态
                case TelephonyManager.CALL_STATE_IDLE: {
                    Log.i(TAG, "TelephonyManager.CALL_STATE_IDLE." + isIncommingCall + ":" + phoneNumber);
                    if (isIncommingCall) {
                        isIncommingCall = false;
                    }
                    break;
                }
                default:
                    break;
            }
        }

    }

}
