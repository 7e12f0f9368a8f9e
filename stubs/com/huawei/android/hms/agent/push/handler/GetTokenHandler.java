// Stand-in for Huawei's HMS Agent (com.huawei.android.hms.agent.push.handler): told the result of a token request.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {

    void onResult(int rst);
}
