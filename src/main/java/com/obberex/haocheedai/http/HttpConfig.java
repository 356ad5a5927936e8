package com.obberex.haocheedai.http;

import android.content.Context;

/**
 * 设置HTTP网络请求相关
 * 
 */
public final class HttpConfig {
	/**
	 * Overwritten by each BaseResponseHandler built with an Activity callback, so it holds the
	 * latest one.
	 */
	public static Context appContext;
	
	// Identifies the HTTP mode (execution of requests).
	// HTTP requests can be processed in 2 different modes:
	//   1. as fast as possible, without waiting for others tasks
	//   2. one after another in a row
	// The only reason for using the first mode is that you know your request will
	// return a valid response. If there is an invalid response (time-outs, etc.), this
	// request is delaying others for this timespan. Then using the second mode is recommended
	public static boolean synchronous = true;
}
