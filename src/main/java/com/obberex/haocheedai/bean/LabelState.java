/*
 * Pairs a label string with an enabled flag; the flag starts false, and both values are plain
 * mutable fields.
 */
package com.obberex.haocheedai.bean;

public final class LabelState {
	private String label;
	private boolean enabled;

	public final String getLabel() {
		return label;
	}
	public final void setLabel(String label) {
		this.label = label;
	}
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public final boolean isEnabled() {
		return enabled;
	}
}
