/*
 * Renames a friend group, or creates a new one, from an EditText prefilled with the name passed in
 * the intent. The intent carries the group id under FGID, with -1 when the extra is missing, and
 * the current name under GROUPNAME. The header's right button saves: onRightBtnClick checks that
 * the name changed and that no stored FriendGroupTable row already has it. saveGroupName then
 * sends an add or a rename request through RxManager and closes the screen on an OK result. The
 * soft keyboard is hidden on pause.
 */
package cn.calnotra.activitys.friendgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.bean.FriendGroupBean;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.ToastUtils;

import pro.simba.data.source.friendgroup.mapper.FriendGroupDataMapper;
import pro.simba.db.person.FriendGroupTableDao;
import pro.simba.db.person.bean.FriendGroupTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.friendgroupservice.AddFriendGroupRequest;
import pro.simba.imsdk.request.service.friendgroupservice.EditFriendGroupNameRequest;

import rx.Observable;
import rx.Subscriber;

/**
 * 修改分组名称
 */

public class ModifyFriendGroupActivity extends SimbaHeaderActivity{
	/**
	 * Intent extra keys used to pass the group id and its current name into this screen.
	 */
	public static final String FGID="fgid";
	public static final String GROUPNAME="groupname";
	protected Button mDeleteBtn;
	protected EditText mAlertEdit;
	protected ProgressDialogBuilder dialog;
	/**
	 * The 0 here is always overwritten in onCreate, where a missing extra gives -1, the value
	 * saveGroupName treats as "create a new group".
	 */
	private long fgid = 0;
	private String friendGroupName;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_friendgroup);
        initComponent();
        initEvent();
		initComponentValue();
		// Read after initComponentValue, so mAlertEdit already exists when the name is filled in
		// below.
		fgid = getIntent().getLongExtra(FGID, -1);
		friendGroupName =getIntent().getStringExtra(GROUPNAME);
		if(friendGroupName!=null)
		{
			mAlertEdit.setText(friendGroupName);
			// Puts the cursor after the last character of the prefilled name.
			mAlertEdit.setSelection(friendGroupName.length());
		}
    }

	@Override
	protected void initEvent() {
		super.initEvent();
		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(AotImCom.getInstance().isOnLine())
				{
					if(dialog == null){
						dialog =new ProgressDialogBuilder(ModifyFriendGroupActivity.this);
					}

				}else
				{
					// Offline, the tap only shows the network-disconnected toast.
					ToastUtils.display(ModifyFriendGroupActivity.this, getResources().getString(R.string.network_disconnect));					
				}
				
			}
		});

	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		mDeleteBtn = (Button) findViewById(R.id.friendgroup_btn_delete);
		mAlertEdit = (EditText) findViewById(R.id.friendgroup_edit_groupname);
		
		mTitleText.setText(R.string.modify_groupname);
		mRightBtn.setText(R.string.save);
		mRightBtn.setVisibility(View.VISIBLE);
		mAlertEdit.setHint(R.string.please_input_friendgroup_name);
	}
	
	/**
	 * Acts only when the text differs from the original name. It then looks up a stored group that
	 * already has the new name (limit 1). When none does, the new name is sent to the server: a
	 * rename of the passed group, or a new group when no group id was passed (-1). The friend list
	 * learns of it through the server's friend_group sync notice; the screen closes on success.
	 */
	@Override
	protected void onRightBtnClick() {
		String newGroupName = mAlertEdit.getText().toString();
		FriendGroupTable friendGroupTable = null;
		// An unchanged name does nothing at all: no request is sent and the screen stays open.
		if(newGroupName!=null&&!newGroupName.equals(friendGroupName)) {
			friendGroupTable = PersonDaoManager.getInstance().getSession().getFriendGroupTableDao().queryBuilder()
					.where(FriendGroupTableDao.Properties.GroupName.eq(newGroupName)).limit(1).unique();
			FriendGroupBean fg = null == friendGroupTable ? null : FriendGroupDataMapper.transformFriendGroupTable(friendGroupTable);
			// Example: renaming "Work" to "Family" while a stored group is already named "Family"
			// makes fg non-null with an equal name, so nothing is sent and no message is shown.
			if (null == fg || null == fg.groupName || !fg.groupName.equals(newGroupName)) {
				if (!AotImCom.getInstance().isOnLine()) {
					ToastUtils.display(this, R.string.modify_fail);
					// When offline, the fail toast is shown and the screen closes, dropping the
					// typed name.
					onBackPressed();
					return;
				}
				saveGroupName(newGroupName);
			}
		}
	}

	private void saveGroupName(String newGroupName) {
		// The rename request takes an int id, so fgid is narrowed from long to int here.
		Observable<BaseResult> request = fgid < 0 ? new AddFriendGroupRequest().addFriendGroup(newGroupName)
				: new EditFriendGroupNameRequest().editFriendGroupName((int) fgid, newGroupName);
		// A fresh dialog is made for each save; both onError and onNext dismiss it.
		dialog = new ProgressDialogBuilder(this);
		RxManager.getInstance().doSubscribe(request, new Subscriber<BaseResult>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				dialog.dismiss();
				ToastUtils.display(ModifyFriendGroupActivity.this, R.string.modify_fail);
			}

			@Override
			public void onNext(BaseResult result) {
				dialog.dismiss();
				// Only Constant.OK closes the screen; any other code shows the server's message,
				// and a null result shows the generic fail text.
				if (result != null && result.getResultCode() == Constant.OK) {
					onBackPressed();
				} else {
					ToastUtils.display(ModifyFriendGroupActivity.this, result == null ? getString(R.string.modify_fail) : result.getResultMessage());
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard tied to the name field whenever the screen leaves the foreground.
		KeyBoardUtil.hideSoftInput(mAlertEdit);
	}
}
