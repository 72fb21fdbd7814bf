/*
 * Holds device description strings, converted to and from JSON with Gson, using the field names as
 * keys.
 */
package com.prileren.android.bluetooth.event;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class DeviceInfo {
	
	public  String id;
	public  String version;
	public String res_ver;
	public String bt_protocol;
	public String model;
	public String oem;
	public String app_ver;
	public String hub_ver;


	public String toJsonString() {
		return new Gson().toJson(this);
	}

	/**
	 * Malformed JSON throws JsonSyntaxException; fields absent from the JSON stay null.
	 */
	public static DeviceInfo jsonToObj(String json) throws JsonSyntaxException {
		return new Gson().fromJson(json, DeviceInfo.class);
	}
}
