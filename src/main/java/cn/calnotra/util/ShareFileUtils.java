/*
 * Opens a file through a chooser titled "打开方式" wrapped around the OpenFileUtils view intent. If no
 * handler can be started, the openfile_fail toast is shown.
 */
package cn.calnotra.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import cn.taltafen.oapro.R;

import java.io.File;

/**
 * @description : 选择一个应用打开文件
 */
public class ShareFileUtils {

	public static void openFileIntent(Context context, File file) {
		try {
			context.startActivity(Intent.createChooser(OpenFileUtils.openFile(context, file.getPath()), "打开方式"));
		} catch (ActivityNotFoundException e) {
			ToastUtils.display(context, R.string.openfile_fail);
		}
	}
}
