/*
 * A name paired with a checked flag that starts false; ItemGroup collects these in a list under
 * one title.
 */
package com.obberex.haocheedai.bean;

public final class CheckItem {
	private boolean checked;
	private String name;

	public final void setName(String name) {
		this.name = name;
	}
	public final void setChecked(boolean checked) {
		this.checked = checked;
	}
	public final boolean isChecked() {
		return checked;
	}
	public final String getName() {
		return name;
	}

}
