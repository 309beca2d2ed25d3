/*
 * Holds one UpdataVersionCallBack for the whole process. One part of the code stores it with
 * setCallBack and others read it through the lazily created singleton. A later set replaces the
 * earlier callback.
 */
package com.beltato.supersdk.manager;

import com.beltato.supersdk.callback.UpdataVersionCallBack;

public final class UpdateVersionHolder {
	private static UpdateVersionHolder instance;
	private UpdataVersionCallBack callback;
	
	private UpdateVersionHolder() {}
	
	public static UpdateVersionHolder getInstance() {
		if(instance == null) {
			instance = new UpdateVersionHolder();
		}
		return instance;
	}
	
	public final void setCallBack(UpdataVersionCallBack callback) {
		this.callback = callback;
	}
	
	public final UpdataVersionCallBack getCallBack() {
		return callback;
	}
}
