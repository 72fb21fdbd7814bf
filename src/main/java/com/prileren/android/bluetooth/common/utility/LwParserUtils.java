/*
 * Static helpers for byte work on data sent to and received from a Bluetooth device: hex strings
 * to and from byte arrays, big- and little-endian packing of 2-, 3- and 4-byte integers, XOR
 * checks, a file MD5 and two decimal IDs made from random UUID hashes. Each method stands alone
 * and keeps no state, except randomUUID, which stores its ID in SharedPreferences. Integer helpers
 * read only the first bytes they need and throw on shorter arrays.
 */
package com.prileren.android.bluetooth.common.utility;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class LwParserUtils {
    public LwParserUtils() {
    }

    /**
     * Delegates to parse(byte[]), so a characteristic or descriptor with a null value gives "".
     */
    public static String parse(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        return parse(value);
    }

    public static String parse(BluetoothGattDescriptor descriptor) {
        byte[] value = descriptor.getValue();
        return parse(value);
    }

    /**
     * Lowercase hex, two digits per byte, no separator or prefix, e.g. {0x0A, (byte)0xFF} becomes
     * "0aff"; null or empty input gives "".
     */
    public static String parse(byte[] data) {
        if(data != null && data.length != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            int size = data.length;

            for(int i = 0; i < size; ++i) {
                // The & 255 stops sign extension, so (byte)-1 prints as "ff", not "ffffffff".
                String strBuf = Integer.toHexString(data[i] & 255);
                if(strBuf.length() == 1) {
                    stringBuilder.append('0');
                }

                stringBuilder.append(strBuf);
            }

            return stringBuilder.toString();
        } else {
            return "";
        }
    }


    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
    /**
     * Uppercase variant with one leading "0x", e.g. {0x0A, (byte)0xFF} becomes "0x0AFF"; null or
     * empty input gives "" with no prefix.
     */
    public static String parseDebug(byte[] bytes) {
        if(bytes != null && bytes.length != 0) {

            char[] hexChars = new char[bytes.length * 2];
            for ( int j = 0; j < bytes.length; j++ ) {
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = HEX_ARRAY[v >>> 4];
                hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
            }

            return "0x" + new String(hexChars);
        } else {
            return "";
        }

    }


    /**
     * Not a UUID string: the absolute hash of a random UUID, zero-padded to 16 decimal digits,
     * e.g. a hash of 12345 gives "0000000000012345".
     */
    public static String generate16UUID() {

        int nLen = 16;
        //generate uuid
        UUID uuid = UUID.randomUUID();
        //change to string
        String strUuid = uuid.toString();
        int nHashUuid = strUuid.hashCode();

        if(nHashUuid<0)
            nHashUuid=-nHashUuid;

        //format to nLen char
        String strFormat = "%0"+nLen+"d";
        strUuid = String.format(strFormat, nHashUuid);

        return strUuid;
    }
    // high byte first(BIG_ENDIAN)
    public static int bytesTo32int(byte[] b) {
        // Reads only b[0] to b[3]; {0x12,0x34,0x56,0x78} gives 0x12345678, and a b[0] at 0x80 or
        // above makes the result negative.
        return b[3] & 0xFF |
                (b[2] & 0xFF) << 8 |
                (b[1] & 0xFF) << 16 |
                (b[0] & 0xFF) << 24;
    }

    public static int bytesToint(byte[] b) {

        // Big-endian over b[0] and b[1], range 0 to 65535; {0x01,0x02} gives 258.
        return b[1] & 0xFF |
                (b[0] & 0xFF) << 8 ;
    }

    // high byte first(BIG_ENDIAN)
    public static int bytesTo24int(byte[] b) {
        // Result is always 0 to 0xFFFFFF, because no byte reaches the sign bit.
        return b[2] & 0xFF |
                (b[1] & 0xFF) << 8 |
                (b[0] & 0xFF) << 16 ;
    }

    // low byte first(LITTLE_ENDIAN)
    public static int bytesTointSmall(byte[] b) {

        // {0x01,0x02} gives 513, the byte-swapped reading of bytesToint.
        return b[0] & 0xFF |
                (b[1] & 0xFF) << 8 ;
    }

    // low byte first(LITTLE_ENDIAN)
    public static long bytesToint32Small(byte[] b) {
        // The 0xFFL on b[3] makes that shift a long, so the result spans 0 to 0xFFFFFFFF;
        // {0,0,0,(byte)0x80} gives 2147483648 instead of a negative int.
        return b[0] & 0xFF |
                (b[1] & 0xFF) << 8 |
                (b[2] & 0xFF) << 16 |
                (b[3] & 0xFFL) << 24;
    }



    public static byte[] hexStr2Bytes(String src/*16进 制字符串*/){
        int len = src.length();
        // src needs an even length; each pair of characters is one byte, and case does not matter,
        // so "0aFF" gives {0x0A, (byte)0xFF}.
        byte[] ret = new byte[len / 2]; //分配存储空间

        for (int i = 0; i < len; i += 2){
            ret[i / 2] = (byte)((Character.digit(src.charAt(i), 16) << 4) + Character.digit(src.charAt(i + 1), 16));
        }
        return ret;
    }

    public static byte[] byteMerge(byte[] bt1,byte[] bt2){
        // A new array holding bt1 followed by bt2; neither input is changed.
        byte[] bt3 = new byte[bt1.length+bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }


    public static byte[] toSmall(byte[] b){
        // Returns a reversed copy, e.g. {1,2,3} becomes {3,2,1}, which flips byte order between
        // big- and little-endian.
        byte[] bt = new byte[b.length];
        for(int i=0;i<b.length;i++){
            bt[i]=b[b.length-1-i];
        }
        return bt;
    }

    public static boolean bytesEqual(byte a[], byte b[]) {
        if (a == null && b == null)
            return true;
        if (a == null || b == null)
            return false;
        if (a == b)
            return true;

        // Only the shorter length is compared, so {1,2} and {1,2,3} count as equal.
        int len = a.length > b.length ? b.length : a.length;
        for (int i = 0; i < len; i++)
            if (a[i] != b[i])
                return false;
        return true;
    }

    /**
     * start and end are both inclusive and are checked against every index, so bounds outside the
     * array are ignored; start 1 and end 2 over {0x01,0x02,0x04} gives 0x06.
     */
    public static byte getXor(byte []buf, int start, int end){
        byte bXor = 0;
        for (int i = 0; i < buf.length; i++){
            if(i>=start&&i<=end)
                bXor ^= buf[i];
        }
        return bXor;
    }

    /**
     * XOR of every byte; an empty array gives 0.
     */
    public static byte getXor(byte []buf){
        byte bXor = 0;
        for (int i = 0; i < buf.length; i++){
            bXor ^= buf[i];
        }
        return bXor;
    }

    /**
     * Returns null when the path is not a regular file or when any exception occurs while reading;
     * otherwise the 16-byte digest of the file, read in 1024-byte chunks.
     */
    public static byte[] getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        byte buffer[] = new byte[1024];
        int len=0;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            while((len=in.read(buffer,0,1024))!=-1){
                digest.update(buffer,0,len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return digest.digest();
    }


    public static String getFileMD5Str(File file) {

        byte[] digest = getFileMD5(file);
        if(digest == null) return null;
        // The signum of 1 keeps the digest positive, but toString(16) drops leading zero digits,
        // so the loop pads back to 32 characters (a digest starting 0x0F comes back as "0f...").
        BigInteger bigInt = new BigInteger(1, digest);
        String md5 = bigInt.toString(16);
        while( md5.length() < 32 ){
            md5 = "0"+md5;
        }
        return md5;
    }

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Compares only the language code of the current resources configuration, not the country.
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * Makes the ID once and keeps it in the "BT_UUID" preferences under "uuid"; later calls return
     * the stored value, as bytes in the platform default charset.
     */
    public static byte[] randomUUID(Context ctx){

        SharedPreferences settings = ctx.getSharedPreferences("BT_UUID",Context.MODE_PRIVATE);
        String strUUID = settings.getString("uuid","");
        if(TextUtils.isEmpty(strUUID))
        {
            int nLen = 15;
            //generate uuid
            UUID uuid = UUID.randomUUID();
            //change to string
            strUUID = uuid.toString();
            int nHashUuid = strUUID.hashCode();

            if (nHashUuid < 0)
                nHashUuid = -nHashUuid;

            //format to nLen char
            String strFormat = "%0" + nLen + "d";
            // A "1" plus 15 zero-padded digits gives a 16-character ID that cannot start with 0.
            strUUID = "1"+String.format(strFormat, nHashUuid);

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("uuid",strUUID);
            // commit() writes synchronously, so the value is stored before the method returns.
            editor.commit();

        }
        return  strUUID.getBytes();
    }

    /**
     * b1 is the high byte, so (0x01, 0x02) gives 258.
     */
    public static int bytesToint(byte b1, byte b2){
        int res = (b1 & 0xff) << 8;
        res |= (b2 &0xff);
        return res;
    }

    public static int bytesToint(byte b1, byte b2, byte b3,byte b4){
        // b1 becomes the most significant byte; a b1 of 0x80 or above gives a negative int.
        int res = (b1 & 0xff) << 24;
        res |= (b2 &0xff) << 16;
        res |= (b3 &0xff) << 8;
        res |= (b4 &0xff);
        return res;
    }


    /**
     * Low 16 bits, little-endian: 0x1234 gives {0x34, 0x12}; same output as intTobytesSmall.
     */
    public static byte[] int16TobytesSmall(int n){
        byte[] b = new byte[2];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        return b;
    }
    /**
     * Big-endian: 0x12345678 gives {0x12,0x34,0x56,0x78}.
     */
    public static byte[] int32Tobytes(int n){
        byte[] b = new byte[4];
        b[3] = (byte) (n & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        b[0] = (byte) (n >> 24 & 0xff);
        return b;
    }

    /**
     * Long overload; only the low 32 bits survive, so values above 0xFFFFFFFF wrap.
     */
    public static byte[] int32Tobytes(long n){
        byte[] b = new byte[4];
        b[3] = (byte) (n & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        b[0] = (byte) (n >> 24 & 0xff);
        return b;
    }

    /**
     * Little-endian: 0x12345678 gives {0x78,0x56,0x34,0x12}.
     */
    public static byte[] int32TobytesSmall(long n){
        byte[] b = new byte[4];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        return b;
    }
    /**
     * Low 16 bits, big-endian; higher bits are dropped, so 0x10203 gives {0x02, 0x03}.
     */
    public static byte[] intTobytes(int n){
        byte[] b = new byte[2];
        b[1] = (byte) (n & 0xff);
        b[0] = (byte) (n >> 8 & 0xff);
        return b;
    }
    public static byte[] intTobytesSmall(int n){
        byte[] b = new byte[2];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        return b;
    }
}
