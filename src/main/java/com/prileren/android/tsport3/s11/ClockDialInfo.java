/*
 * Describes a clock dial setup as a plain holder whose clocks array holds the Clock entries, with
 * lcd_type defaulting to 1 and a toString for logging.
 */
package com.prileren.android.tsport3.s11;

import java.util.Arrays;

public class ClockDialInfo {
    public int model;
    public int lcd_type = 1;
    public int size_limits;
    public int lcd_res;
    public int image_format;
    public int slot_number;
    public Clock[] clocks;

    @Override
    public String toString() {
        return "ClockDialInfo{" +
                "model=" + model +
                ", lcd_type=" + lcd_type +
                ", size_limits=" + size_limits +
                ", lcd_res=" + lcd_res +
                ", image_format=" + image_format +
                ", slot_number=" + slot_number +
                ", clocks=" + Arrays.toString(clocks) +
                '}';
    }
}
