/*
 * Records a video for a web page. handler asks for camera and microphone permission and, once
 * granted, opens VideoRecordActivity for result. The host then passes the result to callback,
 * which answers with the recorded file path. The function field links the two calls.
 */
package cn.calnotra.webview.lighting.handlers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.BaseBrowserActivity;
import cn.calnotra.activitys.video.VideoRecordActivity;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackBridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * 打开摄像头拍摄视频
 */
public class TakeVideoHandler implements CallBackBridgeHandler {
    CallBackFunction function;

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        this.function = function;
        // context must be an Activity both for RxPermissions and for starting the recorder.
        final RxPermissions rxPermissions = new RxPermissions((Activity) context);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(
                        aBoolean -> onPermissionResult(context, aBoolean),
                        TakeVideoHandler::onPermissionError);
    }

    /**
     * When permission is refused only a dialog is shown, and the page gets no reply.
     */
    static void onPermissionResult(Context context, Boolean aBoolean) {
        if (aBoolean) {
            Intent intent = new Intent(context, VideoRecordActivity.class);
            ((Activity) context).startActivityForResult(intent, BaseBrowserActivity.NEW_OPEN_SEND_VIDEO);
        } else {
            PermissionUtil.showCameraPermissionDialog(context);
        }
    }

    /**
     * Permission errors are only printed; the page is not answered.
     */
    static void onPermissionError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void callback(Activity activity, Intent data, int resultCode) {
        // No result intent, for example when the recorder is left without saving, is reported as a
        // failed recording; resultCode is not checked.
        if (data == null) {
            MessageHandlersUtil.failCallBack("视频录制失败", function);
            return;
        }
        // Storage must be mounted before the path is returned; otherwise the same message is both
        // toasted and sent as the failure.
        if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
            Toast.makeText(activity, R.string.SD_card_is_not_available, Toast.LENGTH_SHORT).show();
            MessageHandlersUtil.failCallBack(activity.getString(R.string.SD_card_is_not_available), function);
        } else {
            String videoFilepath = data.getStringExtra("video_filepath");
            long length = data.getLongExtra("video_length", 0);
            long time = data.getLongExtra("video_time", 0);
            String imagePath = data.getStringExtra(("video_image"));
            BridgeHandler.BaseResultData baseResultData = new BridgeHandler.BaseResultData();
            // Only video_filepath goes back to the page, as responseData.
            baseResultData.responseData = videoFilepath;
            MessageHandlersUtil.callBack(baseResultData, function);
        }
    }
}
