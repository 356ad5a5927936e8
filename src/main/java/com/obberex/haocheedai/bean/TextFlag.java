/*
 * Holds a text string and a boolean flag that starts false; both are set and read without any
 * checks.
 */
package com.obberex.haocheedai.bean;

public final class TextFlag {
	private String text;
	private boolean flag;

	public final String getText() {
		return text;
	}
	public final void setText(String text) {
		this.text = text;
	}
	public final void setFlag(boolean flag) {
		this.flag = flag;
	}
	public final boolean isFlag() {
		return flag;
	}
}
