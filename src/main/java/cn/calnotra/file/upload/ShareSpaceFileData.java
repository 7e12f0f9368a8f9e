/*
 * Upload into a shared-space folder; clanid, foldid and the file path identify it for
 * cancelUploadShareFileTask, and requestHandle lets that cancel stop the request.
 */
package cn.calnotra.file.upload;

import cn.calnotra.activitys.fileexplorer.TFile;

import com.loopj.android.http.RequestHandle;

/**
 * @description : 上传到共享空间(群空间)的文件
 */
public class ShareSpaceFileData extends FileUploadData {
	public long clanid;
	public long foldid;
	public int pagesize = 20;
	public int viewfold = 1;
	public RequestHandle requestHandle;
	private TFile bxFile;

	public ShareSpaceFileData(long clanid, long foldid, String filePath) {
		super(TYPE_SHARE_SPACE, filePath);
		this.clanid = clanid;
		this.foldid = foldid;
	}

	public TFile getBxFile() {
		return bxFile;
	}

	public void setBxFile(TFile bxFile) {
		this.bxFile = bxFile;
	}
}
