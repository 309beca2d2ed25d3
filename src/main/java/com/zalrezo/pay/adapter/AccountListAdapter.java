/*
 * Shows a given list of account names as padded text rows, reusing an old row when the list view
 * offers a TextView.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The saved account names of one login type, one row each.
 */
public class AccountListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The caller's list is kept as is, so changes made to it later show after the list view
	 * redraws.
	 */
	private final List<String> accounts;

	public AccountListAdapter(Context context, List<String> accounts, String loginType) {
		this.context = context;
		this.accounts = accounts;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any other kind of recycled view is ignored and a new TextView is made.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(accounts.get(position));
		view.setPadding(16, 16, 16, 16);
		return view;
	}
}
