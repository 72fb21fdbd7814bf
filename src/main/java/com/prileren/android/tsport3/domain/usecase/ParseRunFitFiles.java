/*
 * Hands the listed FIT file paths to SportRepository.saveSportByFitFiles and reports, through
 * onSuccess, the SportDetail list that the repository passes back to its callback.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.datasource.SportDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析.fit文件
 */
public class ParseRunFitFiles extends UseCase<ParseRunFitFiles.RequestValues, ParseRunFitFiles.ResponseValue> {

    /**
     * Injected through the constructor; execute delegates all of its work to it.
     */
    private final SportRepository mRepository;

    public ParseRunFitFiles(SportRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues parameters) {
        // execute produces no result itself. Each time the repository calls onSaveSportDetailed,
        // onSuccess runs once with that list.
        mRepository.saveSportByFitFiles(parameters.getFilesList(), new SportDataSource.SaveSportCallback() {
            @Override
            public void onSaveSportDetailed(List<SportDetail> list) {
                ResponseValue value = new ResponseValue(list);
                getUseCaseCallback().onSuccess(value);
            }
        });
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

    /**
     * Wraps the repository's list as given, without copying it.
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
