package com.prileren.android.tsport3.presentation.model;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

/**
 * A setting written to the watch: the "WATCHSETTING" header, the type byte, a two-byte length
 * and the payload. The watch acknowledges with the header, the type and a status byte.
 */
public class SettingInfo {
    private static final String HEADER = "WATCHSETTING";
    private final byte type;
    private final byte[] data;

    public SettingInfo(byte type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Layout: the 12 header bytes, the type byte, the length bytes from intTobytes, then data. A
     * null data throws here.
     */
    public byte[] toSendData() {
        byte[] head = LwParserUtils.byteMerge(HEADER.getBytes(), new byte[]{type});
        return LwParserUtils.byteMerge(LwParserUtils.byteMerge(head, LwParserUtils.intTobytes(data.length)), data);
    }
}
