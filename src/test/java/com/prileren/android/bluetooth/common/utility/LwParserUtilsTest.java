/*
 * Checks LwParserUtils' byte-order conversions, XOR checksum, file MD5 and Chinese-locale check
 * under Robolectric. Each method is called directly with small inputs whose expected outputs are
 * worked out by hand.
 */
package com.prileren.android.bluetooth.common.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The conversions that every frame to and from the watch goes through. */
@RunWith(RobolectricTestRunner.class)
public class LwParserUtilsTest {

    @Test
    public void integersRoundTripThroughTheWatchByteOrders() {
        // The plain two-byte form puts the high byte first, so 0x1234 becomes 0x12, 0x34; the
        // Small forms are checked only by a round trip.
        assertArrayEquals(new byte[]{0x12, 0x34}, LwParserUtils.intTobytes(0x1234));
        assertEquals(0x1234, LwParserUtils.bytesToint(LwParserUtils.intTobytes(0x1234)));
        assertEquals(0xABCD, LwParserUtils.bytesTointSmall(LwParserUtils.intTobytesSmall(0xABCD)));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, LwParserUtils.int32Tobytes(0x01020304));
        assertEquals(0x7F01FF02, LwParserUtils.bytesTo32int(LwParserUtils.int32Tobytes(0x7F01FF02)));
        // Masking with 0xFFFFFFFFL compares only the low 32 bits, so the check holds whether the
        // result comes back sign-extended or not.
        assertEquals(0xFFFFFFFFL, LwParserUtils.bytesToint32Small(LwParserUtils.int32TobytesSmall(0xFFFFFFFFL)) & 0xFFFFFFFFL);
        assertArrayEquals(new byte[]{4, 3, 2, 1}, LwParserUtils.toSmall(new byte[]{1, 2, 3, 4}));
        assertArrayEquals(new byte[]{1, 2, 3}, LwParserUtils.byteMerge(new byte[]{1}, new byte[]{2, 3}));
        // Hex digits are read in either case, two per byte.
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x0F}, LwParserUtils.hexStr2Bytes("a50F"));
    }

    @Test
    public void xorChecksumCoversOnlyTheGivenRange() {
        byte[] frame = {0x01, 0x02, 0x04, 0x08};
        // Over the whole frame: 0x01 ^ 0x02 ^ 0x04 ^ 0x08 = 0x0F.
        assertEquals(0x0F, LwParserUtils.getXor(frame));
        // Only bytes 1 and 2 count: 0x02 ^ 0x04 = 0x06.
        assertEquals(0x06, LwParserUtils.getXor(frame, 1, 2));
        // A range running past the array stops at its last byte without an exception: 0x04 ^ 0x08
        // = 0x0C.
        assertEquals(0x0C, LwParserUtils.getXor(frame, 2, 10));
    }

    @Test
    public void fileMd5IsPaddedHexAndNullForAMissingFile() throws Exception {
        File file = File.createTempFile("frame", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes(StandardCharsets.US_ASCII));
        }
        // The digest is 32 lowercase hex digits, and a file that does not exist gives null rather
        // than an exception.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", LwParserUtils.getFileMD5Str(file));
        assertNull(LwParserUtils.getFileMD5Str(new File(file.getPath() + ".missing")));
        file.delete();
    }

    /**
     * The zh qualifier runs this test with a Chinese locale; the next test keeps Robolectric's
     * default, which is not Chinese.
     */
    @Test
    @Config(qualifiers = "zh")
    public void chineseLocaleIsSeen() {
        assertEquals(true, LwParserUtils.isZh(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void otherLocaleIsNotChinese() {
        assertFalse(LwParserUtils.isZh(RuntimeEnvironment.getApplication()));
    }
}
