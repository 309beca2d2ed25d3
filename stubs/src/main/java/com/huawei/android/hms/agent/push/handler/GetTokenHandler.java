// Stand-in for the HMS agent's push-token callback: HMSAgent.Push.getToken calls onResult(0) and
// then broadcasts a generated token instead of registering with Huawei's push service.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
	void onResult(int rst);
}
