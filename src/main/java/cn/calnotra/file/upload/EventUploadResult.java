/*
 * Posted on EventBus by uploadH5FileSimple; code is 200 on success or the listener's error code,
 * and flag echoes the caller's value.
 */
package cn.calnotra.file.upload;

/**
 * @description : H5 单文件上传的结果
 */
public class EventUploadResult {
	public boolean isSuccess;
	public String fileUrl;
	public String name;
	public String flag;
	public int code;

	public EventUploadResult(boolean isSuccess, String fileUrl, String name, String flag, int code) {
		this.isSuccess = isSuccess;
		this.fileUrl = fileUrl;
		this.name = name;
		this.flag = flag;
		this.code = code;
	}
}
