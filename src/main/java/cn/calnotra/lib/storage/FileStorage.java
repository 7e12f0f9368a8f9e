/*
 * Wraps one root directory so that callers can build paths under it and create subdirectories by a
 * path relative to that root.
 */
package cn.calnotra.lib.storage;

import java.io.File;

/**
 * @description : 一个存放文件的根目录
 */
public class FileStorage {
	private final String rootPath;

	public FileStorage(File root) {
		// The separator is added once here, so rootPath + path in createPath gives a child path
		// without callers adding their own slash.
		this.rootPath = root.getPath() + File.separator;
	}

	/** 以 File.separator 结尾 */
	public String getRootPath() {
		return rootPath;
	}

	/** 在根目录下建子目录 */
	public boolean createPath(String path) {
		File dir = new File(rootPath + path);
		// Returns true when the directory already exists, and otherwise only when mkdirs creates
		// it along with any missing parents.
		return dir.exists() || dir.mkdirs();
	}
}
