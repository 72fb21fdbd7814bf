/*
 * Loads a dial catalogue from a URL through the devices repository and reports the dials for one
 * watch type. execute passes the request URL on, then scans the returned entries for one whose
 * watch_type equals the requested type. It sends that entry's dials array, wrapped as a list, to
 * the use-case callback. A repository failure and a catalogue with no matching type both end in
 * onError, so callers cannot tell the two apart.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.datasource.DevicesDataSource;
import com.prileren.android.tsport3.presentation.model.WatchDialInfo;

import java.util.Arrays;
import java.util.List;

public class GetDialInfo  extends UseCase<GetDialInfo.RequestValues, GetDialInfo.ResponseValue> {

    private final DevicesRepository mRepository;

    public GetDialInfo(DevicesRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(final GetDialInfo.RequestValues requestValues) {
        mRepository.getDialInfo(requestValues.getUrl(),
                new DevicesDataSource.GetDialInfoCallback() {
                    @Override
                    public void onSuccess(List<WatchDialInfo> dialInfo) {
                        // Only the first matching entry is used, so a later entry with the same
                        // watch_type is ignored. An empty list skips the loop and goes straight to
                        // onError.
                        for (int i = 0; i < dialInfo.size(); i++) {
                            if (requestValues.getWatchType() == dialInfo.get(i).watch_type) {
                                // Arrays.asList returns a fixed-size list backed by the dials
                                // array, so callers of getData cannot add or remove elements.
                                ResponseValue responseValue =
                                        new ResponseValue(Arrays.asList(dialInfo.get(i).dials));
                                getUseCaseCallback().onSuccess(responseValue);
                                return;
                            }
                        }
                        getUseCaseCallback().onError();
                    }

                    @Override
                    public void onFailed() {
                        getUseCaseCallback().onError();
                    }
                });
    }

    /**
     * Both values are set once in the constructor; the URL goes to the repository and watchType is
     * matched against each loaded entry.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private int watchType;
        private String url;

        public RequestValues(int watchType, String url) {
            this.watchType = watchType;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public int getWatchType() {
            return watchType;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private List<WatchDialInfo.DialInfo> watchDialInfos;

        public ResponseValue(List<WatchDialInfo.DialInfo> watchDialInfos) {
            this.watchDialInfos = watchDialInfos;
        }

        public List<WatchDialInfo.DialInfo> getData() {
            return watchDialInfos;
        }
    }
}
