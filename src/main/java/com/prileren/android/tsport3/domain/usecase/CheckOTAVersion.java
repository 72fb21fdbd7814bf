/*
 * Asks the device repository whether newer firmware exists and turns the answer into a use-case
 * outcome. execute picks one of two repository checks from the request's S11 flag, and one
 * callback object serves both paths. An available update becomes a ResponseValue with the download
 * URL, plus an optional object and MD5 string. "No update needed" goes out as onError.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.datasource.DevicesDataSource;

public class CheckOTAVersion extends UseCase<CheckOTAVersion.RequestValues, CheckOTAVersion.ResponseValue> {

    private final DevicesRepository mRepository;

    public CheckOTAVersion(DevicesRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(RequestValues values) {

        if (values.isS11){

            // The version is parsed as an integer here, so a non-numeric string throws
            // NumberFormatException. For example, "12" with setS11(true) calls
            // checkS11OTAVersion(12, otaUrl, callback), and the release date is not used.
            mRepository.checkS11OTAVersion(Integer.valueOf(values.getVersion()), values.getOtaUrl(), checkOTAVersionCallback);
        }else{
            // This path sends the version string and the release date and does not pass otaUrl.
            mRepository.checkOTAVersion(values.getVersion(), values.getReleaseDate(), checkOTAVersionCallback);
        }


    }

    /**
     * Built once per instance, it reads getUseCaseCallback() each time it fires.
     */
    DevicesDataSource.CheckOTAVersionCallback  checkOTAVersionCallback = new DevicesDataSource.CheckOTAVersionCallback() {
        @Override
        public void onUpdateFirmware(String url) {
            getUseCaseCallback().onSuccess(new ResponseValue(url));
        }

        @Override
        public void onUpdateFirmware(String url, Object obj, String md5){
            getUseCaseCallback().onSuccess(new ResponseValue(url).setObject(obj).setMd5(md5));
        }

        @Override
        public void onNoNeedUpdate() {
            // Callers therefore receive "firmware already current" through onError.
            getUseCaseCallback().onError();
        }
    };

    public static final class ResponseValue implements UseCase.ResponseValue {
        private String mDownloadUrl;
        private Object object;
        private String md5;

        public ResponseValue(String downloadUrl){
            mDownloadUrl = downloadUrl;
        }

        public String getDownloadUrl(){
            return mDownloadUrl;
        }

        public Object getObject() {
            return object;
        }

        public ResponseValue setObject(Object object){
            this.object = object;
            return this;
        }

        public ResponseValue setMd5(String md5){
            this.md5 = md5;
            return this;
        }

        public String getMd5(){
            return md5;
        }
    }

    /**
     * The two-argument constructor leaves the release date null. isS11 starts false, so the
     * non-S11 check runs unless setS11(true) is chained.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private boolean isS11 = false;
        private String mVersion;
        private String mReleaseDate;
        private String otaUrl;

        public RequestValues(String version, String otaUrl) {
            mVersion = version;
            this.otaUrl = otaUrl;
        }

        public RequestValues(String version, String releaseDate, String otaUrl) {
            mVersion = version;
            mReleaseDate = releaseDate;
            this.otaUrl = otaUrl;
        }


        public RequestValues setS11(boolean s11){
            isS11 = s11;
            return this;
        }

        public boolean isS11() {
            return isS11;
        }

        public String getVersion() {
            return mVersion;
        }

        public String getReleaseDate() {
            return mReleaseDate;
        }

        public String getOtaUrl() {
            return otaUrl;
        }

        public RequestValues setOtaUrl(String otaUrl) {
            this.otaUrl = otaUrl;
            return this;
        }
    }
}
