/*
 * Turns the watch's reports into stored records: a live value is converted directly, while file
 * paths first go through a parse use case on UseCaseHandler. Every store then runs through save,
 * which posts a DataChangedEvent naming the data type once the store succeeds. Parse and store
 * failures are dropped silently, so the screens get no event for them.
 */
package com.prileren.android.tsport3.watch;

import android.content.Context;

import com.prileren.android.bluetooth.event.DeviceHeartrateInfo;
import com.prileren.android.bluetooth.event.DeviceSleepInfo;
import com.prileren.android.bluetooth.event.DeviceStepsInfo;
import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.data.repository.SportDetailRepository;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.ParseDayFitFiles;
import com.prileren.android.tsport3.domain.usecase.ParseRunFitFiles;
import com.prileren.android.tsport3.domain.usecase.ParseSleepFitFile;
import com.prileren.android.tsport3.domain.usecase.SaveHeartrate;
import com.prileren.android.tsport3.domain.usecase.SaveSleep;
import com.prileren.android.tsport3.domain.usecase.SaveSportDetail;
import com.prileren.android.tsport3.domain.usecase.SaveSteps;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent.DataType;
import com.prileren.android.tsport3.presentation.model.StepsInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Stores what the watch sends (day totals, heart rate, the synced day, run and sleep files)
 * through the use cases, and tells the screens which data changed.
 */
public class HandleData {

    /**
     * The day's running total, kept as the day's record with start time 0.
     */
    public void handleTotalSteps(DeviceStepsInfo info) {
        Steps steps = StepsInfo.toEntity(info);
        save(new SaveSteps(StepsRepository.getInstance()), new SaveSteps.RequestValues(steps), DataType.DATA_TYPE_STEPS);
    }

    public void handleHeartrate(DeviceHeartrateInfo info) {
        Heartrate heartrate = new Heartrate();
        // info.date is an ISO date, stored as the millis of that day's start in the default time
        // zone.
        heartrate.setDate(LocalDate.parse(info.date).toDate().getTime());
        // The time of day as the day files store it (ParseDayFitFiles).
        heartrate.setStart_time(DateTime.parse(info.time, DateTimeFormat.forPattern("HH:mm:ss")).getMillis());
        heartrate.setValue(info.number);
        ArrayList<Heartrate> list = new ArrayList<>();
        // The single reading goes in a one-element list, because SaveHeartrate takes a list, as
        // the file path does.
        list.add(heartrate);
        save(new SaveHeartrate(HeartrateRepository.getInstance()), new SaveHeartrate.RequestValues(list), DataType.DATA_TYPE_HEARTRATE);
    }

    public void handleDailyFit(ArrayList<String> paths) {
        UseCaseHandler.getInstance().execute(new ParseDayFitFiles(), new ParseDayFitFiles.RequestValues(paths),
                new UseCase.UseCaseCallback<ParseDayFitFiles.ResponseValue>() {
                    @Override
                    public void onSuccess(ParseDayFitFiles.ResponseValue response) {
                        // Steps and heart rate are stored by separate use cases, so the screens
                        // receive one event for each type.
                        save(new SaveSteps(StepsRepository.getInstance()), new SaveSteps.RequestValues(response.getStepsList()), DataType.DATA_TYPE_STEPS);
                        save(new SaveHeartrate(HeartrateRepository.getInstance()), new SaveHeartrate.RequestValues(response.getHeartrateList()), DataType.DATA_TYPE_HEARTRATE);
                    }

                    // A parse failure stores nothing and posts no event.
                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * Stores each workout (the parser saves its summary) and then its samples.
     */
    public void handleRunFit(ArrayList<String> paths) {
        UseCaseHandler.getInstance().execute(new ParseRunFitFiles(SportRepository.getInstance()), new ParseRunFitFiles.RequestValues(paths),
                new UseCase.UseCaseCallback<ParseRunFitFiles.ResponseValue>() {
                    @Override
                    public void onSuccess(ParseRunFitFiles.ResponseValue response) {
                        // The event for the workout screens is posted only after the samples are
                        // stored, not when the parser saves the summaries.
                        save(new SaveSportDetail(SportDetailRepository.getInstance()),
                                new SaveSportDetail.RequestValues(response.getSportDetailList()), DataType.DATA_TYPE_SPORT);
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    public void handleSleepFile(ArrayList<String> paths) {
        UseCaseHandler.getInstance().execute(new ParseSleepFitFile(), new ParseSleepFitFile.RequestValues(paths),
                new UseCase.UseCaseCallback<ParseSleepFitFile.ResponseValue>() {
                    @Override
                    public void onSuccess(ParseSleepFitFile.ResponseValue response) {
                        ArrayList<Sleep> list = new ArrayList<>();
                        for (DeviceSleepInfo info : response.getDeviceSleepInfos()) {
                            LocalDate date = LocalDate.parse(info.date);
                            // Date and time are joined with 'T' into an ISO local date-time, read
                            // in the default time zone to give the start in millis.
                            long start = LocalDateTime.parse(info.date + "T" + info.time).toDate().getTime();
                            // The id is left null; both the day and the start are kept as millis.
                            list.add(new Sleep(null, date.toDate().getTime(), start, info.duration, info.quality));
                        }
                        save(new SaveSleep(SleepRepository.getInstance()), new SaveSleep.RequestValues(list), DataType.DATA_TYPE_SLEEP);
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * Nothing here uploads GPS data, so there is nothing to stop when the service ends.
     */
    public void stopUpLoadGPS(Context context) {
    }

    /**
     * Generic over any use case, so every store above shares one success path; the changed type is
     * captured for the event.
     */
    private <Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> void save(
            UseCase<Q, P> useCase, Q values, final DataType changed) {
        UseCaseHandler.getInstance().execute(useCase, values, new UseCase.UseCaseCallback<P>() {
            @Override
            public void onSuccess(P response) {
                EventBus.getDefault().post(new DataChangedEvent(changed));
            }

            // Store errors are ignored and post nothing.
            @Override
            public void onError() {
            }
        });
    }
}
