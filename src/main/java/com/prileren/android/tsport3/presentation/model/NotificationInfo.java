/*
 * Builds a two-step notification exchange. toSend produces a 13-byte announcement that carries
 * only the notification id. When a received frame carries the same id in bytes 4 to 7,
 * parseResponseToSend builds the full payload of message text and package name and splits it into
 * 20-byte packets. The id given to the constructor ties the two steps together, so the reply is
 * accepted only by the instance whose id it echoes.
 */
package com.prileren.android.tsport3.presentation.model;

import android.text.TextUtils;
import android.util.Log;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

public class NotificationInfo {
    /**
     * HEAD1 opens the announcement frame and HEAD2 opens each payload packet.
     */
    public static byte HEAD1 = (byte)0xA1;
    public static byte HEAD2 = (byte)0xA2;
    private int notificationId;
    private String title;
    private String message;
    private String packageName;

    public NotificationInfo(int notificationId, String title, String message, String packageName) {
        this.title = title;
        this.notificationId = notificationId;
        this.message = message;
        this.packageName = packageName;
    }

    public byte[] toSend(){
        // Nothing is built for id 0 or an empty message; the caller gets null.
        if(notificationId == 0 || TextUtils.isEmpty(message)){
            return null;
        }

        byte[] messageBytes = new byte[13];
        //head
        messageBytes[0] = HEAD1;
        //length
        messageBytes[1] = 0x08;
        //seq
        messageBytes[2] = (byte)0xFF;
        //stream version
        messageBytes[3] = 0x00;
        //command
        messageBytes[4] = 0x00;
        // Bytes 4 and 5 together form the command value 0x00 0x04.
        messageBytes[5] = 0x04;
        //sub_command
        messageBytes[6] = 0x01;

        // The 4-byte id fills positions 7 to 10 in the order int32Tobytes returns.
        byte[] idBytes = LwParserUtils.int32Tobytes(notificationId);
        System.arraycopy(idBytes, 0, messageBytes, 7, idBytes.length);

        // Two XOR checks with different bounds, 3 to 10 and 2 to 11. Byte 11 is set before the
        // second call, whose bounds end at 11.
        messageBytes[11] = LwParserUtils.getXor(messageBytes,3,10);
        messageBytes[12] = LwParserUtils .getXor(messageBytes,2,11);


        Log.d("NotificationInfo","toSend:"+ LwParserUtils.parse(messageBytes));
        return messageBytes;
    }

    public byte[] parseResponseToSend(byte[] recvData){
        try {
            // Replies of 8 bytes or fewer are ignored, and the id read from bytes 4 to 7 must
            // match this instance's notificationId.
            if(recvData.length > 8){
                int notifyId = LwParserUtils.bytesToint(recvData[4],recvData[5],recvData[6],recvData[7]);
                if(notifyId == notificationId){
                    // Only the message text goes into the payload, and its UTF-8 byte length fills
                    // the length field.
                    String titleLocal = message;
                    byte[] tltleNotificationId = titleLocal.getBytes("UTF-8");

                    // The payload holds 0x03, two length bytes, the text, the fixed bytes 0x00
                    // 0x13 0x00, and then the package name. That gives 6 fixed bytes plus the two
                    // variable parts.
                    byte[] messageBytes = new byte[6+tltleNotificationId.length+packageName.length()];
                    messageBytes[0] = 0x03;

                    int totalLength = 6+tltleNotificationId.length+packageName.length();
                    byte[] lengthBytes = LwParserUtils.int16TobytesSmall(tltleNotificationId.length);

                    messageBytes[1] = lengthBytes[0];
                    messageBytes[2] = lengthBytes[1];
                    System.arraycopy(titleLocal.getBytes(), 0, messageBytes, 3, tltleNotificationId.length);

                    messageBytes[tltleNotificationId.length+3] = (byte)0x00;
                    messageBytes[tltleNotificationId.length+4] = (byte)0x13;
                    messageBytes[tltleNotificationId.length+5] = (byte)0x00;

                    System.arraycopy(packageName.getBytes(), 0, messageBytes, tltleNotificationId.length+6, packageName.length());

                    Log.d("messageBytes","messageBytes="+LwParserUtils.parse(messageBytes));
                    // Splits the payload into 16-byte chunks, each wrapped in a 20-byte packet: 3
                    // header bytes, up to 16 data bytes, and trailing bytes left at zero. A
                    // 10-byte text and a 15-character package name total 31 bytes, so chunk 0
                    // carries 16 bytes, chunk 1 carries 15, and 40 bytes are returned.
                    int packageLength = 16;

                    byte[] sendTotal= null;

                    // The chunk counter also becomes byte 2 of each packet.
                    for(byte i=0; i*packageLength<totalLength;i++){
                        byte[] toSends = new byte[packageLength +4];
                        //A2 + total 0x10(16 bytes) + count + data
                        toSends[0] = HEAD2;
                        toSends[1] = 0x10;
                        toSends[2] = (byte) i;

                        // Both branches copy from offset 16 * i, which is 0 for the first chunk,
                        // and the length is capped by the bytes that remain.
                        if(i ==0){
                            System.arraycopy(messageBytes, 0, toSends, 3, Math.min(packageLength,totalLength));
                        }else{
                            System.arraycopy(messageBytes, 16*i, toSends, 3, Math.min(packageLength,totalLength-16*i));
                        }
                        Log.d("parseResponseToSend","toSends,index="+i+"->"+LwParserUtils.parse(toSends));

                        // Packets are joined in chunk order into one returned array.
                        if(sendTotal == null){
                            sendTotal = toSends;
                        }else{
                            sendTotal = LwParserUtils.byteMerge(sendTotal,toSends);
                        }
                    }

                    Log.d("parseResponseToSend","sendTotal=->"+LwParserUtils.parse(sendTotal));

                    return sendTotal;
                }else{
                    Log.e("parseResponseToSend","notifyId !=notificationId");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

        return null;
    }


}
