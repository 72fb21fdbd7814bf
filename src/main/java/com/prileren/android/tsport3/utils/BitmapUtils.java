package com.prileren.android.tsport3.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: the decode sample size, saving the avatar, and the BMP image a watch face takes.
 */
public class BitmapUtils {

    /**
     * The largest power of two that keeps the decoded height at least the target height.
     */
    public static int findOptimalSampleSize(int srcHeight, int targetHeight) {
        int sampleSize = 1;
        // Guards against an endless loop: with a target of 0 or less, every quotient would pass
        // the test.
        if (targetHeight <= 0) return sampleSize;
        // For example, a height of 4000 with target 900: 4000/2 and 4000/4 stay at or above 900,
        // but 4000/8 = 500 does not, so the result is 4.
        while (srcHeight / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        // If mkdirs fails, opening the stream throws instead, and the method returns false.
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * An uncompressed 24-bit BMP file: 54 header bytes, then the rows bottom-up in BGR, each
     * padded to 4 bytes.
     */
    public static byte[] bitmapToBMP(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each row is rounded up to a multiple of 4 bytes. For example, width 5 needs 15 bytes and
        // pads to 16; the padding bytes stay 0.
        int rowSize = (width * 3 + 3) / 4 * 4;
        int imageSize = rowSize * height;
        byte[] bmp = new byte[54 + imageSize];
        bmp[0] = 'B';
        bmp[1] = 'M';
        // All header fields are little-endian. Fields left at 0 include the compression field, and
        // 0 there means uncompressed.
        putInt(bmp, 2, bmp.length);
        putInt(bmp, 10, 54);
        putInt(bmp, 14, 40);
        putInt(bmp, 18, width);
        // A positive height marks the rows as stored bottom-up, which is why source row height - 1
        // - y is written first.
        putInt(bmp, 22, height);
        bmp[26] = 1;
        bmp[28] = 24;
        putInt(bmp, 34, imageSize);
        int[] pixels = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, height - 1 - y, width, 1);
            int offset = 54 + y * rowSize;
            for (int x = 0; x < width; x++) {
                int pixel = pixels[x];
                // In the ARGB int the low byte is blue, then green, then red; alpha is dropped.
                bmp[offset + x * 3] = (byte) pixel;
                bmp[offset + x * 3 + 1] = (byte) (pixel >> 8);
                bmp[offset + x * 3 + 2] = (byte) (pixel >> 16);
            }
        }
        return bmp;
    }

    private static void putInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >> 8);
        buffer[offset + 2] = (byte) (value >> 16);
        buffer[offset + 3] = (byte) (value >> 24);
    }
}
