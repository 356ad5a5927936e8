/*
 * Holds the same two text counts as HomeCornerResponse, but with no status code and getters only.
 */
package com.obberex.haocheedai.httpBean;

public class JPushParser {

	private String customer_cnt;// 超时前已启用客户数
	private String promotion_cnt;// 超时前方案数

	public String getCustomer_cnt() {
		return customer_cnt;
	}

	public String getPromotion_cnt() {
		return promotion_cnt;
	}
	
}
