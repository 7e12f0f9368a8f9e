/*
 * Lazily created singleton that reports whether the organisation data download is running.
 */
package cn.calnotra.manager;

import pro.simba.domain.interactor.enter.DownloadAllEnterFile;

/**
 * @description : 组织数据是否正在下载
 */
public class OrganizationLoadManager {
	private static OrganizationLoadManager instance;

	private OrganizationLoadManager() {
	}

	public static synchronized OrganizationLoadManager getInstance() {
		if (instance == null) {
			instance = new OrganizationLoadManager();
		}
		return instance;
	}

	public boolean isLoading() {
		// The answer is read from DownloadAllEnterFile each time, not stored here.
		return DownloadAllEnterFile.getInstance().isRunning();
	}
}
