package cn.calnotra.bean;

import android.text.SpannableStringBuilder;

import cn.calnotra.util.PinYinHelper;

import java.io.Serializable;

/**
 * @description : 部门
 */
public class DepartBean implements Serializable {
	public String departId;
	public String departName;
	public long enterId;
	public String parentDepartId;
	public int orderid;
	public String synopsis;
	public String pinyin = "";
	public String pinyin2 = "";
	private transient SpannableStringBuilder highLightString;

	public SpannableStringBuilder getHighLightString() {
		return highLightString;
	}

	public void setHighLightString(SpannableStringBuilder highLightString) {
		this.highLightString = highLightString;
	}

	public void initPinYin() {
		String[] arrays = PinYinHelper.getPinYinToArrays(departName);
		if (arrays != null && arrays.length == 2) {
			pinyin = arrays[0];
			pinyin2 = arrays[1];
		}
	}
}
