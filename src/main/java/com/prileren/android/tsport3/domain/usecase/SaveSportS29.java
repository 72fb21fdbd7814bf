/*
 * Saves an already built SportDetail list through SportRepository.saveSportByDetail. The list the
 * repository returns to its callback is reported as the result.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.datasource.SportDataSource;

import java.util.List;

/**
 * 存储S29运动数据
 */
public class SaveSportS29 extends UseCase<SaveSportS29.RequestValues, SaveSportS29.ResponseValue> {

    private final SportRepository mRepository;

    public SaveSportS29(SportRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final RequestValues parameters) {
        // onSuccess fires once each time the repository calls onSaveSportDetailed, carrying that
        // list unchanged. execute itself reports nothing.
        mRepository.saveSportByDetail(parameters.getSportDetailList(), new SportDataSource.SaveSportCallback() {
            @Override
            public void onSaveSportDetailed(List<SportDetail> list) {
                ResponseValue value = new ResponseValue(list);
                getUseCaseCallback().onSuccess(value);
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private List<SportDetail> mFilesList;

        public RequestValues(List<SportDetail> filesList) {
            mFilesList = filesList;
        }

        /**
         * Returns the SportDetail list given to the constructor, which is stored in the field
         * mFilesList.
         */
        public List<SportDetail> getSportDetailList() {
            return mFilesList;
        }
    }

    /**
     * Wraps the list from the repository callback by reference.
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
