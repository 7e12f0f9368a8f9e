/*
 * Builds four static FileLoaderOptions, each pointing the file loader at its own folder path. The
 * fields stay null until initFileLoaderOptions runs, so it must be called before any of them is
 * read.
 */
package cn.calnotra.application;

import cn.calnotra.file.loader.FileLoaderOptions;

public class FileLoaderConfig {
	public static FileLoaderOptions offlineOptions;
	public static FileLoaderOptions shareSpaceOptions;
	public static FileLoaderOptions noticeOptions;
	public static FileLoaderOptions videoOptions;
	/**
	 * 
	 * @decription 初始化文件下载下载相关配置
	 * @return void
	 */
	public static void initFileLoaderOptions(){
		// Each call to the method replaces all four fields with newly built options.
		offlineOptions = new FileLoaderOptions.Build()
		.setFilePath("offline file")
		.build();
		shareSpaceOptions = new FileLoaderOptions.Build()
		.setFilePath("share space file")
		.build();
		noticeOptions=new FileLoaderOptions.Build()
		.setFilePath("receive file")
		.build();
		videoOptions=new FileLoaderOptions.Build()
		.setFilePath("videos")
		.build();
	}
}
