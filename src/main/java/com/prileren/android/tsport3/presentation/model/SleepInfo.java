/*
 * Turns stored Sleep records into bar chart data and summary strings. fromEntity keeps the
 * segments that start inside a noon-to-noon window, sorts them by start and makes one coloured bar
 * per segment. The 7-day, 4-week and 1-year factories build a list of period starts, and range
 * puts each record into the period holding its date as one stacked bar. Every record passes
 * through add, which sums seconds by quality and tracks the earliest start and latest end that the
 * time getters format.
 */
package com.prileren.android.tsport3.presentation.model;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.data.BarEntry;
import com.prileren.android.tsport3.data.entities.Sleep;

import org.joda.time.LocalDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Sleep for the charts: one night as one bar per stored segment, or a range as one stacked bar
 * (deep, shallow, awake seconds) per day, week or month. Quality 1 is awake, 2 shallow, others
 * deep.
 */
public class SleepInfo {
    /**
     * Milliseconds in an hour, used to move day boundaries from midnight to noon.
     */
    private static final long HOUR = 3600 * 1000L;
    private static final int COLOR_DEEP = Color.rgb(0x3F, 0x51, 0xB5);
    private static final int COLOR_SHALLOW = Color.rgb(0x90, 0xCA, 0xF9);
    private static final int COLOR_AWAKE = Color.rgb(0xFF, 0xA7, 0x26);

    /**
     * fromEntity fills the labels, bars and colors in step, so index i of each describes one bar;
     * range fills only labels and bars.
     */
    private final ArrayList<String> xVals = new ArrayList<>();
    private final ArrayList<BarEntry> dataList = new ArrayList<>();
    public List<Integer> colors = new ArrayList<>();
    /**
     * Totals in seconds, since add turns a duration into milliseconds by multiplying by 1000.
     */
    private int deep;
    private int shallow;
    private int awake;
    /**
     * Epoch milliseconds; 0 means no record has been added yet.
     */
    private long start;
    private long end;

    /**
     * The night from noon of the earlier day to noon of the later day.
     */
    public static SleepInfo fromEntity(Context context, long laterDay, long earlierDay, List<Sleep> list) {
        SleepInfo info = new SleepInfo();
        List<Sleep> night = new ArrayList<>();
        for (Sleep sleep : list) {
            // If both arguments are midnights, the window runs from noon of the earlier day,
            // inclusive, to noon of the later day, exclusive, so a segment starting exactly at the
            // later noon belongs to the next night.
            if (sleep.getStart_time() >= earlierDay + 12 * HOUR && sleep.getStart_time() < laterDay + 12 * HOUR) {
                night.add(sleep);
            }
        }
        // Sorting first makes bar index i and its clock label follow the order of the night.
        Collections.sort(night, (a, b) -> Long.compare(a.getStart_time(), b.getStart_time()));
        for (int i = 0; i < night.size(); i++) {
            Sleep sleep = night.get(i);
            info.add(sleep);
            info.xVals.add(clock(sleep.getStart_time()));
            // The bar height is the segment's duration, and the Sleep record is attached to the
            // entry as its data.
            info.dataList.add(new BarEntry(sleep.getDuration(), i, sleep));
            info.colors.add(sleep.getQuality() == 1 ? COLOR_AWAKE : sleep.getQuality() == 2 ? COLOR_SHALLOW : COLOR_DEEP);
        }
        return info;
    }

    public static SleepInfo fromEntityTo7Days(Context context, List<Sleep> list) {
        LocalDate today = LocalDate.now();
        List<LocalDate> starts = new ArrayList<>();
        // Seven one-day periods, from six days ago through today; the last ends at the start of
        // tomorrow.
        for (int i = 6; i >= 0; i--) starts.add(today.minusDays(i));
        return range(list, starts, today.plusDays(1), "MM-dd");
    }

    public static SleepInfo fromEntityTo4Weeks(Context context, List<Sleep> list) {
        LocalDate today = LocalDate.now();
        List<LocalDate> starts = new ArrayList<>();
        // For i = 3 the start is today minus 3 weeks and 6 days; each period spans seven days, and
        // the last runs from six days ago up to tomorrow.
        for (int i = 3; i >= 0; i--) starts.add(today.minusWeeks(i).minusDays(6));
        return range(list, starts, today.plusDays(1), "MM-dd");
    }

    public static SleepInfo fromEntityTo1Year(Context context, List<Sleep> list) {
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        List<LocalDate> starts = new ArrayList<>();
        // Twelve months, from eleven months before the current month's first day through the
        // current month; the last ends at next month's first day.
        for (int i = 11; i >= 0; i--) starts.add(month.minusMonths(i));
        return range(list, starts, month.plusMonths(1), "yyyy-MM");
    }

    /**
     * One stacked bar per period; period i runs from starts[i] to the next start (or the end).
     * Records are placed by their day.
     */
    private static SleepInfo range(List<Sleep> list, List<LocalDate> starts, LocalDate end, String label) {
        SleepInfo info = new SleepInfo();
        for (int i = 0; i < starts.size(); i++) {
            long from = starts.get(i).toDate().getTime();
            // The period's exclusive end is the next period's start, or the end argument for the
            // last period.
            long to = (i + 1 < starts.size() ? starts.get(i + 1) : end).toDate().getTime();
            SleepInfo period = new SleepInfo();
            for (Sleep sleep : list) {
                if (sleep.getDate() >= from && sleep.getDate() < to) {
                    // Each record counts both in its own period's bar and in the totals of the
                    // whole range.
                    period.add(sleep);
                    info.add(sleep);
                }
            }
            info.xVals.add(starts.get(i).toString(label));
            // Stack order is deep, shallow, awake, each in seconds.
            info.dataList.add(new BarEntry(new float[]{period.deep, period.shallow, period.awake}, i));
        }
        return info;
    }

    private void add(Sleep sleep) {
        // Quality 1 counts as awake and 2 as shallow; any other value, including 0, counts as
        // deep.
        if (sleep.getQuality() == 1) {
            awake += sleep.getDuration();
        } else if (sleep.getQuality() == 2) {
            shallow += sleep.getDuration();
        } else {
            deep += sleep.getDuration();
        }
        // A segment starting at t with a duration of 1800 seconds ends at t + 1,800,000 ms.
        long segmentEnd = sleep.getStart_time() + sleep.getDuration() * 1000L;
        // Because start is 0 while unset, the first record always sets it.
        if (start == 0 || sleep.getStart_time() < start) start = sleep.getStart_time();
        if (segmentEnd > end) end = segmentEnd;
    }

    public ArrayList<String> getXVals() {
        return xVals;
    }

    public ArrayList<BarEntry> getDataList() {
        return dataList;
    }

    /**
     * Deep and shallow sleep in seconds; awake time is not sleep.
     */
    public int getTotalDuration() {
        return deep + shallow;
    }

    public String getTotalTime() {
        return hoursMinutes(getTotalDuration());
    }

    public String getFormateTotalTime() {
        // For example, 27000 seconds is 450 minutes, which gives "7h30m".
        int minutes = getTotalDuration() / 60;
        return String.format(Locale.US, "%dh%02dm", minutes / 60, minutes % 60);
    }

    public String getDeepTime() {
        return hoursMinutes(deep);
    }

    public String getShallowTime() {
        return hoursMinutes(shallow);
    }

    public String getBadTime() {
        return hoursMinutes(awake);
    }

    public String getStartTime() {
        // Shows "--:--" while no record has been added.
        return start == 0 ? "--:--" : clock(start);
    }

    public String getEndTime() {
        return end == 0 ? "--:--" : clock(end);
    }

    private static String clock(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * For example, 5400 seconds is 90 minutes, which gives "01:30"; leftover seconds are dropped.
     */
    private static String hoursMinutes(int seconds) {
        int minutes = seconds / 60;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
