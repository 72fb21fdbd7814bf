/*
 * Asks a server for the nearest access host for a longitude and latitude, and reports it through a
 * NearestAccessListener. getNearAccessHost hands a response handler to saveInetSocketAddress. That
 * method posts the coordinates as JSON, through the shared HttpTaskManager, to the URL given at
 * construction. The handler parses the reply: its success flag selects either the http_host inside
 * obj or the errorMsg and errorCode fields.
 */
package com.sf.network.http.fallback;

import android.content.Context;
import android.util.Log;

import com.sf.network.http.HttpRequestListener;
import com.sf.network.http.HttpRequestTask;
import com.sf.network.http.HttpTaskManager;
import com.sf.network.http.engine.AbstractHttpTaskEngine;
import com.sf.network.http.engine.HttpNet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NearestAccessHost {

	private static final String TAG = "NearestAccessHost";
	private static final boolean IS_DEBUG = AbstractHttpTaskEngine.IS_DEBUG;

	private Context context;
	private String url;

	public NearestAccessHost(Context aContext, String aUrl) {
		context = aContext;
		url = aUrl;
	}

	public void getNearAccessHost(double lng, double lat,
								  final NearestAccessListener listener) {

		saveInetSocketAddress(context, lng, lat, new HttpRequestListener() {
			@Override
			public boolean onSuccess(int taskId, String result) {
				if (IS_DEBUG)
					Log.e(TAG, "getNearAccessHost failed, taskId:" + taskId
							+ " , result:" + result);

				// An empty response returns without calling the listener at all.
				if (isEmpty(result)) {
					return false;
				}
				try {
					JSONObject obj = new JSONObject(result);
					boolean success = obj.getBoolean("success");
					if (success) {
						// On success, an empty http_host calls neither listener method.
						JSONObject object = obj.getJSONObject("obj");
						String httpHost = object.getString("http_host");
						if(!isEmpty(httpHost) && listener!=null){
							listener.onSuccess(httpHost);
						}
					}else{
						String errorMsg =  obj.getString("errorMsg");
						String errorCode =  obj.getString("errorCode");
						if (listener != null) {
							// errorCode arrives as a string; a non-numeric one throws here and is
							// reported by the catch below with code 0.
							listener.onFail(errorMsg, Integer.parseInt(errorCode));
						}
					}
				} catch (Exception e) {
					// A missing or wrongly typed JSON field also ends here, so the listener
					// receives the exception message with code 0.
					Log.e(TAG, "turn jsonObject failed: " + e.getMessage());
					if (listener != null) {
						listener.onFail(e.getMessage(),0);
					}
				}
				return false;
			}

			@Override
			public void onFailed(int taskId, int errorCode, String errorMsg) {
				if(IS_DEBUG)
					Log.e(TAG, "getNearAccessHost failed, errorMsg:" + errorMsg + " , errorCode:" + errorCode);

				if(listener != null){
					listener.onFail(errorMsg, errorCode);
				}
				
			}
		});
	}

	private static boolean isEmpty(String url) {
		return (url == null || url.trim().equals(""));
	}

	/**
	 * 上传经纬度，请求最近的接入地址
	 */
	private void saveInetSocketAddress(Context context, double lng,
                                       double lat, HttpRequestListener listener) {

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("content-type", "application/json");
		// Coordinates are embedded as quoted strings: lng 113.5 and lat 22.5 give
		// {"lng":"113.5","lat":"22.5","apn":"tcp","tcp":"y"}.
		String content = "{\"lng\":\"" + lng + "\",\"lat\":\"" + lat
				+ "\",\"apn\":\"tcp\",\"tcp\":\"y\"}";

		byte[] bytes = content.getBytes();

		// The task carries the ignore-fallback flag and the listener passed in, so that listener's
		// callbacks report this request's outcome.
		HttpRequestTask mRequestTask = new HttpRequestTask.Builder()
				.builderContext(context).builderListener(listener)
				.builderHeaders(headers)
				.builderMethod(HttpNet.HttpMethod.METHOD_POST).builderUrl(url)
				.buildIgnoreFallback(true).builderContent(bytes).build();
		HttpTaskManager.getInstance().startHttpTask(mRequestTask);

		if (IS_DEBUG)
			Log.e(TAG, "saveInetSocketAddress , url:" + url + " , content:"
					+ content);
	}

}
