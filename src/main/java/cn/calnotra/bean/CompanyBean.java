/*
 * Parcelable enterprise record with public fields plus getters and setters for some of them. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them. The pinyin
 * fields are filled by initPinYin from the name. The highlight text is not written to the Parcel,
 * so a copy rebuilt from a Parcel has none.
 */
package cn.calnotra.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import cn.calnotra.util.PinYinHelper;

/**
 * @description : 企业
 */
public class CompanyBean implements Parcelable {
	public long enterId;
	public String name;
	public String short_name;
	public String address;
	public String website;
	public String synopsis;
	public String tel_no;
	public String fax_no;
	public String post_no;
	public long ver;
	public long joinTime;
	public String nbr;
	public int memberCount;
	/**
	 * Both default to empty and keep that value until initPinYin gets a two-part result.
	 */
	public String pinyin = "";
	public String pinyin2 = "";
	/**
	 * Display-only; not written to the Parcel.
	 */
	private SpannableStringBuilder highLightString;

	public CompanyBean() {
	}

	/**
	 * The read order must match writeToParcel field for field, or every later value is read from
	 * the wrong place.
	 */
	protected CompanyBean(Parcel in) {
		enterId = in.readLong();
		name = in.readString();
		short_name = in.readString();
		address = in.readString();
		website = in.readString();
		synopsis = in.readString();
		tel_no = in.readString();
		fax_no = in.readString();
		post_no = in.readString();
		ver = in.readLong();
		joinTime = in.readLong();
		nbr = in.readString();
		memberCount = in.readInt();
		pinyin = in.readString();
		pinyin2 = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(enterId);
		dest.writeString(name);
		dest.writeString(short_name);
		dest.writeString(address);
		dest.writeString(website);
		dest.writeString(synopsis);
		dest.writeString(tel_no);
		dest.writeString(fax_no);
		dest.writeString(post_no);
		dest.writeLong(ver);
		dest.writeLong(joinTime);
		dest.writeString(nbr);
		dest.writeInt(memberCount);
		dest.writeString(pinyin);
		dest.writeString(pinyin2);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written.
		return 0;
	}

	/**
	 * Android needs this static CREATOR to rebuild the object from a Parcel.
	 */
	public static final Creator<CompanyBean> CREATOR = new Creator<CompanyBean>() {
		@Override
		public CompanyBean createFromParcel(Parcel source) {
			return new CompanyBean(source);
		}

		@Override
		public CompanyBean[] newArray(int size) {
			return new CompanyBean[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public String getNbr() {
		return nbr;
	}

	public void setNbr(String nbr) {
		this.nbr = nbr;
	}

	public String getPost_no() {
		return post_no;
	}

	public SpannableStringBuilder getHighLightString() {
		return highLightString;
	}

	public void setHighLightString(SpannableStringBuilder highLightString) {
		this.highLightString = highLightString;
	}

	public void initPinYin() {
		// Only a two-element result replaces the values; anything else leaves the previous pinyin
		// in place.
		String[] arrays = PinYinHelper.getPinYinToArrays(name);
		if (arrays != null && arrays.length == 2) {
			pinyin = arrays[0];
			pinyin2 = arrays[1];
		}
	}
}
