/*
 * On a ringer-mode-changed broadcast, reads the current ringer mode and tells the wearable helper
 * to mute or unmute; it does nothing when no helper is available.
 */
package com.prileren.android.tsport3.presentation.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;

public class RingModeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The literal is the platform's ringer-mode-changed action; other actions are ignored.
        if (action.equals("android.media.RINGER_MODE_CHANGED")) {

            IWearable mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
            if (mWearableHelper == null) return;

            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Silent and vibrate both send 1 and normal sends 2; any other mode sends nothing.
            switch (am.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    mWearableHelper.setMute(1);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    mWearableHelper.setMute(1);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    mWearableHelper.setMute(2);
                    break;
            }

        }
    }
}
