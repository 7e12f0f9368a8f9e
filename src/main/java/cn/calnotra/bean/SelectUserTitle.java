/*
 * Defines the headings for the user-selection modes; each constant holds one display title, which
 * getTitle returns.
 */
package cn.calnotra.bean;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;

public enum SelectUserTitle {

	/**
	 * Five titles are read through SimbaApplication.mContext when the enum class initializes, so
	 * that context must be set before any constant is first used; the last three are fixed
	 * strings.
	 */
	SELECT_DISCUSSION_TITLE(SimbaApplication.mContext.getString(R.string.select_discussion)), SELECT_UNIT_TITLE(SimbaApplication.mContext.getString(R.string.select_unit)), SELECT_CONTACT_TITLE(SimbaApplication.mContext.getString(R.string.select_contact)), SELECT_GROUP_TITLE(
			SimbaApplication.mContext.getString(R.string.select_group)), SELECT_FRIEND_TITLE(SimbaApplication.mContext.getString(R.string.select_friend)), SELECT_MANUAL_TITLE("手工输入"), SELECT_CONFERENCE_HISTORY_TITLE("历史会议"), SELECT_PHONE_CONTACT_TITLE(
			"手机通讯录");
	private String title;

	private SelectUserTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
