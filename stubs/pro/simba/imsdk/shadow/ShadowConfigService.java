/*
 * Each ConfigService call is forwarded to the server's configs. getConfigsNoLogin takes the same
 * getConfigs and onGetConfigs path as getConfigs, and version reaches only getConfigs.
 */
package pro.simba.imsdk.shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.service.ConfigService;

/**
 * Robolectric shadow standing in for the native imsdk library's ConfigService: each call goes to the in-memory IM server, which answers through IConfigServiceHandler with the returned reqid.
 */
@Implements(value = ConfigService.class, isInAndroidSdk = false)
public class ShadowConfigService {

    @Implementation
    public static int getConfig(String urlType, int version) {
        return ImServer.get().call((s, c) -> s.configs.getConfig(urlType),
                (h, id, r) -> h.getConfigServiceHandler().onGetConfig(id, r));
    }

    @Implementation
    public static int getConfigs(int version) {
        return ImServer.get().call((s, c) -> s.configs.getConfigs(version),
                (h, id, r) -> h.getConfigServiceHandler().onGetConfigs(id, r));
    }

    @Implementation
    public static int getConfigsNoLogin(int version) {
        return ImServer.get().call((s, c) -> s.configs.getConfigs(version),
                (h, id, r) -> h.getConfigServiceHandler().onGetConfigs(id, r));
    }

    @Implementation
    public static int getEnterConfigs(ArrayList<Integer> enterIds) {
        return ImServer.get().call((s, c) -> s.configs.getEnterConfigs(enterIds),
                (h, id, r) -> h.getConfigServiceHandler().onGetEnterConfigs(id, r));
    }

    @Implementation
    public static int getIndustrys() {
        return ImServer.get().call((s, c) -> s.configs.getIndustrys(),
                (h, id, r) -> h.getConfigServiceHandler().onGetIndustrys(id, r));
    }

    @Implementation
    public static int getLatestVersion(String currentVersion) {
        return ImServer.get().call((s, c) -> s.configs.getLatestVersion(currentVersion),
                (h, id, r) -> h.getConfigServiceHandler().onGetLatestVersion(id, r));
    }
}
