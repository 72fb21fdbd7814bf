/*
 * Formats dates and durations for display with Joda-Time, replacing the date with the localized
 * "today" string when it falls on the current day, and converts or parses a few raw forms. Methods
 * taking a long treat it as epoch milliseconds, except getDuration, which takes seconds, and
 * transFitTimestamp, which takes seconds from a shifted epoch. Context is used only to read the
 * "today" string, and several methods ignore it.
 */
package com.prileren.android.tsport3.utils;

import android.content.Context;

import com.prileren.android.tsport3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import timber.log.Timber;

public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * Both the conversion to a date and isToday use the default time zone, so the same timestamp
     * can fall on different days in different zones.
     */
    public static String getDisplayDate(Context context, long timestamp) {
        LocalDate date = LocalDate.fromDateFields(new Date(timestamp));

        String maybeToday = date.toString("MM-dd-yyyy");
        if (DateUtils.isToday(date)) {
            maybeToday = context.getString(R.string.today);
        }
        return maybeToday;
    }
    public static String getDisplayDate(Context context, LocalDate time) {
        String maybeToday = time.toString("MM-dd");
        if (DateUtils.isToday(time)) {
            maybeToday = context.getString(R.string.today);
        }
        return maybeToday;
    }

    /**
     * For today this gives the "today" string joined to HH:mm:ss with no space between them; other
     * days give the full yyyy-MM-dd HH:mm:ss.
     */
    public static String getDisplayDatetime(Context context, long timestamp) {
        DateTime dateTime = new DateTime(timestamp);

        String maybeToday = dateTime.toString("yyyy-MM-dd HH:mm:ss");
        if (DateUtils.isToday(dateTime)) {
            maybeToday = context.getString(R.string.today) + dateTime.toString("HH:mm:ss");
        }
        return maybeToday;
    }

    public static String getDisplayDate1(Context context, long timestamp) {
        LocalDate date = LocalDate.fromDateFields(new Date(timestamp));

        String maybeToday = date.toString("MM-dd");
        if (DateUtils.isToday(date)) {
            maybeToday = context.getString(R.string.today);
        }
        return maybeToday;
    }
    public static String getDisplayDate2(Context context, long timestamp) {
        LocalDate date = LocalDate.fromDateFields(new Date(timestamp));
        return  date.toString("dd");
    }
    public static String getDisplayMonth(Context context, LocalDate date) {
        return date.toString("MM/yy");
    }
    public static String getDisplayMonth1(Context context, long timestamp) {
        LocalDate date = LocalDate.fromDateFields(new Date(timestamp));
        return date.toString("MM/yy");
    }
    public static String getDisplayMonth2(Context context,LocalDate date) {
        // MMMM spells out the month name in the default locale's language.
        return date.toString("MMMM");
    }
    public static String getDisplayYear(Context context,LocalDate date) {
        return date.toString("yyyy");
    }

    public static String getDisplayMonth(long timestamp) {
        DateTime dateTime = new DateTime(timestamp);
        return dateTime.toString("yyyy-MM");
    }

    /**
     * duration is in seconds: 3725 gives 01:02:05, and hours are not wrapped at a day, so 90000
     * gives 25:00:00.
     */
    public static String getDuration(long duration) {
        long hour = duration / 3600;      //小时
        long minute = (duration % 3600) / 60;     //分钟
        long second = (duration % 3600) % 60;      //秒
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    public static String transFitTimestamp(long timestamp) {
        // Adds 631036800 seconds to the input before scaling to milliseconds, then formats in the
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format((631036800L + timestamp) * 1000);
    }

    public static String getCurrentDate() {
        return LocalDate.now().toString("yyyy-MM-dd");
    }

    public static String getCurrentTime() {
       return new DateTime(new Date(System.currentTimeMillis()))
               .toString("HH:mm:ss");
    }

    public static String getLastYearDate() {
        return LocalDate.now().minusYears(1).toString("yyyy-MM-dd");
    }

    /**
     * Parses MM-dd-yyyy as midnight in the default zone and returns its epoch milliseconds; a
     * string that fails to parse returns 0.
     */
    public static long stringToLong(String str) {
        Date date = null;
        try {
            date = new SimpleDateFormat("MM-dd-yyyy", Locale.US).parse(str);
            if(date == null) return 0;
            return date.getTime();
        } catch (ParseException e) {
            Timber.e("Parse String time to long failed: " + e.getMessage());
            return 0;
        }
    }

}
