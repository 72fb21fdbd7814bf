/*
 * Reads each listed sleep file as a run of fixed 9-byte records and turns each record into a
 * DeviceSleepInfo. Each entry gets a formatted date and time, a duration and a quality byte.
 * Records from all files collect in one instance-level list, which a single onSuccess call returns
 * after every file has been tried.
 */
package com.prileren.android.tsport3.domain.usecase;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.bluetooth.event.DeviceSleepInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * 解析睡眠文件
 */
public class ParseSleepFitFile extends UseCase<ParseSleepFitFile.RequestValues, ParseSleepFitFile.ResponseValue> {

    /**
     * execute never clears this list, so repeated calls on one instance keep appending.
     */
    private ArrayList<DeviceSleepInfo> deviceSleepInfos = new ArrayList<>();

    public ParseSleepFitFile() {
    }

    @Override
    protected void execute(final RequestValues parameters) {
        for (int i = 0; i < parameters.getFilesList().size(); i++) {
            String filePath = parameters.getFilesList().get(i);
            File fitFile = new File(filePath);
            try {
                FileInputStream fis = new FileInputStream(fitFile);

                // 每条记录9字节: 时间(4) + 时长(4) + 质量(1)
                byte[] data = new byte[9];
                // The loop stops when read returns -1 at end of stream. The same 9-byte buffer is
                // reused on each pass.
                while (fis.read(data) != -1){
                    DeviceSleepInfo deviceSleepInfo = new DeviceSleepInfo();
                    byte[] bytes = new byte[4];
                    // Bytes 0-3 go to bytesTo32int, and masking the result with 0xFFFFFFFFL treats
                    // it as unsigned. A value of 86400 becomes 86400000 ms, which is 1970-01-02
                    // 00:00:00 when the default zone is UTC.
                    System.arraycopy(data, 0, bytes, 0, 4);
                    // The 32-bit value is the record's time in epoch seconds.
                    long deviceTime = (LwParserUtils.bytesTo32int(bytes) & 0xFFFFFFFFL) * 1000L;
                    // 日期
                    LocalDate date = LocalDate.fromDateFields(new Date(deviceTime));
                    // 时间
                    LocalTime time = LocalTime.fromDateFields(new Date(deviceTime));
                    // Date and time are formatted from the same instant in the default zone,
                    // giving 1970-01-02 and 00:00:00 for the value above.
                    deviceSleepInfo.date = date.toString("yyyy-MM-dd");
                    deviceSleepInfo.time = time.toString("HH:mm:ss");

                    byte[] bytes1 = new byte[4];
                    System.arraycopy(data, 4, bytes1, 0, 4);
                    // Bytes 4-7 are decoded the same way but kept signed, with no unit conversion.
                    deviceSleepInfo.duration = LwParserUtils.bytesTo32int(bytes1);
                    // Taken from a Java byte, so values above 127 come out negative.
                    deviceSleepInfo.quality = data[8];
                    deviceSleepInfos.add(deviceSleepInfo);
                }
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ResponseValue value = new ResponseValue(deviceSleepInfos);
        getUseCaseCallback().onSuccess(value);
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

    public static final class ResponseValue implements UseCase.ResponseValue {
        private ArrayList<DeviceSleepInfo> deviceSleepInfos;

        public ResponseValue(ArrayList<DeviceSleepInfo> deviceSleepInfos) {
            this.deviceSleepInfos = deviceSleepInfos;
        }

        public ArrayList<DeviceSleepInfo> getDeviceSleepInfos() {
            return deviceSleepInfos;
        }

        public ResponseValue setDeviceSleepInfos(ArrayList<DeviceSleepInfo> deviceSleepInfos) {
            this.deviceSleepInfos = deviceSleepInfos;
            return this;
        }
    }

}
