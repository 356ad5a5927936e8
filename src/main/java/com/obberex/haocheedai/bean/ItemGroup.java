/*
 * Groups CheckItem entries under one title. The list reference is stored and returned as given, so
 * changes made through getItems show up in the group.
 */
package com.obberex.haocheedai.bean;

import java.util.List;

public final class ItemGroup {
	
	private String title;
	private List<CheckItem> items;
	
	public final void setTitle(String title) {
		this.title = title;
	}
	public final void setItems(List<CheckItem> items) {
		this.items = items;
	}
	public final String getTitle() {
		return title;
	}
	public final List<CheckItem> getItems() {
		return items;
	}
}
