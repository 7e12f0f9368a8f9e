/*
 * Parcelable record of a selected department: id, enterprise id and display name. writeToParcel
 * and the parcel constructor use the same order (id, then enterprise id, then name). They must
 * stay aligned for a department to come through intact when passed between components.
 */
package cn.calnotra.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description : 已选择的部门
 */
public class SelectedDepart implements Parcelable {
	private String departId;
	private long enterId;
	private String departName;

	/**
	 * Used together with the setters; the fields stay null or 0 until set.
	 */
	public SelectedDepart() {
	}

	protected SelectedDepart(Parcel in) {
		departId = in.readString();
		enterId = in.readLong();
		departName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(departId);
		dest.writeLong(enterId);
		dest.writeString(departName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SelectedDepart> CREATOR = new Creator<SelectedDepart>() {
		@Override
		public SelectedDepart createFromParcel(Parcel source) {
			return new SelectedDepart(source);
		}

		@Override
		public SelectedDepart[] newArray(int size) {
			return new SelectedDepart[size];
		}
	};

	public String getDepartId() {
		return departId;
	}

	public void setDepartId(String departId) {
		this.departId = departId;
	}

	public long getEnterId() {
		return enterId;
	}

	public void setEnterId(long enterId) {
		this.enterId = enterId;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}
}
