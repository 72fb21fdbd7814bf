/*
 * Part of the stand-in watch: the FIT files the watch keeps for a sync, written with com.garmin:fit's
 * encoder from records the run gives it.
 */
package com.prileren.android.standin;

import com.garmin.fit.DateTime;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Fit;
import com.garmin.fit.MonitoringMesg;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.Sport;

import java.io.File;
import java.nio.ByteBuffer;

public final class FitFiles {
    /**
     * The watch counts FIT time from 1989-12-31 00:00 in its own clock (the app adds 631036800 to
     * get epoch seconds), so its timestamps are written raw.
     */
    private static final long WATCH_EPOCH = 631036800L;

    private FitFiles() {
    }

    static DateTime time(long millis) {
        return new DateTime(millis / 1000 - WATCH_EPOCH);
    }

    /**
     * A day file: one monitoring message per sample with the running step count, distance (m)
     * and calories so far, and the heart rate then. Each sample is {millis, steps, meters,
     * calories, bpm}.
     */
    public static File day(File file, long[]... samples) {
        FileEncoder encoder = new FileEncoder(file, Fit.ProtocolVersion.V2_0);
        FileIdMesg id = new FileIdMesg();
        id.setType(com.garmin.fit.File.MONITORING_DAILY);
        encoder.write(id);
        for (long[] sample : samples) {
            MonitoringMesg monitoring = new MonitoringMesg();
            monitoring.setTimestamp(time(sample[0]));
            monitoring.setCycles((float) sample[1]);
            monitoring.setDistance((float) sample[2]);
            monitoring.setCalories((int) sample[3]);
            monitoring.setHeartRate((short) sample[4]);
            encoder.write(monitoring);
        }
        encoder.close();
        return file;
    }

    /**
     * A sleep file: 9-byte records of start (epoch seconds), duration (seconds), both big-endian,
     * and quality (1 awake, 2 shallow, 3 deep). Each segment is {millis, seconds, quality}.
     */
    public static byte[] sleep(long[]... segments) {
        ByteBuffer buffer = ByteBuffer.allocate(segments.length * 9);
        for (long[] segment : segments) {
            buffer.putInt((int) (segment[0] / 1000));
            buffer.putInt((int) segment[1]);
            buffer.put((byte) segment[2]);
        }
        return buffer.array();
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
        id.setTimeCreated(time(startMillis));
        encoder.write(id);
        int total = 0;
        for (int i = 0; i < heartRates.length; i++) {
            RecordMesg record = new RecordMesg();
            record.setTimestamp(time(startMillis + i * 10000L));
            record.setDistance(metersPerSecond * i * 10);
            record.setSpeed(metersPerSecond);
            record.setHeartRate((short) heartRates[i]);
            encoder.write(record);
            total += heartRates[i];
        }
        float seconds = heartRates.length * 10f;
        SessionMesg session = new SessionMesg();
        session.setStartTime(time(startMillis));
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
