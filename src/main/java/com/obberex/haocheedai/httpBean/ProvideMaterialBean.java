/*
 * Groups a list of CustomerMaterialBean items in _ZM with two "1"/"0" text flags. CustomerHttpBean
 * holds one of these for each of its two material groups.
 */
package com.obberex.haocheedai.httpBean;

import java.util.List;

public class ProvideMaterialBean {

	private String _ZS;// 是否存在(是1 否0)
	private String _ZX;// 是否重新上传(是1 否0)
	private List<CustomerMaterialBean> _ZM;

	public List<CustomerMaterialBean> get_ZM() {
		return _ZM;
	}

	public String get_ZS() {
		return _ZS;
	}

	public String get_ZX() {
		return _ZX;
	}

	public void set_ZM(List<CustomerMaterialBean> _ZM) {
		this._ZM = _ZM;
	}

	public void set_ZS(String _ZS) {
		this._ZS = _ZS;
	}

	public void set_ZX(String _ZX) {
		this._ZX = _ZX;
	}

}
