/*
 * Status codes that results are compared against. OK (200) is the only success value that
 * ResultHelper and AuthServiceHandler check for, and every other code takes their error path.
 */
package pro.simba.imsdk;

public class Constant {
    /**
     * Derived codes build on this value, for example PASSWORD_ERROR = 200+308 = 508 and
     * LOGIN_CANCEL = 200+2600 = 2800, so changing it shifts them as well.
     */
    public final static int OK = 200;

    /**
     * 密码不正确
     */
    public static final int PASSWORD_ERROR = OK+308;

    /**
     * 账号未激活
     */
    public static final int LOCKED = -411;

    /**
     * 与服务端连接失败
     */
    public static final int CONNECT_FAIL = -2;

    /**
     * 取消登录
     */
    public static final int LOGIN_CANCEL = OK + 2600;

    /**
     * 服务上下文错误
     */
    public static final int SERVICE_ERROR = -401;

    /**
     * 服务方法错误
     */
    public static final int SERVICE_METHOD_ERROR = -402;

    /**
     * 方法映射失败
     */
    public static final int METHOD_MAPPING_FAIL = -403;

    /**
     * 调用执行失败
     */
    public static final int INVOKE_FAIL = -404;

    /**
     * 调用执行错误
     */
    public static final int INVOKE_ERROR = -405;

    /**
     * 登录重复:与已经登录的账户不一致
     */
    public static final int LOGIN_RElOGIN = -411;

    /**
     * 登录失败
     */
    public static final int LOGIN_FAIL = -410;
}
