package cn.calnotra.bean;

import java.io.Serializable;

/**
 * @description : 待上传/下载的文件信息
 */
public class UploadFileInfo implements Serializable {
	public String fileName;
	public String filePath;
	public long fileSize;
	public String fileUrl;
	public String fileid;
}
