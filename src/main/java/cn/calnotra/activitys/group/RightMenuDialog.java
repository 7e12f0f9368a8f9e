/*
 * Pop-up menu for a group, with invite, delete-member and cancel buttons. The constructor decides
 * whether inviting is allowed from the member count. onCreate inflates the layout, binds the
 * buttons and then attaches the listeners. Every button dismisses the dialog after it acts.
 */
package cn.calnotra.activitys.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.dialog.SupportDialog;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 群右上角菜单弹出框
 *
 */
public class RightMenuDialog extends SupportDialog {
	private int group_id;
	private Button inviteMember;
	private Button deleteMember;
	private Button cancelButton;
	private long enterID;
	private boolean open;
	boolean isCanInvite = false;
	/**
	 * Held weakly so the dialog does not keep the activity alive; get() may return null and is
	 * passed on as-is.
	 */
	WeakReference<Activity> activityWeakReference;

	RightMenuDialog(Activity activity, int groupId, long enterID, boolean open, int count) {
		super(activity);
		group_id = groupId;
		this.enterID = enterID;
		this.open = open;
		// Inviting is allowed only below the configured maximum: with a limit of N, a count of N-1
		// may invite but N may not.
		if (count < getContext().getResources().getInteger(R.integer.group_members_max)) {
			isCanInvite = true;
		}
		activityWeakReference = new WeakReference<>(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.group_dialog_admin_menu);
		initComponent();
		initEvent();
	}

	private void initEvent() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		inviteMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The capacity check comes first, so a full group shows the limit message even
				// when inviting is disabled.
				if (isCanInvite) {
					if (open) {
						long[] enterIds = null;
						// An enterID of 0 means no id is passed, so the target gets a null array.
						if (enterID != 0) {
							enterIds = new long[]{enterID};
						}
						ActivityUtil.toAddMemberForGroup(activityWeakReference.get(), group_id, enterIds);
					} else {
						ToastUtils.display(getContext(), "管理员已禁止“群成员邀请”");
					}
				} else {
					ToastUtils.displayInMid(getContext(), "群成员数量已达上限，可联系管理员扩容");
				}
				dismiss();
			}
		});
		deleteMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete member only shows a "feature in preparation" toast.
				ToastUtils.display(getContext(), "功能正在准备中");
				dismiss();
			}
		});

	}

	private void initComponent() {
		inviteMember = (Button) findViewById(R.id.group_invite_member);
		deleteMember = (Button) findViewById(R.id.group_delete_member);
		cancelButton = (Button) findViewById(R.id.group_cancel);
	}

}
