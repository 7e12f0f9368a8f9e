/*
 * Singleton HTTP client for the traffic video service. init stores one base address; get builds
 * base/path?key=value&..., sends a GET and returns the whole body as a UTF-8 string. Any status
 * other than 200 becomes an IOException, so callers only ever see bodies of successful responses.
 */
package cn.calnotra.trafficemergency.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 路况视频服务的HTTP访问，地址为 基地址/路径?参数
 */
public class HttpManager {

	/**
	 * Created lazily under the class lock in getInstance, so every caller shares one base address.
	 */
	private static HttpManager instance;
	private String baseUrl = "";

	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	public void init(String baseUrl) {
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * GET请求，返回响应内容；非200时抛出IOException
	 */
	public String get(String path, Map<String, String> params) throws IOException {
		StringBuilder url = new StringBuilder(baseUrl).append('/').append(path);
		// Keys are appended as given and only values are URL-encoded, with a null value sent
		// empty. Parameter order follows the map's iteration order, e.g. {page=1, pageSize=20}
		// gives ?page=1&pageSize=20 in some order.
		if (params != null && !params.isEmpty()) {
			char sep = '?';
			for (Map.Entry<String, String> entry : params.entrySet()) {
				url.append(sep).append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				sep = '&';
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		// Connecting and reading each give up after 10 s.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The entire body is buffered before decoding, so a multi-byte character split across
			// two 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			// Runs both on success and when the non-200 check throws.
			connection.disconnect();
		}
	}
}
