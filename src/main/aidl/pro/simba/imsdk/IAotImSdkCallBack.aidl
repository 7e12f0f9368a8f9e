// IM SDK 结果回调：服务端进程把请求结果、分包数据和推送通知回传给客户端
package pro.simba.imsdk;

interface IAotImSdkCallBack {
    void callback(int reqid, String dataJson);

    void callbackSubpackage(int reqid, int index, int total, int size, String data);

    void callback2(String method, int reqid, String dataJson);

    void nofity(String method, String data);
}
