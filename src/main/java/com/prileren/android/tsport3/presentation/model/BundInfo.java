/*
 * Builds a bonding request made of the ASCII header BONDREQ, a six-byte PIN and the Bluetooth UUID
 * bytes. The PIN is either supplied or generated at random by the one-argument constructor.
 */
package com.prileren.android.tsport3.presentation.model;

import java.security.SecureRandom;
import java.util.Arrays;

import timber.log.Timber;

public class BundInfo {
    public static final String header_req = "BONDREQ";
    public static final String header_response = "BONDCNF";
    public byte[] pinCode;
    public byte[] btUuid;

    public BundInfo(byte[] pinCode, byte[] btUuid) {
        this.pinCode = pinCode;
        this.btUuid = btUuid;
    }
    public BundInfo(byte[] btUuid){
        this.btUuid = btUuid;
        this.pinCode = genPinCode();
        this.btUuid = btUuid;
    }

    /**
     * Each PIN byte is a raw value from 1 to 9, never 0, because nextInt(9) yields 0 to 8 before
     * the +1.
     */
    public static byte[] genPinCode(){
        byte[] pinCode = new byte[6];
        // 生成数据
        SecureRandom r = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            pinCode[i] = (byte) (r.nextInt(9) + 1);
        }
        return pinCode;
    }

    /**
     * Returns null if either part is missing. Otherwise the result is 7 header bytes plus the PIN
     * plus the UUID: a 6-byte PIN and a 16-byte UUID give 29 bytes.
     */
    public byte[] toSend(){
        if(pinCode== null)
            return null;

        if(btUuid ==null)
            return null;

        Timber.i("BundInfo pinCode="+ Arrays.toString(pinCode)+",btUuid="+Arrays.toString(btUuid));

        // The header is plain ASCII, so getBytes gives exactly 7 bytes and the PIN always starts
        // at offset 7.
        byte[] headBytes = header_req.getBytes();
        byte[] messageBytes = new byte[headBytes.length + pinCode.length+ btUuid.length];
        System.arraycopy(headBytes, 0, messageBytes, 0, headBytes.length);
        System.arraycopy(pinCode, 0, messageBytes, headBytes.length, pinCode.length);
        System.arraycopy(btUuid, 0, messageBytes, headBytes.length + pinCode.length, btUuid.length);
        return messageBytes;
    }
}
