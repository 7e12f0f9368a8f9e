/*
 * The host app implements it to show a share window for any object and to return a key.
 */
package dataInterface;

import android.content.Context;

/**
 * @description : sns 模块调用主程序分享功能的接口
 */
public interface SimbaShareTool {
	void showShareWindows(Context mContext, Object object);

	String getWeXiKey();
}
