package pro.simba.imsdk.shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.service.BizNotifyService;

/**
 * Robolectric shadow standing in for the native imsdk library's BizNotifyService: each call goes to the in-memory IM server, which answers through IBizNotifyServiceHandler with the returned reqid.
 */
@Implements(value = BizNotifyService.class, isInAndroidSdk = false)
public class ShadowBizNotifyService {

    @Implementation
    public static int getBizGroup(String groupCode, short version) {
        return ImServer.get().call((s, c) -> s.configs.getBizGroup(groupCode),
                (h, id, r) -> h.getBizNotifyServiceHandler().onGetBizGroup(id, r));
    }

    @Implementation
    public static int getBizType(String typeCode, short version) {
        return ImServer.get().call((s, c) -> s.configs.getBizType(typeCode),
                (h, id, r) -> h.getBizNotifyServiceHandler().onGetBizType(id, r));
    }

    @Implementation
    public static int getBizTemplate(String typeCode, short version) {
        return ImServer.get().call((s, c) -> s.configs.getBizTemplate(typeCode),
                (h, id, r) -> h.getBizNotifyServiceHandler().onGetBizTemplate(id, r));
    }
}
