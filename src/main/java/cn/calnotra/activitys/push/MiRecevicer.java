/*
 * Handles Xiaomi push callbacks: a successful register command hands its regId to PushClient, and
 * a tapped notification calls PushClient.jumpActivity with the context.
 */
package cn.calnotra.activitys.push;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送的接收者：注册成功后把 regId 交给 PushClient；点击通知时打开应用
 */
public class MiRecevicer extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        // The regId is the first command argument; a null or empty argument list leaves it null,
        // which blocks the hand-off below.
        String regId = arguments != null && arguments.size() > 0 ? arguments.get(0) : null;
        LogUtils.i("MiPush register result:" + message.getResultCode() + " regId=" + regId);
        // Only a register command that succeeded and carries a regId is forwarded; every other
        // result is just logged.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())
                && message.getResultCode() == ErrorCode.SUCCESS && regId != null) {
            PushClient.getInstance().miRegidReceived(regId);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushClient.jumpActivity(context);
    }
}
