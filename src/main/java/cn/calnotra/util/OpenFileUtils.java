/*
 * Builds a VIEW intent for a file, with its MIME type taken from the extension, and starts it.
 * When no app can handle it, the openfile_fail toast is shown instead.
 */
package cn.calnotra.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import cn.taltafen.oapro.R;

import java.io.File;
import java.util.Locale;

/**
 * @description : 用系统里的应用打开文件
 */
public class OpenFileUtils {

	/** 打开文件的 Intent, 类型按扩展名 */
	public static Intent openFile(Context context, String path) {
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the intent start from a non-activity context; the read grant passes read
		// access on the data to the receiving app.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
		return intent;
	}

	public static void openFileIntent(Context context, File file) {
		try {
			context.startActivity(openFile(context, file.getPath()));
		} catch (ActivityNotFoundException e) {
			ToastUtils.display(context, R.string.openfile_fail);
		}
	}

	static String getMimeType(String fileName) {
		int index = fileName.lastIndexOf('.');
		String ext = index < 0 ? "" : fileName.substring(index + 1).toLowerCase(Locale.US);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type == null ? "*/*" : type;
	}
}
