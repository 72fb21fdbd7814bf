/*
 * Static helpers that return fixed command byte sequences and assemble framed packets from them.
 * Each getter allocates a new array, so a caller may change the result without affecting later
 * calls. The builders copy ids, addresses and payloads into new arrays and write multi-byte ids
 * low byte first. hexToBytes feeds the two 16-byte packet builders.
 */
package com.talnevik.ota_library.Tools;

public class CommandBytes {
    public static byte[] getExtCodeFive() {
        return new byte[]{8, 2, 5, 1};
    }

    public static byte[] getCodeSeven() {
        return new byte[]{7, 0};
    }

    public static byte[] getExtCodeSeven() {
        return new byte[]{8, 2, 7, 1};
    }

    private static final String tag = "a";
    public static String toHexSuffix(int i, int j) {
        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        StringBuilder stringBuilder = new StringBuilder(8);
        stringBuilder.setLength(8);
        // Fills all 8 positions from the right, one nibble per pass; >>= is an arithmetic shift,
        // so a negative i yields leading F digits, e.g. -1 gives FFFFFFFF.
        int pos = 7; while (true) {
            if (pos < 0) break;
            char digit = hexChars[i & 0xF] ;
            stringBuilder.setCharAt(pos, digit);
            i >>= 4;
            pos--; }
        // Only the last j digits are kept, so j must be 0 to 8 or substring throws; for i=0x1A3
        // and j=4 the buffer is 000001A3 and 01A3 is returned.
        Log.info(tag, "String: " + stringBuilder.toString().substring(8 - j));
        return stringBuilder.toString().substring(8 - j);
    }

    public static byte[] getFrameHeaderA() {
        return new byte[]{-4, 18, -52, 0, 0};
    }

    public static byte[] buildFrame(byte code, byte[] value, byte flag) {
        // The first three bytes match getFrameHeaderA; value must hold at least two bytes or an
        // ArrayIndexOutOfBoundsException is thrown.
        return new byte[]{-4, 18, -52, code, value[0], value[1], flag};
    }

    public static byte[] hexToBytes(String hexStr) {
        int len = hexStr.length();
        byte[] data = new byte[len / 2];
        // Consumes two characters per byte, high nibble first, so "1a2B" gives {0x1A, 0x2B}; an
        // odd-length string throws at the final charAt(i + 1).
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexStr.charAt(i), 16) << 4) +
                    Character.digit(hexStr.charAt(i + 1), 16));
        }
        return data;
    }

    public static byte[] buildPacketFa(String str, byte[] payload) {
        byte[] hexBytes = hexToBytes(str);
        
        Log.info(tag, "Length: " + String.valueOf(hexBytes.length));

        byte[] packet;
        int i;
        // A one-byte id takes a single slot after the prefix; otherwise only the first two decoded
        // bytes are used, written swapped, so "0102" is stored as 02 01 and the packet grows by
        // one byte.
        if (hexBytes.length == 1) {
            packet = new byte[18];  // 2 + 16
            packet[1] = hexBytes[0];
            i = 2;
        } else {
            packet = new byte[19];  // 3 + 16
            packet[1] = hexBytes[1];
            packet[2] = hexBytes[0];
            i = 3;
        }

        packet[0] = -6;  // FA prefix

        // 复制 16 字节 payload
        for (int j = 0; j < 16; j++) {
            // payload must hold at least 16 bytes; any bytes after the sixteenth are ignored.
            packet[i++] = payload[j];
        }

        return packet;
    }


    public static byte[] reverseIdWithFlag(byte[] id) {
        // Reverses the first three id bytes and appends 1; id needs at least three bytes, and
        // anything after them is dropped.
        return new byte[]{id[2], id[1], id[0], 1};
    }

    public static byte[] buildExtendedFrame(byte[] address, byte[] lengthField, byte[] data) {
        // The mask reads the length byte as unsigned 0 to 255, e.g. (byte)200 gives a 204-byte
        // frame; data must hold at least that many bytes, and the address is reversed as in
        // reverseIdWithFlag.
        int length = lengthField[0] & 0xFF;
        byte[] frame = new byte[length + 4];
        frame[0] = address[2];
        frame[1] = address[1];
        frame[2] = address[0];
        frame[3] = lengthField[0];
        for (int idx = 0; idx < length; idx++)
            frame[idx + 4] = data[idx];
        return frame;
    }

    private static final char[] hexDigits = "0123456789abcdef".toCharArray();
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int idx = 0; idx < bytes.length; idx++) {
            // Masking stops negative bytes from giving a negative index, so -1 becomes "ff"; the
            // output is lowercase, two characters per byte.
            int value = bytes[idx] & 0xFF;
            chars[idx * 2] = hexDigits[value >>> 4];
            chars[idx * 2 + 1] = hexDigits[value & 0xF];
        }
        return new String(chars);
    }

    public static byte[] getFrameHeaderB() {
        return new byte[]{-84, -19, -84, 0, 0};
    }

    /**
     * Builds the same 18- or 19-byte layout as buildPacketFa and differs only in the prefix byte
     * written at index 0.
     */
    public static byte[] buildPacketAa(String str, byte[] payload) {
        byte[] hexBytes = hexToBytes(str);
        Log.info(tag, "Length: " + String.valueOf(hexBytes.length));

        byte[] packet;
        int i;
        if (hexBytes.length == 1) {
            packet = new byte[18];  // 2 + 16
            packet[1] = hexBytes[0];
            i = 2;
        } else {
            packet = new byte[19];  // 3 + 16
            packet[1] = hexBytes[1];
            packet[2] = hexBytes[0];
            i = 3;
        }

        packet[0] = -86;  // AA prefix

        // 复制 16 字节 payload
        int j = 0;
        while (j < 16) {
            packet[i++] = payload[j];
            j++;
        }

        return packet;
    }


    public static byte[] getPrefixC() {
        return new byte[]{-4, 35, -52};
    }

    public static byte[] getPrefixD() {
        return new byte[]{-84, -36, -84};
    }

    public static byte[] getPrefixE() {
        return new byte[]{-84, -82, -84};
    }

    public static byte[] getCodeOne() {
        return new byte[]{1, 0};
    }

    public static byte[] getCodeNine() {
        return new byte[]{9, 0};
    }

    public static byte[] getCodeTen() {
        return new byte[]{10, 0};
    }

    /**
     * The ext and alt variants differ only in the second byte (2 versus 6); both put the code
     * number third and end with 1.
     */
    public static byte[] getExtCodeNine() {
        return new byte[]{8, 2, 9, 1};
    }

    public static byte[] getAltCodeNine() {
        return new byte[]{8, 6, 9, 1};
    }

    public static byte[] getAltCodeOne() {
        return new byte[]{8, 6, 1, 1};
    }

    public static byte[] getCodeTwo() {
        return new byte[]{2, 0};
    }

    public static byte[] getAltCodeTwo() {
        return new byte[]{8, 6, 2, 1};
    }

    public static byte[] getCodeThree() {
        return new byte[]{3, 0};
    }

    public static byte[] getAltCodeThree() {
        return new byte[]{8, 6, 3, 1};
    }

    public static byte[] getCodeEleven() {
        return new byte[]{11, 0};
    }

    public static byte[] getExtCodeEleven() {
        return new byte[]{8, 2, 11, 1};
    }

    public static byte[] getCodeTwelve() {
        return new byte[]{12, 0};
    }

    public static byte[] getExtCodeTwelve() {
        return new byte[]{8, 2, 12, 1};
    }

    public static byte[] getCodeThirteen() {
        return new byte[]{13, 0};
    }

    public static byte[] getExtCodeThirteen() {
        return new byte[]{8, 2, 13, 1};
    }

    public static byte[] getCodeFourteen() {
        return new byte[]{14, 0};
    }

    public static byte[] getExtCodeFourteen() {
        return new byte[]{8, 2, 14, 1};
    }

    public static byte[] getCodeFour() {
        return new byte[]{4, 0};
    }

    public static byte[] getExtCodeFour() {
        return new byte[]{8, 2, 4, 1};
    }

    public static byte[] getCodeFive() {
        return new byte[]{5, 0};
    }
}
