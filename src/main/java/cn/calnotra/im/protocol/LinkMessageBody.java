package cn.calnotra.im.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description : 链接(分享)消息的消息体。linktype 1 为分享的网页
 */
public class LinkMessageBody implements Parcelable {
	private String title;
	private String text;
	private String messageUrl;
	private String picUrl;
	private int linktype;
	private String from;

	public LinkMessageBody() {
	}

	protected LinkMessageBody(Parcel in) {
		title = in.readString();
		text = in.readString();
		messageUrl = in.readString();
		picUrl = in.readString();
		linktype = in.readInt();
		from = in.readString();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getMessageUrl() {
		return messageUrl;
	}

	public void setMessageUrl(String messageUrl) {
		this.messageUrl = messageUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getFrom() {
		return from;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(text);
		dest.writeString(messageUrl);
		dest.writeString(picUrl);
		dest.writeInt(linktype);
		dest.writeString(from);
	}

	public static final Creator<LinkMessageBody> CREATOR = new Creator<LinkMessageBody>() {
		@Override
		public LinkMessageBody createFromParcel(Parcel in) {
			return new LinkMessageBody(in);
		}

		@Override
		public LinkMessageBody[] newArray(int size) {
			return new LinkMessageBody[size];
		}
	};

	public static class Builder {
		private final LinkMessageBody body = new LinkMessageBody();

		public Builder setTitle(String title) {
			body.title = title;
			return this;
		}

		public Builder setText(String text) {
			body.text = text;
			return this;
		}

		public Builder setMessageUrl(String messageUrl) {
			body.messageUrl = messageUrl;
			return this;
		}

		public Builder setPicUrl(String picUrl) {
			body.picUrl = picUrl;
			return this;
		}

		public Builder setLinktype(int linktype) {
			body.linktype = linktype;
			return this;
		}

		public Builder setFrom(String from) {
			body.from = from;
			return this;
		}

		public LinkMessageBody build() {
			return body;
		}
	}
}
