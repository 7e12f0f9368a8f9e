package pro.simba.imsdk.service;

/**
 * 约束回调方法
 */
public class MethodConstant {
    /**
     * 登录回调
     */
    public static final String ON_LOGIN_RESULT = "onLoginResult";

    /**
     * 应用内从最近联系人中移除通知
     */
    public static final String ON_SESSION_CLEARALLBADGE = "onSessionClearallbadge";

    /**
     * 最近会话更新通知
     */
    public static final String ON_RECENT_SESSION_UPDATE = "ON_RECENT_SESSION_UPDATE";

    /**
     * 在线状态改变通知
     */
    public static final String ON_USER_STATUS_UPDATE = "ON_USER_STATUS_UPDATE";

    /**
     * 接收到新消息通知
     */
    public static final String ON_RECEIVED_MESSAGE = "ON_RECEIVED_MESSAGE";

    /**
     * 被踢下线通知
     */
    public static final String ON_KICKOUT = "ON_KICKOUT";

    /**
     * 网络状态变更通知
     */
    public static final String ON_NETWORK_STATUS_UPDATE = "ON_NETWORK_STATUS_UPDATE";


}
