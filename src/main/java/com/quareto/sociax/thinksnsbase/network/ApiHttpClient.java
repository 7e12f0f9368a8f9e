package com.quareto.sociax.thinksnsbase.network;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 社区接口的HTTP访问：地址为 协议://服务器/api.php?mod=模块&act=方法&oauth_token=令牌&参数，
 * 在后台线程请求，回调在主线程
 */
public class ApiHttpClient {

	public static String PROTOCOL = "http";
	public static String PROTOCOL_FORMAT = "http://";
	/** 社区的登录令牌 */
	public static String TOKEN = "";
	/** 社区服务器地址（不含协议） */
	public static String HOST = "";

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** 返回原始结果（对象或错误信息） */
	public interface HttpResponseListener {
		void onSuccess(Object result);

		void onError(Object result);
	}

	/** 返回解析后的结果；onFail为服务器拒绝，onError为网络或解析错误 */
	public interface HttpRespListener<T> {
		void onSuccess(T result);

		void onError(Throwable result);

		void onFail(int code, String msg);
	}

	/** 把服务器返回的JSON转成结果 */
	public interface Parser<T> {
		T parse(String body) throws Exception;
	}

	public static String buildUrl(String mod, String act, Map<String, String> params) throws Exception {
		StringBuilder url = new StringBuilder(PROTOCOL_FORMAT).append(HOST).append("/api.php?mod=")
				.append(mod).append("&act=").append(act);
		if (TOKEN != null && !TOKEN.isEmpty()) {
			url.append("&oauth_token=").append(URLEncoder.encode(TOKEN, "UTF-8"));
		}
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				url.append('&').append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		return url.toString();
	}

	/**
	 * 请求接口；返回的JSON对象中status为0时视为失败，msg为原因
	 */
	public static <T> void request(final String mod, final String act, final Map<String, String> params,
			final Parser<T> parser, final HttpRespListener<T> listener) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = get(buildUrl(mod, act, params));
					String trimmed = body.trim();
					if (trimmed.startsWith("{")) {
						final JSONObject json = new JSONObject(trimmed);
						if (json.has("status") && json.optInt("status", 1) == 0) {
							MAIN.post(new Runnable() {
								@Override
								public void run() {
									listener.onFail(json.optInt("code", 0), json.optString("msg"));
								}
							});
							return;
						}
					}
					final T result = parser.parse(body);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(e);
						}
					});
				}
			}
		});
	}

	static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
