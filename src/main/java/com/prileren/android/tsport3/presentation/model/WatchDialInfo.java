/*
 * Describes a watch type and its dials, built from JSON with fastjson. jsonToObJect parses a JSON
 * array into one WatchDialInfo per element, matching keys to public field names such as file_path.
 */
package com.prileren.android.tsport3.presentation.model;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.List;

public class WatchDialInfo implements Serializable{
    public int watch_type=0;
    public DialInfo[] dials;

    public static class DialInfo{
        public int id = 0;
        public String name;
        public String describe;
        public String file_path;
        public String thumb;
        public boolean is_default;
    }
    public static List<WatchDialInfo> jsonToObJect(String json){
        return JSONArray.parseArray(json, WatchDialInfo.class);
    }
}
