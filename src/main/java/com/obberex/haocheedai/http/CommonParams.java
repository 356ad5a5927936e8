/*
 * Builds, on first use, one shared header map holding the platform name and the device id, and
 * returns that same map on every later call.
 */
package com.obberex.haocheedai.http;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;

/**
 * 公共请求参数（头），只需要设置一次，则需要添加的HTTP请求时都会携带这些请求参数。<br/>
 * 第一次获取时初始化
 * 
 */
public final class CommonParams {

	private static HashMap<String, String> commonParams; // 公共请求参数（头）

	/**
	 * 获取已经设置的请求参数
	 * 
	 * @return
	 */
	public static HashMap<String, String> getCommonParams(Context context) {
		// Only the first call's context is read; later calls ignore the argument.
		if (commonParams == null) {
			// 初始化HashMap
			commonParams = new HashMap<String, String>();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			commonParams.put("platform", "android");
			commonParams.put("udid", tm.getDeviceId());
		}
		return commonParams;
	}
}
