/*
 * Packs one Android Location into a fixed 32-byte frame. The frame holds the 7-byte GPSDATA
 * header, then six 4-byte integer fields in the order time, longitude, latitude, speed, altitude
 * and bearing, then one XOR check byte. Fractional values are scaled to integers first, and the
 * int cast truncates them toward zero. A null location yields null instead of a frame.
 */
package com.prileren.android.tsport3.presentation.model;

import android.location.Location;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

public class GpsSendInfo {
    Location location;
    private String header = "GPSDATA";

    public GpsSendInfo(Location location) {
        this.location = location;
    }

    public String getHeader() {
        return header;
    }

    public byte[] toSendData() {
        if(location == null)
            return null;

        // The 32 bytes are 7 header bytes, 6 fields of 4 bytes and 1 check byte.
        byte[] messageBytes = new byte[32];

        byte[] heatBytes = header.getBytes();
        System.arraycopy(heatBytes, 0, messageBytes, 0, heatBytes.length);
        // Location time is in milliseconds and is sent as whole seconds, so 12,345 ms becomes 12.
        byte[] timeVal = LwParserUtils.int32Tobytes(location.getTime()/1000);
        messageBytes[7] = timeVal[0];
        messageBytes[8] = timeVal[1];
        messageBytes[9] = timeVal[2];
        messageBytes[10] = timeVal[3];

        // Multiplying degrees by 100000 keeps five decimal places: a longitude of 116.397489 is
        // sent as 11639748.
        byte[] longitudeVal= LwParserUtils.int32Tobytes((int) (location.getLongitude()*100000));
        messageBytes[11] = longitudeVal[0];
        messageBytes[12] = longitudeVal[1];
        messageBytes[13] = longitudeVal[2];
        messageBytes[14] = longitudeVal[3];

        byte[] latitudeVal= LwParserUtils.int32Tobytes((int) (location.getLatitude()*100000));
        messageBytes[15] = latitudeVal[0];
        messageBytes[16] = latitudeVal[1];
        messageBytes[17] = latitudeVal[2];
        messageBytes[18] = latitudeVal[3];

        // Speed is in metres per second times 100, so 3.5 m/s is sent as 350.
        byte[] speedVal= LwParserUtils.int32Tobytes((int) (location.getSpeed()*100));
        messageBytes[19] = speedVal[0];
        messageBytes[20] = speedVal[1];
        messageBytes[21] = speedVal[2];
        messageBytes[22] = speedVal[3];

        // Altitude and bearing are sent as whole numbers, so 12.9 becomes 12.
        byte[] altitudeVal= LwParserUtils.int32Tobytes((int) (location.getAltitude()));
        messageBytes[23] = altitudeVal[0];
        messageBytes[24] = altitudeVal[1];
        messageBytes[25] = altitudeVal[2];
        messageBytes[26] = altitudeVal[3];

        byte[] altitudeBearing= LwParserUtils.int32Tobytes((int) (location.getBearing()));
        messageBytes[27] = altitudeBearing[0];
        messageBytes[28] = altitudeBearing[1];
        messageBytes[29] = altitudeBearing[2];
        messageBytes[30] = altitudeBearing[3];

        // The check byte uses bounds 7 and 30, the six data fields after the header. It must be
        // computed last, after every field is written.
        messageBytes[31] = LwParserUtils.getXor(messageBytes, heatBytes.length, 30);

        return messageBytes;
    }

}
