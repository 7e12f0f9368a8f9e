/*
 * Uploads a local file for a web page. handler parses the upload parameters and asks for storage
 * permissions, and once they are granted it calls FileUpload.uploadH5FileSimple with the URL, path
 * and flag. A null result from that call fails at once. call turns a finished upload into a reply:
 * downUrl and flag on success, a failure message otherwise. The function field links handler and
 * call.
 */
package cn.calnotra.webview.lighting.handlers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import cn.calnotra.file.upload.FileUpload;
import cn.calnotra.file.upload.H5FileSimpleData;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.HashMap;

/**
 * 文件上传
 */
public class UploadFileHandler implements BridgeHandler {
    /**
     * Callback from the last handler call, used later by call.
     */
    CallBackFunction function;

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        Gson gson = new Gson();
        DataParam dataParam = gson.fromJson(data, DataParam.class);
        this.function = function;
        if (dataParam == null) {
            MessageHandlersUtil.failCallBack(function);
            return;
        } else {
            // context must be an Activity for RxPermissions.
            final RxPermissions rxPermissions = new RxPermissions((Activity) context);
            rxPermissions
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(
                            aBoolean -> onPermissionResult(dataParam, function, context, aBoolean),
                            throwable -> throwable.printStackTrace());
        }
    }

    private static void onPermissionResult(DataParam dataParam, CallBackFunction function, Context context, Boolean aBoolean) {
        if (aBoolean) {
            // A non-null result sends nothing here; the reply is left to call.
            H5FileSimpleData h5FileSimpleData = FileUpload.getInstance().uploadH5FileSimple(dataParam.uploadUrl, dataParam.filePath, dataParam.flag);
            if (h5FileSimpleData == null)
                MessageHandlersUtil.failCallBack(function);
        } else {
            // When permission is refused only a dialog is shown, and no callback is sent.
            PermissionUtil.showCommonPermissionDialog(context);
        }
    }


    /**
     * code is not read. A success with fileUrl u and flag f sends responseData {"downUrl": u,
     * "flag": f}.
     */
    public void call(int code, boolean isSuccess, String fileUrl, String flag) {
        if (isSuccess) {
            BaseResultData<HashMap> baseResultData = new BaseResultData<HashMap>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("downUrl", fileUrl);
            map.put("flag", flag);
            baseResultData.responseData = map;
            MessageHandlersUtil.callBack(baseResultData, function);
        } else {
            MessageHandlersUtil.failCallBack("上传失败", function);
        }
    }

    class DataParam {
        String flag;
        String uploadUrl;
        String filePath;
        String formData;
        String header;
    }
}
