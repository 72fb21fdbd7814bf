/*
 * Saves a list of Heartrate entries through HeartrateRepository.saveHeartrates, then reports
 * success with an empty ResponseValue.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.data.repository.HeartrateRepository;

import java.util.ArrayList;

/**
 * 存储心率数据
 */
public class SaveHeartrate extends UseCase<SaveHeartrate.RequestValues, SaveHeartrate.ResponseValue> {

    private final HeartrateRepository mRepository;

    public SaveHeartrate(HeartrateRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues parameters) {
        // onSuccess runs only after saveHeartrates returns. An exception from it skips the
        // callback.
        mRepository.saveHeartrates(parameters.getHeartrateList());
        getUseCaseCallback().onSuccess(new SaveHeartrate.ResponseValue());
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }

    /**
     * The list is handed to the repository exactly as given, without copying or filtering.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private ArrayList<Heartrate> mHeartrateList;

        public RequestValues(ArrayList<Heartrate> heartrateList) {
            mHeartrateList = heartrateList;
        }

        public ArrayList<Heartrate> getHeartrateList() {
            return mHeartrateList;
        }
    }

}
