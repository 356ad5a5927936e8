/*
 * Describes one material item: text fields for URL, id, category, name and review result, three
 * "1"/"0" text flags, and an int group type that isGroup reduces to yes or no.
 */
package com.obberex.haocheedai.httpBean;

public class CustomerMaterialBean {

	private String _IU;// 材料URL
	private String _ID;// 材料ID
	private String _MC;// 材料大类名称
	private String _MN;// 材料名称
	private String _RE;// 审核结果
	private String _SU;// 是否可修改(是1，否0)
	private String _ZS;// 是否已经补充（是1，否0）
	private String _ZX;// 是否必须（是1，否0）

	/**
	 * This defaults to 0 when never set, which isGroup treats as not a group.
	 */
	private int isGroup;// 1-团队最小单位；2-团队大单位，此材料是否需要上传的控制可以提高优先级, 1,2都是可以拍照的
						// 0-代表个人，不用做多余处理了.大小团队主要是区分是否包含子项，当前有些材料是不用传的

	public int getGroupType() {
		return isGroup;
	}

	public boolean isGroup() {
		// Only 1 and 2 count, so 0 and any other value such as 3 or -1 give false. getGroupType
		// keeps the raw number for callers that must tell 1 from 2.
		return isGroup == 1 || isGroup == 2;
	}

	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}

	public String get_ZS() {
		return _ZS;
	}

	public void set_ZS(String _ZS) {
		this._ZS = _ZS;
	}

	public String get_ZX() {
		return _ZX;
	}

	public void set_ZX(String _ZX) {
		this._ZX = _ZX;
	}

	public String get_IU() {
		return _IU;
	}

	public String get_ID() {
		return _ID;
	}

	public String get_MC() {
		return _MC;
	}

	public String get_MN() {
		return _MN;
	}

	public String get_RE() {
		return _RE;
	}

	public String get_SU() {
		return _SU;
	}

	public void set_IU(String _IU) {
		this._IU = _IU;
	}

	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	public void set_MC(String _MC) {
		this._MC = _MC;
	}

	public void set_MN(String _MN) {
		this._MN = _MN;
	}

	public void set_RE(String _RE) {
		this._RE = _RE;
	}

	public void set_SU(String _SU) {
		this._SU = _SU;
	}

	@Override
	public String toString() {
		// This leaves out _ZS, _ZX and the group type, so logs built from it do not show them.
		return "CustomerMaterialBean [_IU=" + _IU + ", _ID=" + _ID + ", _MC=" + _MC + ", _MN=" + _MN + ", _RE=" + _RE
				+ ", _SU=" + _SU + "]";
	}

}
