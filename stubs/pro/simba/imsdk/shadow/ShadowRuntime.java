/*
 * initialize connects the handler first. For a url such as "host:8080/", it then sets host "host"
 * and port 8080, keeping only the digits of the port.
 */
package pro.simba.imsdk.shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pro.simba.imsdk.Runtime;
import pro.simba.imsdk.SDKSettings;
import pro.simba.imsdk.handler.ISDKHandler;
import pro.simba.imsdk.server.ImServer;

/**
 * Robolectric shadow standing in for the native imsdk library's Runtime (the library can't be
 * had): skips System.loadLibrary and connects the SDK to the in-memory IM server.
 */
@Implements(value = Runtime.class, isInAndroidSdk = false)
public class ShadowRuntime {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public static void initialize(SDKSettings settings, ISDKHandler handler) {
        ImServer.Client client = ImServer.get().connect(handler);
        if (settings != null && settings.imServiceUrl != null && settings.imServiceUrl.contains(":")) {
            String[] address = settings.imServiceUrl.split(":");
            client.setAddress(address[0], Integer.parseInt(address[1].replaceAll("\\D", "")));
        }
    }

    @Implementation
    public static void initIMSServer(String ipstr, int port) {
        ImServer.Client client = ImServer.get().current();
        if (client != null) {
            client.setAddress(ipstr, port);
        }
    }

    @Implementation
    public static void shutdown() {
        ImServer.Client client = ImServer.get().current();
        if (client != null) {
            ImServer.get().disconnect(client);
        }
    }
}
