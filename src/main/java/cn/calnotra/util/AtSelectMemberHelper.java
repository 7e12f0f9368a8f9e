/*
 * Watches a group chat input and opens that group's member list when a single new '@' is typed
 * just before the cursor.
 */
package cn.calnotra.util;

import android.app.Activity;
import android.text.Editable;
import android.widget.EditText;

import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;

/**
 * @description : 群聊输入框里新输入 "@" 时打开群成员列表, 以便选择要 @ 的人
 */
public class AtSelectMemberHelper {
	private final Activity activity;
	private int lastLength = 0;

	public AtSelectMemberHelper(Activity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(EditText editText, Editable s, ChatContactBean contact) {
		int length = s == null ? 0 : s.length();
		// Growth of exactly one character filters out pastes and deletions; lastLength is updated
		// on every call, so the next call compares against this text.
		boolean typedAt = length == lastLength + 1 && editText.getSelectionStart() > 0
				&& s.charAt(editText.getSelectionStart() - 1) == '@';
		lastLength = length;
		if (typedAt && contact != null && contact.type == ContactType.GROUPTYPE) {
			ActivityUtil.toGroupMemberListActivity(activity, contact.sessionId, 0, contact.getContactName());
		}
	}
}
