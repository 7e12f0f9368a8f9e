/*
 * Lazily created, process-wide singleton holding the login success flag, the last login result and
 * the network status, each changed only through its setter.
 */
package pro.simba.imsdk.data;

import pro.simba.imsdk.handler.result.LoginResult;
import pro.simba.imsdk.types.NetworkStatus;

/**
 * SDK 进程内的客户端状态：登录是否成功、登录结果、网络状态
 */
public class ClientData {
    /**
     * volatile is required for double-checked locking, so no other thread can see a partly
     * constructed instance.
     */
    private static volatile ClientData instance;

    private volatile boolean loginSuccee = false;
    private LoginResult loginResult;
    /**
     * Starts as DISCONNECT until setNetWorkStatus reports otherwise.
     */
    private NetworkStatus netWorkStatus = NetworkStatus.DISCONNECT;

    public static ClientData getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from creating two instances.
        if (instance == null) {
            synchronized (ClientData.class) {
                if (instance == null) {
                    instance = new ClientData();
                }
            }
        }
        return instance;
    }

    public boolean isLoginSuccee() {
        return loginSuccee;
    }

    public void setLoginSuccee(boolean loginSuccee) {
        this.loginSuccee = loginSuccee;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public void setNetWorkStatus(NetworkStatus netWorkStatus) {
        this.netWorkStatus = netWorkStatus;
    }
}
