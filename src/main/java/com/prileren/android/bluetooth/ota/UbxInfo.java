/*
 * Builds framed packets for a heartbeat, a data block or a raise-hand payload, choosing an offline
 * or online header. Each constructor fixes the message type and records the data length.
 * toSendData then lays out the header, the type, two sequence bytes, two length bytes, the data
 * and a closing XOR check byte.
 */
package com.prileren.android.bluetooth.ota;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

public class UbxInfo {
    private String header_offline = "ASSISTNOWOF";
    private String header_online = "ASSISTNOWON";
    private byte msgType;
    private int dataNo;
    private int dataLen;
    private byte[] data;

    //0:心跳
    //1:数据
    //2:举手
    public int getMsgType() {
        return msgType;
    }

    public UbxInfo setMsgType(byte msgType) {
        this.msgType = msgType;
        return this;
    }

    /**
     * 发送数据构造包
     * @param dataNo   数据序号
     * @param data     数据
     */
    public UbxInfo(int dataNo, byte[] data) {
        this.dataNo = dataNo;
        this.msgType = 1;
        // dataLen is fixed here from the data; setData does not update it, so replace both
        // together.
        this.dataLen = data.length;
        this.data = data;
    }

    /**
     * 心跳数据构造包
     * @param heartbeat 心跳
     */
    public UbxInfo(String heartbeat) {
        this.msgType = 0;
        // Heartbeat text becomes bytes in the platform default charset.
        this.data = heartbeat.getBytes();
        this.dataLen = data.length;
    }

    /**
     * 举手数据构造包
     * @param data 举手数据
     */
    public UbxInfo(byte[] data) {
        this.msgType = 2;
        this.data = data;
        this.dataLen = data.length;
    }

    public int getDataNo() {
        return dataNo;
    }

    public UbxInfo setDataNo(int dataNo) {
        this.dataNo = dataNo;
        return this;
    }

    public int getDataLen() {
        return dataLen;
    }

    public UbxInfo setDataLen(int dataLen) {
        this.dataLen = dataLen;
        return this;
    }

    public byte[] getData() {
        return data;
    }

    public UbxInfo setData(byte[] data) {
        this.data = data;
        return this;
    }

    /**
     * @param isReceiveData boolean true 使用在线包头，false 使用离线包头
     * @return 可以发送数据的格式
     */
    public byte[] toSendData(boolean isReceiveData) {
        if (data == null) {
            return null;
        }
        // 17 framing bytes: 11 header, one type, two sequence, two length and one check, so a
        // 100-byte block gives 117 bytes; this only holds while both headers are 11 characters.
        byte[] cmdId = new byte[17 + data.length];

        byte[] header = isReceiveData ? header_online.getBytes() : header_offline.getBytes();
        System.arraycopy(header, 0, cmdId, 0, header.length);
        cmdId[header.length] = msgType;

        // Only the first two bytes of the intTobytes result are kept, for both sequence and
        // length.
        byte[] dataNo = LwParserUtils.intTobytes(this.dataNo);
        cmdId[header.length + 1] = dataNo[0];
        cmdId[header.length + 2] = dataNo[1];

        byte[] dataLen = LwParserUtils.intTobytes(this.dataLen);
        cmdId[header.length + 3] = dataLen[0];
        cmdId[header.length + 4] = dataLen[1];

        System.arraycopy(data, 0, cmdId, header.length + 5, data.length);
        // The check byte comes from getXor over cmdId from the type byte at header.length up to
        // cmdId.length - 1, leaving the header text out.
        cmdId[cmdId.length - 1] = LwParserUtils.getXor(cmdId, header.length, cmdId.length - 1);
        return cmdId;
    }

}
