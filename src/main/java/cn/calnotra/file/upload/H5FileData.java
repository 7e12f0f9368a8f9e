/*
 * Upload to a URL given by an H5 page, with listing options that default to 20 per page and
 * viewfold 1; once requestHandle is set, FileUpload can cancel the request.
 */
package cn.calnotra.file.upload;

import cn.calnotra.activitys.fileexplorer.TFile;

import com.loopj.android.http.RequestHandle;

/**
 * @description : 上传到 H5 页面指定地址的文件
 */
public class H5FileData extends FileUploadData {
	public String fileuploadUrl;
	public String clanid;
	public long foldid;
	public int pagesize = 20;
	public int viewfold = 1;
	public RequestHandle requestHandle;
	private TFile bxFile;

	public H5FileData(String fileuploadUrl, String filePath) {
		super(TYPE_H5, filePath);
		this.fileuploadUrl = fileuploadUrl;
	}

	public TFile getBxFile() {
		return bxFile;
	}

	public void setBxFile(TFile bxFile) {
		this.bxFile = bxFile;
	}
}
