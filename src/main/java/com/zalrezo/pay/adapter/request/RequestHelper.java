/*
 * Builds the parameters of the voucher list request and hands them to SdkCore.request along with
 * the caller's callback.
 */
package com.zalrezo.pay.adapter.request;

import android.content.Context;

import com.beltato.supersdk.components.SdkCore;
import com.telmerio.hwsdk.NetAddressUriSetting;
import com.zalrezo.pay.callback.request.VoucherCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The account library's list requests.
 */
public class RequestHelper {
	/**
	 * One page (from 1) of the player's vouchers of a type ("1" usable, "2" no longer usable;
	 * apinum 54). The id is sent as it is.
	 */
	public static void getVouchers(Context context, String id, int page, int pageSize, String type, VoucherCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// Numbers are sent as decimal strings: page 2 with a page size of 10 sends "2" and "10".
		params.put("page", "" + page);
		params.put("pagesize", "" + pageSize);
		params.put("type", type);
		// The reply goes straight to the VoucherCallback; nothing here reads it.
		SdkCore.request(context, NetAddressUriSetting.GET_VOUCHERS_LIST_KEY, params, callback);
	}
}
