/*
 * Saves Steps entries through StepsRepository.saveSteps, then reports success with an empty
 * ResponseValue.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.repository.StepsRepository;

import java.util.ArrayList;

/**
 * 存储步数数据
 */
public class SaveSteps extends UseCase<SaveSteps.RequestValues, SaveSteps.ResponseValue> {

    private final StepsRepository mRepository;

    public SaveSteps(StepsRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues parameters) {
        // onSuccess follows saveSteps' return. An exception from saveSteps skips it.
        mRepository.saveSteps(parameters.getStepsList());
        getUseCaseCallback().onSuccess(new SaveSteps.ResponseValue());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private ArrayList<Steps> mStepsList;

        public RequestValues(ArrayList<Steps> stepsList) {
            mStepsList = stepsList;
        }
        /**
         * Wraps a single Steps entry in a new one-element list, so execute always passes a list to
         * the repository.
         */
        public RequestValues(Steps steps) {
            mStepsList = new ArrayList<>();
            mStepsList.add(steps);
        }

        public ArrayList<Steps> getStepsList() {
            return mStepsList;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
