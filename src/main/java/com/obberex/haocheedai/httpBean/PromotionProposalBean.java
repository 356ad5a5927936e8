/*
 * Holds a proposal with a creation date, a name in _BN, and a list of PromotionProposalDataBean
 * items in _BD. PromotionResponse prefixes each _BD item's _TN with this _BN.
 */
package com.obberex.haocheedai.httpBean;

import java.util.List;

public class PromotionProposalBean {

	private String _BC;// 创建日期
	private String _BN;// 提案名称
	private List<PromotionProposalDataBean> _BD;

	public String get_BC() {
		return _BC;
	}

	public List<PromotionProposalDataBean> get_BD() {
		return _BD;
	}

	public String get_BN() {
		return _BN;
	}

	public void set_BC(String _BC) {
		this._BC = _BC;
	}

	public void set_BD(List<PromotionProposalDataBean> _BD) {
		this._BD = _BD;
	}

	public void set_BN(String _BN) {
		this._BN = _BN;
	}

}
