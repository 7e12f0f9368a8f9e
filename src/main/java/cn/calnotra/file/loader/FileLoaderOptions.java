/*
 * Immutable download setting that holds the directory name passed to DiscUtil; Build sets it to
 * "download" unless setFilePath is called.
 */
package cn.calnotra.file.loader;

/**
 * @description : 一类下载的配置: filePath 为存放目录名(在程序目录下)
 */
public class FileLoaderOptions {
	public final String filePath;

	private FileLoaderOptions(Build build) {
		this.filePath = build.filePath;
	}

	public static class Build {
		private String filePath = "download";

		public Build setFilePath(String filePath) {
			this.filePath = filePath;
			return this;
		}

		public FileLoaderOptions build() {
			return new FileLoaderOptions(this);
		}
	}
}
