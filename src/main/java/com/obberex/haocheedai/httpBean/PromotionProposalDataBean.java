/*
 * Holds one scheme: an id, a date, a name and a list of activities in _TA.
 * PromotionResponse.getAllPromotionProposalDataBean rewrites its _TN in place, prepending the
 * parent proposal's _BN.
 */
package com.obberex.haocheedai.httpBean;

import java.util.List;

public class PromotionProposalDataBean {
	private List<PromotionProposalActivitiesDataBean> _TA;
	private String _TC;// 创建日期
	private String _TI;// 方案ID
	private String _TN;// 方案名称

	public List<PromotionProposalActivitiesDataBean> get_TA() {
		return _TA;
	}

	public String get_TC() {
		return _TC;
	}

	public String get_TI() {
		return _TI;
	}

	public String get_TN() {
		return _TN;
	}

	public void set_TA(List<PromotionProposalActivitiesDataBean> _TA) {
		this._TA = _TA;
	}

	public void set_TC(String _TC) {
		this._TC = _TC;
	}

	public void set_TI(String _TI) {
		this._TI = _TI;
	}

	public void set_TN(String _TN) {
		this._TN = _TN;
	}

}
