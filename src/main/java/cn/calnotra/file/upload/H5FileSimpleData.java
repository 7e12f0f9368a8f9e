package cn.calnotra.file.upload;

import com.loopj.android.http.RequestHandle;

/**
 * @description : H5 页面上传单个文件, 结果以 EventUploadResult 发出
 */
public class H5FileSimpleData extends FileUploadData {
	public String fileuploadUrl;
	/** H5 传入的标记, 原样带回 */
	public String flag;
	public RequestHandle requestHandle;

	public H5FileSimpleData(String fileuploadUrl, String filePath, String flag) {
		super(TYPE_H5_SIMPLE, filePath);
		this.fileuploadUrl = fileuploadUrl;
		this.flag = flag;
	}
}
