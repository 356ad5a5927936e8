/*
 * Adds a single text data value to the CommonBean status code.
 */
package com.obberex.haocheedai.httpBean;

public class PromotionCaculateResponse extends CommonBean {
	private String data;// 推荐费用

	public String getData() {
		return data;
	}

}
