/*
 * Renders each help entry as one padded text row, with the title above the content. updateData
 * swaps in a whole new list and redraws.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrezo.pay.model.response.UserHelpResult;

import java.util.List;

/**
 * The help entries, one row each: the title, then its text.
 */
public class UserHelpAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Replaced whole by updateData; it must not be null, since getCount reads its size.
	 */
	private List<UserHelpResult> data;

	public UserHelpAdapter(Context context, List<UserHelpResult> data) {
		this.context = context;
		this.data = data;
	}

	public void updateData(List<UserHelpResult> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are cast to TextView, which holds because this adapter only returns
		// TextViews.
		TextView row = convertView != null ? (TextView) convertView : new TextView(context);
		row.setPadding(24, 16, 24, 16);
		// A newline separates the two, so the title "Login" and the content "Reset your password"
		// show as two lines.
		row.setText(data.get(position).getTitle() + "\n" + data.get(position).getContent());
		return row;
	}
}
