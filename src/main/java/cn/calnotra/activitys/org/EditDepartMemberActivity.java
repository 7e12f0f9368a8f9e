/*
 * Screen for editing one member of an organization's department: the launching intent supplies the
 * organization id, department id and member id. The start-up code loads the member and the
 * department name, then fills the form. The finish button sends the changed name and duty to the
 * server, and the delete button removes the member from the whole organization after a
 * confirmation dialog. Each server call shows a progress layer and runs through an Rx use case,
 * then updates the local tables and contact list. A successful call posts an organization event,
 * and this screen's own event handler answers it with a toast and by going back.
 */
package cn.calnotra.activitys.org;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderOrgActivity;
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.cache.DutyManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.lib.ajax.Ajax;
import cn.calnotra.lib.ajax.Response;
import cn.calnotra.manager.NewContactItemManager;
import cn.calnotra.manager.OrganizationEditManager;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.data.source.enter.mapper.EnterUserTreeMapper;
import pro.simba.db.enter.bean.DeptMemberTable;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.domain.interactor.enter.AddUserToDept;
import pro.simba.domain.interactor.enter.EditDeptUserInfo;
import pro.simba.domain.interactor.enter.EditEnterUserInfo;
import pro.simba.domain.interactor.enter.LeaveEnterFromEnter;
import pro.simba.domain.interactor.enter.RemoveUserFromDept;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.types.EnterUserInfo;

import rx.Subscriber;

/**
 * 编辑部门成员
 */
public class EditDepartMemberActivity extends SimbaHeaderOrgActivity {

	/**
	 * Intent extra keys read in initIntentData; the member id extra decides edit mode, since 0
	 * (absent) skips loading the member.
	 */
	public static final String NAME_DEPID = "name_depid";
	public static final String NAME_ENTERID = "name_enterid";
	public static final String NAME_USERID = "name_simbaid";

	String depName="";

	TextView tv_depName;
	EditText editMobile, editName, editDuty;

	LinearLayout tv_tochoose;
	View ll_modify;

	CompanyBean companyBean;
	long enterid;

	UserInfoBean userinfoBean;

	String deptid;

	EnterUserTable enterUserTable;
	EnterUserInfo enterUserInfoUpdate;

	long userid = 0;
	/**
	 * Values captured at start-up: the duty shown in the form and the department the member was
	 * opened in, which stays fixed while deptid may change after a department pick.
	 */
	String oldDuty = null, oldDepartid;

	Button btn_delete;
	View view_mAnchor;


	private EditEnterUserInfo editEnterUserInfo;
	private AddUserToDept addUserToDept;
	private RemoveUserFromDept removeUserFromDept;
	private EditDeptUserInfo editDeptUserInfo;
	private LeaveEnterFromEnter leaveEnterFromEnter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmemberbymanul);
		// Must run before initComponentValue, which reads userinfoBean and depName set here.
		initIntentData();
		initComponent();
		initComponentValue();

		initTitle();

		initEvent();
	}

	private void initIntentData() {

		enterid = getIntent().getLongExtra(NAME_ENTERID, 0);
		deptid = getIntent().getStringExtra(NAME_DEPID);
		oldDepartid = deptid;
		userid = getIntent().getLongExtra(NAME_USERID, 0);

		if(userid != 0){

			// In edit mode the member's organization row is loaded and mapped to userinfoBean,
			// which the form, the delete checks and the requests all read.
			EnterUserTable enterUserTable = DaoFactory.getInstance().getEnterUserDao().searchByUserIdAndEnterId(userid,enterid);
			userinfoBean = EnterDataMapper.enterUserTable2Userinfo(enterUserTable);
		}

		companyBean = CompanyCacheManager.getInstance().getCompany(enterid);

		// A department id equal to the organization's own id (e.g. enterId 1001 and deptid "1001")
		// means the organization root, so the company name is shown instead of a department name.
		// If companyBean is null and a deptid is given, neither branch runs and depName stays "".
		if (!TextUtils.isEmpty(deptid) && companyBean != null && !deptid.equals("" + companyBean.enterId)) {

			DepartBean departBean = DepartCacheManager.getInstance().getDepart(deptid, enterid);
			depName = departBean.departName;

		} else if (companyBean != null) {
			// 没有相关部门信息，显示公司名
			depName = companyBean.name;
		}
	}

	private void initTitle() {

		// Only edit mode gets the title and the finish label; the right button is shown in both
		// modes with its background removed.
		if (userid != 0L) {
			mTitleText.setText("编辑成员");

			mRightBtn.setText(R.string.finish);
		}

		mRightBtn.setBackgroundDrawable(null);
		mRightBtn.setVisibility(View.VISIBLE);

	}

	@Override
	protected void initComponent() {
		super.initComponent();

		tv_depName = (TextView) findViewById(R.id.addmemberbymanul_tv_nameOfDepart);

		tv_tochoose = (LinearLayout) findViewById(R.id.addmemberbymanul_tv_tochoose);
		editName = (EditText) findViewById(R.id.addmemberbymanul_edit_nameOfMember);
		editMobile = (EditText) findViewById(R.id.addmemberbymanul_edit_mobile);
		editDuty = (EditText) findViewById(R.id.addmemberbymanul_edit_duty);

		view_mAnchor = findViewById(R.id.view_mAnchor);
		btn_delete = (Button) findViewById(R.id.addmemberbymanul_btn_delete);

		ll_modify = findViewById(R.id.addmemberbymanul_ll_modify);
		ll_modify.setVisibility(View.GONE);

	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();

		tv_depName.setText(depName);
		mRightLayout.setVisibility(View.VISIBLE);

		if (userid != 0L) {
			/* 表示编辑界面,不是添加成员界面 */
			editName.setText(userinfoBean.getUnitNickName());

			// The raw duty string is kept in oldDuty for change detection in requestEditMember,
			// while the field shows it after passing through TextUtil.getFliteStr.
			oldDuty = DutyManager.getUserDutys(enterid, userid, oldDepartid);
			editDuty.setText(TextUtil.getFliteStr(oldDuty));

			editMobile.setText(userinfoBean.getMobilePhone());

			btn_delete.setVisibility(View.VISIBLE);
		} else {
			ll_modify.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initEvent() {
		super.initEvent();

		btn_delete.setOnClickListener(v -> {

			// Refuses to delete the member whose id matches the signed-in user's id.
			if (GlobalVarData.getInstance().getCurrentUserId() == userinfoBean.userid) {
				ToastUtils.display(this, "系统默认管理员不能被删除");
				return;
			}

			deleteMember();
		});
	}

	@Override
	protected void onRightBtnClick() {

		super.onRightBtnClick();

		// With no member id there is nothing to submit, so the click only does the base-class
		// handling.
		if(userid != 0){
			requestEditMember();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(data != null){

			// Any result carrying data is taken as a department pick, whatever the request or
			// result code. Only deptid changes; oldDepartid still names the starting department.
			deptid = data.getStringExtra("name_checkid");

			if (deptid != null && companyBean != null && (""+companyBean.enterId).equals(deptid)) {

				depName = companyBean.name;

			} else {

				depName = DepartCacheManager.getInstance().getDepartName(deptid, enterid);
			}

			tv_depName.setText(depName);
		}

	}

	/**
	 * 请求错误
	 *
	 * @param ajax
	 * @param resp
	 */
	@Override
	public void onError(Ajax ajax, Response resp) {
		super.onError(ajax, resp);
		getHelper().closeProgressLayer();
		ToastUtils.display(this, "网络失败");
	}

	@Override
	public void onSuccess(Object obj, Response resp) {

		super.onSuccess(obj, resp);
	}


	/**
	 * Fetches the member's row by the key "enterid_userid" (e.g. "1001_42"), or starts an empty
	 * row if none is stored, so the edit always has a table object to fill.
	 */
	private void buildPartOfEditDataFromEdit() {

		 enterUserTable = EnterDaoManager.getInstance().getSession().getEnterUserTableDao().
				load(enterid + "_" + userid);

		if (enterUserTable == null) {

			enterUserTable = new EnterUserTable();
		}
	}


	private void requestEditMember() {

		buildPartOfEditDataFromEdit();

		// 先把自己的基本情况准备好
		enterUserTable.setEnterId(enterid);
		enterUserTable.setUserNumber((int) userinfoBean.userid);

		boolean changed = false;
		// Name and duty are trimmed at both ends before comparison, so added outer spaces alone do
		// not count as a change.
		String userName = TextUtil.formatDelteSpaceLeftAndRight(editName.getEditableText().toString());
		String duty = TextUtil.formatDelteSpaceLeftAndRight(editDuty.getEditableText().toString());

		// 首先判断姓名是否有
		if (!userName.equals(userinfoBean.getUnitNickName())) {
			changed = true;
			enterUserTable.setRealName(userName);

			if(TextUtil.isEmpty(userName)){
				ToastUtils.display(this,"姓名不能为空!");
				editName.requestFocus();
				return;
			}
		}

		// oldDuty is null when no duty was found, in which case any duty text counts as a change.
		if (!duty.equals(oldDuty)) {
			changed = true;
		}

		// With no change the screen closes without a request.
		if (!changed) {

			this.finish();
			return;
		}

		// Catches an empty stored realName when the name itself was unchanged.
		if ("".equals(enterUserTable.getRealName())) {
			ToastUtils.display(this, "姓名不能为空");
			return;
		}

		enterUserInfoUpdate = EnterUserTreeMapper.enterUserTable2EnterUserInfo(enterUserTable);


		getHelper().showProgressLayer();

		editDeptUserInfo = new EditDeptUserInfo();
		// The request carries the current deptid (possibly newly picked), the trimmed name and
		// duty, and the member number. On OK, handlerSuccessEdit posts the event that closes the
		// screen. A null result only closes the progress layer.
		editDeptUserInfo.execute(new Subscriber<BaseResult>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				getHelper().closeProgressLayer();
				ToastUtils.display(getActivity(), "操作失败");
			}

			@Override
			public void onNext(BaseResult baseResult) {
				getHelper().closeProgressLayer();
				if(baseResult != null){
					if(baseResult.getResultCode() == Constant.OK){
						handlerSuccessEdit();
					}else{
						ToastUtils.display(EditDepartMemberActivity.this,baseResult.getResultMessage());
					}
				}

			}
		}, EditDeptUserInfo.Params.toParams(enterid,deptid,userName,duty,enterUserTable.getUserNumber()));

	}

	/**
	 * Removes the member from the starting department (oldDepartid) on the server. The server
	 * codes OK and 502 are both handled as success.
	 */
	private void requestDeleteMember() {

		List<Long> users = new ArrayList<>();
		users.add(userinfoBean.userid);

		getHelper().showProgressLayer();

		removeUserFromDept = new RemoveUserFromDept();
		removeUserFromDept.execute(new Subscriber<BaseResult>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				getHelper().closeProgressLayer();
				ToastUtils.display(getActivity(), "操作失败");
			}

			@Override
			public void onNext(BaseResult baseResult) {

				getHelper().closeProgressLayer();

				if(baseResult != null && (baseResult.getResultCode() == Constant.OK || baseResult.getResultCode() == 502)){

					// Deletes the local department-membership row with key "enterid_deptid_userid"
					// (e.g. "1001_d7_42"), then recounts the organization's members and rebuilds
					// the contact list before notifying.
					DaoFactory.getInstance().getDeptMemberDao().deleteByKey(enterid + "_" + deptid + "_" + userinfoBean.userid);
					OrganizationEditManager.calculateEnterNumber(enterid);
					NewContactItemManager.getInstance().initContacts();

					EventBus.getDefault().post(EventConstant.EventOrganizationData.ORGDATA_DEL_MEMBER_FINISH);

				}else{

					if(baseResult != null && !TextUtil.isEmpty(baseResult.getResultMessage())){
						ToastUtils.display(getActivity(),baseResult.getResultMessage());
					}else{
						ToastUtils.display(getActivity(),"操作失败");
					}
				}
			}
		},RemoveUserFromDept.Params.toParams(enterid,oldDepartid,users));
	}

	/**
	 * Receives every organization event on the main thread, including ones posted by this screen's
	 * own requests. Edit and delete events get their own toast. Every event closes the progress
	 * layer and goes back.
	 */
	@Subscribe(threadMode =  ThreadMode.MAIN)
	public void onEventMainThread(EventConstant.EventOrganizationData event) {

		switch (event) {
			case ORGDATA_EDIT_MEMBER_FINISH:
				ToastUtils.displayTimeLong(this, "修改成功");
				break;
			case ORGDATA_DEL_MEMBER_FINISH:
				ToastUtils.displayTimeLong(this, "操作成功");
				break;
			default:
				break;
		}

		getHelper().closeProgressLayer();

		onBackPressed();
	}

	/**
	 * Regenerates the row's key and drops the cached user by member number so the next read
	 * reloads it. The posted event then closes the screen.
	 */
	private void handlerSuccessEdit() {



		if (enterUserTable != null) {

			enterUserTable.generatePrimaryKey();

			UserCacheManager.getInstance().clearByUserid(enterUserTable.getUserNumber());

			EventBus.getDefault().post(EventConstant.EventOrganizationData.ORGDATA_EDIT_MEMBER_FINISH);

		}

	}

	/**
	 * Shows a confirm/cancel dialog. Confirming removes the member from the whole organization via
	 * leaveEnterFromEnter, not just from this department.
	 */
	public void deleteMember() {
		TextDialogBuilder textDialogBuilder = new TextDialogBuilder(getActivity());

		textDialogBuilder.withCustomTitleText("提示");
		textDialogBuilder.withMessageText(String.format("确定是否删除成员 : %s", userinfoBean.getUnitNickName()));
		textDialogBuilder.withMessageTextGravity(Gravity.CENTER);
		textDialogBuilder.withButton1Text("取消");
		textDialogBuilder.withButton2Text("确定");
		textDialogBuilder.withButton2TextColor(getResources().getColor(R.color.widget_color_0079ff));
		textDialogBuilder.setButton1Click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textDialogBuilder.dismiss();
			}
		});
		textDialogBuilder.setButton2Click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textDialogBuilder.dismiss();
				leaveEnterFromEnter();
			}
		});

		textDialogBuilder.show();
	}

	// 添加进入部门
	private void addUserToDept() {

		List<Long> users = new ArrayList<>();
		users.add(userinfoBean.userid);

		getHelper().showProgressLayer();

		addUserToDept = new AddUserToDept();
		// On OK, copies the starting department's membership row to the newly picked deptid under
		// a regenerated key, then calls requestDeleteMember to drop the old department membership.
		addUserToDept.execute(new Subscriber<BaseResult>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				getHelper().closeProgressLayer();
				ToastUtils.display(getActivity(),"更换部门失败");
			}

			@Override
			public void onNext(BaseResult baseResult) {
				getHelper().closeProgressLayer();

				if(baseResult != null && baseResult.getResultCode() == Constant.OK){

					DeptMemberTable deptMemberTable = DaoFactory.getInstance().getDeptMemberDao().searchDeptMember(enterid,oldDepartid,userinfoBean.userid);

					if(deptMemberTable != null){
						deptMemberTable.setDeptId(deptid);
						deptMemberTable.generatePrimaryKey();
						DaoFactory.getInstance().getDeptMemberDao().insert(deptMemberTable);
					}

					requestDeleteMember();
					OrganizationEditManager.calculateEnterNumber(enterid);
					NewContactItemManager.getInstance().initContacts();

					EventBus.getDefault().post(EventConstant.EventOrganizationData.ORGDATA_ADD_MEMBER_FINISH);


				}else{
					if(baseResult != null &&!TextUtil.isEmpty(baseResult.getResultMessage())){
						ToastUtils.display(getActivity(),baseResult.getResultMessage());
					}else{
						ToastUtils.display(getActivity(),"更换部门失败");
					}
				}
			}
		},AddUserToDept.Params.toParams(enterid,deptid,users));

	}

	private void leaveEnterFromEnter() {

		getHelper().showProgressLayer();

		leaveEnterFromEnter = new LeaveEnterFromEnter();
		leaveEnterFromEnter.execute(new Subscriber<BaseResult>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				getHelper().closeProgressLayer();
				ToastUtils.display(getActivity(),"操作失败");
			}

			@Override
			public void onNext(BaseResult baseResult) {
				getHelper().closeProgressLayer();

				// Removes the member from the organization on the server. The server codes OK and
				// 500 are both handled as success. On failure the server message is shown, or a
				// generic one if it is empty.
				if(baseResult != null && (baseResult.getResultCode() == Constant.OK || baseResult.getResultCode() == 500)){

					// Deleted at once, like the user row below, so the lists the event reloads no longer show the member.
					EnterDaoManager.getInstance().getSession().getDeptMemberTableDao().deleteByKey(enterid + "_" + deptid + "_" + userinfoBean.userid);
					// The organization-member row uses the key "enterid_userid", matching the key
					// used in buildPartOfEditDataFromEdit.
					EnterDaoManager.getInstance().getSession().getEnterUserTableDao().deleteByKey(enterid + "_" + userinfoBean.userid);
					OrganizationEditManager.calculateEnterNumber(enterid);
					NewContactItemManager.getInstance().initContacts();
					EventBus.getDefault().post(EventConstant.EventOrganizationData.ORGDATA_DEL_MEMBER_FINISH);

				}else{
					if(baseResult != null && !TextUtil.isEmpty(baseResult.getResultMessage())){
						ToastUtils.display(getActivity(),baseResult.getResultMessage());
					}else{
						ToastUtils.display(getActivity(),"操作失败");
					}
				}
			}
		},LeaveEnterFromEnter.Params.toParams(enterid,userinfoBean.userid));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		//取消网络连接
		if(editEnterUserInfo != null) editEnterUserInfo.unsubscribe();
		// Each use case is unsubscribed only if it was created, so pending callbacks do not reach
		// this destroyed screen.
		if(removeUserFromDept != null) removeUserFromDept.unsubscribe();
		if(addUserToDept != null) addUserToDept.unsubscribe();
		if(leaveEnterFromEnter != null) leaveEnterFromEnter.unsubscribe();
		if(editDeptUserInfo != null) editDeptUserInfo.unsubscribe();

	}

}
