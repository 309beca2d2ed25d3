/*
 * Keeps saved logins in one private preferences file. It holds two '&'-joined account lists (keys
 * names and phones), the last login of each kind, and a password per account under a namePwd_ or
 * phonePwd_ key. saveAccount moves an account to the front and records it as last, then passes the
 * password to savePassword, which encodes it only for lists that already hold the account, so the
 * account must be saved first. removeAccount undoes all three. Every write ends in commit, so it
 * is on disk before the call returns.
 */
package com.zalrezo.pay.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.DesUtil;

/**
 * Saved accounts: the name accounts and the phone accounts, each list newest first and joined by
 * '&' ("" when none), the last one of each, and their passwords DES-encoded.
 */
public class AccountStore {
	private static final String FILE = "KPAccountStore";

	/**
	 * The platform returns the same preferences instance for a file name, so an edit made through
	 * one call is seen by the next.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static String getAccountNames(Context context) {
		return prefs(context).getString("names", "");
	}

	public static String getPhoneAccounts(Context context) {
		return prefs(context).getString("phones", "");
	}

	/** The last name account logged in. */
	public static String getLastNameAccount(Context context) {
		return prefs(context).getString("lastName", "");
	}

	/** The last phone account logged in (the phone login's prefill). */
	public static String getLastPhoneAccount(Context context) {
		return prefs(context).getString("lastPhone", "");
	}

	public static String getNamePassword(String account, Context context) {
		return prefs(context).getString("namePwd_" + account, "");
	}

	public static String getPhonePassword(String account, Context context) {
		return prefs(context).getString("phonePwd_" + account, "");
	}

	/** Puts the account first in its list; a null password keeps the saved one. */
	public static void saveAccount(Context context, String account, String password, boolean phone) {
		String list = phone ? "phones" : "names";
		// The account is removed first, so a repeat login moves it to the front instead of listing
		// it twice; for example, list b&a with account a gives others b, which is stored as a&b.
		String others = without(prefs(context).getString(list, ""), account);
		prefs(context).edit()
				.putString(list, others.isEmpty() ? account : account + "&" + others)
				.putString(phone ? "lastPhone" : "lastName", account).commit();
		if (password != null) {
			savePassword(context, account, password);
		}
	}

	/** Saves the password of the account wherever it is kept (its name and its phone lists). */
	public static void savePassword(Context context, String account, String password) {
		SharedPreferences.Editor editor = prefs(context).edit();
		try {
			for (String list : new String[] {"names", "phones"}) {
				// Wrapping the list in '&' on both sides makes the match whole-name: account ab is
				// found in a&ab&c as &ab&, but not inside abc.
				if (("&" + prefs(context).getString(list, "") + "&").contains("&" + account + "&")) {
					editor.putString((list.equals("phones") ? "phonePwd_" : "namePwd_") + account, DesUtil.encode(password));
				}
			}
		} catch (Exception e) {
			// An encoding failure is only logged. The commit below still runs and writes any
			// password put before the failure.
			CLog.d("account", "password not saved: " + e);
		}
		editor.commit();
	}

	public static void removeAccount(Context context, String account, boolean phone) {
		String list = phone ? "phones" : "names";
		String last = phone ? "lastPhone" : "lastName";
		SharedPreferences.Editor editor = prefs(context).edit()
				.putString(list, without(prefs(context).getString(list, ""), account))
				.remove((phone ? "phonePwd_" : "namePwd_") + account);
		// The last-login key is cleared only when it names this account, so removing a different
		// account leaves the prefill alone.
		if (account.equals(prefs(context).getString(last, ""))) {
			editor.remove(last);
		}
		editor.commit();
	}

	private static String without(String names, String account) {
		StringBuilder rest = new StringBuilder();
		// Empty pieces are skipped, so a stored "" or a doubled '&' never produces an empty entry.
		// For example, without("a&b&a", "a") gives "b", which drops every copy.
		for (String name : names.split("&")) {
			if (!name.isEmpty() && !name.equals(account)) {
				rest.append(rest.length() == 0 ? "" : "&").append(name);
			}
		}
		return rest.toString();
	}
}
