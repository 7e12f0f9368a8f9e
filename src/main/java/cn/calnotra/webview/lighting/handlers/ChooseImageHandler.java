/*
 * Lets the web page pick images from device storage and get them back as base64 data URIs. handler
 * checks storage and reads the requested count with Gson. It then asks for read/write storage
 * permission, opens MultiImageSelectorActivity for a result, and keeps the bridge callback in a
 * field. When the hosting activity later passes the result to callback, the selected paths are
 * compressed and encoded on an IO thread. The JSON array goes back to the page on the main thread,
 * while a loading view covers the work. handler must run before callback so that function is set.
 */
package cn.calnotra.webview.lighting.handlers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.BaseBrowserActivity;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.util.SdCardUtils;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.webview.lighting.jsbridge.CallBackBridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择图片
 */
public class ChooseImageHandler implements CallBackBridgeHandler {

    /**
     * Set by handler and read later by callback, so each instance serves one pending selection at
     * a time; a second request replaces the stored callback.
     */
    private CallBackFunction function;

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        // Without external storage a toast is shown and no bridge reply is sent, so the page
        // receives no answer on this path.
        if (!SdCardUtils.isSdCardExist()) {
            ToastUtils.display(context, R.string.no_SD_card_sendimage_cannot_use);
        } else {

            // Gson returns null here for an empty payload, which the count logic below treats like
            // a missing count.
            final DataParam dataParam = new Gson().fromJson(data, DataParam.class);
            new RxPermissions((Activity) context)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            Intent getImage = new Intent(context, MultiImageSelectorActivity.class);
                            // Effective limits: maxSelectCount 3 gives 3, exactly 1 gives 1, and a
                            // null payload or a count of 0 or less falls through to the default of
                            // 8.
                            if (dataParam != null && dataParam.maxSelectCount > 1) {
                                getImage.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, dataParam.maxSelectCount);
                            } else if (dataParam != null && (dataParam == null || dataParam.maxSelectCount > 0)) {
                                getImage.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, dataParam.maxSelectCount);
                            } else {
                                getImage.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 8);
                            }

                            getImage.putExtra("ShowOriginal", true);
                            // The camera tile is hidden and multi-select mode is forced, so even a
                            // limit of 1 uses the multi-select screen.
                            getImage.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
                            getImage.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                            ((Activity) context).startActivityForResult(getImage, BaseBrowserActivity.NEW_OPEN_SELECT_PICTURE);
                        } else {
                            // Denied permission only shows the app's permission dialog; the page
                            // gets no reply.
                            PermissionUtil.showCommonPermissionDialog(context);
                        }
                    }, Throwable::printStackTrace);

            // Stored after subscribe returns, which is still before any activity result can reach
            // callback.
            this.function = function;
        }
    }

    @Override
    public void callback(Activity context, Intent data, int resultCode) {
        // Only a successful result with data, while external storage is still mounted, produces a
        // reply; cancelling the picker sends nothing back to the page.
        if (resultCode == Activity.RESULT_OK && data != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (context instanceof BaseBrowserActivity) {
                ((BaseBrowserActivity) context).showLoadingView("加载中", false, true);
            }

            List<String> listResult = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            // Paths are copied into an array so the IO-thread lambda captures a fixed, final
            // value.
            final String[] paths = listResult.toArray(new String[listResult.size()]);
            Observable.create(new Observable.OnSubscribe<JSONArray>() {
                @Override
                public void call(Subscriber<? super JSONArray> subscriber) {
                    try {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject;
                        if (paths != null) {
                            for (String filePath : paths) {
                                jsonObject = new JSONObject();
                                File file = new File(filePath);
                                // A path whose file no longer exists still yields an entry, but
                                // with only filePath and no fileData key.
                                String fileData = "";
                                if (file.exists()) {
                                    Bitmap bitmap = Bitmaphelper.thirdCompress(file);
                                    fileData = Bitmaphelper.imageToBase64(bitmap);
                                    // The data URI is always labelled png, whatever format
                                    // Bitmaphelper produced.
                                    jsonObject.put("fileData", String.format("data:image/%s;base64,%s", "png", fileData));
                                }
                                jsonObject.put("filePath", filePath);

                                jsonArray.put(jsonObject);
                            }
                        }
                        // Exactly one array is emitted, holding one object per selected path in
                        // selection order, followed by completion.
                        subscriber.onNext(jsonArray);
                        subscriber.onCompleted();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    } catch (Error error) {
                        error.printStackTrace();
                        subscriber.onError(error);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).doOnNext(jsonArray -> {
                BaseResultData baseResultData = new BaseResultData();
                baseResultData.responseData = jsonArray;

                // The reply is built with org.json so that responseData is a real JSON array, for
                // example
                // {"code":200,"responseData":[{"fileData":"data:image/png;base64,...","filePath":"..."}]}.
                JSONObject js = new JSONObject();

                try {
                    js.put("code", 200);
                    js.put("responseData", jsonArray);
                    //返回上层
                    MessageHandlersUtil.callBack(js.toString(), function);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).subscribe(new Observer<JSONArray>() {
                @Override
                public void onCompleted() {
                    // The loading view is dismissed in onNext, onCompleted and onError, so it
                    // closes whether the chain succeeds or fails.
                    if (context instanceof BaseBrowserActivity) {
                        ((BaseBrowserActivity) context).dismissLoadingDialog();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Any failure in building the array is reported as the generic -1 "处理失败"
                    // reply.
                    MessageHandlersUtil.failCallBack(function);
                    if (context instanceof BaseBrowserActivity) {
                        ((BaseBrowserActivity) context).dismissLoadingDialog();
                    }
                }

                @Override
                public void onNext(JSONArray jsonArray) {
                    if (context instanceof BaseBrowserActivity) {
                        ((BaseBrowserActivity) context).dismissLoadingDialog();
                    }
                }
            });
        }
    }

    /**
     * Gson fills maxSelectCount from the payload key of the same name; it stays 0 when the key is
     * absent.
     */
    class DataParam {
        int maxSelectCount = 0;
    }
}
