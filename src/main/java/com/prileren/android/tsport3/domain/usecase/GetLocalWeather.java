/*
 * Requests the weather for a named city from the devices repository and passes the resulting list
 * of Weather entries to the use-case callback. execute forwards the city name unchanged. A success
 * callback becomes onSuccess with a ResponseValue holding the list, and a failure becomes onError
 * with no detail.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.tsport3.data.entities.Weather;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.datasource.DevicesDataSource;

import java.util.ArrayList;

public class GetLocalWeather extends UseCase<GetLocalWeather.RequestValues,
        GetLocalWeather.ResponseValue> {

    private final DevicesRepository mRepository;

    public GetLocalWeather(DevicesRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void execute(GetLocalWeather.RequestValues requestValues) {

        // The city name is not checked here, so a null or empty name reaches the repository as
        // given.
        mRepository.getLocalWeather(requestValues.getCityName(),
                new DevicesDataSource.GetLocalWeatherCallback() {
                    @Override
                    public void onGetWeatherSuccess(ArrayList<Weather> weatherList) {
                        ResponseValue responseValue = new ResponseValue(weatherList);
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onGetWeatherFailed() {
                        getUseCaseCallback().onError();
                    }
                });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private String mCityName;

        public RequestValues(String cityName) {
            mCityName = cityName;
        }

        public String getCityName() {
            return mCityName;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * Holds the same ArrayList the repository delivered, and getData returns that reference
         * rather than a copy.
         */
        private ArrayList<Weather> mWeatherList;

        public ResponseValue(ArrayList<Weather> weatherList) {
            mWeatherList = weatherList;
        }

        public ArrayList<Weather> getData() {
            return mWeatherList;
        }
    }
}
