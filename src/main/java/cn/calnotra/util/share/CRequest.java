/*
 * Removes share-channel parameters from a URL and keeps every other query parameter, including
 * repeated ones, in their original order.
 */
package cn.calnotra.util.share;

import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * @description : 分享前整理链接: 去掉分享渠道附加的参数(如微信的 from、isappinstalled), 其余参数保留
 */
public class CRequest {
	private static final Set<String> SHARE_PARAMS = new HashSet<String>(Arrays.asList("from", "isappinstalled"));

	public static String URLRequest(String url) {
		Uri uri = Uri.parse(url);
		// URLs with no scheme or no query are returned unchanged.
		if (uri.getScheme() == null || uri.getQuery() == null) {
			return url;
		}
		Uri.Builder builder = uri.buildUpon().clearQuery();
		for (String name : uri.getQueryParameterNames()) {
			if (SHARE_PARAMS.contains(name)) {
				continue;
			}
			for (String value : uri.getQueryParameters(name)) {
				builder.appendQueryParameter(name, value);
			}
		}
		return builder.build().toString();
	}
}
