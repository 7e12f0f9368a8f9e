/*
 * Process-wide relay between the SSO steps and the login screen: the screen registers one
 * callback, and each stage calls the matching method here, which forwards the event to that
 * callback.
 */
package cn.calnotra.activitys.sso;

/**
 * 保存微信 AppId 与登录界面的回调；各阶段结果经它交给登录界面
 */
public class SocialClient {

    public interface SSOCallback {
        void onSSOSuccess(String phone, String userName, String appPwd);

        void onSSOCancel();

        void onSSOBegin();

        void onSSOFailer(int errorcode, String errmsg);
    }

    /**
     * Created lazily on the first getInstance call; the method is synchronized, so concurrent
     * callers get the same instance.
     */
    private static SocialClient instance;

    private String APP_ID;
    private SSOCallback ssoCallback;

    public static synchronized SocialClient getInstance() {
        if (instance == null) {
            instance = new SocialClient();
        }
        return instance;
    }

    /**
     * Replaces both the app id and the callback; a later setSsoCallback changes only the callback.
     */
    public void initWeChat(String appId, SSOCallback callback) {
        this.APP_ID = appId;
        this.ssoCallback = callback;
    }

    public String getAPP_ID() {
        return APP_ID;
    }

    public void setSsoCallback(SSOCallback callback) {
        this.ssoCallback = callback;
    }

    public void onSSOBegin() {
        // Each forwarder silently drops the event when no callback is set, so results that arrive
        // before initWeChat are lost.
        if (ssoCallback != null) {
            ssoCallback.onSSOBegin();
        }
    }

    public void onSSOSuccess(String phone, String userName, String appPwd) {
        if (ssoCallback != null) {
            ssoCallback.onSSOSuccess(phone, userName, appPwd);
        }
    }

    public void onSSOCancel() {
        if (ssoCallback != null) {
            ssoCallback.onSSOCancel();
        }
    }

    public void onSSOFailer(int errorcode, String errmsg) {
        if (ssoCallback != null) {
            ssoCallback.onSSOFailer(errorcode, errmsg);
        }
    }
}
