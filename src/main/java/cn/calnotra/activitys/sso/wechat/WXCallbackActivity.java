/*
 * Receives WeChat's reply to the authorization request sent by WeChatSSOProxy, forwards it to the
 * proxy and closes itself. Both the first launch and any relaunch pass the intent to the WeChat
 * API, which then calls onReq or onResp on this activity. Only auth responses are forwarded; each
 * is mapped to a code, a cancel or a failure.
 */
package cn.calnotra.activitys.sso.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.calnotra.activitys.sso.WeChat;
import cn.calnotra.util.CustomVersionUtil;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调界面(wxapi.WXEntryActivity 继承它)：把授权结果交给 WeChatSSOProxy 后关闭
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the latest delivery when the
        // activity is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // If the WeChat API does not take the intent, no callback will come, so the activity
        // closes at once.
        if (!WeChat.getIWXAPIInstance(this, CustomVersionUtil.getWxKey()).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other kinds are not forwarded; they only lead to finish below.
        if (resp instanceof SendAuth.Resp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    WeChatSSOProxy.onCode(((SendAuth.Resp) resp).code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    WeChatSSOProxy.onCancel();
                    break;
                default:
                    // Every other error code becomes a failure whose message is WeChat's error
                    // string.
                    WeChatSSOProxy.onFailure(new Exception(resp.errStr));
                    break;
            }
        }
        // Finishes in every case, so the activity never stays on screen after a reply.
        finish();
    }
}
