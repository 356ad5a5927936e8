package com.obberex.haocheedai.http;

/**
 * 响应对象。该对象是一个final类，不可被继承。
 */
public final class Response {
	/**
	 * HttpConnector gives FAIL_403 only for status 403; RequestHandler handles it like FAIL.
	 */
	public enum ResponseResult { // 请求结果类型
		SUCCESS, // 成功
		FAIL, // 失败
		FAIL_403, // 服务器返回403
		TIMEOUT // 超时
	}

	/** 请求结果 */
	protected ResponseResult result;

	/** 返回的数据 */
	protected byte[] body;

	/** 请求链接 */
	protected String url;

	/** 请求对象 */
	protected HttpRequest request;

}
