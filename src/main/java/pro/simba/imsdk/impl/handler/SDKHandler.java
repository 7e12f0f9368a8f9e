/*
 * Bundles one handler per service behind the ISDKHandler getters. Each handler is built once when
 * an SDKHandler is constructed and kept in a final field, so every call to a getter returns that
 * same object for the life of this SDKHandler. The getters do no work and take no lock, and
 * because the fields are final, any thread sees them set once construction ends.
 */
package pro.simba.imsdk.impl.handler;

import pro.simba.imsdk.handler.IAuthServiceHandler;
import pro.simba.imsdk.handler.IBizNotifyServiceHandler;
import pro.simba.imsdk.handler.IConfigServiceHandler;
import pro.simba.imsdk.handler.IEnterServiceHandler;
import pro.simba.imsdk.handler.IFriendGroupServiceHandler;
import pro.simba.imsdk.handler.IGroupServiceHandler;
import pro.simba.imsdk.handler.IIMServiceHandler;
import pro.simba.imsdk.handler.INotifyHandler;
import pro.simba.imsdk.handler.ISDKHandler;
import pro.simba.imsdk.handler.IUserServiceHandler;

/**
 * ISDKHandler 的实现：各服务的回调都交给 ResultHelper，经 CallbackUtil 回传客户端
 */
public class SDKHandler implements ISDKHandler {
    /**
     * These are created eagerly by the field initialisers, so two SDKHandler instances each get
     * their own set of nine handlers.
     */
    private final IAuthServiceHandler authServiceHandler = new AuthServiceHandler();
    private final IUserServiceHandler userServiceHandler = new UserServiceHandler();
    private final IConfigServiceHandler configServiceHandler = new ConfigServiceHandler();
    private final IEnterServiceHandler enterServiceHandler = new EnterServiceHandler();
    private final IGroupServiceHandler groupServiceHandler = new GroupServiceHandler();
    private final IIMServiceHandler imServiceHandler = new IMServiceHandler();
    private final IFriendGroupServiceHandler friendGroupServiceHandler = new FriendGroupServiceHandler();
    private final IBizNotifyServiceHandler bizNotifyServiceHandler = new BizNotifyServiceHandler();
    private final INotifyHandler notifyHandler = new NotifyHandler();

    /**
     * Returns the instance made at construction; no new handler is created per call.
     */
    @Override
    public IAuthServiceHandler getAuthServiceHandler() {
        return authServiceHandler;
    }

    @Override
    public IUserServiceHandler getUserServiceHandler() {
        return userServiceHandler;
    }

    @Override
    public IConfigServiceHandler getConfigServiceHandler() {
        return configServiceHandler;
    }

    @Override
    public IEnterServiceHandler getEnterServiceHandler() {
        return enterServiceHandler;
    }

    @Override
    public IGroupServiceHandler getGroupServiceHandler() {
        return groupServiceHandler;
    }

    @Override
    public IIMServiceHandler getIMServiceHandler() {
        return imServiceHandler;
    }

    @Override
    public IFriendGroupServiceHandler getFriendGroupServiceHandler() {
        return friendGroupServiceHandler;
    }

    @Override
    public IBizNotifyServiceHandler getBizNotifyServiceHandler() {
        return bizNotifyServiceHandler;
    }

    /**
     * Returns the same stored instance on every call, like the other getters.
     */
    @Override
    public INotifyHandler getNotifyHandler() {
        return notifyHandler;
    }
}
