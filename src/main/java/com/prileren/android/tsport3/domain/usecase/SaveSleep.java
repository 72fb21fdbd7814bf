/*
 * Saves a list of Sleep entries through SleepRepository.saveSleep, then signals completion with an
 * empty ResponseValue.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.repository.SleepRepository;

import java.util.ArrayList;

/**
 * A use case that saves the sleep info.
 */
public class SaveSleep extends UseCase<SaveSleep.RequestValues, SaveSleep.ResponseValue> {

    private final SleepRepository mRepository;

    public SaveSleep(SleepRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues parameters) {
        // onSuccess is reached only if saveSleep returns without throwing.
        mRepository.saveSleep(parameters.getSleepList());
        getUseCaseCallback().onSuccess(new ResponseValue());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private ArrayList<Sleep> mSleepList;

        public RequestValues(ArrayList<Sleep> sleepList) {
            mSleepList = sleepList;
        }

        public ArrayList<Sleep> getSleepList() {
            return mSleepList;
        }
    }

    /**
     * Holds nothing; its arrival through onSuccess is the whole result.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{

    }

}
