package com.obberex.haocheedai.http;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 网络请求对象。该对象是一个final类，不可被继承。
 */
public final class HttpRequest {

	// 请求类型: GET
	public static final int GET_REQUEST = 102;
	// 请求类型: POST
	public static final int POST_REQUEST = 101;

	/** 网络请求的类型： $see POST_REQUEST $see GET_REQUEST */
	public int requestType = GET_REQUEST;

	/** 请求地址 */
	public String url;

	/** 请求参数 */
	public String body;

	/** 提交请求的HttpURLConnection */
	protected HttpURLConnection connection;

	/** 回调句柄 */
	public ResponseCallback callback;

	/** 标记 */
	public int tag = 0;

	/** 重连次数 */
	protected int retryCount;

	/** 取消标记 */
	public boolean cancelled = false;

	/** 请求头的参数 */
	public HashMap<String, String> headers = null;

	/** 当Activity被Finish后， 是否继续后台下载 */
	public boolean ignoreActivityState = false;

	/** HTTP超时 */
	public int timeoutMillis = 12 * 1000;
}
