/*
 * Adds two counts and a last-update time, all as text, to the status code inherited from
 * CommonBean, with getters only.
 */
package com.obberex.haocheedai.httpBean;

public class HomeCornerResponse extends CommonBean {
	private String customer_cnt;// 超时前已启用客户数
	private String last_time;// 首页数据的最后更新时间
	private String promotion_cnt;// 超时前方案数

	public String getCustomer_cnt() {
		return customer_cnt;
	}

	public String getLast_time() {
		return last_time;
	}

	public String getPromotion_cnt() {
		return promotion_cnt;
	}

}
