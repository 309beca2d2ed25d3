/*
 * Keeps one ordered list of account names for display and a set that marks which of them came in
 * as phone accounts. The set decides both the login type reported for an account and which kind of
 * entry AccountStore removes. Rows are built anew on every getView, and a remove tap updates the
 * list, the store, the view and the listener, in that order.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.storage.AccountStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The drop-down of saved accounts: name accounts (setAccounts) and phone accounts (addAccounts).
 * Each row has a 删除 button that forgets the account and tells the listener.
 */
public class AccountAdapter extends BaseAdapter {
	public interface AccountRemovedListener {
		void onAccountRemoved(String account);
	}

	private final Context context;
	private final AccountRemovedListener listener;
	private final List<String> accounts = new ArrayList<String>();
	private final Set<String> phones = new HashSet<String>();

	public AccountAdapter(Context context, AccountRemovedListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setAccounts(List<String> names) {
		// Appends rather than replaces, so calling it twice lists the names twice.
		accounts.addAll(names);
	}

	public void addAccounts(List<String> phoneAccounts) {
		accounts.addAll(phoneAccounts);
		// An account added here and also through setAccounts appears twice in the list but counts
		// as a phone account.
		phones.addAll(phoneAccounts);
	}

	/** "login_from_name", or "login_from_phone" for a phone account. */
	public String getLoginType(String account) {
		return phones.contains(account) ? "login_from_phone" : "login_from_name";
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public String getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String account = accounts.get(position);
		LinearLayout row = new LinearLayout(context);
		TextView name = new TextView(context);
		name.setText(account);
		name.setPadding(16, 16, 16, 16);
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView remove = new TextView(context);
		remove.setText("删除");
		remove.setPadding(16, 16, 16, 16);
		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes only the first matching entry when a name appears twice.
				accounts.remove(account);
				// phones.remove both unmarks the account and returns whether it was a phone
				// account, which tells the store which kind to forget.
				AccountStore.removeAccount(context, account, phones.remove(account));
				// The list has already shrunk when the listener is told, so the listener sees the
				// new count.
				notifyDataSetChanged();
				listener.onAccountRemoved(account);
			}
		});
		row.addView(remove);
		return row;
	}
}
