/*
 * Passes a list of file paths to SportRepository.saveSport. The SportDetail list that the
 * repository hands to its callback is reported as the result.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.datasource.SportDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储运动数据
 */
public class SaveSport extends UseCase<SaveSport.RequestValues, SaveSport.ResponseValue> {

    private final SportRepository mRepository;

    public SaveSport(SportRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues parameters) {
        // execute reports nothing by itself. onSuccess fires once per repository call of
        // onSaveSportDetailed, wrapping that list unchanged.
        mRepository.saveSport(parameters.getFilesList(), new SportDataSource.SaveSportCallback() {
            @Override
            public void onSaveSportDetailed(List<SportDetail> list) {
                ResponseValue value = new ResponseValue(list);
                getUseCaseCallback().onSuccess(value);
            }
        });
    }

    /**
     * The path list is stored and passed on by reference.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private ArrayList<String> mFilesList;

        public RequestValues(ArrayList<String> filesList) {
            mFilesList = filesList;
        }

        public ArrayList<String> getFilesList() {
            return mFilesList;
        }
    }

    /**
     * Holds the repository's list by reference, without copying it.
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
