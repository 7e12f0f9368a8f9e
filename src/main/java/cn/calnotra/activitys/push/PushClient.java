/*
 * Wraps one push registration that picks its vendor channel at startup and keeps the tokens it
 * gets back. initPush stores the application context and listener and asks PushServer which
 * platform applies. For "HW" it connects HMS and requests a token; for every other platform it
 * starts Mi push, but only in the main process. Tokens arrive later through miRegidReceived and
 * hwTokenRceceived, which notify the listener, and subscribeMPS, unSubscribeMPS and
 * clearNotification then branch on pushPlatform and on whether that token is present. registMiPush
 * must come before initPush, because initPush reads the Mi id and key that it stores.
 */
package cn.calnotra.activitys.push;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.apkfuns.logutils.LogUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.simba.push.PushServer;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;

import java.util.List;

public class PushClient {
    /**
     * Created lazily by getInstance; the constructor is private, so every caller shares this one
     * object and its token state.
     */
    private static PushClient instance;

    private final static  String TAG = MiRecevicer.class.getName();
    /**
     * Static, but set by initPush. shouldInit compares process names against it, and the subscribe
     * and unsubscribe calls pass it to the listener.
     */
    private static  String  packageName ;

    public static PushClient getInstance(){
        if(instance == null){
            instance = new PushClient();
        }
        return instance;
    }
    private PushClient(){

    }

    private Context context;
    /**
     * Starts as "" so the HW branches, which test TextUtils.isEmpty, are skipped until
     * hwTokenRceceived stores a token.
     */
    private String hwToken = "";
    /**
     * Filled by miRegidReceived and set back to null by unSubscribeMPSXM; isEmpty treats both ""
     * and null as "no id", so the subscribe helpers then run initMipush again.
     */
    private String miPushId = "";
    private String mAlias;//小米推送别名
    private PushRegisterReceiveListener listener;
    private String miPushAppId;
    private String miPushAppkey;

    /**
     * Holds whatever PushServer.getPlatform returned in initPush. It stays "" until then, so no
     * "HW", "XM" or "XO" branch matches before initPush.
     */
    public String pushPlatform = "";

    private void initMipush(Context context, String miPushAppId, String miPushAppkey) {
        PushServer.initMipush(context, miPushAppId, miPushAppkey);
        LogUtils.i(String.format("initMipush,appId=%s,appKey=%s", miPushAppId, miPushAppkey));
    }

    /**
     * Nothing is returned here; hwToken only changes when hwTokenRceceived is called.
     */
    private void requestToken(Context context) {
        PushServer.requestHwToken();
        LogUtils.i("requestToken");

    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        this.mAlias = alias;
    }

    public String getMiPushId() {
        return miPushId;
    }

    public String getHwToken() {
        return hwToken;
    }

    /**
     * Returns true only if a running process has this pid and a name equal to the package name,
     * which is the app's default process; for example a process named "<package>:remote" gives
     * false. A null process list also gives false, so Mi push is not started. Needs context and
     * packageName, which initPush sets.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private boolean shouldInit() {
        boolean isMainProcess = false;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            int myPid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && packageName.equals(info.processName)) {
                    isMainProcess = true;
                    break;
                }
            }
        }
        return isMainProcess;
    }


    /**
     * Only stores the Mi credentials. initPush and the subscribe fallbacks read them, so this must
     * be called before initPush.
     */
    public void registMiPush(String appId,String appkey) {
        miPushAppId = appId;
        miPushAppkey = appkey;
    }

    /**
     * Sends the Mi SDK's log output to Logcat under TAG and turns on its file log; tags passed to
     * setTag are ignored.
     */
    public void setLogger(Context appContext) {
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(appContext, newLogger);
        Logger.enablePushFileLog(appContext);
    }

    /**
     * Keeps an Application rather than an Activity as the context that later PushServer calls
     * receive. "XM" and any other platform take the same path: Mi push is started only when
     * shouldInit passes.
     */
    public void initPush(Application context,PushRegisterReceiveListener listener) {
        this.listener = listener;
        this.context =context;
        this.packageName =context.getPackageName();
        pushPlatform = PushServer.getPlatform(context);
        if (pushPlatform.equals("HW")) {
            HMSAgent.init(context);
            // The connect result is only logged; requestToken runs right after, without waiting
            // for the connection.
            HMSAgent.connect(new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    LogUtils.i("HMS connect end:" + rst);
                }
            });
            requestToken(context);
        } else if (pushPlatform.equals("XM")) {
            if (shouldInit()) {
                initMipush(context, miPushAppId, miPushAppkey);
            }
        } else {
            if (shouldInit()) {
                initMipush(context, miPushAppId, miPushAppkey);
            }
        }
    }

    /**
     * Binds the current token to the app server through the listener. HW needs a stored hwToken,
     * XM and XO go to helpers that check miPushId themselves, and any other platform does nothing.
     * Example: platform "XM" with miPushId "" calls initMipush again instead of subscribing.
     */
    public void subscribeMPS(String simbaId) {
        if (pushPlatform != null) {
            if ("HW".equals(pushPlatform) && !TextUtils.isEmpty(hwToken)) {
                subscribeMPSHW(simbaId);
            } else if ("XM".equals(pushPlatform)) {
                subscribeMPSXM(simbaId);
            } else if ("XO".equals(pushPlatform)) {
                subscribeMPSOther(simbaId);
            }
        }
    }

    /**
     * Reports hwToken to the listener and logs whether that succeeded, then turns on notification
     * receipt whatever the result was.
     */
    private void subscribeMPSHW(String simbaId) {

        LogUtils.i(String.format("subscribeMPS,pushPlatform=%s, hwToken=%s, packageName=%s,simbaid=%s", pushPlatform,
                hwToken, packageName, simbaId));
        boolean isSendSuccee = false;
        if (listener != null) {
            isSendSuccee = listener.subscribeMPS(pushPlatform, hwToken, packageName);
        }
        LogUtils.i(String.format("isSendSuccee=%s", isSendSuccee ? "true" : "false"));
        PushServer.hwPushEnableReceiveNotifyMsg(context,true);
        LogUtils.i(String.format("PushManager.setTags,simbaid=%s", simbaId));
    }

    /**
     * With an id, it reports the id to the listener, sets simbaId as the Mi alias and resumes Mi
     * push; a RuntimeException there is only printed. Without an id, Mi push is started again so
     * an id can arrive through miRegidReceived.
     */
    private void subscribeMPSXM(String simbaId) {
        if (!TextUtils.isEmpty(miPushId)) {
            Log.i(TAG,String.format("subscribeMPS,pushPlatform=%s, miPushId=%s, packageName=%s,simbaid=%s", pushPlatform,
                    miPushId, packageName, simbaId));
            boolean isSendSuccee = false;
            if (listener != null) {
                isSendSuccee = listener.subscribeMPS(pushPlatform, miPushId, packageName);
            }
            Log.i(TAG,String.format("isSendSuccee=%s", isSendSuccee ? "true" : "false"));

            try {
                PushServer.setMiPushAlias(context,simbaId,null);
                PushServer.resumeMiPush(context,null);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

        } else {
            initMipush(context, miPushAppId,miPushAppkey);
        }
    }
    /**
     * Same as the XM path, except that Mi push is not resumed here.
     */
    private void subscribeMPSOther(String simbaId) {
        if (!TextUtils.isEmpty(miPushId)) {
            Log.i(TAG,String.format("subscribeMPS,pushPlatform=%s, miPushId=%s, packageName=%s,simbaid=%s", pushPlatform,
                    miPushId, packageName, simbaId));
            boolean isSendSuccee = false;
            if (listener != null) {
                isSendSuccee = listener.subscribeMPS(pushPlatform, miPushId, packageName);
            }
            Log.i(TAG,String.format("isSendSuccee=%s", isSendSuccee ? "true" : "false"));
            try {
                PushServer.setMiPushAlias(context,simbaId,null);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            initMipush(context, miPushAppId,miPushAppkey);
        }
    }

    /**
     * Every branch needs its token to be present, so unsubscribing before registration does
     * nothing. XO uses the same teardown as XM.
     */
    public void unSubscribeMPS(String simbaId) {
        if (pushPlatform != null) {
            if ("HW".equals(pushPlatform) && !TextUtils.isEmpty(hwToken)) {
                unSubscribeMPSHW(simbaId);

            } else if ("XM".equals(pushPlatform)
                    && !TextUtils.isEmpty(miPushId)) {
                unSubscribeMPSXM(simbaId);
            }
            else if ("XO".equals(pushPlatform)
                    && !TextUtils.isEmpty(miPushId)) {
                unSubscribeMPSXM(simbaId);
            }
        }
    }

    /**
     * Tells the listener first, while miPushId is still set, then removes the alias and pauses Mi
     * push. miPushId is cleared only if both calls finish without a RuntimeException.
     */
    private void unSubscribeMPSXM(String simbaId) {
        if (listener != null) {
            listener.undoSubscribeMPS(pushPlatform, miPushId, packageName);
        }
        Log.i(TAG,String.format("unSubscribeMPS,pushPlatform=%s, miPushId=%s, packageName=%s", pushPlatform,
                miPushId, packageName));
        try {
            PushServer.unSetMiPushAlias(context,simbaId,null);
            PushServer.pauseMiPush(context,null);
            miPushId = null;
            Log.i(TAG,String.format(" MiPushClient.unsetAlias,simbaid=%s", simbaId));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors subscribeMPSHW: it notifies the listener, then stops notification receipt. hwToken
     * itself is kept.
     */
    private void unSubscribeMPSHW(String simbaId) {
        if (listener != null) {
            listener.undoSubscribeMPS(pushPlatform, hwToken, packageName);
        }
        Log.i(TAG,String.format("unSubscribeMPS,pushPlatform=%s, hwToken=%s, packageName=%s", "HW", hwToken,
                packageName));
        PushServer.hwPushEnableReceiveNotifyMsg(context,false);
    }

    /**
     * HW with a token is left alone. Otherwise Mi notifications are cleared whenever miPushId is
     * set, so the XM branch and the last branch act the same, and an HW device with no token but a
     * Mi id also clears them.
     */
    public void clearNotification() {
        if (pushPlatform != null) {
            if ("HW".equals(pushPlatform) && !TextUtils.isEmpty(hwToken)) {
                // 华为推送的通知不在这里清除
            } else if ("XM".equals(pushPlatform)
                    && !TextUtils.isEmpty(miPushId)) {
                PushServer.miPushClearNotify(context);
            } else if (!TextUtils.isEmpty(miPushId)){
                PushServer.miPushClearNotify(context);
            }
        }
    }

    /**
     * Only forwards to the listener; nothing happens if initPush has not set one.
     */
    public void startAotImService(Context context) {
        if (listener!=null){
            listener.startAotImService();
        }
    }

    /**
     * Stores the Mi registration id that later subscribe and unsubscribe calls read, then lets the
     * listener react.
     */
    protected void miRegidReceived(String regId){
        miPushId = regId;
        if (listener!=null){
            listener.registerReceived();
        }
    }
    protected void hwTokenRceceived(String regId){
        hwToken = regId;
        if (listener!=null){
            listener.registerReceived();
        }
    }

    /**
     * Starts the activity that handles the action "<package>.splash" within this package; for
     * package a.b the action is a.b.splash. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start it, and FLAG_ACTIVITY_CLEAR_TASK removes the activities already in the task.
     */
    public static void jumpActivity(Context context) {


        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction(packageName + ".splash");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("chldid",1);
        context.startActivity(intent);
    }




    /**
     * Callbacks into the app. The second argument of subscribeMPS and undoSubscribeMPS carries
     * hwToken on HW and miPushId on XM and XO, despite its name; the boolean from subscribeMPS is
     * only logged.
     */
    public  interface PushRegisterReceiveListener{
        public void  startAotImService();
        boolean subscribeMPS(String pushPlatform, String hwToken, String packageName);
        boolean undoSubscribeMPS(String pushPlatform, String hwToken, String packageName);
        public void  registerReceived();
    }

}
