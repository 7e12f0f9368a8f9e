/*
 * Receives the Huawei push token and passes it to PushClient, logging only that a token arrived,
 * not its value.
 */
package cn.calnotra.activitys.push;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.huawei.hms.support.api.push.PushReceiver;

/**
 * 华为推送的接收者：收到 token 后交给 PushClient
 */
public class HwPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token) {
        LogUtils.i("HMS token received");
        PushClient.getInstance().hwTokenRceceived(token);
    }
}
