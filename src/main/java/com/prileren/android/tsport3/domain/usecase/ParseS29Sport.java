/*
 * Passes a list of SyncSportInfo records to SportRepository.saveSportByS29. The SportDetail list
 * the repository hands to its callback is forwarded as this use case's result.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.datasource.SportDataSource;
import com.prileren.android.tsport3.presentation.model.SyncSportInfo;

import java.util.List;

/**
 * 解析S29运动数据
 */
public class ParseS29Sport extends UseCase<ParseS29Sport.RequestValues, ParseS29Sport.ResponseValue> {

    private final SportRepository mRepository;

    public ParseS29Sport(SportRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues parameters) {
        // Nothing is reported directly here. onSuccess is called once for each repository call of
        // onSaveSportDetailed, carrying that list unchanged.
        mRepository.saveSportByS29(parameters.getFilesList(), new SportDataSource.SaveSportCallback() {
            @Override
            public void onSaveSportDetailed(List<SportDetail> list) {
                ResponseValue value = new ResponseValue(list);
                getUseCaseCallback().onSuccess(value);
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private List<SyncSportInfo> syncSportInfos;

        public RequestValues(List<SyncSportInfo> syncSportInfos) {
            this.syncSportInfos = syncSportInfos;
        }

        /**
         * Returns the SyncSportInfo list given to the constructor, which execute sends to
         * saveSportByS29.
         */
        public List<SyncSportInfo> getFilesList() {
            return syncSportInfos;
        }
    }

    /**
     * Holds the repository's list by reference.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private List<SportDetail> mSportDetailList;

        public ResponseValue(List<SportDetail> sportDetailList) {
            mSportDetailList = sportDetailList;
        }

        public List<SportDetail> getSportDetailList() {
            return mSportDetailList;
        }
    }

}
