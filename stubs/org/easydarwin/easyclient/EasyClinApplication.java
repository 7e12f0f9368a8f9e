// Stand-in for the EasyDarwin RTSP client (org.easydarwin.easyclient): asks the streaming server's
// HTTP API (a GET whose JSON answer's EasyDarwin.Body, or the whole answer
// when it has none, is the result; any status other than 200 fails with HttpCodeErrorExcepetion).
package org.easydarwin.easyclient;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;

import org.easydarwin.easyclient.callback.CallbackWrapper;

public final class EasyClinApplication {

    private static final EasyClinApplication INSTANCE = new EasyClinApplication();

    private EasyClinApplication() {
    }

    public static EasyClinApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Nothing to set up: calls go straight to the URLs they are given.
    }

    /** The player screens take full stream URLs, so the server address needs no keeping. */
    public void setIp(String ip) {
    }

    public void setPort(String port) {
    }

    /** A task (run it, then get()) that fetches the URL. */
    public static FutureTask<JsonObject> syncGet(final String url) {
        return new FutureTask<>(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new CallbackWrapper.HttpCodeErrorExcepetion(String.valueOf(code));
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
                JsonObject root = new JsonParser().parse(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonElement wrapper = root.get("EasyDarwin");
                if (wrapper != null && wrapper.isJsonObject() && wrapper.getAsJsonObject().has("Body")) {
                    return wrapper.getAsJsonObject().getAsJsonObject("Body");
                }
                return root;
            } finally {
                connection.disconnect();
            }
        });
    }
}
