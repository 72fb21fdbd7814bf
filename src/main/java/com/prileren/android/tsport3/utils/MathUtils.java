package com.prileren.android.tsport3.utils;

import java.math.BigDecimal;

public class MathUtils {

    /**
     * v1 / v2 rounded half up to scale decimals, e.g. div(3456, 1000.0, 2) is 3.46.
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        // BigDecimal.valueOf works from the double's shortest decimal text, so rounding follows
        // the printed digits. A zero divisor throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
