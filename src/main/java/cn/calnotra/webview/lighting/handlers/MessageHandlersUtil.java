/*
 * Holds the bridge's action-name registry and the shared helpers that send replies back to the web
 * page. A lazily created singleton builds a map from page-facing action names to handler
 * instances. Each handler answers through the static callBack and failCallBack helpers. These
 * serialize a BridgeHandler.BaseResultData with Gson, or pass a prepared JSON string, into the
 * CallBackFunction, and do nothing when it is null. Replies use code 200 for success and -1 for
 * generic failure, with other codes passed explicitly. keySet records the action names from the
 * first map built.
 */
package cn.calnotra.webview.lighting.handlers;

import cn.calnotra.webview.lighting.handlers.dialog.PromptHandler;
import cn.calnotra.webview.lighting.handlers.dialog.ShowActionSheetDialogHandler;
import cn.calnotra.webview.lighting.handlers.dialog.ShowAlertDialogHandler;
import cn.calnotra.webview.lighting.handlers.dialog.ShowConfirmDialogHandler;
import cn.calnotra.webview.lighting.handlers.dialog.ShowLoadingViewHandler;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 消息处理器管理器
 */
public class MessageHandlersUtil {


    /**
     * Assigned once, from the first map built by initMessageHandlers; as a HashMap key view it
     * stays backed by that first map and is not replaced by later calls.
     */
    public Set<String> keySet;
    private static MessageHandlersUtil instance;

    /**
     * Creates the instance on first use, with a second null check inside the class lock so that
     * two racing threads do not both construct it.
     */
    public static MessageHandlersUtil getInstance() {
        if (instance == null) {
            synchronized (MessageHandlersUtil.class) {
                if (instance == null) {
                    instance = new MessageHandlersUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private MessageHandlersUtil() {

    }

    /**
     * 初始化Handlers
     */
    public Map<String, BridgeHandler> initMessageHandlers() {

        // A fresh map with new handler instances is built on every call, so handlers that keep
        // state in fields, such as stored callbacks, are separate for each map.
        Map<String, BridgeHandler> messageHandlers = new HashMap<>();

        //获取安卓版本信息
        messageHandlers.put("getAppVersion", new AndroidAppVersionHandler());

        //获取登陆ticket
        messageHandlers.put("getToken", new GetTokenHandler());
        messageHandlers.put("getUserInfo", new GetUserInfoHandler());
        messageHandlers.put("addFriend", new AddFridendHandler());
        //通過h5生成key拉起原生页面
        messageHandlers.put("getUrlWithKey", new GetUrlWithKeyHandler());

        //外部呼叫音视频
        messageHandlers.put("callVideo", new CallVideoHandler());

        messageHandlers.put("addTribe", new AddTribeHandler());

        messageHandlers.put("chatWithUser", new ChatWithUserIdHandler());

        messageHandlers.put("createDiscussion", new CreateDiscussionHandler());

        messageHandlers.put("fileDownLoad", new FileDownLoadHandler());

        messageHandlers.put("getLocationByData", new GetLocationByDataHandler());
        messageHandlers.put("openAPK", new OpenApkHandler());

        messageHandlers.put("callNumber", new OpenCallPhoneHandler());

        messageHandlers.put("showTelePhone", new ShowTelePhoneHandler());

        //与成员建立聊天
        messageHandlers.put("openChatByUser", new OpenChatByUserHandler());

        messageHandlers.put("createChat", new OpenChatByUserWithTextHandler());

        messageHandlers.put("openTeleconference", new OpenTeleconferenceHandler());

        messageHandlers.put("sendSms", new SendSMSHandler());

        //消息弹框
        messageHandlers.put("openSimpleDialog", new SimpleDialogBuilderHandler());

        //成员详情页
        messageHandlers.put("showUserInfo", new ShowUserInfoHandler());

        //浏览器跳转
        messageHandlers.put("navigateBySystem", new NavigateBySystemHandler());

        //跳转地址
        messageHandlers.put("redirectTo", new RedirectToHandler());

        //选人
        messageHandlers.put("chooseUsers", new ChooseUsersHandler());

        //预览图片
        messageHandlers.put("previewImage", new PreviewImageHandler());

        //提示框
        messageHandlers.put("alert", new ShowAlertDialogHandler());
        //确认框
        messageHandlers.put("confirm", new ShowConfirmDialogHandler());
        //从底部滑出一个按钮列表
        messageHandlers.put("actionSheet", new ShowActionSheetDialogHandler());
        //输入框
        messageHandlers.put("prompt", new PromptHandler());
        //显示加载进度框
        messageHandlers.put("showLoadingView", new ShowLoadingViewHandler());
        //隐藏加载进度框
        messageHandlers.put("hideLoadingView", new HideLoadingViewHandler());
        //选择已有照片
        messageHandlers.put("chooseImage", new ChooseImageHandler());
        //调用系统相机
        messageHandlers.put("takePhoto", new TakePhotoHandler());
        //调用系统录像功能
        messageHandlers.put("takeVideo", new TakeVideoHandler());
        //语音录音
        messageHandlers.put("audioRecord", new OpenAudioRecordHandler());
        //选择坐标
        messageHandlers.put("getLocation", new GetLocationHandler());
        //获取当前位置
        messageHandlers.put("getCurrentLocation", new GetCurrentLocationHandler());
        //设置左标题
        messageHandlers.put("setNavigationBarLeft", new SetNavigationBarLeftHandler());
        //设置右标题
        messageHandlers.put("setNavigationBarRight", new SetNavigationBarRightHandler());
        //设置中间标题
        messageHandlers.put("setNavigationBarTitle", new SetNavigationBarTitleHandler());
        //获取当前网络类型
        messageHandlers.put("getNetworkType", new GetNetworkStateHandler());
        //下载文件
        messageHandlers.put("downFile", new DownFileHandler());

        //在地图上显示坐标位置
        messageHandlers.put("showLocation", new ShowLocationHandler());

        //跳转地址
        messageHandlers.put("navigateTo", new NavigateToHandler());

        //关闭当前页面
        messageHandlers.put("closeWindow", new CloseWindowHandler());

        //通过系统浏览器打开url
        messageHandlers.put("openUrlBySystem", new OpenUrlBySystemHandler());

        //获取企业信息
        messageHandlers.put("getEnterInfo", new GetEnterInfoHandler());

        //文件上传
        messageHandlers.put("uploadFile", new UploadFileHandler());
        //本地文件上传
        messageHandlers.put("uploadLocalFile", new UploadLocalFileHandler());

        //打开会议
        messageHandlers.put("showTeleconference", new ShowTeleconferenceHandler());
        //打开文件列表
        messageHandlers.put("showMyFiles", new ShowMyFilesHandler());
        //打开会议记录页面
        messageHandlers.put("showTeleconferenceRecord", new ShowTeleconferenceRecordHandler());

        messageHandlers.put("downloadEntInfo", new DownloadEntInfoHandler());

        messageHandlers.put("getMyTribeList", new GetMyTribeListHandler());
        messageHandlers.put("getTribeMemberList", new GetTribeMemberListHandler());

        //检查是否支持该API
        messageHandlers.put("checkJsApi", new CheckJsApiHandler());

        //打开模块
        messageHandlers.put("OpenSimbaPlusAppHandler", new OpenSimbaPlusAppHandler());

        //打开JSDK
        messageHandlers.put("OpenJSSDK", new OpenSimbaJsSDKHandler());

        messageHandlers.put("getCurrentEnterId", new GetCurrentEnterIdHandler());

        //获取当前机器手机App
        messageHandlers.put("checkInstalledApps", new CheckInstalledAppsHandler());

        //会议控制
        messageHandlers.put("commandMeeting", new CommandMeetingHandler());

        // Only the first call's keys are recorded; later maps are returned but leave keySet
        // untouched.
        if (keySet == null) {
            keySet = messageHandlers.keySet();
        }
        return messageHandlers;
    }

    /**
     * 失败回调
     */
    public static void failCallBack(BridgeHandler.BaseResultData resultData, CallBackFunction function) {
        // Overwrites the caller's code and descript on the passed object while keeping any
        // responseData already set on it.
        resultData.code = -1;
        resultData.descript = "获取失败";

        if (function != null) {
            // A null function makes every helper in this class a silent no-op.
            function.onCallBack(new Gson().toJson(resultData));
        }

    }


    /**
     * 通用返回
     */
    public static void callBack(BridgeHandler.BaseResultData resultData, CallBackFunction function) {

        // Sends the object exactly as the caller filled it, so the caller sets code, descript and
        // responseData.
        if (function != null) {
            function.onCallBack(new Gson().toJson(resultData));
        }

    }

    /**
     * 成功回调
     */
    public static void succeeCallBack(CallBackFunction function) {
        BridgeHandler.BaseResultData resultData = new BridgeHandler.BaseResultData();
        // Success replies carry code 200 with the fixed text "成功" as responseData, not a payload.
        resultData.code = 200;
        resultData.responseData = "成功";

        if (function != null) {
            function.onCallBack(new Gson().toJson(resultData));
        }

    }

    /**
     * 失败回调
     */
    public static void failCallBack(String data, CallBackFunction function) {
        // Shorthand for a custom message with the default failure code -1.
        failCallBack(-1, data, function);
    }

    /**
     * 指定code和text
     */
    public static void failCallBack(int code, String data, CallBackFunction function) {
        // The general failure form the other string-based failure helpers delegate to; callers
        // such as GetEnterInfoHandler use it to send codes like 202.
        BridgeHandler.BaseResultData resultData = new BridgeHandler.BaseResultData();
        resultData.code = code;
        resultData.descript = data;

        if (function != null) {
            function.onCallBack(new Gson().toJson(resultData));
        }
    }

    /**
     * 失败回调
     */
    public static void failCallBack(CallBackFunction function) {
        // Generic failure: code -1 with the text "处理失败".
        failCallBack(-1, "处理失败", function);
    }

    /**
     * 通用返回 返回json
     */
    public static void callBack(String resultData, CallBackFunction function) {

        // The string is forwarded unchanged, so the caller must already have built valid JSON, as
        // ChooseImageHandler and GetLocationHandler do.
        if (function != null) {
            function.onCallBack(resultData);
        }

    }
}
