/*
 * Adds one text status value to the CommonBean status code.
 */
package com.obberex.haocheedai.httpBean;

public class UpdateCustomerStatusResponse extends CommonBean {

	private String status;// 客户状态码

	public String getStatus() {
		return status;
	}

}
