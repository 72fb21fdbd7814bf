/*
 * Builds a settings request of the GETSETTING header plus one type byte, and parses the matching
 * reply: header, type byte, a two-byte length, then that many data bytes. reciveSettings stores
 * the type, length and data on the instance, so getType and getDataLen reflect the last parsed
 * reply.
 */
package com.prileren.android.tsport3.presentation.model;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

public class GetSettingInfo {
    private String header = "GETSETTING";
    private byte type;
    private byte[] data;
    private int dataLen;

    public GetSettingInfo() {
    }

    public String getHeader() {
        return header;
    }

    public byte getType() {
        return type;
    }

    public GetSettingInfo(byte type) {
        this.type = type;
    }

    public byte[] toSendData(){
        // The header is ASCII, so its char count equals its byte count: 10 header bytes plus the
        // type byte make an 11-byte frame.
        byte[] messageBytes = new byte[header.length() + 1];
        System.arraycopy(header.getBytes(), 0, messageBytes, 0, header.length());
        messageBytes[messageBytes.length-1] = type;
        return messageBytes;
    }

    public byte[] reciveSettings(byte[] data) {
        // Reply offsets follow the 10-byte header: the type is at 10, the length at 11 and 12, and
        // the data starts at 13.
        this.type = data[header.length()];

        byte[] messageLenBytes = new byte[2];
        System.arraycopy(data, header.length()+1, messageLenBytes, 0, 2);
        // 2字节数据长度
        this.dataLen = LwParserUtils.bytesToint(messageLenBytes);
        // If the declared length exceeds the bytes actually received, the copy below throws
        // ArrayIndexOutOfBoundsException.
        this.data = new byte[this.dataLen];

        int startLen = header.length() + 3 ;
        System.arraycopy(data, startLen, this.data, 0, this.data.length);
        return this.data;
    }

    public int getDataLen() {
        return dataLen;
    }
}
