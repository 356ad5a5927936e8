/*
 * Holds one activity as eight text fields with plain getters and setters. No field is parsed, so
 * dates and times stay exactly as received. It is the element type of
 * PromotionProposalDataBean._TA and of PromotionResponse's public activity list.
 */
package com.obberex.haocheedai.httpBean;

public class PromotionProposalActivitiesDataBean {
	private String _AC;// 创建日期
	private String _AE;// 结束时间（暂时不用）
	private String _AI;// 方案ID
	private String _AL;// 图片链接（暂时不用)
	private String _AN;// 方案名称
	private String _AR;// 活动介绍（暂时不用)
	private String _AS;// 开始时间（暂时不用)
	private String _AU;// 详情链接（暂时不用）

	/**
	 * Getters return the stored value as is, and an absent field reads null.
	 */
	public String get_AC() {
		return _AC;
	}

	public String get_AE() {
		return _AE;
	}

	public String get_AI() {
		return _AI;
	}

	public String get_AL() {
		return _AL;
	}

	public String get_AN() {
		return _AN;
	}

	public String get_AR() {
		return _AR;
	}

	public String get_AS() {
		return _AS;
	}

	public String get_AU() {
		return _AU;
	}

	public void set_AC(String _AC) {
		this._AC = _AC;
	}

	public void set_AE(String _AE) {
		this._AE = _AE;
	}

	public void set_AI(String _AI) {
		this._AI = _AI;
	}

	public void set_AL(String _AL) {
		this._AL = _AL;
	}

	public void set_AN(String _AN) {
		this._AN = _AN;
	}

	public void set_AR(String _AR) {
		this._AR = _AR;
	}

	public void set_AS(String _AS) {
		this._AS = _AS;
	}

	public void set_AU(String _AU) {
		this._AU = _AU;
	}
}
