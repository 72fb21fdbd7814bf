/*
 * Finds one device entry in an XML resource by model name, stepping the pull parser one event at a
 * time. Each Device start tag becomes a DeviceConfigInfo; the first whose model equals deviceType
 * is returned at once, and otherwise the first entry read is the fallback. Int attributes that are
 * absent read as 0.
 */
package com.prileren.android.tsport3.presentation.bluetoothmanager;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.prileren.android.tsport3.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

/**
 * Reads the features of each watch model from res/xml/devices_config.xml. A model that isn't
 * listed gets the first entry, so a config is always given.
 */
public class DevicesConfigLoader {
    private static final String XML_TAG_DEVICE = "Device";

    public static DeviceConfigInfo load(final Context context, final String deviceType) {
        DeviceConfigInfo first = null;
        final XmlResourceParser parser = context.getResources().getXml(R.xml.devices_config);
        try {
            // The current event is tested before next() advances, so the opening event is checked
            // too.
            while (XmlPullParser.END_DOCUMENT != parser.getEventType()) {
                if (XmlPullParser.START_TAG == parser.getEventType() && XML_TAG_DEVICE.equals(parser.getName())) {
                    final DeviceConfigInfo info = new DeviceConfigInfo();
                    info.model = parser.getAttributeValue(null, "model");
                    info.dev_type = parser.getAttributeIntValue(null, "dev_type", 0);
                    info.isSupportFindDevice = parser.getAttributeIntValue(null, "find_device", 0);
                    info.isSupportSleep = parser.getAttributeIntValue(null, "sleep", 0);
                    info.isSupportHeartrate = parser.getAttributeIntValue(null, "heartrate", 0);
                    info.isSupportGps = parser.getAttributeIntValue(null, "gps", 0);
                    info.isSupportWeather = parser.getAttributeIntValue(null, "weather", 0);
                    info.isSupportDefineMenu = parser.getAttributeIntValue(null, "define_menu", 0);
                    info.isSupportSedentaryReminder = parser.getAttributeIntValue(null, "sedentary_reminder", 0);
                    info.otaUrl = parser.getAttributeValue(null, "ota_url");
                    // An exact, case-sensitive match; returning here still runs finally, so the
                    // parser is closed.
                    if (info.model.equals(deviceType)) return info;
                    // Keeps the earliest entry: with entries X and Y and an unknown deviceType, X
                    // comes back.
                    if (first == null) first = info;
                }
                parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse or read error ends the walk; the fallback found so far is returned, or null
            // if no Device tag was read before the error.
            Timber.e("Load the devices config failed: " + e.getMessage());
        } finally {
            parser.close();
        }
        // Null when the resource holds no Device tag.
        return first;
    }

    /**
     * Feature values are the raw attribute ints, 0 when the attribute is missing; load is the only
     * code here that fills them.
     */
    public static class DeviceConfigInfo {
        String model;
        int dev_type;
        int isSupportFindDevice;
        int isSupportSleep;
        int isSupportHeartrate;
        int isSupportGps;
        int isSupportWeather;
        int isSupportDefineMenu;
        /**
         * Public and without a getter, unlike the other fields.
         */
        public int isSupportSedentaryReminder;
        String otaUrl;

        public int getDev_type() {
            return dev_type;
        }

        public int getIsSupportFindDevice() {
            return isSupportFindDevice;
        }

        public int getIsSupportSleep() {
            return isSupportSleep;
        }

        public int getIsSupportHeartrate() {
            return isSupportHeartrate;
        }

        public int getIsSupportGps() {
            return isSupportGps;
        }

        public int getIsSupportWeather() {
            return isSupportWeather;
        }

        public int getIsSupportDefineMenu() {
            return isSupportDefineMenu;
        }

        public String getOtaUrl() {
            return otaUrl;
        }
    }
}
