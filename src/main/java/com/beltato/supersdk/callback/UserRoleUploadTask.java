/*
 * Processes the server reply to a role-information upload. A reply is dropped when checkNewest
 * reports that a newer request exists. A 200 body is parsed with Gson into a ResultWrapper,
 * screened by CheckUtil and handed to FloatViewManager, and then UploadManager is notified that
 * the upload finished.
 */
package com.beltato.supersdk.callback;

import android.content.Context;

import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.floatview.FloatViewManager;
import com.beltato.supersdk.manager.UploadManager;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.CheckUtil;

/**
 * 角色相关的信息采集上报
 */
public final class UserRoleUploadTask extends TaggedHttpCallback {
	
	private Context mContext = null;
	
	
	public UserRoleUploadTask(Context context) {
		super("userroleupload");
		mContext = context;
	}

	@Override
	public final void onHttpResult(int statusCode, String responseBody) {
		if(!checkNewest()) {
			LogUtil.d("userroleupload", "已有更新请求, 抛弃该条回调");
			return;
		}
		if (statusCode == 200) {
			LogUtil.d("userroleupload", "请求成功接口返回:" + responseBody);
			Gson gson = new Gson();
			ResultWrapper resultWrapper = gson.fromJson(responseBody, ResultWrapper.class);
			if(!CheckUtil.checkCode(resultWrapper, mContext)) {
				return;
			}
			
			boolean flag = FloatViewManager.handleResult(resultWrapper);
			if(flag) {
			} else {
				LogUtil.e("userroleupload", "采集数据返回非法信息");
			}
		} else {
			LogUtil.d("userroleupload", statusCode + "请求失败接口返回:" + responseBody);
			LogUtil.e("userroleupload", "采集数据 Error");
		}
		// Reached after a failed status and after a 200 reply that passed CheckUtil, but not after
		// either early return above.
		UploadManager.onUploadFinished();
	}

}
