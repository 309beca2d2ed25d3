// Stand-in for the HMS agent's connect callback: HMSAgent.connect calls onConnect(0) straight
// away instead of connecting to the HMS service.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
	void onConnect(int rst);
}
