/*
 * Flat record that fastjson serializes into one event's JSON, using the field names as keys.
 * Reference fields default to null, and fastjson leaves out null values by default, so unset
 * fields are absent from the output. time is a primitive long, so it always appears, as 0 if never
 * set. properties is private and reaches the JSON through getProperties.
 */
package com.sf.gather.model.json;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Message {
    // 应用标识
    public String app_id = null;
    public String app_key = null;
    public String platform = null;
    // 用户标识
    public String uid = null;
    public String sec_uid = null;
    public String login_type = null;
    // 设备标识
    public String device_id = null;
    /**
     * 发送时间
     */
    public long time = 0;
    /**
     * 事件名
     */
    public String event_id = null;
    /**
     * 事件类型
     */
    public String type = null;
    public String page_url = null;
    public String page_name = null;
    public String page_ref = null;

    public String app_v = null;
    public String sdk = null;
    public String sdk_v = null;
    public String manu = null;
    public String model = null;
    public String os = null;
    public String os_v = null;
    /**
     * Boxed, so a message without device info leaves these null and they are left out, instead of
     * being written as 0.
     */
    public Integer s_h = null;
    public Integer s_w = null;

    public String carrier = null;
    public String net_type = null;
    public Double longitude = null;
    public Double latitude = null;

    private Map<String, String> properties = null;


    /**
     * Copies into a new HashMap and keeps only entries whose key and value are both non-empty. An
     * empty input gives an empty map, which is written as {}.
     */
    public void setProperties(Map<String, String> props) {
        if (props != null) {
            properties = new HashMap<>();
            for (Map.Entry<String, String> m : props.entrySet()) {
                if (!TextUtils.isEmpty(m.getKey()) && !TextUtils.isEmpty(m.getValue())) {
                    properties.put(m.getKey(), m.getValue());
                }
            }
        } else {
            properties = null;
        }
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public String error_log = null;
    public String error_level = null;

}
