package cn.calnotra.file.upload.listener;

/**
 * @description : 文件上传进度监听
 */
public interface FileUploadProcressListener {
	void onProgressUpdate(String fileUri, long current, long total);
}
