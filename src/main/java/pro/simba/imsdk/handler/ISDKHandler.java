/*
 * Aggregates one getter per service callback interface, nine in all. An implementation supplies
 * the handler objects to which service replies and notifications are routed.
 */
package pro.simba.imsdk.handler;

/**
 * 传给 Runtime.initialize 的回调入口：本地库通过它取得各服务的回调对象，
 * 以请求 Id 应答请求，并推送通知
 */
public interface ISDKHandler {
    IAuthServiceHandler getAuthServiceHandler();

    IUserServiceHandler getUserServiceHandler();

    IConfigServiceHandler getConfigServiceHandler();

    IEnterServiceHandler getEnterServiceHandler();

    IGroupServiceHandler getGroupServiceHandler();

    IIMServiceHandler getIMServiceHandler();

    IFriendGroupServiceHandler getFriendGroupServiceHandler();

    IBizNotifyServiceHandler getBizNotifyServiceHandler();

    INotifyHandler getNotifyHandler();
}
