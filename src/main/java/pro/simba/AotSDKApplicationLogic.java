/*
 * Binds to the SDK service by class name. On each connection it registers the shared callback
 * stub, sends the stored server address, and only then hands the binder to AotImClient, which
 * releases the threads waiting there. A disconnect clears that binder and sets a flag, so the next
 * connection clears the stub and tells the reconnection listener. An address given before
 * connecting is kept and sent on connect; one given later is also sent at once if a binder exists.
 */
package pro.simba;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;

import pro.simba.imsdk.AotImCoreService;
import pro.simba.imsdk.service.handler.ImSdkNotifyHandler;
import pro.simba.imsdk.service.stub.AotImSdkCallBackStubImpl;

/**
 * 应用侧的 IM SDK 入口：绑定承载 SDK 的服务（cn.calnotra.service.AotImService），
 * 注册结果回调，配置 IM 服务器地址，并把推送通知交给应用设置的 ImSdkNotifyHandler。
 */
public class AotSDKApplicationLogic {

    /**
     * 承载 SDK 的服务
     */
    public static final String SDK_SERVICE_CLASS = "cn.calnotra.service.AotImService";

    /**
     * 与服务的连接断开后重新连上时回调
     */
    public interface ServiceReconnectionListener {
        void onReconnection();
    }

    private static volatile AotSDKApplicationLogic instance;

    /**
     * Holds the application context when there is one, so the binding does not keep a
     * shorter-lived context.
     */
    private Context context;
    /**
     * The last non-empty host and its port, sent to the service on every connect.
     */
    private String imServerHost;
    private int imServerPort;
    private ImSdkNotifyHandler sdkNotifyHandler;
    private ServiceReconnectionListener serviceReconnectionListener;
    /**
     * One stub for the singleton's life, registered again with each new binder.
     */
    private final AotImSdkCallBackStubImpl callBack = new AotImSdkCallBackStubImpl();
    /**
     * Lets onServiceConnected tell a reconnection apart from the first connection.
     */
    private boolean disconnected = false;

    public static AotSDKApplicationLogic getInstance() {
        if (instance == null) {
            synchronized (AotSDKApplicationLogic.class) {
                if (instance == null) {
                    instance = new AotSDKApplicationLogic();
                }
            }
        }
        return instance;
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface gives null for a null binder. The method then returns, and AotImClient
            // is left without a binder.
            AotImCoreService coreService = AotImCoreService.Stub.asInterface(service);
            if (coreService == null) {
                return;
            }
            try {
                coreService.registerAotImCallback(callBack);
                if (!TextUtils.isEmpty(imServerHost)) {
                    coreService.initImServer(imServerHost, imServerPort);
                }
            } catch (RemoteException e) {
                LogUtils.w(e);
            }
            AotImClient.getInstance().setCoreService(coreService);
            // False on the first connection, so the listener runs only after an earlier
            // onServiceDisconnected.
            if (disconnected) {
                disconnected = false;
                callBack.clear();
                if (serviceReconnectionListener != null) {
                    serviceReconnectionListener.onReconnection();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.w("im sdk service disconnected");
            disconnected = true;
            // With the binder null, later requests wait again in waitCoreService for up to
            // BIND_WAIT.
            AotImClient.getInstance().setCoreService(null);
        }
    };

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent intent = new Intent();
        intent.setClassName(this.context, SDK_SERVICE_CLASS);
        this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void init(Context context, String host, int port) {
        // Stored before binding so that onServiceConnected can send it.
        setImServer(host, port);
        init(context);
    }

    /**
     * 配置 IM 服务器地址；host 为空时保持原地址
     */
    public void initImServiceHost(String host, int port) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        setImServer(host, port);
        // With no binder yet, onServiceConnected sends the stored address instead.
        AotImCoreService coreService = AotImClient.getInstance().getCoreService();
        if (coreService != null) {
            try {
                coreService.initImServer(host, port);
            } catch (RemoteException e) {
                LogUtils.w(e);
            }
        }
    }

    private void setImServer(String host, int port) {
        // An empty host leaves both host and port unchanged; for example, setImServer("", 8080)
        // keeps the previous pair.
        if (!TextUtils.isEmpty(host)) {
            this.imServerHost = host;
            this.imServerPort = port;
        }
    }

    public void setNotifyHandler(ImSdkNotifyHandler handler) {
        this.sdkNotifyHandler = handler;
    }

    public ImSdkNotifyHandler getSdkNotifyHandler() {
        return sdkNotifyHandler;
    }

    public void setServiceReconnectionListener(ServiceReconnectionListener listener) {
        this.serviceReconnectionListener = listener;
    }
}
