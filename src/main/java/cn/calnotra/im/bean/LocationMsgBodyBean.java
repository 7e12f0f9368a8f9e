package cn.calnotra.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.PoiItem;

/**
 * @description : 位置消息的消息体
 */
public class LocationMsgBodyBean implements Parcelable {
	public String title;
	public String address;
	public double lat;
	public double lng;

	public LocationMsgBodyBean() {
	}

	/** 由地图搜索结果构造 */
	public LocationMsgBodyBean(PoiItem item) {
		this.title = item.getTitle();
		this.address = item.getSnippet();
		if (item.getLatLonPoint() != null) {
			this.lat = item.getLatLonPoint().getLatitude();
			this.lng = item.getLatLonPoint().getLongitude();
		}
	}

	protected LocationMsgBodyBean(Parcel in) {
		title = in.readString();
		address = in.readString();
		lat = in.readDouble();
		lng = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(address);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
	}

	public static final Creator<LocationMsgBodyBean> CREATOR = new Creator<LocationMsgBodyBean>() {
		@Override
		public LocationMsgBodyBean createFromParcel(Parcel in) {
			return new LocationMsgBodyBean(in);
		}

		@Override
		public LocationMsgBodyBean[] newArray(int size) {
			return new LocationMsgBodyBean[size];
		}
	};
}
