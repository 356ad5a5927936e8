/*
 * Holds a response body's message and status code. Success means the status code is 0000, and
 * getResultMessage gives a message that is never null, for display.
 */
package com.obberex.haocheedai.httpBean;

import android.text.TextUtils;

/**
 * Body部始终包含这两个字段的数据
 *
 */
public class CommonBodyBean {

	private String message;// 描述字段

	public String getMessage() {
		return message;
	}

	public String getResultMessage() {
		String resultMessage = "";
		// TextUtils.isEmpty treats null and "" alike, so a missing message returns "".
		if (!TextUtils.isEmpty(message))
			resultMessage = message;
		return resultMessage;
	}

	private String statusCode;// 返回码

	// 0000表示成功
	public boolean isBodySuccess() {
		// The literal is the receiver, so a null statusCode gives false.
		return "0000".equals(statusCode);
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public String toString() {
		return "CommonBodyBean [message=" + message + ", statusCode=" + statusCode + "]";
	}

}
