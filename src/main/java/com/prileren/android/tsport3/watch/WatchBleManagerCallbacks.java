package com.prileren.android.tsport3.watch;

import com.prileren.android.bluetooth.common.profile.LwBleManagerCallbacks;

/**
 * BLE callback class to be implemented by parents 处理所有手表发送过来的命令。其余的通知中的命令在LwBleManagerCallbacks中。
 */

public interface WatchBleManagerCallbacks  extends LwBleManagerCallbacks {

    /**
     * Called when some data has been sent
     *
     * @param data
     */
    void onCommandSent(final byte[] data);

    /**
     * Called when some data has been received.
     *
     * @param data
     */
    void onDataReceived(final byte[] data);

}
