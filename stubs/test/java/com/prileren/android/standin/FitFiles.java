/*
 * Part of the stand-in watch: the FIT files the watch keeps for a sync, written with com.garmin:fit's
 * encoder from records the run gives it.
 */
package com.prileren.android.standin;

import com.garmin.fit.DateTime;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Fit;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.Sport;

import java.io.File;
import java.util.Date;

public final class FitFiles {

    private FitFiles() {
    }

    /**
     * A workout: one record every 10 s with the given heart rates, at the given speed, and its
     * session. The file's number is the app's sport type.
     */
    public static File run(File file, int type, long startMillis, float metersPerSecond, int steps, int... heartRates) {
        FileEncoder encoder = new FileEncoder(file, Fit.ProtocolVersion.V2_0);
        FileIdMesg id = new FileIdMesg();
        id.setType(com.garmin.fit.File.ACTIVITY);
        id.setNumber(type);
        id.setTimeCreated(new DateTime(new Date(startMillis)));
        encoder.write(id);
        int total = 0;
        for (int i = 0; i < heartRates.length; i++) {
            RecordMesg record = new RecordMesg();
            record.setTimestamp(new DateTime(new Date(startMillis + i * 10000L)));
            record.setDistance(metersPerSecond * i * 10);
            record.setSpeed(metersPerSecond);
            record.setHeartRate((short) heartRates[i]);
            encoder.write(record);
            total += heartRates[i];
        }
        float seconds = heartRates.length * 10f;
        SessionMesg session = new SessionMesg();
        session.setStartTime(new DateTime(new Date(startMillis)));
        session.setTotalElapsedTime(seconds);
        session.setTotalDistance(metersPerSecond * seconds);
        session.setTotalStrides((long) steps);
        session.setTotalCalories((int) (seconds / 6));
        session.setAvgSpeed(metersPerSecond);
        session.setAvgHeartRate((short) (total / Math.max(1, heartRates.length)));
        session.setSport(Sport.RUNNING);
        encoder.write(session);
        encoder.close();
        return file;
    }
}
