// Stand-in for Huawei's HMS Agent (com.huawei.android.hms.agent): Huawei Mobile Services are not
// on this host. connect answers at once with HMS's "not available" result code; asking for a push
// token makes one locally from the app's package name and broadcasts it to the app's PushReceiver
// (action PushReceiver.ACTION_TOKEN), as HMS delivers tokens.
package com.huawei.android.hms.agent;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HMSAgent {

    /** The result code for "HMS is not available on this device". */
    public static final int RESULT_HMS_NOT_AVAILABLE = 1;
    public static final int RESULT_SUCCESS = 0;

    private static Application sApplication;

    private HMSAgent() {
    }

    public static boolean init(Application application) {
        sApplication = application;
        return true;
    }

    public static void connect(ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(RESULT_HMS_NOT_AVAILABLE);
        }
    }

    public static final class Push {

        private Push() {
        }

        /** Makes the token and sends it to the app's PushReceiver; the handler hears the request's result. */
        public static void getToken(GetTokenHandler handler) {
            if (sApplication == null) {
                if (handler != null) {
                    handler.onResult(RESULT_HMS_NOT_AVAILABLE);
                }
                return;
            }
            Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
            intent.setPackage(sApplication.getPackageName());
            intent.putExtra(PushReceiver.EXTRA_TOKEN, token(sApplication.getPackageName()));
            sApplication.sendBroadcast(intent);
            if (handler != null) {
                handler.onResult(RESULT_SUCCESS);
            }
        }

        /** Notification messages come from Huawei's push server, which is not reachable: nothing to switch. */
        public static void enableReceiveNotifyMsg(boolean enable) {
        }

        private static String token(String input) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(("hms:" + input).getBytes(StandardCharsets.UTF_8));
                return Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
