/*
 * Callback that receives either the nearest host string or an error message and code.
 */
package com.sf.network.http.fallback;

public interface NearestAccessListener {

	public void onSuccess(String url);
	public void onFail(String errorMsg,int errorCode);
}
