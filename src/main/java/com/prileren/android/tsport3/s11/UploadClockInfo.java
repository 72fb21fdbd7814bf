/*
 * Builds outgoing frames that carry either a numbered binary payload or a text message. A
 * constructor picks the variant and fixes the payload, then toSendData lays out tag, type, number,
 * length, payload and a trailing XOR byte in one array.
 */
package com.prileren.android.tsport3.s11;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

import timber.log.Timber;

public class UploadClockInfo {
    private String header = "ICCLOCKPUSH";
    private byte msgType;       //0x1: data 0x0: msg
    private int dataNo;
    private int dataLen;
    private byte[] data;

    /**
     * Binary variant: the array is kept by reference, not copied, so later changes to it appear in
     * the frame; a null value throws here.
     */
    public UploadClockInfo(int id, byte[] value){
        this.dataNo = id;
        this.msgType = 1;
        this.dataLen = value.length;
        this.data = value;
    }

    /**
     * Message variant: logs the text, encodes it with the default charset, and leaves dataNo at 0.
     */
    public UploadClockInfo(String msg){
        Timber.i(msg);
        this.msgType = 0;
        this.data = msg.getBytes();
        this.dataLen = data.length;
    }

    public byte[] toSendData(){
        if(data == null) return null;
        // head_len matches the 11-character tag, and fix_len covers type (1), number (2), length
        // (2) and checksum (1), so a 4-byte payload gives a 21-byte frame.
        final int head_len = 11;
        final int fix_len = 6;
        int total_len = head_len + fix_len + data.length;
        byte[] senddata = new byte[total_len];
        byte[] headBytes = header.getBytes();
        System.arraycopy(headBytes, 0, senddata, 0, headBytes.length);
        int index = head_len;
        senddata[index] = msgType;
        index += 1;
        // Only the first two bytes from intTobytes are written, at indexes 12-13 here and at 14-15
        // for the length.
        byte[] noBytes = LwParserUtils.intTobytes(dataNo);
        senddata[index] = noBytes[0];
        index += 1;
        senddata[index] = noBytes[1];
        index += 1;
        byte[] lenBytes = LwParserUtils.intTobytes(dataLen);
        senddata[index] = lenBytes[0];
        index += 1;
        senddata[index] = lenBytes[1];
        index += 1;
        // The payload starts at index 16, which leaves index total_len-1 free for the checksum.
        System.arraycopy(data, 0, senddata, index, data.length);
        index += data.length;
        // last byte: XOR checksum starting at the message type byte
        senddata[index] = LwParserUtils.getXor(senddata, 11, total_len-1);
        return senddata;
    }
}
