/*
 * Encodes a city name and up to five daily weather records into 20-byte packets. toSend builds a
 * body from a length-prefixed UTF-8 city name followed by 15-byte records. It prefixes that body
 * with its size, then slices the result into packets of a 4-byte header plus 16 payload bytes.
 * groupToWeather turns each record's group text into the WEATHER code stored in the record's last
 * byte.
 */
package com.prileren.android.tsport3.presentation.model;

import android.text.TextUtils;
import android.util.Log;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.tsport3.data.entities.Weather;

import java.util.ArrayList;

import org.joda.time.LocalDate;

public class WeatherInfo {

    String cityName;
    ArrayList<Weather> list;

    public WeatherInfo(String cityName, ArrayList<Weather> list) {
        this.cityName = cityName;
        this.list = list;
    }

    /**
     * The ordinals are the weather codes written into each record, so the constant order is part
     * of the format; for example, Clear is 4.
     */
    public enum WEATHER {
        Thunderstorm,
        Drizzle,
        Rain,
        Snow,
        Clear,
        Clouds,

    }

    /**
     * Matches the text exactly and case-sensitively against groups, then calls valueOf on it, so
     * each groups entry must equal a WEATHER name. Any other text, such as "Mist", falls back to
     * Clouds. A null group throws, and toSend turns that into a null result.
     */
    WEATHER groupToWeather(String group) {
        for (int i = 0; i < groups.length; i++) {
            if (group.equals(groups[i])) {
                return WEATHER.valueOf(group);
            }
        }
        return WEATHER.Clouds;
    }

    String[] groups = {
            "Thunderstorm",
            "Drizzle",
            "Rain",
            "Snow",
            "Clear",
            "Clouds"
    };
    public static byte[] HEAD = {
            0xFFFFFFF2 , 0xFFFFFFF2
    };

    /**
     * Returns null for an empty city name, a null list, or any exception during encoding, such as
     * a date that LocalDate.parse rejects.
     */
    public byte[] toSend() {
        try {
            if (TextUtils.isEmpty(cityName) || list == null) {
                return null;
            }
            byte[] cityNameTemp = cityName.getBytes("UTF-8");
            byte[] cityNameAndLenth = new byte[cityNameTemp.length + 1];
            cityNameAndLenth[0] = (byte) (cityNameTemp.length);
            System.arraycopy(cityNameTemp, 0, cityNameAndLenth, 1, cityNameTemp.length);

            ArrayList<Weather> resultList = new ArrayList<>();
            // Only the first five entries are encoded; any further entries are ignored.
            for (int i = 0; i < list.size() && i < 5; i++) {
                resultList.add(list.get(i));
            }
            byte[] pBytes = new byte[resultList.size() * 15];


            for (int i = 0; i < resultList.size(); i++) {
                Weather weather = resultList.get(i);
                byte[] wBytes = new byte[15];
                //date
                byte[] dateBytes = LwParserUtils.int32Tobytes((int) (LocalDate.parse(weather.getDate()).toDate().getTime() / 1000));
                System.arraycopy(dateBytes, 0, wBytes, 0, 4);
                //temp
                byte[] tempBytes = LwParserUtils.intTobytes((int) (weather.getTemp() * 10));
                System.arraycopy(tempBytes, 0, wBytes, 4, 2);
                //mintemp
                byte[] mintempBytes = LwParserUtils.intTobytes((int) (weather.getMinTemp() * 10));
                System.arraycopy(mintempBytes, 0, wBytes, 6, 2);
                //maxtemp
                byte[] maxtempBytes = LwParserUtils.intTobytes((int) (weather.getMaxTemp() * 10));
                System.arraycopy(maxtempBytes, 0, wBytes, 8, 2);
                //pressure
                byte[] pressureBytes = LwParserUtils.intTobytes((int) (weather.getPressure()));
                System.arraycopy(pressureBytes, 0, wBytes, 10, 2);
                //hum
                byte[] humidityBytes = LwParserUtils.intTobytes((int) (weather.getHumidity()));
                System.arraycopy(humidityBytes, 0, wBytes, 12, 2);
                //weather
                byte weatherByte = (byte) groupToWeather(weather.getGroup()).ordinal();
                wBytes[14] = weatherByte;

                System.arraycopy(wBytes, 0, pBytes, i * 15, wBytes.length);
            }
            //message body
            byte[] messageBytes = LwParserUtils.byteMerge(cityNameAndLenth, pBytes);
            // messageBytes size
            byte[] messageSizeBytes = LwParserUtils.intTobytes(messageBytes.length);
            //messageBytes+size
            byte[] messageFinal = LwParserUtils.byteMerge(messageSizeBytes, messageBytes);

            // Example: a 6-byte city name and 2 records give a body of 1 + 6 + 30 = 37 bytes,
            // before the size prefix is added.
            int finalLength = messageFinal.length;
            Log.d("sendTotal", "cityNameAndLenth:" + LwParserUtils.parse(cityNameAndLenth));
            Log.d("sendTotal", "messageBytes:" + LwParserUtils.parse(messageFinal));
            byte[] sendTotal=null;

            // split into 20-byte packets: 4-byte header followed by up to 16 payload bytes
            for (byte index = 0; index * 20 < finalLength + (index * 4); index++) {
                // The loop condition reduces to index*16 < finalLength, giving
                // ceil(finalLength/16) packets. For example, 40 bytes give three packets, and the
                // last holds 8 data bytes followed by 8 zero bytes.
                byte[] toSends = new byte[20];

                toSends[0] = HEAD[0];
                toSends[1] = HEAD[1];
                toSends[2] = (byte) 0x10;
                toSends[3] = index;

                if (index == 0) {
                    System.arraycopy(messageFinal, 0, toSends, 3 + 1, Math.min(20 - 3 - 1, finalLength));
                } else {
                    // Packet n takes up to 16 bytes starting at n*16; the index-0 branch is the
                    // same formula with offset 0.
                    System.arraycopy(messageFinal, index * (20 - 3 - 1), toSends, 3 + 1, Math.min(20 - 3 - 1, finalLength - index * (20 - 3 - 1)));
                }
                Log.d("sendTotal","toSends,index="+index+"->"+LwParserUtils.parse(toSends));
                // Packets are concatenated, so the caller receives 20 bytes per packet, back to
                // back, in index order.
                if(sendTotal==null){
                    sendTotal = toSends;
                }else {
                    sendTotal = LwParserUtils.byteMerge(sendTotal,toSends);
                }
            }
            Log.d("sendTotal","sendTotal=->"+LwParserUtils.parse(sendTotal));
            return sendTotal;
        } catch (Exception e) {
            return null;
        }
    }
}
