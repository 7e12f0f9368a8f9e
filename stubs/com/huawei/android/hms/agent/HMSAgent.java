// Stand-in for Huawei's HMS Agent (com.huawei.android.hms.agent): Huawei Mobile Services are not
// on this host; init has nothing to set up and connect answers at once with HMS's "not
// available" result code.
package com.huawei.android.hms.agent;

import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;

public final class HMSAgent {

    /** The result code for "HMS is not available on this device". */
    public static final int RESULT_HMS_NOT_AVAILABLE = 1;

    private HMSAgent() {
    }

    public static boolean init(Application application) {
        return true;
    }

    public static void connect(ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(RESULT_HMS_NOT_AVAILABLE);
        }
    }
}
