/*
 * Wraps a response status code and answers two checks on it: success when it is 1000, and re-login
 * needed when it is 5001.
 */
package com.obberex.haocheedai.httpBean;

/***
 * 非结构化数据：状态码、返回信息
 * **/
public class CommonBean {
	private String code;
	private String info;

	// 返回码1000表示成功
	private static final String SUCCESS = "1000";
	// 返回码5001表示需要重新登录
	private static final String RELOGIN = "5001";

	public boolean isSuccess() {
		// The constant is the receiver, so a null code gives false here and in needRelogin rather
		// than throwing.
		return SUCCESS.equals(code);
	}

	public boolean needRelogin() {
		return RELOGIN.equals(code);
	}

	public String getCode() {
		return code;
	}
}
