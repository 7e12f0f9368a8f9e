package pro.simba.imsdk.service;

/**
 * IM SDK 的核心状态：默认服务器地址（由应用在启动时从资源中设置）以及 SDK 是否已完成初始化
 * （Runtime.initialize 之后置为 true，AotImCoreServiceStubImpl 在调用前等待它）。
 */
public final class CoreService {
    /**
     * 默认登录服务器地址（host:port）
     */
    public static String DEFAULT_SERVICE_URL = "";

    /**
     * 默认 IM 服务器地址（host:port）
     */
    public static String DEFAULT_IM_SERVICE_URL = "";

    public static volatile boolean initSDK = false;
}
