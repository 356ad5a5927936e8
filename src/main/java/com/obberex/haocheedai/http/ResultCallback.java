package com.obberex.haocheedai.http;

/**
 * Posted on the main thread; BaseActivity callers get only successes here.
 */
public interface ResultCallback {

	/**
	 * 网络请求结果回调
	 * @param data 成功则返回byte[]数据，失败则为null
	 * @param requestId 请求ID
	 */
	void onResult(Object data, int requestId);
}
