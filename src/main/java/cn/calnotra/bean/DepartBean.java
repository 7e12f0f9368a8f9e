/*
 * Department record, Serializable, with pinyin filled by initPinYin. The static helpers store a
 * per-department message prompt flag in SharePrefs, under a key that includes the current user id.
 */
package cn.calnotra.bean;

import android.text.SpannableStringBuilder;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.util.PinYinHelper;
import cn.calnotra.util.SharePrefs;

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
	/**
	 * transient keeps the span out of serialization, so a deserialized copy has null here.
	 */
	private transient SpannableStringBuilder highLightString;

	private static String promptKey(long enterId, String departId) {
		// E.g. user 7, unit 5, department d1 gives "7_5_d1_prompt", so each user keeps separate
		// settings.
		return GlobalVarData.getInstance().getCurrentUserId() + "_" + enterId + "_" + departId + "_prompt";
	}

	/** 部门群消息是否提醒(按当前用户保存, 默认提醒) */
	public static boolean isPromtMsg(long enterId, String departId) {
		// Returns true when nothing has been saved yet.
		return SharePrefs.get(SimbaApplication.mContext, promptKey(enterId, departId), true);
	}

	public static void setPromptMsg(long enterId, String departId, boolean prompt) {
		SharePrefs.set(SimbaApplication.mContext, promptKey(enterId, departId), prompt);
	}

	public SpannableStringBuilder getHighLightString() {
		return highLightString;
	}

	public void setHighLightString(SpannableStringBuilder highLightString) {
		this.highLightString = highLightString;
	}

	public void initPinYin() {
		// The pinyin fields change only when the helper returns exactly two parts.
		String[] arrays = PinYinHelper.getPinYinToArrays(departName);
		if (arrays != null && arrays.length == 2) {
			pinyin = arrays[0];
			pinyin2 = arrays[1];
		}
	}
}
