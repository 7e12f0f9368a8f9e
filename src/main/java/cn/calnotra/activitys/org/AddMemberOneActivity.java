/*
 * Lets the user add a single member to an organization by name, mobile number and position, and
 * send that person an invite. The starting department and organization come from the intent, and
 * the company is resolved from the local enterprise table or, failing that, from the caches. A
 * department picker can return a new target to onActivityResult. "Done" validates the fields, asks
 * for confirmation in AddMemberDialog, checks the member limits in the local database and then
 * runs InviteUserJoinEnter. depidSet is shared by the intent parsing, the picker result and the
 * request, and it is what gets sent as the target department.
 */
package cn.calnotra.activitys.org;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.AddMemberDialog;
import cn.calnotra.dialog.DialogToolOrg;
import cn.calnotra.lib.ajax.Ajax;
import cn.calnotra.lib.ajax.Response;
import cn.calnotra.service.thrift.vo.UserAddParam;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.PhoneNumberUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.domain.interactor.enter.InviteUserJoinEnter;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.InviteUserJoinEnterResult;
import pro.simba.utils.mapper.EnterMapper;

import rx.Subscriber;

/**添加成员 输入一个
*/
public class AddMemberOneActivity extends SimbaHeaderOrgActivity implements DialogToolOrg.OnClickDeleteMemberOkListener{
	/**
	 * Intent extra keys: NAME_DEPID carries the starting department id as a String and
	 * NAME_ENTERID the organization id as a long.
	 */
	public static final String NAME_DEPID = "name_depid";
	public static final String NAME_ENTERID = "name_enterid";
	public static final String NAME_USERID = "name_simbaid";
	
	
	TextView tv_depName;
	LinearLayout tv_tochoose;   //选择部门。

	EditText edit_name;   //姓名
	EditText edit_phoneOrLoginName;   //手机 或 简吧号  暂时为手机号。
	EditText edit_duty;   //职务。

	/**
	 * depidOld keeps the intent's department id unchanged and is what the contact-import screen
	 * receives; depidSet may be replaced later and is what the invite request sends.
	 */
	String depidOld;
	String depidSet;   //全局变量  用于记录目标部门点击选择返回时 所新选择的部门id。
	long enterid;   //组织id。 
	String depName = "";   //部门名。
	
	UserAddParam mUserAddParam;   //添加成员的参数实体类。
	
	private InviteUserJoinEnter inviteUserJoinEnter;
	
	CompanyBean companyBean;
	
	
	//单选 邀请用户。
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmemberone);
		
		initIntentData();
		initComponent();
		initComponentValue();
		initTitle();
		initEvent();
	}

	private void initIntentData(){
		// Both ids start as the intent extra; if it is absent they are null, and enterid defaults
		// to 0.
		depidSet = depidOld = getIntent().getStringExtra(NAME_DEPID);
		enterid = getIntent().getLongExtra(NAME_ENTERID, 0);
		
		// If the enterprise row does not map to a company, the department is looked up in the
		// cache and its enterId is used to find the company; if either lookup fails the method
		// returns early, leaving depName "" and companyBean null, which makes the import button do
		// nothing.
		companyBean=EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().searchByEnterid(enterid));
		if (companyBean == null){
			DepartBean departBean = DepartCacheManager.getInstance().getDepart(depidSet, enterid);
			if (departBean == null) return;
			
			companyBean = CompanyCacheManager.getInstance().getCompany(departBean.enterId);
			if (companyBean == null) return;
		}
		
		// A null id, or one equal to the company's enterId as a decimal string, means the company
		// root: the label shows the company name and depidSet becomes "". Example: enterId 1024
		// and depidSet "1024" give depName = company name and depidSet "".
		if(depidSet != null && !depidSet.equals(""+companyBean.enterId)){
			DepartBean bean = DepartCacheManager.getInstance().getDepart(depidSet, enterid);
			if (bean != null) {
				depName = bean.departName;
			}
		}else {
			depName = companyBean.name;
			depidSet = "";
		}
	}
	
	private void initTitle() {
		mTitleText.setText("添加成员");
		mRightBtn.setText("完成");
		mRightBtn.setBackgroundDrawable(null);
		mRightBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		tv_depName = (TextView) findViewById(R.id.addmemberone_tv_nameOfDepart);
		tv_tochoose = (LinearLayout) findViewById(R.id.addmemberone_tv_tochoose);
		edit_name = (EditText) findViewById(R.id.addmemberone_edit_nameOfMember);
		edit_phoneOrLoginName = (EditText) findViewById(R.id.addmemberone_edit_phoneOrLoginName);
		edit_duty = (EditText) findViewById(R.id.addmemberone_edit_dutyOfMember);
	}

	@Override
	protected int getTinStatusBarResid() {
		return R.color.status_bar_gray;
	}
	
	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		
		tv_depName.setText(depName);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		
		// Importing from phone contacts needs a resolved companyBean and always passes the
		// original depidOld.
		findViewById(R.id.addmemberone_layout_import_phonecontact).setOnClickListener((View v) ->
				{
					if (companyBean != null)
						ActivityUtil.toAddmemberByContactActivity(this,depidOld,companyBean.enterId);
				}
				);
	}
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
	}
	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		
		
		// judgeParams rebuilds mUserAddParam from the fields, so the confirmed request sends what
		// was validated at this click.
		if (judgeParams()){
			AddMemberDialog dialog = new AddMemberDialog(getActivity(), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					requestAddMemberOne();
				}
			});
			dialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent is read as a department-picker result, whatever the request and
		// result codes; "name_checkid" replaces depidSet even when companyBean is null, though the
		// label then stays unchanged.
		if(data!=null){
			depidSet=data.getStringExtra("name_checkid");
			if (companyBean != null){
				if(depidSet != null && !depidSet.equals(""+companyBean.enterId)){
					DepartBean bean = DepartCacheManager.getInstance().getDepart(depidSet, enterid);
					if (bean != null) {
						depName = bean.departName;
					}
				}else {
					depName = companyBean.name;
				}
				
				tv_depName.setText(depName);
			}
		}
	}
	
	
	//删除成员。
	@Override
	public void deleteMember(){
		
	}
	
	@Override
	public void onError(Ajax ajax, Response response) {
		super.onError(ajax, response);
		getHelper().closeProgressLayer();
		ToastUtils.display(this, "网络失败");
	}

	@Override
	public void onSuccess(Object v, Response response) {
		super.onSuccess(v, response);
		
		getHelper().closeProgressLayer();
	}
	
	
	
	//构建 用edittext等控件输入的参数。
	private void buildPartOfAddDataFromEdit(){
		// A new param object is built on every validation, and each field goes through
		// TextUtil.formatDelteSpaceLeftAndRight before it is stored.
		mUserAddParam = new UserAddParam();
		mUserAddParam.setUserName(TextUtil.formatDelteSpaceLeftAndRight(edit_name.getEditableText().toString() ) );
		mUserAddParam.setPosition(TextUtil.formatDelteSpaceLeftAndRight(edit_duty.getEditableText().toString() ) );
		mUserAddParam.setMobile(TextUtil.formatDelteSpaceLeftAndRight(edit_phoneOrLoginName.getEditableText().toString() ) );
	}
	
	//验证参数
	private boolean judgeParams(){
		// Checks run in order: name not empty, mobile not empty, mobile accepted by
		// PhoneNumberUtils.isPhoneNum, mobile not the current user's own number. The first failure
		// shows its toast and false is returned; true is returned only when all pass.
		boolean result = false;
		
		buildPartOfAddDataFromEdit();
		
		if(mUserAddParam.getUserName().equals("")){
			ToastUtils.display(this, "姓名不能为空");
		}else if(mUserAddParam.getMobile().equals("")){
			ToastUtils.display(this, "手机号不能为空");
		}else if(!PhoneNumberUtils.isPhoneNum(mUserAddParam.getMobile())){
			ToastUtils.display(this, "请输入正确的手机号");
		}else {
			UserInfoBean currentUser = GlobalVarData.getInstance().getCurrentUser();
			
			if(currentUser!= null &&  currentUser.getMobilePhone()!=null && mUserAddParam.getMobile().equals(currentUser.getMobilePhone() ) ){
				ToastUtils.display(this, "手机号不能为自己当前帐号");
			}else {
				result = true;
			}
		}
		
		return result;
	}
	
	
	//请求添加成员。
	private void requestAddMemberOne(){
		
		// Both limits are checked locally before any network call, and reaching a cap counts as
		// full (>=). For example, with an organization cap of 500 and 500 stored users, the invite
		// is blocked.
		int orgMembers = DaoFactory.getInstance().getEnterUserDao().searchUserCountByEnterId(enterid);
		if (orgMembers >= getActivity().getResources().getInteger(R.integer.org_member_count)) {
			ToastUtils.display(getActivity(), getActivity().getResources().getString(R.string.org_member_limit_text));
			return;
		}
		
		
		// The department count uses depidSet, which is "" when the company root is the target.
		int memberCount = DaoFactory.getInstance().getDeptMemberDao().searchMemberCountByDepartId(enterid,depidSet);
		if(memberCount >= getActivity().getResources().getInteger(R.integer.depart_member_count)){
			//该部门已达人数上限
			ToastUtils.display(getActivity(), "该部门已达人数上限");
			return;
		}
		
		
		// The progress layer is closed again in onError and onNext; onCompleted does nothing.
		getHelper().showProgressLayer();
		
		// A new use case is created for each request, and the field keeps only the latest one so
		// that onDestroy can unsubscribe it.
		inviteUserJoinEnter = new InviteUserJoinEnter();
		
		inviteUserJoinEnter.execute(new Subscriber<InviteUserJoinEnterResult>() {
			@Override
			public void onCompleted() {
			}
			
			@Override
			public void onError(Throwable e) {
				getHelper().closeProgressLayer();
				ToastUtils.display(getActivity(), "添加失败");
			}
			
			@Override
			public void onNext(InviteUserJoinEnterResult result) {
				getHelper().closeProgressLayer();
				// A null result only closes the progress layer. Only Constant.OK finishes the
				// screen; any other code shows the server message and keeps the form for another
				// try.
				if(result != null){
					
					if (result.getResultCode() == Constant.OK) {
						ToastUtils.display(getActivity(), "邀请成功");
						finish();
					}else{
						ToastUtils.display(getActivity(), result.getResultMessage());
					}
				}
			}
		}, InviteUserJoinEnter.Params.toParams(mUserAddParam.getMobile(), mUserAddParam.getUserName(), enterid, depidSet, mUserAddParam.getPosition() ));
	}
	
	
	/**
	 * Runs on the main thread for any organization event: the toast appears only for
	 * ORGDATA_ADD_MEMBER_FINISH, using the name in the last built mUserAddParam, but every event
	 * closes the progress layer and goes back.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventConstant.EventOrganizationData org) {
		switch (org) {
		case ORGDATA_ADD_MEMBER_FINISH:
			ToastUtils.displayTimeLong(AddMemberOneActivity.this, "已经成功邀请["+mUserAddParam.getUserName()+"]进入本组织");
			break;
		default:
			break;
		}
		getHelper().closeProgressLayer();
		
		onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribing stops delivery to the anonymous subscriber, which uses this activity,
		// after the activity is destroyed.
		if (null != inviteUserJoinEnter) {
			inviteUserJoinEnter.unsubscribe();
		}
	}
}
