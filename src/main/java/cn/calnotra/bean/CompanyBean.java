package cn.calnotra.bean;

import android.text.SpannableStringBuilder;

import cn.calnotra.util.PinYinHelper;

import java.io.Serializable;

/**
 * @description : 企业
 */
public class CompanyBean implements Serializable {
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
	public String pinyin = "";
	public String pinyin2 = "";
	private transient SpannableStringBuilder highLightString;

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
		String[] arrays = PinYinHelper.getPinYinToArrays(name);
		if (arrays != null && arrays.length == 2) {
			pinyin = arrays[0];
			pinyin2 = arrays[1];
		}
	}
}
