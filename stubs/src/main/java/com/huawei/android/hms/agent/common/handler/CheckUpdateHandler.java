// Stand-in for the HMS agent's update-check callback: HMSAgent.checkUpdate calls onResult(0)
// straight away instead of asking the HMS service whether an update is needed.
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
	void onResult(int rst);
}
