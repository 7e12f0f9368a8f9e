package cn.calnotra.file.upload.listener;

import cn.calnotra.file.upload.FileUploadData;

/**
 * @description : 文件上传结果监听
 */
public interface FileUploadListener {
	void onPepareFileUpload(FileUploadData uploadData);

	void transferred(long transfedLength, long allSize);

	void onUploadSuccee(FileUploadData uploadData);

	void onUploadFail(FileUploadData uploadData, int errorcode);

	void onCancelUpload(FileUploadData uploadData);

	void onFileRepeatedUpload();
}
