/*
 * Saves a list of SportDetail entries through SportDetailRepository.saveSportDetail, then reports
 * success with an empty ResponseValue.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.SportDetailRepository;

import java.util.List;

/**
 * 存储运动数据
 */
public class SaveSportDetail extends UseCase<SaveSportDetail.RequestValues, SaveSportDetail.ResponseValue> {

    private final SportDetailRepository mRepository;

    public SaveSportDetail(SportDetailRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues parameters) {
        // onSuccess runs only after saveSportDetail returns. If that call throws, no callback is
        // made.
        mRepository.saveSportDetail(parameters.getSportDetail());
        getUseCaseCallback().onSuccess(new SaveSportDetail.ResponseValue());
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

    }
    /**
     * The SportDetail list is passed to the repository exactly as given.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private List<SportDetail> mSportDetailList;

        public RequestValues(List<SportDetail> sportDetailList) {
            mSportDetailList = sportDetailList;
        }

        public List<SportDetail> getSportDetail() {
            return mSportDetailList;
        }
    }
}
