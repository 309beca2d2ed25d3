/*
 * With no setters or constructor, list stays null and lastPage stays false unless the fields are
 * filled from outside the class.
 */
package com.zalrezo.pay.model;

import java.util.List;

/**
 * One page of a paged list, as the server sends it: its entries and whether no page follows.
 */
public class CurrentPage<T> {
	private List<T> list;
	private boolean lastPage;

	public List<T> getList() {
		return list;
	}

	public boolean isLastPage() {
		return lastPage;
	}
}
