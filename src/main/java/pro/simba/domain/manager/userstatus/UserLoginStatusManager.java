package pro.simba.domain.manager.userstatus;

import pro.simba.imsdk.types.NetworkStatus;

/**
 * 当前用户的IM登录状态：是否已认证、登录令牌和网络状态
 */
public class UserLoginStatusManager {

    private static final UserLoginStatusManager ourInstance = new UserLoginStatusManager();

    private volatile boolean auth = false;
    private volatile String token;

    public static UserLoginStatusManager getInstance() {
        return ourInstance;
    }

    private UserLoginStatusManager() {
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 网络断开时认证状态随之失效
     */
    public void updateStatus(NetworkStatus networkStatus) {
        if (networkStatus == NetworkStatus.DISCONNECT) {
            auth = false;
        }
    }

    public void clear() {
        auth = false;
        token = null;
    }
}
