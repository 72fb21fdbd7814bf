/*
 * Converts dp to pixels by screen density, rounding half away from zero: 3 dp at density 1.5 gives
 * 5.
 */
package com.prileren.android.tsport3.utils;

import android.content.Context;

public class DimenUtils {

    public static int dipToPx(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        //四舍五入取整
        return (int) (dpValue * scale + (dpValue >= 0 ? 1 : -1) * 0.5f);
    }
}
