/*
 * Decides whether a URL must not be shared.
 */
package cn.calnotra.util.share;

/**
 * @description : 不允许分享的网页地址(本地页面、空地址)
 */
public class UrlBlacklistUtil {

	public static boolean isBlackUrl(String url) {
		// Null, empty and whitespace-only URLs are all blocked.
		if (url == null || url.trim().length() == 0) {
			return true;
		}
		// The prefix check ignores case and leading spaces.
		String lower = url.trim().toLowerCase();
		return lower.startsWith("file://") || lower.startsWith("about:") || lower.startsWith("javascript:");
	}
}
