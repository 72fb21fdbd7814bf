/*
 * Update procedure callbacks: progress init and updates, end and finish with a disconnect flag,
 * mode choice, and a version check with its GATT service.
 */
package com.talnevik.ota_library.OTA;

import android.bluetooth.BluetoothGattService;

public interface ProcedureListener{
    void onProcedureEnd();
    void onProcedureFinished(boolean errorDisconnect);
    void onProgressInit(int value);
    void onProgressUpdate(double currentVal, double maxVal);
    void onOTAModeChoosing();
    void onAutoUpdateCheck(int CusVer, int ProVer, boolean updateBit, BluetoothGattService OtaService);
}
