/*
 * Wraps a list of CustomerMaterialBean items in _L. get_L returns the stored list itself, which
 * may be null.
 */
package com.obberex.haocheedai.httpBean;

import java.util.List;

public class CustomerMaterialListParser{
	private List<CustomerMaterialBean> _L;

	public List<CustomerMaterialBean> get_L() {
		return _L;
	}

	public void set_L(List<CustomerMaterialBean> _L) {
		this._L = _L;
	}
}
