// Stand-in for Huawei's HMS Agent (com.huawei.android.hms.agent): told the result of connecting to HMS.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

    void onConnect(int rst);
}
