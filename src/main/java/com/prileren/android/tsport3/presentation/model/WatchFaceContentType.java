/*
 * Each ordinal becomes the first byte of a packed watch-face element, so the constant order is
 * part of the format.
 */
package com.prileren.android.tsport3.presentation.model;

public enum WatchFaceContentType {
    NULL,
    BACKGROUND,
    TIME_IMG,
    TIME_FONT,
    DATE_IMG,
    DATE_FONT,
    TIME_HAND_HOUR,
    TIME_HAND_MINUTE,
    TIME_HAND_SECOND,
    CALORIE,
    DISTANCE,
    HEART_RATE,
    STEPS,
    PIC;
}
