/*
 * Static checks that the account dialogs run on typed text: a filter for the input box, a weighted
 * length, and pattern tests for names, passwords and phone numbers. checkUserNameValid tests only
 * the characters, so the 6-20 length rule also needs length().
 */
package com.zalrezo.pay.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Input rules of the account dialogs: account names 6-20 (length, a Chinese character counts 2)
 * of letters, digits or Chinese; passwords 6-29 characters; mainland mobile numbers.
 */
public class CheckUtil {
	private static final String LETTER_DIGIT_CHINESE = "[a-zA-Z0-9\u4e00-\u9fa5]+";

	/** The box drops every space typed or pasted into it. */
	public static void inputFilterSpace(EditText editText) {
		// setFilters replaces any filters already on the box, such as a length limit.
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String text = source.subSequence(start, end).toString();
				// Returning null keeps the typed text as it is; a pasted "a b" becomes "ab".
				return text.contains(" ") ? text.replace(" ", "") : null;
			}
		} });
	}

	public static int length(String text) {
		int length = 0;
		for (char c : text.toCharArray()) {
			// Characters from U+4E00 to U+9FA5 count 2 and all others count 1; for example, "ab"
			// plus two Chinese characters gives 6.
			length += c >= '\u4e00' && c <= '\u9fa5' ? 2 : 1;
		}
		return length;
	}

	public static boolean checkUserNameValid(String name) {
		return isLetterDigitOrChinese(name);
	}

	public static boolean checkpwdValid(String password) {
		// Counts chars, not the weighted length: a 6-character password passes and a 30-character
		// one fails.
		return password.length() >= 6 && password.length() <= 29;
	}

	public static boolean isLetterDigitOrChinese(String text) {
		return text.matches(LETTER_DIGIT_CHINESE);
	}

	public static boolean isPhoneNumberValid(String phone) {
		// Requires eleven digits, a 1 and then 3-9 first, and a null returns false instead of
		// throwing; a number beginning 12 fails.
		return phone != null && phone.matches("1[3-9][0-9]{9}");
	}
}
