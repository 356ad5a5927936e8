/*
 * Adds a version string and an update URL, both as text, to the CommonBean status code.
 */
package com.obberex.haocheedai.httpBean;

public class VersionResponse extends CommonBean {
	private String version;// 版本号
	private String url;// 更新地址

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

}
