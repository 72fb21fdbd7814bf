/*
 * Downloads firmware from a URL into a file through the device repository, then reports the
 * repository's boolean result as a response.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.repository.DevicesRepository;

public class DownloadOTAVersion extends UseCase<DownloadOTAVersion.RequestValues, DownloadOTAVersion.ResponseValue> {

    private final DevicesRepository mRepository;

    public DownloadOTAVersion(DevicesRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues values) {

        boolean ret = mRepository.downloadOTAVersion(values.getUrl(), values.getFile());

        // onSuccess fires even when the download returns false, and this use case never calls
        // onError. Callers must check getResult to detect a failed download.
        getUseCaseCallback().onSuccess(new ResponseValue(ret));
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private boolean mResult;

        public ResponseValue(boolean ret) {
            mResult = ret;
        }

        public boolean getResult() {
            return mResult;
        }

    }

    public static final class RequestValues implements UseCase.RequestValues {

        private String mUrl;
        private String mFile;

        /**
         * url is the source and file is the destination handed to downloadOTAVersion; both are
         * kept exactly as given.
         */
        public RequestValues(String url, String file) {
            mUrl = url;
            mFile = file;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getFile() {
            return mFile;
        }
    }
}
