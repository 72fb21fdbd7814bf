/*
 * Converts stored Sport records into display strings for sport list and detail screens. fromEntity
 * builds one row per record with a nonzero distance, and fromEntityToSportGroupInfo sums those
 * same records into one group total. fromSingleEntity fills the detail fields for a single record.
 * Distance gets two decimals and pace is shown as minutes'seconds" from avg_pace. The stored type
 * code goes through the nested SportType enum, which throws for codes outside 0–9.
 */
package com.prileren.android.tsport3.presentation.model;

import android.content.Context;

import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class SportInfo {

    private long mSportId;
    private String mDate;
    private String mTotalTime;
    private String mTotalDistance;
    private String mAvgPace;

    private String mSteps;
    private String mAvgSpeed;

    private String mCalorie;
    private String mStrideFreq;
    private String mStrideLen;
    private String mHeartRate;
    private String month;
    private SportType sportType;
    /**
     * Only fromSingleEntity sets this, as local time in yyyy-MM-dd HH:mm:ss form.
     */
    public String startTime;


    /**
     * Records whose distance is exactly 0.0 are dropped, so the result can be shorter than the
     * input, and it is empty for an empty list. start_time and end_time are in seconds here: they
     * are multiplied by 1000 for the date helpers, while their raw difference goes to getDuration.
     */
    public static List<SportInfo> fromEntity(Context context, List<Sport> sportList) {
        List<SportInfo> list = new ArrayList<>();

        for (int i = 0; i < sportList.size(); i++) {
            Sport sport = sportList.get(i);
            if (sport.getDistance() == 0.0) {
                continue;
            }
            SportInfo info = new SportInfo();
            info.mSportId = sport.getId();
            info.mDate = DateTimeUtils.getDisplayDatetime(context, sport.getStart_time() * 1000L);
            info.month = DateTimeUtils.getDisplayMonth(sport.getStart_time()*1000L);
            // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, e.g.
            // 3.456 becomes "3.46".
            info.mTotalDistance = String.format(Locale.ENGLISH, "%.2f", sport.getDistance());
            info.sportType = SportType.valueOf(sport.getType());
            info.mCalorie = String.valueOf(sport.getCalorie());
            info.mTotalTime = DateTimeUtils.getDuration(sport.getEnd_time()-sport.getStart_time());

            // The multiply and divide by 100 cancel out, so pace1 is simply avg_pace truncated to
            // a whole number.
            int pace1 = (int) (sport.getAvg_pace() * 100.0 / 100.0);
            // pace2 is the first two decimal digits of avg_pace, e.g. 5.3 gives pace1 5 and pace2
            // 30, shown as 5'30"; 5.05 shows as 5'05".
            int pace2 = (int) (Math.round(sport.getAvg_pace() * 100.0) % 100);
            info.mAvgPace = String.valueOf(pace1) +
                    "'" +
                    String.format(Locale.ENGLISH, "%02d", pace2) +
                    "\"";
            list.add(info);
        }

        return list;
    }


    /**
     * Adds distance, duration (end minus start, in seconds) and calorie over the records with
     * nonzero distance. lastDistance is taken only from index 0, and only when that record passes
     * the zero-distance filter.
     */
    public static SportGroupInfo fromEntityToSportGroupInfo(Context context, List<Sport> sportList) {
        SportGroupInfo sportGroupInfo = new SportGroupInfo();
        for (int i = 0; i < sportList.size(); i++) {
            Sport sport = sportList.get(i);
            if (sport.getDistance() == 0.0) {
                continue;
            }
            sportGroupInfo.totalDistance += sport.getDistance();
            long second = sport.getEnd_time()-sport.getStart_time();
            sportGroupInfo.totalTimes +=second;
            sportGroupInfo.totalCalorie += sport.getCalorie();
            if (i == 0) {
                sportGroupInfo.lastDistance = sport.getDistance();
            }
        }

        return sportGroupInfo;
    }

    /**
     * Unlike fromEntity, this does not skip zero-distance records and leaves mDate and month null.
     * It fills the detail-only fields (steps, speed, stride, heart rate) and startTime instead.
     */
    public static SportInfo fromSingleEntity(Sport sport) {
        SportInfo info = new SportInfo();
        info.mSportId = sport.getId();
        info.mTotalDistance = String.format(Locale.ENGLISH, "%.2f", sport.getDistance());
        info.mSteps = String.valueOf(sport.getSteps());
        info.mTotalTime = DateTimeUtils.getDuration(sport.getEnd_time()-sport.getStart_time());


        info.mCalorie = String.valueOf(sport.getCalorie());

        int pace1 = (int) (sport.getAvg_pace() * 100.0 / 100.0);
        int pace2 = (int) (Math.round(sport.getAvg_pace() * 100.0) % 100);
        info.mAvgPace = String.valueOf(pace1) + "'" + String.format(Locale.ENGLISH, "%02d", pace2) + "\"";

        // start_time is in seconds. Joda's DateTime uses the default time zone, so startTime is
        // local wall-clock time.
        long mills = sport.getStart_time() * 1000L;
        DateTime dateTime = new DateTime(mills);
        info.startTime  = dateTime.toString("yyyy-MM-dd HH:mm:ss");
        info.mAvgSpeed = String.valueOf(sport.getAvg_speed());
        info.mStrideFreq = String.valueOf(sport.getStride_frequency());
        info.mStrideLen = String.valueOf(sport.getStride_length());
        info.mHeartRate = String.valueOf(sport.getHeartrate());
        info.sportType = SportType.valueOf(sport.getType());

        return info;
    }


    public String getDate() {
        return mDate;
    }

    public String getTotalTime() {
        return mTotalTime;
    }

    public String getTotalDistance() {
        return mTotalDistance;
    }

    public String getAvgPace() {
        return mAvgPace;
    }

    public long getSportId() {
        return mSportId;
    }


    public String getSteps() {
        return mSteps;
    }

    public String getCalore() {
        return mCalorie;
    }

    public String getAvgSpeed() {
        return mAvgSpeed;
    }

    public String getStrideFreq() {
        return mStrideFreq;
    }

    public String getStrideLen() {
        return mStrideLen;
    }

    public String getHeartRate() {
        return mHeartRate;
    }

    public String getMonth() {
        return month;
    }

    /**
     * Setters return this so that calls can be chained.
     */
    public SportInfo setMonth(String month) {
        this.month = month;
        return this;
    }

    public SportType getSportType() {
        return sportType;
    }

    public SportInfo setSportType(SportType sportType) {
        this.sportType = sportType;
        return this;
    }

    /**
     * The ordinal is the type code stored on Sport, so constants must not be reordered or inserted
     * in the middle.
     */
    public enum SportType {
        NUMBER_ACTIVE_TYPE_DAILY,//0daily
        NUMBER_ACTIVE_TYPE_RUNNING,//1running
        NUMBER_ACTIVE_TYPE_HIKING,//2Hiking
        NUMBER_ACTIVE_TYPE_RUN_INDOOR,//3run indoor
        NUMBER_ACTIVE_TYPE_CYCLING,//4Cycling
        NUMBER_ACTIVE_TYPE_RUN_TRAINER,//5run on treadmill
        NUMBER_ACTIVE_TYPE_INTERVAL,//6Interval
        NUMBER_ACTIVE_TYPE_SWIMING,//7swim
        NUMBER_ACTIVE_TYPE_MARATHON,//8marathon
        NUMBER_ACTIVE_TYPE_WALKING;//9walking

        /**
         * Maps a stored code to its constant by ordinal, e.g. 4 gives NUMBER_ACTIVE_TYPE_CYCLING,
         * while -1 or 10 throws IndexOutOfBoundsException.
         */
        public static SportType  valueOf(int n) {
            if (n < 0 || n >= SportType.values().length) {
                throw new IndexOutOfBoundsException("Invalid ordinal");
            }
            return SportType.values()[n];
        }
    }

}
