/*
 * Turns stored heart-rate records into display data. That data is either a per-reading list with
 * localized date and time strings and an integer average, a chart series with matching labels, or
 * min/max bars for the last 7 days, 30 days or 12 months. toEntity goes the other way and stores
 * each device reading with its date as local midnight in milliseconds. The day builders match
 * records by comparing that value exactly with each day's midnight, so both sides depend on the
 * same default time zone. Each factory fills only the fields its view needs and leaves the rest
 * null.
 */
package com.prileren.android.tsport3.presentation.model;

import android.content.Context;

import com.github.mikephil.charting.data.Entry;
import com.prileren.android.bluetooth.event.DeviceHeartrateInfo;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

public class HeartrateInfo {

    /**
     * One reading prepared for a list row. timeSecond keeps the start time in seconds next to the
     * display strings.
     */
    public static class HeartrateItem {
        public String mDate; // "Today" or formatted date
        public String mTime; //12:00
        public int mValue; // 心率值
        public int timeSecond = 0;
    }

    /**
     * Chart points and their x-axis labels. Only fromEntityToOneDay fills them, so their getters
     * return null on instances from other factories.
     */
    private ArrayList<Entry> mHeartList;
    private ArrayList<String> mXVals;
    /**
     * Integer mean of the readings; only fromEntity sets it.
     */
    private int mAvgValue;
    private ArrayList<HeartrateItem> mItemList;

    /**
     * Per-period bars from oldest to newest, set only by the 7-day, 30-day and 12-month builders.
     */
    public HeartRateChartInfo[] heartRateChartInfos;

    /**
     * The average divides by the list size; an empty list gives an average of 0.
     */
    public static HeartrateInfo fromEntity(Context context, ArrayList<Heartrate> heartrates) {
        HeartrateInfo heartrateInfo = new HeartrateInfo();
        heartrateInfo.mItemList = new ArrayList<>();

        int sum = 0;
        for (int i=0; i<heartrates.size(); i++) {
            Heartrate heartrate = heartrates.get(i);
            HeartrateItem heartrateItem = new HeartrateItem();
            heartrateItem.mValue = heartrate.getValue();
            sum += heartrateItem.mValue;
            LocalDate localDate = LocalDate.fromDateFields(new Date(heartrate.getDate()));
            // Readings from the current day get the localized today string instead of a formatted
            // date.
            if(DateUtils.isToday(localDate)){
                heartrateItem.mDate = context.getString(R.string.today);
            }else{
                heartrateItem.mDate = DateUtils.formatDateTime(context, localDate, DateUtils.FORMAT_SHOW_DATE);
            }

            // Only the time-of-day part of start_time is shown, so an entry built by toEntity from
            // an HH:mm:ss string displays that clock time.
            LocalTime time = LocalTime.fromDateFields(new Date(heartrate.getStart_time()));
            heartrateItem.mTime = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME);

            heartrateItem.timeSecond =   (int)(heartrate.getStart_time())/1000;
            heartrateInfo.mItemList.add(heartrateItem);
        }
        // Integer division truncates: readings 70, 71 and 73 sum to 214, and 214 / 3 gives 71.
        heartrateInfo.mAvgValue = heartrates.size() > 0 ? sum / heartrates.size() : 0;
        return heartrateInfo;
    }

    public static Heartrate toEntity(DeviceHeartrateInfo model) {
        Heartrate heartrate = new Heartrate();
        // The ISO date string is stored as its local midnight in milliseconds, the same form the
        // day builders compare against.
        heartrate.setDate(LocalDate.parse(model.date).toDate().getTime());
        // The pattern has no date fields, so Joda takes the date from its default base day and
        // only the clock time carries meaning.
        heartrate.setStart_time(DateTime.parse(model.time, DateTimeFormat.forPattern("HH:mm:ss")).getMillis());
        heartrate.setValue(model.number);
        return heartrate;
    }

    public static ArrayList<Heartrate> toEntityList(ArrayList<DeviceHeartrateInfo> heartrateInfos){
        ArrayList<Heartrate> heartrates = new ArrayList<>();
        // Input order is kept. A malformed date or time string makes toEntity throw, and then no
        // list is returned.
        for (int i = 0;i<heartrateInfos.size();i++){
            heartrates.add(HeartrateInfo.toEntity(heartrateInfos.get(i)));
        }
        return heartrates;
    }

    public int getAvgValue() {
        return mAvgValue;
    }

    public int getLastValue() {
        // Returns 0 when no item list was built or the list is empty. Otherwise it returns the
        // value of the last item in list order.
        if (mItemList == null) {
            return 0;
        }

        if (mItemList.size() == 0) {
            return 0;
        }

        return mItemList.get(mItemList.size() - 1).mValue;
    }

    public List<HeartrateItem> getItemList() {
        return mItemList;
    }

    public ArrayList<Entry> getmMaxHeartList() {
        return mHeartList;
    }

    public ArrayList<String> getmXVals() {
        return mXVals;
    }


    //当日数据
    public static HeartrateInfo fromEntityToOneDay(List<HeartrateItem> heartrates) {
        HeartrateInfo heartrateInfo = new HeartrateInfo();
        // The list is used as it is, not copied, and must be an ArrayList or the cast throws
        // ClassCastException.
        heartrateInfo.mItemList = (ArrayList<HeartrateItem>)heartrates;
        heartrateInfo.mHeartList = new ArrayList<>();
        heartrateInfo.mXVals = new ArrayList<>();

        for (int i = 0; i < heartrates.size(); i++) {
            HeartrateItem heartrate = heartrates.get(i);
            // Each label joins the item's date and time strings. The chart entry uses the list
            // position as its x index, so label i belongs to point i.
            heartrateInfo.mXVals.add(heartrate.mDate + " " + heartrate.mTime);

            Entry entry = new Entry(heartrate.mValue, i);
            heartrateInfo.mHeartList.add(entry);
        }

        return heartrateInfo;
    }

    public static HeartrateInfo fromEntityTo7Days(Context context,List<Heartrate> heartrates) {
        HeartrateInfo heartrateInfo = new HeartrateInfo();
        HeartRateChartInfo[] heartRateChartInfos = new HeartRateChartInfo[7];

        Timber.i("fromEntityTo7Days="+heartrates.size());
        // i counts days back from today, from 6 down to 0, so index 6 - i puts the oldest day in
        // slot 0 and today in slot 6.
        for (int i = 6; i >= 0; i--) {
            LocalDate localDate = LocalDate.now().minusDays(i);
            long date = localDate.toDate().getTime();
            String label = DateTimeUtils.getDisplayDate(context,localDate);

            int index = 6 -i;
            heartRateChartInfos[index] = new HeartRateChartInfo();
            heartRateChartInfos[index].label = label;
            int max = 0;
            int min = 0;
            for (int j = 0; j < heartrates.size(); j++) {
                Heartrate heartrate = heartrates.get(j);
                // A record counts only if its stored date equals this day's local midnight to the
                // millisecond.
                if(date == heartrate.getDate()){
                    // min starts at 0 as an unset marker: the first matching value seeds it, and
                    // later smaller non-zero values lower it. For readings 72, 65 and 80 the day
                    // gets min 65 and max 80, and a day with no records keeps 0 for both.
                    if(min == 0){
                        min = heartrate.getValue();
                    }
                    if(max < heartrate.getValue()){
                        max = heartrate.getValue();
                    }

                    if(min > heartrate.getValue() && heartrate.getValue() != 0){
                        min = heartrate.getValue();
                    }
                }
            }
            heartRateChartInfos[index].max = max;
            heartRateChartInfos[index].min = min;
        }

        // clone copies only the array; the HeartRateChartInfo objects inside are shared.
        heartrateInfo.heartRateChartInfos = heartRateChartInfos.clone();
        return heartrateInfo;
    }

    public static HeartrateInfo fromEntityTo4Weeks(Context context,List<Heartrate> heartrates) {
        Timber.i("fromEntityTo4Weeks="+heartrates.size());

        HeartrateInfo heartrateInfo = new HeartrateInfo();
        HeartRateChartInfo[] heartRateChartInfos = new HeartRateChartInfo[30];


        // Uses the same scheme as the 7-day builder over 30 days: slot 0 is 29 days ago and slot
        // 29 is today.
        for (int i = 29; i >= 0; i--) {
            LocalDate localDate = LocalDate.now().minusDays(i);
            long date = localDate.toDate().getTime();
            String label = DateTimeUtils.getDisplayDate(context,localDate);

            int index = 29 -i;
            heartRateChartInfos[index] = new HeartRateChartInfo();
            heartRateChartInfos[index].label = label;
            int max = 0;
            int min = 0;
            for (int j = 0; j < heartrates.size(); j++) {
                Heartrate heartrate = heartrates.get(j);
                if(heartrate.getDate()== date){
                    if(min == 0){
                        min = heartrate.getValue();
                    }
                    if(max < heartrate.getValue()){
                        max = heartrate.getValue();
                    }
                    if(min > heartrate.getValue() && heartrate.getValue() != 0){
                        min = heartrate.getValue();
                    }
                }
            }
            heartRateChartInfos[index].max = max;
            heartRateChartInfos[index].min = min;
        }

        heartrateInfo.heartRateChartInfos = heartRateChartInfos.clone();
        return heartrateInfo;
    }


    public static HeartrateInfo fromEntityYear(Context context, List<Heartrate> heartrates) {
        Timber.i("fromEntityYear="+heartrates.size());
        HeartrateInfo heartrateInfo = new HeartrateInfo();
        HeartRateChartInfo[] heartRateChartInfos = new HeartRateChartInfo[12];

        for (int i = 11; i >= 0; i--) {
            // Steps back by whole months from today, with slot 11 for the current month. Each slot
            // collects every record whose date falls in that calendar year and month.
            LocalDate localDate =  LocalDate.now().minusMonths(i);
            int year = localDate.getYear();
            int month = localDate.getMonthOfYear();

            String label = DateTimeUtils.getDisplayMonth(context, localDate);

            int index = 11 -i;
            heartRateChartInfos[index] = new HeartRateChartInfo();
            heartRateChartInfos[index].label = label;
            int max = 0;
            int min = 0;
            for (int j = 0; j < heartrates.size(); j++) {
                Heartrate heartrate = heartrates.get(j);
                // Unlike the day builders, this converts each stored date back to a LocalDate, so
                // matching depends only on year and month, not on an exact midnight value.
                LocalDate dateTmp = LocalDate.fromDateFields(new Date(heartrate.getDate()));
                if(year == dateTmp.getYear() && month == dateTmp.getMonthOfYear()){
                    if(min == 0){
                        min = heartrate.getValue();
                    }
                    if(max < heartrate.getValue()){
                        max = heartrate.getValue();
                    }

                    if(min > heartrate.getValue() && heartrate.getValue() != 0){
                        min = heartrate.getValue();
                    }
                }
            }
            heartRateChartInfos[index].max = max;
            heartRateChartInfos[index].min = min;
        }

        heartrateInfo.heartRateChartInfos = heartRateChartInfos.clone();
        return heartrateInfo;
    }
}
