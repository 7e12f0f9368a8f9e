package cn.brameto.versionUpdate.listener;

import cn.brameto.versionUpdate.module.AppBean;

/**
 * 检查更新的结果
 */
public interface UpdateListener {

	/** 有新版本 */
	void hasUpdate(AppBean appBean);

	/** 已是最新版本 */
	void noHasUpdate();

	/** 检查失败 */
	void updateFail(int code, String err);
}
