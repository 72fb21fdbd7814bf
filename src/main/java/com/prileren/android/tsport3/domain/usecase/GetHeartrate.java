/*
 * Fetches heart-rate data of one type from the heart-rate repository and hands it to the use-case
 * callback, wrapped in a ResponseValue. execute chooses between two repository overloads by the
 * request's start value: zero uses the call without a start, and any other value is passed along.
 * Both branches report a load as onSuccess and missing data as onError in the same way.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.data.repository.datasource.HeartrateDataSource;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

public class GetHeartrate extends UseCase<GetHeartrate.RequestValues, GetHeartrate.ResponseValue> {

    private final HeartrateRepository mHeartrateRepository;

    public GetHeartrate(HeartrateRepository heartrateRepository) {
        mHeartrateRepository = heartrateRepository;
    }

    @Override
    protected void execute(final RequestValues requestValues) {
        // Zero is the field's default, so a request built without setStart takes this branch. For
        // example, new RequestValues().setType(2) leads to getHeartrates(2, callback).
        if (requestValues.getStart() == 0) {
            mHeartrateRepository.getHeartrates(requestValues.getType(),
                    new HeartrateDataSource.GetHeartratesCallback() {
                        @Override
                        public void onHeartratesLoaded(HeartrateInfo heartrateInfo) {
                            ResponseValue responseValue = new ResponseValue(heartrateInfo);
                            getUseCaseCallback().onSuccess(responseValue);
                        }

                        @Override
                        public void onDataNotAvailable() {
                            getUseCaseCallback().onError();
                        }
                    });
        } else {
            // Any non-zero start, negative values included, selects the three-argument overload.
            mHeartrateRepository.getHeartrates(requestValues.getType(),
                    requestValues.getStart(),
                    new HeartrateDataSource.GetHeartratesCallback() {
                        @Override
                        public void onHeartratesLoaded(HeartrateInfo heartrateInfo) {
                            ResponseValue responseValue = new ResponseValue(heartrateInfo);
                            getUseCaseCallback().onSuccess(responseValue);
                        }

                        @Override
                        public void onDataNotAvailable() {
                            getUseCaseCallback().onError();
                        }
                    });
        }
    }

    /**
     * Built through chained setters that return this, as in new
     * RequestValues().setType(1).setStart(t). Any field left unset stays 0.
     */
    public static class RequestValues implements UseCase.RequestValues {

        private int type;
        private long start;

        public long getStart() {
            return start;
        }

        public RequestValues setStart(long start) {
            this.start = start;
            return this;
        }

        public int getType() {
            return type;
        }

        public RequestValues setType(int type) {
            this.type = type;
            return this;
        }
    }

    /**
     * This is an inner, non-static class, so each instance holds a reference to an enclosing
     * GetHeartrate and can only be created through one, as execute does.
     */
    public class ResponseValue implements UseCase.ResponseValue {
        HeartrateInfo heartrateInfo;

        public ResponseValue(HeartrateInfo heartrateInfo) {
            this.heartrateInfo = heartrateInfo;
        }

        public HeartrateInfo getData() {
            return heartrateInfo;
        }
    }
}
