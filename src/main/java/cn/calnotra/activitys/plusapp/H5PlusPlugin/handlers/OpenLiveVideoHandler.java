/*
 * Handles a web-page request to open a camera video. The second element of the argument array is a
 * JSON string, and its fields pick one of three routes. A non-empty rtmpUrl opens a player
 * directly, and a non-empty playBack opens a playback screen. Otherwise a background task asks the
 * server at address to start the device stream, then fetches an RTMP URL before opening the
 * player. Host and port taken from address are stored on the application singleton first, and one
 * wait dialog held in a field is reused across requests.
 */
package cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Messenger;
import android.text.TextUtils;
import android.widget.Toast;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.plusapp.H5PlusPlugin.SimbaPluginHandler;

import com.google.gson.JsonObject;

import fm.jiecao.jcvideoplayer_lib.PlayBackVideoActivity;

import io.dcloud.common.DHInterface.IWebview;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.easydarwin.easyclient.EasyClinApplication;
import org.easydarwin.easyclient.activity.EasyPlayerActivity;
import org.easydarwin.easyclient.activity.TransportVideoActivity;
import org.easydarwin.easyclient.callback.CallbackWrapper;
import org.easydarwin.easyclient.indicator.WaitProgressDialog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenLiveVideoHandler implements SimbaPluginHandler {
    /**
     * Created lazily by the first showWaitProgress call and then reused, so it stays bound to the
     * activity that first created it even when later calls pass another one.
     */
    private WaitProgressDialog waitProgressDialog;

    @Override
    public void callback(IWebview pWebview, JSONArray array, Messenger mService) {

    }


    @Override
    public void callback(final IWebview pWebview, JSONArray array) {
        // Below API 16 (Android 4.1) nothing is opened and a long toast asks the user to upgrade;
        // hideWaitProgress does nothing if no dialog was ever shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Posted through runOnUiThread so the toast works whichever thread delivers this call.
            pWebview.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(pWebview.getActivity(), "需要在安卓4.1以上的版本运行，请升级手机系统", Toast.LENGTH_LONG).show();
                }
            });
            hideWaitProgress();
        } else {
            String callbackID = array.optString(0);
            // optString returns "" when the element is missing, and new JSONObject("") then throws
            // JSONException, which ends in the invalid-parameter toast below.
            String param = array.optString(1);

            // Defaults are used when the JSON omits a key; the serial default is sent to the
            // server route unchanged.
            String serial = "001001000090";
            String address = "";
            String channelId = "";
            String snapURL = "";
            String playBackUrl = "";
            String rtmpUrl = "";
            boolean isShowControl = false;
            try {
                JSONObject object = new JSONObject(param);
                if (object.has("serial")) {
                    serial = object.getString("serial");
                }
                if (object.has("address")) {
                    address = object.getString("address");
                }
                if (object.has("channelId")) {
                    channelId = object.getString("channelId");
                }
                if (object.has("snapURL")) {
                    snapURL = object.getString("snapURL");
                }
                if (object.has("playBack")) {
                    playBackUrl = object.getString("playBack");
                }
                if (object.has("rtmpUrl")) {
                    rtmpUrl = object.getString("rtmpUrl");
                }
                // getBoolean throws JSONException for a non-boolean value such as "yes", which
                // aborts the whole request with the invalid-parameter toast.
                if (object.has("isShowControl")) {
                    isShowControl = object.getBoolean("isShowControl");
                }
                // rtmpUrl takes priority over playBack, which takes priority over the server
                // lookup; once one of them is non-empty, the later ones are ignored.
                if (!TextUtils.isEmpty(rtmpUrl)) {
                    if (!TextUtils.isEmpty(address) && address.split("/").length > 2) {
                        String split[] = address.split("/")[2].split(":");
                        EasyClinApplication.getInstance().setIp(split[0]);
                        if (split.length > 1) {
                            EasyClinApplication.getInstance().setPort(split[1]);
                        }
                    }
                    toEasyPlayAct(pWebview.getContext(), rtmpUrl, serial, channelId, snapURL, address, isShowControl);
                } else if (!TextUtils.isEmpty(playBackUrl)) {
                    Intent i = new Intent(pWebview.getActivity(), PlayBackVideoActivity.class);
                    i.putExtra("playBackUrl", playBackUrl);
                    pWebview.getActivity().startActivity(i);
                } else {
                    // No URL was supplied, so the server is asked to start the device stream and
                    // resolve one.
                    getDeviceRtspUrl(serial, address, channelId, snapURL, pWebview.getActivity());
                }
            } catch (JSONException e) {
                pWebview.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(pWebview.getActivity(), "无效的参数", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs two HTTP calls in order on an AsyncTask worker. startdevicestream on the base address
     * returns a Service string naming a stream server, then getdevicestream on that server returns
     * the RTMP URL handed to the player. When context is null nothing happens, not even the
     * dialog.
     */
    private void getDeviceRtspUrl(final String serial, final String address, final String channelId, final String snapUrl, final Activity context) {


        if (context != null) {
            showWaitProgress(context, "正在请求ruv启动视频...");
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(address)) {
                        String[] parts = address.split("/");
                        if (parts.length > 2) {
                            String[] split = parts[2].split(":");
                            EasyClinApplication.getInstance().setIp(split[0]);
                            if (split.length > 1) {
                                EasyClinApplication.getInstance().setPort(split[1]);
                            }
                        }
                    }
                    String url = address + String.format("startdevicestream?device=%s&channel=%s&reserve=1", serial, channelId);
                    //获取流媒体服务器
                    FutureTask<JsonObject> future = EasyClinApplication.syncGet(url);

                    // run() executes the request on this worker thread, so get() below returns the
                    // computed result or rethrows its failure as ExecutionException.
                    future.run();
                    try {
                        JsonObject result = null;

                        result = future.get();
                        // A missing Service field makes getAsJsonPrimitive return null, and
                        // getAsString then throws; the generic Exception branch turns this into
                        // the failure toast.
                        String serviceStr = result.getAsJsonPrimitive("Service").getAsString();
                        String[] split = serviceStr.split(";");

                        String service = split[0];
                        String port = split[1];
                        String recordId = split[2];

                        service = service.split("=")[1];
                        port = port.split("=")[1];


                        // Only changes the dialog text; the worker continues with the second
                        // request without waiting.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showWaitProgress(context, "正在获取RTMP地址...");
                            }
                        });
                        //获取直播地址

                        future = EasyClinApplication.syncGet(String.format("http://%s:%s/api/v1/getdevicestream?device=%s&channel=%s&protocol=RTMP&reserve=1", service, port, serial, channelId));
                        future.run();
                        result = future.get();
                        String protocol = result.getAsJsonPrimitive("Protocol").getAsString();
                        String streamUrl = result.getAsJsonPrimitive("URL").getAsString();
                        // An empty URL ends quietly: no player opens and no toast appears; only
                        // the dialog is hidden in finally.
                        if (!TextUtils.isEmpty(streamUrl)) {
                            // Unlike toEasyPlayAct, this route always uses EasyPlayerActivity and
                            // sends no server_url or isShowControl extras.
                            Intent i = new Intent(context, EasyPlayerActivity.class);
                            i.putExtra("cam_url", streamUrl);
                            i.putExtra("serial", serial);
                            i.putExtra("channel_id", channelId);
                            i.putExtra("dev_type", "android");
                            i.putExtra("sanp_url", snapUrl);
                            context.startActivity(i);
                        }
                    } catch (InterruptedException e) {
                        // Interruption is only logged; the finally block still hides the dialog.
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        Throwable cause = e.getCause();
                        // An HTTP status error shows its exception message unless that message is
                        // "400", which stays silent; any other cause gets the generic failure
                        // toast.
                        if (cause instanceof CallbackWrapper.HttpCodeErrorExcepetion) {
                            final CallbackWrapper.HttpCodeErrorExcepetion exception = (CallbackWrapper.HttpCodeErrorExcepetion) cause;
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!exception.getMessage().equals("400")) {
                                        Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "获取视频地址失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "获取视频地址失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } finally {
                        // Runs on every path, including success, so the dialog does not outlive
                        // the request; it is posted to the UI thread because this block runs on
                        // the worker.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideWaitProgress();
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Touches a dialog, so it belongs on the UI thread; getDeviceRtspUrl routes its later updates
     * through runOnUiThread for that reason.
     */
    public void showWaitProgress(Activity activity, String tipText) {
        if (waitProgressDialog == null) {
            waitProgressDialog = new WaitProgressDialog(activity);
        }
        waitProgressDialog.showProgress(tipText);
    }

    public void hideWaitProgress() {
        if (waitProgressDialog != null) {
            waitProgressDialog.hideProgress();
        }
    }


    /**
     * The R.bool.is_use_traffic_easyclient resource picks TransportVideoActivity when true and
     * EasyPlayerActivity otherwise. Both get the same extras, whose key names, including
     * "sanp_url", are passed exactly as spelled here.
     */
    private void toEasyPlayAct(Context context, String cameraUrl, String serial, String channelId, String sanpUrl, String server, boolean isShowControl) {
        Intent it = new Intent();
        if (context.getResources().getBoolean(R.bool.is_use_traffic_easyclient)) {
            it.setClass(context, TransportVideoActivity.class);
        } else {
            it.setClass(context, EasyPlayerActivity.class);
        }
        it.putExtra("cam_url", cameraUrl);
        it.putExtra("serial", serial);
        it.putExtra("channel_id", channelId);
        it.putExtra("dev_type", "android");
        it.putExtra("sanp_url", sanpUrl);
        it.putExtra("server_url", server);
        it.putExtra("isShowControl", isShowControl);
        context.startActivity(it);
    }


}
