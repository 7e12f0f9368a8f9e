// Stand-in for Huawei's HMS push SDK (com.huawei.hms.support.api.push): the app's receiver of push
// tokens, declared in the manifest for ACTION_TOKEN; HMSAgent.Push.getToken sends it the token.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String EXTRA_TOKEN = "device_token";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN));
        }
    }

    public void onToken(Context context, String token) {
    }
}
