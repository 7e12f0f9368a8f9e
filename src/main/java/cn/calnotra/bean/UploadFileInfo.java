/*
 * Parcelable description of a file to upload or download: name, local path, size, remote URL and
 * file id. The parcel constructor reads strings and longs in exactly the order writeToParcel
 * writes them, so a new field must be added to both at the same position.
 */
package cn.calnotra.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description : 待上传/下载的文件信息
 */
public class UploadFileInfo implements Parcelable {
	public String fileName;
	public String filePath;
	public long fileSize;
	public String fileUrl;
	public long fileid;

	public UploadFileInfo() {
	}

	protected UploadFileInfo(Parcel in) {
		fileName = in.readString();
		filePath = in.readString();
		fileSize = in.readLong();
		fileUrl = in.readString();
		fileid = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeLong(fileSize);
		dest.writeString(fileUrl);
		dest.writeLong(fileid);
	}

	public static final Creator<UploadFileInfo> CREATOR = new Creator<UploadFileInfo>() {
		@Override
		public UploadFileInfo createFromParcel(Parcel in) {
			return new UploadFileInfo(in);
		}

		@Override
		public UploadFileInfo[] newArray(int size) {
			return new UploadFileInfo[size];
		}
	};
}
