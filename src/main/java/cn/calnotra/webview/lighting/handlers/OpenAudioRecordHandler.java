/*
 * Starts the audio recording screen for a result and, when it returns, sends the recorded file
 * path back as responseData. handler stores the callback for callback to use, so the two must run
 * on the same instance in that order.
 */
package cn.calnotra.webview.lighting.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.calnotra.activitys.NewRecordTimesActivity;
import cn.calnotra.activitys.base.BaseBrowserActivity;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.CallBackBridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 录制语音，返回录音文件路径
 */
public class OpenAudioRecordHandler implements CallBackBridgeHandler {

    /**
     * Null until handler runs, and replaced by each handler call.
     */
    private CallBackFunction function;

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        this.function = function;
        ActivityUtil.toAudioRecordActivity((Activity) context, BaseBrowserActivity.NEW_OPEN_SEND_AUDIO);
    }

    @Override
    public void callback(Activity context, Intent data, int resultCode) {
        // The path is read only when a result intent exists. Cancellation and an empty path end in
        // the same failure reply.
        String filePath = data == null ? null : data.getStringExtra(NewRecordTimesActivity.NAME_FILE_PATH);
        if (resultCode != Activity.RESULT_OK || TextUtil.isEmpty(filePath)) {
            MessageHandlersUtil.failCallBack("录音失败", function);
            return;
        }
        BaseResultData<String> resultData = new BaseResultData<>();
        resultData.responseData = filePath;
        MessageHandlersUtil.callBack(resultData, function);
    }
}
