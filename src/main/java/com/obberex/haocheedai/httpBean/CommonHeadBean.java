/*
 * Carries a response header: version, app id, custString, request and response times, and a
 * response code with its description. Only the code drives behaviour: isSuccess is true for 0 and
 * needRelogin is true for 1. The other fields are plain getters and setters, and toString lists
 * all seven fields for logging.
 */
package com.obberex.haocheedai.httpBean;

public class CommonHeadBean {

	/** 版本号 */
	private String msgVersion;
	/** APPID */
	private String reqAppId;
	/** 请求custString */
	private String custString;
	/** 请求时间 */
	private String reqTime;
	/** 服务应答时间 */
	private String rspTime;
	/** 应答码 */
	private String rspCode;
	/** 应答描述 */
	private String rspDescription;

	/**
	 * Codes are compared as strings, so only the exact text "0" counts as success; "00" or " 0"
	 * does not match.
	 */
	private static final String SUCCESS = "0";

	/** 非法或过期的accessToken，需要重新登录 */
	private static final String ERROR_ACCESSTOKEN = "1";

	/** 必输参数为空或参数格式不对 */
	private static final String ERROR_PARAM = "2";

	/** 服务器内部错误 */
	private static final String ERROR_SERVER = "3";

	public boolean isSuccess() {
		// The constant is the receiver, so a null rspCode yields false here and in needRelogin.
		return SUCCESS.equals(rspCode);
	}

	public boolean needRelogin() {
		return ERROR_ACCESSTOKEN.equals(rspCode);
	}

	public String getMsgVersion() {
		return msgVersion;
	}

	public String getReqAppId() {
		return reqAppId;
	}

	public String getCustString() {
		return custString;
	}

	public String getReqTime() {
		return reqTime;
	}

	public String getRspTime() {
		return rspTime;
	}

	public String getRspCode() {
		return rspCode;
	}

	public String getRspDescription() {
		return rspDescription;
	}

	public void setMsgVersion(String msgVersion) {
		this.msgVersion = msgVersion;
	}

	public void setReqAppId(String reqAppId) {
		this.reqAppId = reqAppId;
	}

	public void setCustString(String custString) {
		this.custString = custString;
	}

	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}

	public void setRspTime(String rspTime) {
		this.rspTime = rspTime;
	}

	public void setRspCode(String rspCode) {
		this.rspCode = rspCode;
	}

	public void setRspDescription(String rspDescription) {
		this.rspDescription = rspDescription;
	}

	@Override
	public String toString() {
		return "CommonHeadBean [msgVersion=" + msgVersion + ", reqAppId=" + reqAppId + ", custString=" + custString
				+ ", reqTime=" + reqTime + ", rspTime=" + rspTime + ", rspCode=" + rspCode + ", rspDescription="
				+ rspDescription + "]";
	}

}
