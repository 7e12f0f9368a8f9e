/*
 * Static helpers: toasts and dialogs that do nothing on a finishing activity, screen width, Base64
 * without line breaks, stack trace as text, the clock and MD5 as hex. None shares state with
 * another.
 */
package cn.calnotra.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;

/**
 * @description : 常用小工具
 */
public class ToolUtil {

	public static void toast(Activity activity, String text) {
		// A toast for a null or finishing activity is skipped silently.
		if (activity != null && !activity.isFinishing()) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 对话框: buttons[0] 为确定(BUTTON_POSITIVE), buttons[1] 为取消(BUTTON_NEGATIVE)
	 */
	public static AlertDialog dialog(Activity activity, String title, String message, String[] buttons,
			DialogInterface.OnClickListener listener, boolean cancelable) {
		// Returns null instead of a dialog here, so callers must check the result.
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable);
		// One listener serves both buttons and tells them apart by its which argument; entries
		// past index 1 are ignored.
		if (buttons != null && buttons.length > 0) {
			builder.setPositiveButton(buttons[0], listener);
		}
		if (buttons != null && buttons.length > 1) {
			builder.setNegativeButton(buttons[1], listener);
		}
		return builder.show();
	}

	public static int getAppWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static String base64Encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String getStackTraceString(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/** 当前时间(毫秒) */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static String getMD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking to 0..255 with %02x gives two lowercase hex digits per byte, 32
				// characters for the 16-byte digest.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If digesting throws, the decimal String.hashCode is returned instead of hex.
			return String.valueOf(str.hashCode());
		}
	}
}
