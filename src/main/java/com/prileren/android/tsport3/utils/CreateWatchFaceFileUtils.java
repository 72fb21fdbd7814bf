/*
 * Builds a binary watch-face file. Each create method packs one element's settings into a byte
 * array and wraps it in a WatchFaceContent with its type and screen Rect. addView queues these in
 * order, and createFile writes each queued element's fillContent bytes to disk in that order.
 * Colour arguments are 0xRRGGBB ints of which only the low three bytes are kept, and enum
 * arguments are stored as their ordinals. The instance holds only the queue, which is never
 * cleared, so a second createFile writes the earlier views again along with any added since.
 */
package com.prileren.android.tsport3.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.WatchFaceContent;
import com.prileren.android.tsport3.presentation.model.WatchFaceContentType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreateWatchFaceFileUtils {
    /**
     * Views in the order added; null until the first addView, which createFile treats as nothing
     * to write.
     */
    private List<WatchFaceContent> watchFaceContents;

    /**
     * The payload is the bitmap encoded by BitmapUtils.bitmapToBMP, prefixed by tag byte 1 and its
     * length in four bytes from int32Tobytes, so a 1000-byte BMP gives a 1005-byte array. The
     * region is fixed at 0,0 to 240,240 whatever the bitmap's size.
     */
    public WatchFaceContent createBackground(Bitmap bitmap) {
        byte[] bitmapByte = BitmapUtils.bitmapToBMP(bitmap);
        int backgroundLen = bitmapByte.length;

        byte[] backgroundContent = new byte[5 + backgroundLen];
        backgroundContent[0] = 1;
        System.arraycopy(LwParserUtils.int32Tobytes(backgroundLen), 0, backgroundContent, 1, 4);
        System.arraycopy(bitmapByte, 0, backgroundContent, 5, bitmapByte.length);

        return new WatchFaceContent(WatchFaceContentType.BACKGROUND, new Rect(0, 0, 240, 240), backgroundContent);
    }

    /**
     * Solid-colour form of eight bytes: tag byte 2, a length field of 3, then the red, green and
     * blue bytes. For rgb 0x12AB34 the array ends in 0x12, 0xAB, 0x34, and any alpha byte above
     * them is dropped.
     */
    public WatchFaceContent createBackground(int rgb) {
        byte[] content = new byte[8];
        content[0] = 2;
        System.arraycopy(LwParserUtils.int32Tobytes(3), 0, content, 1, 4);
        content[5] = (byte) (rgb >> 16);
        content[6] = (byte) (rgb >> 8);
        content[7] = (byte) rgb;

        Rect region = new Rect();
        region.left = 0;
        region.top = 0;
        region.right = 240;
        region.bottom = 240;
        return new WatchFaceContent(WatchFaceContentType.BACKGROUND, region, content);
    }

    /**
     * Six bytes: font size ordinal, the three colour bytes, the separator char cut to its low
     * byte, and the gravity ordinal; the Rect is passed through as given.
     */
    public WatchFaceContent createTimeFont(Rect rect, FontSize fontSize, int rgb, char divided, Gravity gravity) {
        byte[] content = new byte[6];
        content[0] = (byte) fontSize.ordinal();
        content[1] = (byte) (rgb >> 16);
        content[2] = (byte) (rgb >> 8);
        content[3] = (byte) rgb;
        content[4] = (byte) divided;
        content[5] = (byte) gravity.ordinal();
        return new WatchFaceContent(WatchFaceContentType.TIME_FONT, rect, content);
    }

    /**
     * Needs eleven images in folder, checked by isExist, and returns null if any is missing or
     * unreadable. Each image becomes a record of its index byte, its four-byte length, the file
     * bytes and a trailing '#', so a 100-byte 3.png gives a 106-byte record with index 3. Records
     * follow in index order with split.png last at index 10.
     */
    public WatchFaceContent createTimeImg(String folder, Rect rect) {
        File[] imgFiles = isExist(folder);
        if (imgFiles == null) {
            return null;
        }
        byte[] content = null;
        for (int j = 0; j < imgFiles.length; j++) {
            int readStart = 0;
            int len = (int) imgFiles[j].length();
            byte[] end = LwParserUtils.int32Tobytes(len);
            byte[] singleContent = new byte[6 + len];
            singleContent[0] = (byte) j;
            System.arraycopy(end, 0, singleContent, 1, 4);
            byte[] data = readPng(imgFiles[j]);
            if (data == null) {
                return null;
            }
            System.arraycopy(data, readStart, singleContent, 5, len - readStart);
            singleContent[singleContent.length - 1] = '#';
            if (j == 0) {
                content = singleContent;
            } else {
                // Later records go through byteMerge with the bytes built so far.
                content = LwParserUtils.byteMerge(content, singleContent);
            }
        }
        return new WatchFaceContent(WatchFaceContentType.TIME_IMG, rect, content);
    }

    /**
     * Names are appended straight to folder, so it must end with a path separator: "/a/" yields
     * /a/0.png to /a/9.png, then /a/split.png at index 10. Returns null at the first missing file.
     */
    private File[] isExist(String folder) {
        File[] imgFiles = new File[11];
        for (int i = 0; i < 11; i++) {
            if (i == 10) {
                imgFiles[i] = new File(folder + "split.png");
            } else {
                imgFiles[i] = new File(folder + i + ".png");
            }
            if (!imgFiles[i].exists()) {
                return null;
            }
        }
        return imgFiles;
    }

    /**
     * Sizes the buffer from file.length() and fills it with one read call; on an IO failure it
     * prints the stack trace and returns null.
     */
    private byte[] readPng(File file) {
        try {
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream fis = new FileInputStream(file);
            fis.read(buffer);
            fis.close();
            return buffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same six-byte layout as createTimeFont, tagged DATE_FONT instead.
     */
    public WatchFaceContent createDateFont(Rect rect, FontSize fontSize, int rgb, char divided, Gravity gravity) {
        byte[] content = new byte[6];
        content[0] = (byte) fontSize.ordinal();
        content[1] = (byte) (rgb >> 16);
        content[2] = (byte) (rgb >> 8);
        content[3] = (byte) rgb;
        content[4] = (byte) divided;
        content[5] = (byte) gravity.ordinal();
        return new WatchFaceContent(WatchFaceContentType.DATE_FONT, rect, content);
    }

    /**
     * One byte holding the low byte of color, under whatever tag the caller passes, with an empty
     * Rect.
     */
    public WatchFaceContent createTimeHand(WatchFaceContentType timeHandTag, int color) {
        byte[] content = new byte[1];
        content[0] = (byte) color;

        Rect region = new Rect();
        return new WatchFaceContent(timeHandTag, region, content);
    }

    /**
     * Five bytes, the font layout without the separator byte; detailTag picks the element, such as
     * STEPS or HEART_RATE.
     */
    public WatchFaceContent createDetailView(WatchFaceContentType detailTag, Rect rect, FontSize fontSize, int rgb, Gravity gravity) {
        byte[] content = new byte[5];
        content[0] = (byte) fontSize.ordinal();
        content[1] = (byte) (rgb >> 16);
        content[2] = (byte) (rgb >> 8);
        content[3] = (byte) rgb;
        content[4] = (byte) gravity.ordinal();
        return new WatchFaceContent(detailTag, rect, content);
    }

    /**
     * Returns this so calls chain; a null view, as createTimeImg can return, is stored here and
     * later skipped by createFile.
     */
    public CreateWatchFaceFileUtils addView(WatchFaceContent watchFaceContent) {
        if (watchFaceContents == null) {
            watchFaceContents = new ArrayList<>();
        }
        watchFaceContents.add(watchFaceContent);
        return this;
    }

    /**
     * Returns false if addView was never called or on an IOException. Otherwise it writes the
     * fillContent bytes of every non-null view back to back, replacing any earlier content of the
     * file at path.
     */
    public boolean createFile(String path) {
        if (watchFaceContents == null) {
            Log.e("createFile", "No content.");
            return false;
        }

        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            for (int i = 0; i < watchFaceContents.size(); i++) {
                if (watchFaceContents.get(i) != null) {
                    fos.write(watchFaceContents.get(i).fillContent());
                }
            }
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Ordinals are written as bytes, so the declaration order is the stored value: TiNY is 0 and
     * BIG is 3, and reordering changes every file produced.
     */
    public enum FontSize {
        TiNY, SMALL, MIDDLING, BIG
    }

    /**
     * Same rule as FontSize: DEFAULT 0, LEFT 1, CENTER 2, RIGHT 3.
     */
    public enum Gravity {
        DEFAULT, LEFT, CENTER, RIGHT
    }

    /**
     * Sample build: a bitmap background, digit images, a date in colour 0xFF0000 with '/'
     * separators, and step and heart-rate fields side by side, written to one file; the boolean
     * result is ignored.
     */
    public static void test() {
        Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/hello.png");
        String timeImgFolder = LovewinApplication.EXTERNAL_STORAGE_PATH + "res/digit_1/";
        CreateWatchFaceFileUtils createWatchFaceFileUtils = new CreateWatchFaceFileUtils();
        createWatchFaceFileUtils.addView(createWatchFaceFileUtils.createBackground(bitmap))
                .addView(createWatchFaceFileUtils.createTimeImg(timeImgFolder, new Rect(55, 32, 220, 100)))
                .addView(createWatchFaceFileUtils.createDateFont(new Rect(20, 110, 220, 160), FontSize.BIG, 0xff << 16, '/', Gravity.CENTER))
                .addView(createWatchFaceFileUtils.createDetailView(WatchFaceContentType.STEPS, new Rect(20, 170, 110, 220), FontSize.SMALL, 0xffffff, Gravity.RIGHT))
                .addView(createWatchFaceFileUtils.createDetailView(WatchFaceContentType.HEART_RATE, new Rect(130, 170, 220, 220), FontSize.SMALL, 0xffffff, Gravity.LEFT))
                .createFile("/sdcard/watchUiBMP.bin");
    }
}
