/*
 * Takes a photo for a web page in two steps. handler checks storage, picks an output file and
 * starts the camera for result. The host activity later calls callback, which compresses the
 * photo, fixes rotation, base64-encodes it and answers through the stored callback. mImageUri and
 * function carry state from handler to callback, so callback only has a photo to send after a
 * handler call on the same instance.
 */
package cn.calnotra.webview.lighting.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.BaseBrowserActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.util.Base64;
import cn.calnotra.util.FileHelper;
import cn.calnotra.util.SdCardUtils;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackBridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

/**
 * 打开摄像头handler
 */
public class TakePhotoHandler implements CallBackBridgeHandler {
    private CallBackFunction function;

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        this.function = function;
        //判断SD卡是否可用
        boolean isSDCard = SdCardUtils.isSdCardExist();
        // Without external storage only a toast is shown and the page receives no callback.
        if (!isSDCard) {
            ToastUtils.display(context, R.string.no_SD_card_camera_temporarily_cannot_use);
            return;
        }
        try {
            //  定义文件名
            String fileName = ("upload" + System.currentTimeMillis());
            fileName = Base64.encode(fileName);
            //  定义图片文件
            File mImageFile = new File(FileHelper.getImagePath(), fileName + ".jpg");
            // 将文件转换成uri
            mImageUri = Uri.fromFile(mImageFile);
            // This action is the camera capture intent, and EXTRA_OUTPUT makes the camera write
            // the full image to mImageUri instead of returning a thumbnail.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

            ((Activity)context).startActivityForResult(intent,BaseBrowserActivity.NEW_OPEN_SEND_CAMERA_P);
        } catch (Exception e) {
            e.printStackTrace();
            MessageHandlersUtil.failCallBack(function);
            return;
        }
    }
    /**
     * Output URI set by handler and read by callback; it stays null until a photo has been
     * started.
     */
    Uri mImageUri;
    @Override
    public void callback(final Activity activity, Intent intent, int resultCode) {
        // A cancelled capture or missing URI sends nothing to the page.
        if(resultCode == Activity.RESULT_OK && mImageUri != null){
            final String filePath = mImageUri.getPath();
            File mfile = new File(filePath);


            // Luban compresses the captured file at THIRD_GEAR and emits the compressed file.
            Luban.get(SimbaApplication.mContext)
                    .load(mfile)
                    .putGear(Luban.THIRD_GEAR)
                    .asObservable()
                    .observeOn(Schedulers.immediate())
                    .map(new Func1<File, JSONObject>() {
                        @Override
                        public JSONObject call(File file) {
                            // Rotation is applied to the original file at filePath, then the
                            // compressed file is decoded with 1920 by 1080 as bounds.
                            Bitmaphelper.rotateBitmapByDegree(filePath);
                            JSONObject jsonObject = new JSONObject();
                            Bitmap bitmap = Bitmaphelper.getimage(file.getPath(),1920f,1080f);
                            String fileData = Bitmaphelper.imageToBase64(bitmap);
                            try {
                                // The result wraps the base64 text in a data URL with image type
                                // png and also returns the original file path.
                                jsonObject.put("fileData", String.format("data:image/%s;base64,%s", "png", fileData));
                                jsonObject.put("filePath",filePath);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return jsonObject;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JSONObject>() {
                        @Override public void onCompleted() {

                        }

                        @Override public void onError(Throwable e) {
                            MessageHandlersUtil.failCallBack(function);
                        }

                        @Override public void onNext(JSONObject data) {
                            BridgeHandler.BaseResultData baseResultData = new BridgeHandler.BaseResultData();
                            baseResultData.responseData = data;
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // The page gets code 200 with the image object as responseData.
                                jsonObject.put("code",200);
                                jsonObject.put("responseData",data);
                                MessageHandlersUtil.callBack(jsonObject.toString(),function);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
