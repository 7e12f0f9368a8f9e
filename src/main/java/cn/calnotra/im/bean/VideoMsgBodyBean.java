package cn.calnotra.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description : 视频消息的消息体。videoUrl 为本地路径或上传后的地址, imageUrl 为封面
 */
public class VideoMsgBodyBean implements Parcelable {
	public String id;
	public String videoUrl;
	public String imageUrl;
	public String downfileUrl;
	public String fileName;
	public long duration;
	public long fileSize;

	public VideoMsgBodyBean() {
	}

	protected VideoMsgBodyBean(Parcel in) {
		id = in.readString();
		videoUrl = in.readString();
		imageUrl = in.readString();
		downfileUrl = in.readString();
		fileName = in.readString();
		duration = in.readLong();
		fileSize = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(videoUrl);
		dest.writeString(imageUrl);
		dest.writeString(downfileUrl);
		dest.writeString(fileName);
		dest.writeLong(duration);
		dest.writeLong(fileSize);
	}

	public static final Creator<VideoMsgBodyBean> CREATOR = new Creator<VideoMsgBodyBean>() {
		@Override
		public VideoMsgBodyBean createFromParcel(Parcel in) {
			return new VideoMsgBodyBean(in);
		}

		@Override
		public VideoMsgBodyBean[] newArray(int size) {
			return new VideoMsgBodyBean[size];
		}
	};
}
