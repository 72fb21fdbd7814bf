/*
 * Builds the request that starts a sport-history sync and parses the packets that come back.
 * toSend makes one 20-byte request for the current UTC day. Incoming packets are then passed one
 * at a time to parse on the same instance: an A4 01 packet opens a new list, each A5 packet
 * appends up to five records one minute apart, and A4 00 sets isEnd. The collected entries are
 * themselves SyncSportInfo objects, and toSportType maps their type to the app's stored sport
 * code.
 */
package com.prileren.android.tsport3.presentation.model;

import android.util.Log;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;

import java.util.ArrayList;
import java.util.List;

public class SyncSportInfo {
    /**
     * parse indexes values() with the packet's type byte, so the order of these constants is the
     * wire encoding.
     */
    public enum S29SportType {
        NUMBER_ACTIVE_TYPE_DALIY,
        NUMBER_ACTIVE_TYPE_RUNNING,
        NUMBER_ACTIVE_TYPE_RUN_INDOOR,
        NUMBER_ACTIVE_TYPE_CYCLING,
        NUMBER_ACTIVE_TYPE_MARATHON,
        NUMBER_ACTIVE_TYPE_WALKING,
        NUMBER_ACTIVE_TYPE_ROPE_SKIPPING,
        NUMBER_ACTIVE_TYPE_BADMINTON
    }
    public S29SportType s29SportType;
    public int timeStamp;
    public int steps;
    public int heartrate;
    public long sportId;
    S29SportType currntS29TypeTemp;

    /**
     * Returns the ordinal code used by SportInfo.SportType, e.g. CYCLING gives 4. DALIY falls
     * through to 0. 10 and 11 lie beyond SportType's ten constants, so SportType.valueOf throws
     * for them. A null argument throws NullPointerException in the switch.
     */
    static public int toSportType(S29SportType s29SportType)
    {
        int sportType = 0;
        switch (s29SportType)
        {
            case NUMBER_ACTIVE_TYPE_RUNNING:
                sportType = 1;
                break;
            case NUMBER_ACTIVE_TYPE_RUN_INDOOR:
                sportType = 3;
                break;
            case NUMBER_ACTIVE_TYPE_CYCLING:
                sportType = 4;
                break;
            case NUMBER_ACTIVE_TYPE_MARATHON:
                sportType = 8;
                break;
            case NUMBER_ACTIVE_TYPE_WALKING:
                sportType = 9;
                break;
            case NUMBER_ACTIVE_TYPE_ROPE_SKIPPING:
                sportType = 10;
                break;
            case NUMBER_ACTIVE_TYPE_BADMINTON:
                sportType = 11;
                break;
        }
        return sportType;
    }

    public SyncSportInfo(){}
    public SyncSportInfo(S29SportType s29SportType,int tstamp,int step,int hrt){
        this.s29SportType = s29SportType;
        timeStamp = tstamp;
        steps = step;
        heartrate = hrt;

    }

    static public byte HEAD1=(byte)0xA4;
    static public byte HEAD2=(byte)0xA5;
    public byte[] toSend()
    {
        byte[] data = new byte[20];
        data[0]=HEAD1;
        data[1]=0x11;
        // Example: at 1,000,000,000 s the remainder modulo 86,400 is 6,400, so day is 999,993,600,
        // the start of that UTC day.
        int timastamp = (int) (System.currentTimeMillis()/1000);
        int day = timastamp-timastamp%(24*3600);
        byte[] day_b = LwParserUtils.int32Tobytes(day);
        System.arraycopy(day_b,0,data,2,day_b.length);
        // Bytes 6 to 18 stay zero, and byte 19 carries the value from LwParserUtils.getXor.
        data[19]= LwParserUtils.getXor(data,2,5);
        Log.d("SyncSportInfo","toSend:"+ LwParserUtils.parse(data));
        return data;
    }
    List<SyncSportInfo> syncSportInfos;
    boolean isEnd=false;
    public void parse(byte[] data)
    {
        // A4 01 resets the list and discards any earlier entries. A4 00 only sets the flag and
        // keeps the entries.
        if(data[0]==HEAD1&&data[1]==1){
            syncSportInfos=new ArrayList<>();
            isEnd=false;
        }
        else if(data[0]==HEAD1&&data[1]==0){
            isEnd=true;
        }else if(data[0]==HEAD2 ){
            // A5 packets that arrive before the first A4 01 are ignored, because the list is still
            // null.
            if(syncSportInfos!=null){
            List<SyncSportInfo> syncSportInfosTem=new ArrayList<>();
            // Each A5 packet needs at least 20 bytes: bytes 1–4 hold the base time and bytes 5–19
            // hold the records.
            int baseTime = LwParserUtils.bytesToint(data[1],data[2],data[3],data[4]);
            // 每包5条记录，每条3字节（类型、步数、心率），间隔60秒
            for(int i=0;i<5;i++){
                SyncSportInfo.S29SportType currntS29Type;
                int step;
                int heartrate;
                int timestamp = baseTime + (60*i);
                // A type byte of 8 or more, or a negative one, throws
                // ArrayIndexOutOfBoundsException.
                currntS29Type = SyncSportInfo.S29SportType.values()[data[5+i*3]];
                // Bytes are signed, so step and heart-rate values are read as unsigned 0-255.
                step = data[6+i*3] & 0xFF;
                heartrate=data[7+i*3] & 0xFF;
                // Only idle slots are dropped, meaning daily type with zero steps and zero heart
                // rate.
                if(heartrate!=0||step!=0||currntS29Type!= SyncSportInfo.S29SportType.NUMBER_ACTIVE_TYPE_DALIY){
                    SyncSportInfo syncSportInfo = new SyncSportInfo(currntS29Type,timestamp,step,heartrate);
                    syncSportInfosTem.add(syncSportInfo);
                }
            }
            syncSportInfos.addAll(syncSportInfosTem);
            }}

    }

    public List<SyncSportInfo> getSyncSportInfos() {
        return syncSportInfos;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
