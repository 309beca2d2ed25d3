/*
 * Lays vouchers out two to a row. toRows pairs them in order into maps, and getView puts each side
 * that is present into a half-width cell built by VoucherAdapter.cell. Callers rebuild the rows
 * from every voucher loaded so far and pass them to appendCurrentPageData.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zalrezo.pay.model.response.VouchersResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The vouchers two a row (landscape): each row maps "left" and, but for a last odd one, "right"
 * to its vouchers.
 */
public class VoucherLandscapeAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<HashMap<String, VouchersResult>> data;

	public VoucherLandscapeAdapter(Context context, ArrayList<HashMap<String, VouchersResult>> data) {
		this.context = context;
		this.data = data;
	}

	/** The rows of these vouchers. */
	public static ArrayList<HashMap<String, VouchersResult>> toRows(List<VouchersResult> vouchers) {
		ArrayList<HashMap<String, VouchersResult>> rows = new ArrayList<HashMap<String, VouchersResult>>();
		for (int i = 0; i < vouchers.size(); i++) {
			// Even indexes start a new row, so voucher i lands in row i / 2: five vouchers give
			// rows {0,1}, {2,3} and {4}, the last with no right side.
			if (i % 2 == 0) {
				rows.add(new HashMap<String, VouchersResult>());
			}
			rows.get(i / 2).put(i % 2 == 0 ? "left" : "right", vouchers.get(i));
		}
		return rows;
	}

	/** data: the rows of every voucher loaded so far. */
	public void appendCurrentPageData(ArrayList<HashMap<String, VouchersResult>> data) {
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
		LinearLayout row = new LinearLayout(context);
		// A weight sum of 2 with a weight of 1 per cell keeps a lone left cell at half width
		// instead of stretching it across the row.
		row.setWeightSum(2);
		for (String side : new String[] {"left", "right"}) {
			VouchersResult voucher = data.get(position).get(side);
			// A missing right side adds nothing, leaving the right half empty.
			if (voucher != null) {
				row.addView(VoucherAdapter.cell(context, voucher), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		return row;
	}
}
