// Stand-in for DCloud's H5+ runtime (io.dcloud.common.util): answers a web app's call to a native
// plugin by running plus.bridge.callbackFromNative in its page (present only where the page
// loaded the H5+ bridge script).
package io.dcloud.common.util;

import org.json.JSONObject;

import io.dcloud.common.DHInterface.IWebview;

public final class JSUtil {

    public static final int OK = 1;
    public static final int ERROR = 9;

    private JSUtil() {
    }

    public static void execCallback(IWebview webview, String callbackId, JSONObject message, int status, boolean keepCallback) {
        callbackFromNative(webview, callbackId, String.valueOf(message), status, keepCallback);
    }

    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        callbackFromNative(webview, callbackId, JSONObject.quote(message), status, keepCallback);
    }

    private static void callbackFromNative(IWebview webview, String callbackId, String messageJs, int status,
                                           boolean keepCallback) {
        String script = "window.plus && plus.bridge && plus.bridge.callbackFromNative("
                + JSONObject.quote(callbackId) + ",{status:" + status + ",message:" + messageJs
                + ",keepCallback:" + keepCallback + "});";
        webview.evalJS(script);
    }
}
