/*
 * Renders each voucher as one padded text cell built from its describe text. The cell builder is
 * shared with the landscape adapter. appendCurrentPageData takes the full list loaded so far, not
 * just the newest page.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrezo.pay.model.response.VouchersResult;

import java.util.ArrayList;

/**
 * The vouchers, one a row (portrait).
 */
public class VoucherAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<VouchersResult> data;

	public VoucherAdapter(Context context, ArrayList<VouchersResult> data) {
		this.context = context;
		this.data = data;
	}

	/** data: every voucher loaded so far. */
	public void appendCurrentPageData(ArrayList<VouchersResult> data) {
		// Replaces the list, so passing only the newest page would drop the earlier ones.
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
		// A new cell is made on every call; the recycled view is not reused.
		return cell(context, data.get(position));
	}

	/** A voucher's cell. */
	static TextView cell(Context context, VouchersResult voucher) {
		TextView cell = new TextView(context);
		cell.setPadding(24, 16, 24, 16);
		cell.setText(voucher.describe());
		return cell;
	}
}
