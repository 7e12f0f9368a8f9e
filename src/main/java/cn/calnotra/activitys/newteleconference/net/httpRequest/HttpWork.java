/*
 * Builds Retrofit service proxies for the conference HTTP API from the configured base URL, and
 * keeps one Retrofit instance until that URL changes. Replies are parsed with Gson, and calls are
 * adapted to RxJava.
 */
package cn.calnotra.activitys.newteleconference.net.httpRequest;

import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.util.TextUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建电话会议服务器的 HTTP 接口。服务器地址取自配置 mb_audioconference_tm_http_url，
 * 未配置时 create 返回 null
 */
public class HttpWork {

    public static final String URL_KEY = "mb_audioconference_tm_http_url";

    private static final HttpWork instance = new HttpWork();

    private Retrofit retrofit;
    private String baseUrl;

    public static HttpWork getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two callers cannot both rebuild retrofit and baseUrl, or read one while
     * the other half-sets it.
     */
    public synchronized <T> T create(Class<T> service) {
        String url = SimbaConfiguration.getUrlByKey(URL_KEY);
        if (TextUtil.isEmpty(url)) {
            return null;
        }
        // Retrofit needs a base URL ending in '/', so a value without one gets it added; doing
        // this first also keeps the comparison with baseUrl consistent.
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        // The setting is read again on every call: a changed URL builds a new client and Retrofit,
        // while the same URL reuses the cached instance.
        if (retrofit == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            baseUrl = url;
        }
        return retrofit.create(service);
    }
}
