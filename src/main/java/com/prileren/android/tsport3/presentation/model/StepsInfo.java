/*
 * Builds the step screen's chart model from stored Steps records, and turns device step readings
 * into those records. fromEntity draws a 24-hour bar chart for one day from cumulative readings.
 * The 7-day, 4-week and 1-year builders match records to bars by display label and sum steps,
 * distance and calorie over the matched records. toEntity gives start_time 0 to the day-total
 * reading, and fromEntity looks for that record. Bars use MPAndroidChart's BarEntry(value, xIndex)
 * form.
 */
package com.prileren.android.tsport3.presentation.model;

import android.content.Context;

import com.github.mikephil.charting.data.BarEntry;
import com.prileren.android.bluetooth.event.DeviceStepsInfo;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.utils.DateTimeUtils;
import com.prileren.android.tsport3.utils.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

public class StepsInfo {

    private String mDate;             // 日期
    private int mTotalSteps;          // 今日步数
    private String mTotalDistance;    // 总路程
    private String mTotalCalorie;     // 消耗热量
    private ArrayList<Steps> mStepsList; // 步数列表
    private ArrayList<BarEntry> mDataList; // 步数图表数据
    private ArrayList<String> mXVals; // 步数图表数据

    /**
     * Builds a 24-bar hourly chart for one day. A record with start_time 0 holds the day total;
     * any other record is treated as a cumulative reading at that time. If steps is empty, date
     * stays null and the day is shown as today.
     */
    public static StepsInfo fromEntity(Context context, List<Steps> steps) {
        StepsInfo info = new StepsInfo();

        // One zero bar for each hour 0–23, so the chart always has 24 slots; hours with no
        // readings stay at 0.
        ArrayList<BarEntry> listBarEntry = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            listBarEntry.add(i, new BarEntry(0,i));
        }

        // lastStep is the newest reading and endHour is its hour. lastStep2 is the last reading of
        // the previous hour, the baseline subtracted for the hour now being filled.
        Steps lastStep = null;
        LocalDate date = null;
        int endHour = 0;
        Steps totalStep = null;
        Steps lastStep2 = null;

        // Example with readings 08:10=100, 09:05=250, 09:40=300, 10:15=420. At 09:05, hour 8 is
        // settled as 100. At 09:40 the same hour keeps baseline 100. At 10:15, hour 9 is settled
        // as 300−100=200, and because this is the last record, hour 10 gets 420−300=120.
        for (int i = 0; i < steps.size(); i++) {
            Steps tempStep = steps.get(i);
            // Each record overwrites date, so the last record decides which day is shown.
            date = LocalDate.fromDateFields(new Date(tempStep.getDate()));

            if (tempStep.getStart_time() == 0) {
                // 把这个时间工整的记录作为日计步的步数
                totalStep = tempStep;

            } else {
                // The hour is read in the default time zone, the same zone toEntity used to parse
                // HH:mm:ss, so it comes back as the reading's hour.
                int hour = Integer.valueOf(LocalTime.fromDateFields(new Date(tempStep.getStart_time())).toString()
                        .split(":")[0]);
                int detaltStep = tempStep.getSteps();

                if (lastStep != null) {
                    // 若时间不在同一个小时范围就结算
                    if (hour != endHour) {
                        // The hour's bar is its last reading minus the baseline. If that is not
                        // positive, the reading is dropped and the old baseline is carried into
                        // the next hour.
                        if(lastStep2!=null){
                            int deltaTemp =lastStep.getSteps()-lastStep2.getSteps();
                            if(deltaTemp>0 ){
                                listBarEntry.set(endHour, new BarEntry(Math.abs(deltaTemp), endHour));
                            }else{
                                lastStep=lastStep2;
                            }
                        }else{
                            // With no baseline yet, the first hour's bar is its cumulative reading
                            // itself.
                            listBarEntry.set(endHour, new BarEntry(Math.abs(lastStep.getSteps()), endHour));
                        }
                        // 若刚好是最后一条数据
                        if (i == steps.size() - 1) {
                            // The final reading opens an hour that no later record will settle, so
                            // its bar is set now against the reading before it, floored at 0.
                            int lastDelta = detaltStep - lastStep.getSteps();
                            listBarEntry.set(hour, new BarEntry(lastDelta > 0 ? lastDelta : 0, hour));
                        }

                    } else {
                        // 若刚好是最后一条数据
                        if (i == steps.size() - 1) {
                            // With a baseline, the bar is lastStep minus it, floored at 0. Without
                            // one, the bar is this record's raw count.
                            int deltaSteps = (lastStep2==null) ? lastStep.getSteps():(lastStep.getSteps() - lastStep2.getSteps());
                            deltaSteps = (deltaSteps>0 || lastStep2==null ) ? deltaSteps : 0;
                            listBarEntry.set(hour, new BarEntry(lastStep2==null?detaltStep:deltaSteps, hour));
                        }
                        // Restoring lastStep2 here means the assignment below keeps the previous
                        // hour's baseline while lastStep moves forward within this hour.
                        lastStep=lastStep2;
                    }
                    lastStep2=lastStep;
                    endHour = hour;
                    lastStep = tempStep;

                } else {
                    // 若只有一条数据要处理
                    if (steps.size() == 1) {
                        // A lone reading has no successor to trigger settlement, so its bar is set
                        // at once.
                        listBarEntry.set(hour, new BarEntry(Math.abs(detaltStep), hour));
                    }
                    endHour = hour;
                    lastStep = tempStep;
                }
            }

        }

        // 判断是否是今天
        if (date == null || DateUtils.isToday(date)) {
            // For today, or when there are no records, the totals come only from the start_time 0
            // day-total record.
            info.mDate = context.getString(R.string.today);
            lastStep = totalStep;
        } else {
            info.mDate = DateUtils.formatDateTime(context, date,
                    DateUtils.FORMAT_SHOW_DATE) + context.getString(R.string.day_unit);
            // mTotalSteps is still 0 here, so a past day falls back to the day-total record when
            // it has no hourly reading or its last reading counts 0 steps.
            lastStep = ((lastStep == null) || (lastStep.getSteps() == info.mTotalSteps) ? totalStep : lastStep);
        }

        // With no record to read, mTotalSteps stays 0 and the distance and calorie strings stay
        // null.
        if(lastStep != null)
        {
            info.mTotalSteps = lastStep.getSteps();
            info.mTotalDistance = String.valueOf(MathUtils.div(lastStep.getDistance(), 1000.0, 2));
            info.mTotalCalorie=String.valueOf(lastStep.getCalorie());
        }

        info.mDataList = listBarEntry;

        return info;
    }

    /**
     * Labels are the seven display dates ending at date, oldest first. A record matches the bar
     * whose label equals its date's label, and each match adds to the totals. A second record with
     * the same day's label replaces that bar but still adds to the totals.
     */
    public static StepsInfo fromEntityTo7Days(Context context, List<Steps> steps, LocalDate date) {
        StepsInfo info = new StepsInfo();

        // Any List type other than ArrayList throws ClassCastException here. The same object is
        // kept, not copied, so getStepsList reverses the caller's list.
        info.mStepsList = (ArrayList<Steps>) steps;

        ArrayList<BarEntry> listBarEntry = new ArrayList<>();
        ArrayList<String> listXVal = new ArrayList<>();

        // 获取前六天的日期
        for (int i = 6; i >= 0; i--) {
            String tempDate = DateTimeUtils.getDisplayDate(context, date.minusDays(i));

            listXVal.add(tempDate);
            // The bar's x is its place in the list, as a matched day's bar has.
            listBarEntry.add(new BarEntry(0, 6 - i));
        }

        int totalSteps = 0;
        double totalDistance = 0;
        double totalCalorie = 0;

        // 找到这些日期对应的步数列表
        if (steps != null) {
            for (int i = 0; i < steps.size(); i++) {
                Steps steps1 = steps.get(i);
                LocalDate tempLocalDate = LocalDate.fromDateFields(new Date(steps1.getDate()));
                String tempDate = DateTimeUtils.getDisplayDate(context, tempLocalDate);

                if (listXVal.contains(tempDate)) {
                    int index = listXVal.indexOf(tempDate);

                    listBarEntry.set(index, new BarEntry(steps1.getSteps(), index));

                    totalSteps += steps1.getSteps();
                    totalDistance += steps1.getDistance();
                    totalCalorie+= steps1.getCalorie();
                }
            }
        }

        info.mTotalSteps = totalSteps;
        // The distance and calorie totals get unit suffixes from resources. Calorie is summed
        // without rounding.
        info.mTotalDistance = String.valueOf(MathUtils.div(totalDistance, 1000.0, 2)) + context.getString(R.string
                .distance_unit);
        info.mTotalCalorie = String.valueOf(totalCalorie) + context.getString(R.string.calorie_unit);

        info.mDataList = listBarEntry;
        info.mXVals = listXVal;

        return info;
    }

    public static StepsInfo fromEntityTo4Weeks(Context context, List<Steps> steps, LocalDate date) {
        StepsInfo info = new StepsInfo();

        info.mStepsList = (ArrayList<Steps>) steps;

        ArrayList<BarEntry> listBarEntry = new ArrayList<>();
        ArrayList<String> listXVal = new ArrayList<>();

        // days is the number of whole 24-hour spans from one calendar month back up to date. For a
        // 30-day month it is 30, giving 31 bars at x 0..30 that end on date.
        long startDate = date.minusMonths(1).toDate().getTime();
        long endDate = date.toDate().getTime();
        int days = (int) ((endDate - startDate) / (1000 * 60 * 60 * 24));
        // 获取前一个月的日期
        for (int i = days; i >= 0; i--) {
            String tempDate = DateTimeUtils.getDisplayDate(context, date.minusDays(i));

            listXVal.add(tempDate);
            listBarEntry.add(new BarEntry(0, days - i));
        }

        int totalSteps = 0;
        double totalDistance = 0;
        double totalCalorie = 0;


        // 找到这些日期对应的步数列表
        if (steps != null) {
            for (int i = 0; i < steps.size(); i++) {
                Steps steps1 = steps.get(i);
                LocalDate tempLocalDate = LocalDate.fromDateFields(new Date(steps1.getDate()));
                String tempDate = DateTimeUtils.getDisplayDate(context, tempLocalDate);

                if (listXVal.contains(tempDate)) {
                    int index = listXVal.indexOf(tempDate);
                    // Removing and then adding at the same index replaces the bar, as set would.
                    listBarEntry.remove(index);
                    listBarEntry.add(index, new BarEntry(steps1.getSteps(), index));

                    totalSteps += steps1.getSteps();
                    totalDistance += steps1.getDistance();
                    totalCalorie += steps1.getCalorie();
                }
            }
        }



        info.mTotalSteps = totalSteps;
        info.mTotalDistance = String.valueOf(MathUtils.div(totalDistance, 1000.0, 2)) + context.getString(R.string
                .distance_unit);
        info.mTotalCalorie = String.valueOf(totalCalorie) + context.getString(R.string.calorie_unit);

        info.mDataList = listBarEntry;
        info.mXVals = listXVal;

        return info;
    }

    /**
     * Unlike the other ranges, the window is the twelve months ending at the current month, taken
     * from LocalDate.now() rather than a passed date. Each bar sums every matched record in its
     * month.
     */
    public static StepsInfo fromEntityTo1Year(Context context, List<Steps> steps) {
        StepsInfo info = new StepsInfo();

        info.mStepsList = (ArrayList<Steps>) steps;

        ArrayList<BarEntry> listBarEntry = new ArrayList<>();
        ArrayList<String> listXVal = new ArrayList<>();

        // 获取前12个月的日期
        for (int i = 11; i >= 0; i--) {
            String tempDate = DateTimeUtils.getDisplayMonth(context, LocalDate.now().minusMonths(i));

            listXVal.add(tempDate);
            listBarEntry.add(new BarEntry(0, 11 - i));
        }

        int totalSteps = 0;
        double totalDistance = 0;
        double totalCalorie = 0;


        if (steps != null) {
            for (int i = 0; i < steps.size(); i++) {
                Steps steps1 = steps.get(i);
                LocalDate tempLocalDate = LocalDate.fromDateFields(new Date(steps1.getDate()));
                // The month and year labels written below go onto every record, matched or not,
                // and change the caller's objects.
                String tempDate = DateTimeUtils.getDisplayMonth(context, tempLocalDate);

                //保存月份
                steps1.month = DateTimeUtils.getDisplayMonth2(context, tempLocalDate);
                //保存年份
                steps1.year = DateTimeUtils.getDisplayYear(context, tempLocalDate);

                if (listXVal.contains(tempDate)) {
                    int index = listXVal.indexOf(tempDate);
                    BarEntry barEntry = listBarEntry.get(index); // 每个月之间的step（sum）
                    listBarEntry.remove(index);
                    listBarEntry.add(index, new BarEntry((int) barEntry.getVal() + steps1.getSteps(), index));//对于同一个月的不同天数，每天的step需要相加才是每个月的所有天数步数的总和

                    totalSteps += steps1.getSteps();
                    totalDistance += steps1.getDistance();
                    totalCalorie += steps1.getCalorie();
                }
            }

        }

        info.mTotalSteps = totalSteps;
        info.mTotalDistance = String.valueOf(MathUtils.div(totalDistance, 1000.0, 2)) + context.getString(R.string
                .distance_unit);
        info.mTotalCalorie = String.valueOf(totalCalorie) + context.getString(R.string.calorie_unit);

        info.mDataList = listBarEntry;
        info.mXVals = listXVal;

        return info;
    }

    /**
     * date must be ISO yyyy-MM-dd and becomes local midnight in milliseconds. time is either "0",
     * which marks the day-total record, or HH:mm:ss. Joda parses HH:mm:ss onto the epoch day, so
     * only the time of day is kept.
     */
    public static Steps toEntity(DeviceStepsInfo stepInfo) {
        Steps steps = new Steps();
        LocalDate date = LocalDate.parse(stepInfo.date);
        steps.setDate(date.toDate().getTime());

        if (stepInfo.time.equals("0")) {
            steps.setStart_time(0L);
        } else {
            // The HH pattern accepts only 00–23, so 24:00:00 is rewritten to midnight. This also
            // changes time on the passed stepInfo.
            if(stepInfo.time.equals("24:00:00")){
                stepInfo.time = "00:00:00";
            }
            steps.setStart_time(DateTime.parse(stepInfo.time, DateTimeFormat.forPattern("HH:mm:ss"))
                    .getMillis());

        }
        steps.setEnd_time(0L);
        steps.setSteps(stepInfo.steps);
        // Device distance and calorie are divided by 10 before they are stored.
        steps.setDistance(MathUtils.div(stepInfo.distance, 10.0, 1));
        steps.setCalorie(MathUtils.div(stepInfo.calorie, 10.0, 1));

        return steps;
    }

    /**
     * Entries are converted in order, one Steps per entry. A bad date or time in any entry throws,
     * and no list is returned.
     */
    public static ArrayList<Steps> toEntityList(ArrayList<DeviceStepsInfo> stepsInfoList) {
        ArrayList<Steps> stepsList = new ArrayList<>();
        for(int i = 0 ; i < stepsInfoList.size() ; i++) {
            stepsList.add(toEntity(stepsInfoList.get(i)));
        }
        return stepsList;
    }

    public String getDate() {
        return mDate;
    }

    public String getDistance() {
        return mTotalDistance;
    }

    public String getCalorie() {
        return mTotalCalorie;
    }

    public int getSteps() {
        return mTotalSteps;
    }

    public ArrayList<BarEntry> getDataList() {
        return mDataList;
    }

    public ArrayList<String> getXVals() {
        return mXVals;
    }

    /**
     * Reverses mStepsList in place on every call, so two calls restore the original order. Call it
     * only on instances from the 7-day, 4-week or 1-year builders, because fromEntity leaves
     * mStepsList null.
     */
    public ArrayList<Steps> getStepsList() {
        Collections.reverse(mStepsList);
        return mStepsList;
    }
}
