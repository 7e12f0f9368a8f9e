// IM SDK 服务接口：客户端通过它远程调用 IM SDK 的各个服务方法，结果经 IAotImSdkCallBack 回传
package pro.simba.imsdk;

import pro.simba.imsdk.IAotImSdkCallBack;

interface AotImCoreService {
    boolean isLoginSuccee();

    void registerAotImCallback(IAotImSdkCallBack callback);

    int remoteInvokeArgs(String serviceName, String methodName, in List<String> args);

    int remoteInvoke(String serviceName, String methodName);

    int remoteInvokeParam(String serviceName, String methodName, String param);

    String makeUniqueMsgId();

    long getNowTimeSeconds(String timeType);

    void initImServer(String url, int port);
}
