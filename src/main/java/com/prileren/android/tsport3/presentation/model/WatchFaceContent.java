/*
 * Packs one watch-face element, with its type, bounding rectangle and raw bytes, into a single
 * byte frame.
 */
package com.prileren.android.tsport3.presentation.model;

import android.graphics.Rect;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

public class WatchFaceContent {

    public static final byte END_FLAG = 0x3b;

    public WatchFaceContentType watchFaceContentType;
    public Rect rect;
    public byte[] content;

    public WatchFaceContent(WatchFaceContentType watchFaceContentType, Rect rect, byte[] content) {
        this.watchFaceContentType = watchFaceContentType;
        this.rect = rect;
        this.content = content;
    }

    /**
     * Byte 0 is the type ordinal. Bytes 1-4 are left, top, right and bottom cut to their low 8
     * bits, so 300 becomes 44. Bytes 5-8 hold the content length, followed by the content and then
     * END_FLAG. A 100-byte content gives a 110-byte frame.
     */
    public byte[] fillContent() {
        byte[] byteArray = new byte[1 + 4 + 4 + content.length + 1];
        byteArray[0] = (byte) watchFaceContentType.ordinal();
        byteArray[1] = (byte) rect.left;
        byteArray[2] = (byte) rect.top;
        byteArray[3] = (byte) rect.right;
        byteArray[4] = (byte) rect.bottom;
        System.arraycopy(LwParserUtils.int32Tobytes(content.length), 0, byteArray, 5, 4);
        System.arraycopy(content, 0, byteArray, 5 + 4, content.length);
        byteArray[byteArray.length - 1] = END_FLAG;

        return byteArray;
    }

}
