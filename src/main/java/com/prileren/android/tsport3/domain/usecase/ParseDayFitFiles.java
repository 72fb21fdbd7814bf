/*
 * Decodes each listed FIT file with the Garmin SDK. Monitoring messages become timed Steps entries
 * and non-zero heart rates become Heartrate entries, and each decoded file also adds one day-total
 * Steps entry. parseMonitoring writes shared instance fields as messages arrive, and execute reads
 * whatever the last message left there to build the total. Both lists are delivered through a
 * single onSuccess call after all files are tried.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.garmin.fit.Decode;
import com.garmin.fit.Field;
import com.garmin.fit.Mesg;
import com.garmin.fit.MesgListener;
import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.utils.DateTimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

/**
 * 解析.fit文件
 */
public class ParseDayFitFiles extends UseCase<ParseDayFitFiles.RequestValues, ParseDayFitFiles.ResponseValue> {
    /**
     * execute never clears these lists, so a second call on the same instance appends to the
     * earlier results.
     */
    private ArrayList<Steps> mStepsList = new ArrayList<>();
    private ArrayList<Heartrate> mHeartrateList = new ArrayList<>();

    /**
     * Scratch values shared by parseMonitoring and the day total. They are not reset between
     * files, so a file without monitoring data reuses the previous file's values.
     */
    String startTime = null;
    String currentDate = null;
    int steps;
    double distance;
    double calories;

    public ParseDayFitFiles() {
    }

    @Override
    protected void execute(final RequestValues parameters) {
        for (int i = 0; i < parameters.getFilesList().size(); i++) {
            String filePath = parameters.getFilesList().get(i);
            File fitFile = new File(filePath);
            //1 底层解析.fit文件
            Decode decode = new Decode();
            try {
                FileInputStream fis = new FileInputStream(filePath);
                decode.read(fis, new MesgListener() {
                    @Override
                    public void onMesg(Mesg mesg) {
                        if (mesg.getName().equals("monitoring")) {
                            parseMonitoring(mesg);
                        }
                    }
                });
                fis.close();
            } catch (Exception e) {
                Timber.e("Read the day file " + filePath + " failed: " + e.getMessage());
                // A failed file adds no day total, but entries parsed from it before the failure
                // stay in the lists.
                continue;
            }
            //2 汇总当天的步数数据
            try {
                String date = LocalDate.now().toString("yyyyMMdd");
                // The total gets start and end time 0 and takes the last values read rather than
                // sums. If the final monitoring message had cycles 5000, steps is 5000. A
                // NullPointerException here skips only this file's total.
                Steps totalSteps = new Steps();
                totalSteps.setDate(LocalDate.parse(currentDate).toDate().getTime());
                totalSteps.setStart_time(0L);
                totalSteps.setEnd_time(0L);
                totalSteps.setDistance(distance);
                totalSteps.setCalorie(calories);
                totalSteps.setSteps(steps);
                mStepsList.add(totalSteps);
                Timber.e("totalSteps " + totalSteps.toString());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Fires once, after every file has been tried, even if all of them failed.
        ResponseValue value = new ResponseValue(mStepsList, mHeartrateList);
        getUseCaseCallback().onSuccess(value);
    }

    private void parseMonitoring(Mesg mesg) {
        Steps currentSteps = new Steps();
        // 清除时间段
        currentSteps.setEnd_time(0L);
        for (Field field : mesg.getFields()) {
            if (field.getName().equals("timestamp")) {
                // The converted timestamp is split at a space. The date part feeds
                // LocalDate.parse, and the time part is kept for later heart-rate fields.
                String[] time = DateTimeUtils.transFitTimestamp(field.getLongValue()).split(" ");
                currentDate = time[0];
                startTime = time[1];
                currentSteps.setDate(LocalDate.parse(time[0]).toDate().getTime());
                // Parsing a bare time gives a DateTime on 1970-01-01 in the default zone, so
                // 08:30:00 yields 30600000 ms when that zone is UTC.
                currentSteps.setStart_time(DateTime.parse(startTime, DateTimeFormat.forPattern("HH:mm:ss")).getMillis());
            } else if (field.getName().equals("distance")) {
                distance = field.getDoubleValue();
                currentSteps.setDistance(distance);
            } else if (field.getName().equals("cycles")) {
                // The FIT cycles field is taken as the step count, both here and in the shared
                // field used for the day total.
                steps = field.getIntegerValue();
                currentSteps.setSteps(field.getIntegerValue());
            } else if (field.getName().equals("calories")) {
                calories = field.getDoubleValue();
                currentSteps.setCalorie(field.getDoubleValue());
            } else if (field.getName().equals("temperature")) {
                // ignored
            } else if (field.getName().equals("active_calories")) {
                // ignored
            } else if (field.getName().equals("activity_type")) {
            } else if (field.getName().equals("heart_rate")) {
                // Zero readings are dropped. Date and time come from the last timestamp seen,
                // which belongs to this message only if its timestamp field came first, and they
                // are null before any timestamp has been read.
                if (field.getIntegerValue() != 0) {
                    Heartrate heartrate = new Heartrate();
                    heartrate.setDate(LocalDate.parse(currentDate).toDate().getTime());
                    heartrate.setStart_time(DateTime.parse(startTime, DateTimeFormat.forPattern("HH:mm:ss")).getMillis());
                    heartrate.setValue(field.getIntegerValue());
                    mHeartrateList.add(heartrate);
                }
            }
        }
        // Messages without a positive step count, such as heart-rate-only ones, add no Steps
        // entry.
        if (currentSteps.getSteps() > 0) {
            mStepsList.add(currentSteps);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private ArrayList<String> mFilesList;

        public RequestValues(ArrayList<String> filesList) {
            mFilesList = filesList;
        }

        public ArrayList<String> getFilesList() {
            return mFilesList;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private ArrayList<Steps> mStepsList;
        private ArrayList<Heartrate> mHeartrateList;

        public ResponseValue(ArrayList<Steps> stepsList, ArrayList<Heartrate> heartrateList) {
            mStepsList = stepsList;
            mHeartrateList = heartrateList;
        }

        public ArrayList<Steps> getStepsList() {
            return mStepsList;
        }

        public ArrayList<Heartrate> getHeartrateList() {
            return mHeartrateList;
        }
    }

}
