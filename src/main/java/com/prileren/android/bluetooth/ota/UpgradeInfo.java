/*
 * Builds packets under the fixed text header "RFFWS," for heartbeat, data and raise-hand messages,
 * each constructor setting the message type and data length. toSendData writes the header, the
 * type, two sequence bytes, two length bytes, the data and an XOR check byte, the same layout
 * UbxInfo uses but with a 6-byte header.
 */
package com.prileren.android.bluetooth.ota;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

public class UpgradeInfo {
    private String header = "RFFWS,";
    private byte msgType;
    private int dataNo;
    private int dataLen;
    private byte[] data;


    public int getMsgType() {
        return msgType;
    }

    public UpgradeInfo setMsgType(byte msgType) {
        this.msgType = msgType;
        return this;
    }

    /**
     * 发送数据构造包
     *
     * @param dataNo 数据序号
     * @param data   数据
     */
    public UpgradeInfo(int dataNo, byte[] data) {
        this.dataNo = dataNo;
        this.msgType = 1;
        // dataLen is taken from the data here; setData leaves it unchanged.
        this.dataLen = data.length;
        this.data = data;
    }

    /**
     * 心跳数据构造包
     *
     * @param heartbeat 心跳
     */
    public UpgradeInfo(String heartbeat) {
        this.msgType = 0;
        // Heartbeat text becomes bytes in the platform default charset.
        this.data = heartbeat.getBytes();
        this.dataLen = data.length;
    }

    /**
     * 举手数据构造包
     *
     * @param data 举手数据
     */
    public UpgradeInfo(byte[] data) {
        this.msgType = 2;
        this.data = data;
        this.dataLen = data.length;
    }

    public int getDataNo() {
        return dataNo;
    }

    public UpgradeInfo setDataNo(int dataNo) {
        this.dataNo = dataNo;
        return this;
    }

    public int getDataLen() {
        return dataLen;
    }

    public UpgradeInfo setDataLen(int dataLen) {
        this.dataLen = dataLen;
        return this;
    }

    public byte[] getData() {
        return data;
    }

    public UpgradeInfo setData(byte[] data) {
        this.data = data;
        return this;
    }

    /**
     * @return 可以发送数据的格式
     */
    public byte[] toSendData() {
        if (data == null) {
            return null;
        }
        // 12 framing bytes: 6 header, one type, two sequence, two length and one check, so a
        // 4096-byte page yields 4108 bytes; this fixed count depends on the header staying 6
        // characters.
        byte[] cmdId = new byte[12 + data.length];

        byte[] header = this.header.getBytes();
        System.arraycopy(header, 0, cmdId, 0, header.length);
        cmdId[header.length] = msgType;

        // Only the first two bytes of each intTobytes result are written.
        byte[] dataNo = LwParserUtils.intTobytes(this.dataNo);
        cmdId[header.length + 1] = dataNo[0];
        cmdId[header.length + 2] = dataNo[1];

        byte[] dataLen = LwParserUtils.intTobytes(this.dataLen);
        cmdId[header.length + 3] = dataLen[0];
        cmdId[header.length + 4] = dataLen[1];

        System.arraycopy(data, 0, cmdId, header.length + 5, data.length);
        // The check byte is getXor over cmdId from the type byte up to cmdId.length - 1, so the
        // header is not covered.
        cmdId[cmdId.length - 1] = LwParserUtils.getXor(cmdId, header.length, cmdId.length - 1);
        return cmdId;
    }


}
