/*
 * Bundles received bytes with a UUID. dataLength starts at 0 and the constructor does not set it.
 */
package com.prileren.android.tsport3.presentation.model;

import java.util.UUID;

public class NotifyRecivedData {
    public int dataLength = 0;
    public byte[] mRecvData;
    public UUID uuid;

    public NotifyRecivedData(byte[] mRecvData ,UUID uuid) {
        this.mRecvData = mRecvData;
        this.uuid = uuid;
    }
}
