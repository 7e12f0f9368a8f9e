/*
 * Shows the details screen for either an organization or one of its departments. The choice is
 * made by whether the passed department id is among the cached company department ids. onCreate
 * reads the intent extras in initData, binds views in initComponent, fills them in
 * initCompoentValue and attaches listeners in initEvent; onNewIntent repeats only the data and
 * value steps. The three switches write the message-prompt, common-department and
 * default-organization settings, and the leave row runs the leave or dissolve use cases. Those use
 * cases share the progress dialog mDialog and return to MainActivity on success, while EventBus
 * events close or refresh the screen when their ids match.
 */
package cn.calnotra.activitys.org;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.MainActivity;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.manager.CommonDepartManager;
import cn.calnotra.manager.NewContactItemManager;
import cn.calnotra.manager.OrganizationEditManager;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.switchbutton.SwitchButton;

import com.android.volley.Request;
import com.apkfuns.logutils.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.db.enter.bean.DeptMemberTable;
import pro.simba.domain.interactor.enter.DissolveEnter;
import pro.simba.domain.interactor.enter.LeaveEnterFromUser;
import pro.simba.domain.interactor.enter.SetMasterEnter;
import pro.simba.domain.interactor.enter.subscriber.SetMasterEnterSubscriber;
import pro.simba.domain.manager.EnterManager;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.utils.mapper.EnterMapper;

import rx.Subscriber;

/**
 * Implements the switch listener itself, so all three SwitchButtons share onCheckedChanged, which
 * tells them apart by view id.
 */
public class EnterInfoActivity extends SimbaHeaderActivity implements SwitchButton.OnCheckedChangeListener{
	
	/**
	 * Intent extra keys read by initData; ENTERID is read with getLongExtra, so a missing extra
	 * yields 0.
	 */
	public static final String ENTERID 					= "enterId";
	
	public final static String DEPARTNAME 		        = "departname";      // 部门名称
	public final static String DEPARTID 		        = "departid";        // 部门id

	/**
	 * Defaults to false when absent, and false hides the chat-related rows and sets the title to
	 * "详情".
	 */
	public static final String ISFROMCHATACT 			= "isFromChatAct"; //是否从聊天中心进入该页面

	private long enterid;
	//调用leaveEnter使用
	private LeaveEnterFromUser leaveEnterFromUser;
	protected String mDepartName;
	protected String mDepartid;
	protected boolean isFromChatAct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterinfo);
		// initComponent must run before initCompoentValue because the view fields stay null until
		// it binds them, and initData must run before it because the values depend on enterid and
		// mDepartid.
		initComponent();
		initData(getIntent());
		initCompoentValue();
		initEvent();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent; initEvent is not called again, so each
		// listener stays attached once.
		setIntent(intent);
		initData(getIntent());
		initCompoentValue();
		
	}
	
	long groupId;
	
	Request request;

	ViewGroup leaveLayout;
	
	ViewGroup memberLayout;
	
	TextView leaveEnterText;
	
	CompanyBean mCompanyBean;
	
	TextView memberCountText;
	
	//是否正在刷新消息提醒状态
	final AtomicBoolean refresh = new AtomicBoolean(false);

	/**
	 * Runs from onCreate, onNewIntent and the refresh event, so every view it touches is set
	 * explicitly on each pass. On the first call from onCreate the switch listeners are not
	 * attached yet, because initEvent runs afterwards, so the setChecked calls here reach
	 * onCheckedChanged only on later calls.
	 */
	protected void initCompoentValue() {
		super.initComponentValue();
		mSharedSpaceLayout.setVisibility(View.GONE);
		shareSpaecBottomLine.setVisibility(View.GONE);
		mFaceLayout.setEnabled(true);
		setTitle(TextUtil.getResourceStr(getActivity(), R.string.departinfo));
		// mCompanyBean still holds whatever an earlier call loaded, so this is skipped on the
		// first call, and the company branch below reloads it anyway.
		if (mCompanyBean != null) {
			mMsgPromptBtn.setChecked(DepartBean.isPromtMsg(mCompanyBean.enterId, mDepartid));    //是否开启消息提醒模式
		}
		// A department id found in the cached company department ids is treated as the
		// organization itself; any other id is treated as a department.
		if (DepartCacheManager.getInstance().getCompanyDepartId().contains(mDepartid)) {  //公司
			
			// The lookup can return no row, which leaves mCompanyBean null; every use in this
			// branch is guarded by a null check.
			mCompanyBean = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().searchByEnterid(enterid));
			mCommonBtn.setChecked(false);  //公司不能设为常用部门
			mCommonBtn.setEnabled(false);
			//是否来自聊天窗口的群消息中
			if(!isFromChatAct  &&  mCompanyBean != null  &&  getResources().getInteger(R.integer.showLeaveOrCreate) == 0){
				leaveLayout.setVisibility(View.VISIBLE);  //可离开公司
			} else{
				leaveLayout.setVisibility(View.GONE);
			}
			mViewCommonDep.setVisibility(View.GONE);    //组织不能设为常用部门

			if(mCompanyBean != null){
				setTitle(mCompanyBean.getName()); 
				departNameText.setText(mCompanyBean.getName());
				setCompanyName(departIdText, mCompanyBean.enterId+"");
				mMsgPromptBtn.setChecked(DepartBean.isPromtMsg(mCompanyBean.enterId, mDepartid));
				
				SimbaImageLoader.displayEnterIcon(faceImage);
				
				//只有一个企业且没有默认组织时 设置此为默认组织
				if (GlobalVarData.getInstance().getCompanyList().size() == 1 && GlobalVarData.getInstance().getDefaultCompany() == null){
					mSwitchBtn.setChecked(true);
					SetMasterEnter setMasterEnter = new SetMasterEnter();
					setMasterEnter.execute(new SetMasterEnterSubscriber(mCompanyBean), SetMasterEnter.Params.toParams(enterid));
				}

                // The stored default for the current user is compared by enterId; equal ids mark
                // this organization as the default.
                if(SharePrefs.getDefaultOrg(GlobalVarData.getInstance().getCurrentUserId()) == mCompanyBean.enterId){
                    mSwitchBtn.setChecked(true);
                }
				if(mCompanyBean!=null&&EnterManager.getInstance().isManager(mCompanyBean.enterId)){  //管理员可解散组织
					leaveEnterText.setText("解散组织");
					leaveLayout.setVisibility(View.VISIBLE);
				}else{
					leaveEnterText.setText("离开组织");
				}
			}
			// 如果不来自消息中直接 点的详情
			if (!isFromChatAct) {
				mMsgPrompLayout.setVisibility(View.GONE);
				mRoamingMessageLayout.setVisibility(View.GONE);
				mOfflineFileLayout.setVisibility(View.GONE);
				mClearMsgLayout.setVisibility(View.GONE);
				memberLayout.setVisibility(View.GONE);
				mdepartMemberLayout.setVisibility(View.GONE);
				setTitle("详情");
			}
		}else{ // 部门
			// Only organizations can be the default, so departments hide that row.
			mDefaultOrg.setVisibility(View.GONE);

			//是否常用部门
			if(CommonDepartManager.getInstance().isCommonDepart(mDepartid, GlobalVarData.getInstance().getCurrentUserId() , enterid)){
				mCommonBtn.setChecked(true);
			}else{
				mCommonBtn.setChecked(false);
			}
			
			// The department comes from the cache and may be null; the title then stays as the
			// departinfo string set at the top.
			departBean = DepartCacheManager.getInstance().getDepart(mDepartid, enterid);
			SimbaImageLoader.displayDepartIcon(faceImage);
			if(departBean!=null){
				mMsgPromptBtn.setChecked(DepartBean.isPromtMsg(departBean.enterId, mDepartid));    //是否开启消息提醒模式
				
				setTitle(departBean.departName);    //部门名称
				departNameText.setText(departBean.departName);
				setCompanyName(departIdText, departBean.departId);
				
			}
			
			//如果不来自消息中直接 点的详情
			if (!isFromChatAct) {
				mMsgPrompLayout.setVisibility(View.GONE);
				mRoamingMessageLayout.setVisibility(View.GONE);
				mOfflineFileLayout.setVisibility(View.GONE);
				mClearMsgLayout.setVisibility(View.GONE);
				memberLayout.setVisibility(View.GONE);
				mdepartMemberLayout.setVisibility(View.GONE);
				setTitle("详情");
			}
			//部门不能退出
			leaveLayout.setVisibility(View.GONE);
		}
		
		// A non-zero showLeaveOrCreate hides the leave row last, overriding every visibility
		// chosen above, including the manager case.
		if(getResources().getInteger(R.integer.showLeaveOrCreate) != 0) {
            leaveLayout.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Fills the id text only when not opened from chat; otherwise the text view keeps its previous
	 * content.
	 */
	public void setCompanyName( TextView tv,String departid ){
		
		if(!isFromChatAct){
			tv.setText(departid);
		}
	}

	ImageView faceImage;

	TextView departNameText;

	private DissolveEnter dissolveEnter;

	DepartBean departBean;

	/**
	 * Creates a fresh LeaveEnterFromUser on each call, and leaveEnter and onDestroy use the latest
	 * one.
	 */
	protected void initData(Intent intent) {
		leaveEnterFromUser = new LeaveEnterFromUser();
		enterid = intent.getLongExtra(ENTERID, 0);
		mDepartName = intent.getStringExtra(DEPARTNAME);
		mDepartid = intent.getStringExtra(DEPARTID);
		isFromChatAct = intent.getBooleanExtra(ISFROMCHATACT, false);
	}

	TextView departIdText;

	protected View mdepartMemberLayout;

	protected View mOfflineFileLayout;
	
	protected View mRoamingMessageLayout;

	protected View mSharedSpaceLayout;

	protected View shareSpaecBottomLine;
	
	protected View mDefaultOrg;

	protected View mClearMsgLayout;

	protected View mMsgPrompLayout;

	protected PullToRefreshScrollView mPullToRefreshScrollView;

	TextView msgPrompTv;
	
	protected SwitchButton mMsgPromptBtn;
	
	protected SwitchButton mSwitchBtn;  //设置默认组织(设置后成为默认组织)

	protected SwitchButton mCommonBtn;
	
	protected View mViewCommonDep;  //常用部门layout

	protected View mFaceLayout;

	protected Dialog mDialog;

	/**
	 * Acts only when opened from chat. It uses the organization's enterId when present, else the
	 * department's, and does nothing when neither is loaded.
	 */
	@OnClick(R.id.departinfo_member_layout)
	public void departMemberLayoutOnClick() {
		if(isFromChatAct){
			if ( mCompanyBean != null) {
				ActivityUtil.toOrganizationActivity(getActivity(), mDepartid, mCompanyBean.enterId, "群资料");
			} else if (departBean != null) {
				ActivityUtil.toOrganizationActivity(getActivity(), mDepartid, departBean.enterId, "群资料");
			}
		}
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		
		findViewById(R.id.image_face_arrow).setVisibility(View.GONE);
		faceImage = (ImageView) findViewById(R.id.depart_image_face);
		departNameText = (TextView) findViewById(R.id.depart_text_name);
		mFaceLayout=findViewById(R.id.layout_depart_face);
		mdepartMemberLayout = findViewById(R.id.departinfo_member_layout);
		mOfflineFileLayout = findViewById(R.id.departinfo_layout_offlinefile);
		mRoamingMessageLayout= findViewById(R.id.departinfo_layout_roamingmessage);
		mSharedSpaceLayout= findViewById(R.id.departinfo_layout_sharedspace);
		shareSpaecBottomLine=findViewById(R.id.view2);
		mClearMsgLayout = findViewById(R.id.departinfo_layout_clear_msgreocrd);
		mMsgPrompLayout = findViewById(R.id.departinfo_layout_msgprompt);
		mMsgPromptBtn = (SwitchButton) findViewById(R.id.departinfo_checkbox_msgprompt);
		mCommonBtn = (SwitchButton) findViewById(R.id.departinfo_checkbox_common);
		mSwitchBtn = (SwitchButton) findViewById(R.id.departinfo_checkbox_defOrg);
		leaveEnterText = (TextView) findViewById(R.id.departinfo_tv_leaveEnter);
		mDefaultOrg = findViewById(R.id.departinfo_layout_defOrg);
		mViewCommonDep = findViewById(R.id.departinfo_layout_common);
		leaveLayout = (ViewGroup) findViewById(R.id.departinfo_layout_leaveEnter);
		departIdText = (TextView) findViewById(R.id.depart_text_departid);
		msgPrompTv = (TextView)findViewById(R.id.departinfo_tv_msgprompt_label);
		
		memberLayout = (ViewGroup) findViewById(R.id.departinfo_layout_member);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.departinfo_scrollview);
		
		memberCountText = (TextView) findViewById(R.id.departinfo_tv_member_count);
		
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED );
		
		if(getResources().getInteger(R.integer.showLeaveOrCreate) != 0) {
            leaveLayout.setVisibility(View.GONE);
        }

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	@Override
	public void onEventMainThread(Integer type) {
		super.onEventMainThread(type);
		if (type != null && type.intValue() == 16) {
			dismissDialog();
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mRoamingMessageLayout.setOnClickListener(mClickListener);
		mSharedSpaceLayout.setOnClickListener(mClickListener);
		mOfflineFileLayout.setOnClickListener(mClickListener);
		mMsgPromptBtn.setOnCheckedChangeListener(this);
		mCommonBtn.setOnCheckedChangeListener(this);
		mSwitchBtn.setOnCheckedChangeListener(this);
		leaveLayout.setOnClickListener(v -> {
            showLeaveEnterDialog();
        });
		
		
	}

	/**
	 * Requires a non-null mCompanyBean, which holds because the leave row is only made visible
	 * when it is loaded. Managers get an informational message with just the cancel button, since
	 * the confirm button is added only for non-managers. For a non-manager the dialog cannot be
	 * cancelled by back or outside touch, and confirming runs leaveEnter.
	 */
	private void showLeaveEnterDialog() {
		final TextDialogBuilder builder = new TextDialogBuilder(getActivity());
		if(EnterManager.getInstance().isManager(mCompanyBean.enterId)){
			builder.withMessageText("手机端暂无法解散组织，请下载PC客户端，从“组织-管理组织”进入组织管理后台操作。");
			builder.withMessageTextGravity(Gravity.CENTER);
		}else{
			builder.withMessageText("您确定退出该团队，退出将自动退出您所在的组织群。");
		}
		builder.withButton1Text("取消");
		int color = getActivity().getResources().getColor(R.color.theme_text_color);
		builder.withButton1TextColor(color);
		builder.setButton1Click((index) -> {
			if (builder != null) {
				builder.dismiss();
			}
			
		});
		if(!EnterManager.getInstance().isManager(mCompanyBean.enterId)){
			builder.withButton2TextColor(color);
			builder.withButton2Text("确认");
			builder.isCancelable(false);
			builder.isCancelableOnTouchOutside(false);
			builder.setButton2Click((index) -> {
				if (builder != null) {
					builder.dismiss();
				}
				if(EnterManager.getInstance().isManager(mCompanyBean.enterId)){
					dissolveEnter();
				}else{
					leaveEnter();
				}
			});
		}
		builder.show();
	}

	/**
	 * Handles the offline-file and shared-space rows; both first request read and write storage
	 * permission through RxPermissions, which emits true only when every requested permission is
	 * granted.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.departinfo_layout_msgprompt:
				// 刷新中时提示用户等待
				if (refresh.get()) {
					ToastUtils.display(EnterInfoActivity.this, R.string.please_wait);
				} else {
					mMsgPromptBtn.setChecked(!mMsgPromptBtn.isChecked());
				}
				break;
			case R.id.departinfo_layout_offlinefile: {
				final Context context = EnterInfoActivity.this;
				//申请文件读写权限
				subscription = new RxPermissions(EnterInfoActivity.this).request(
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
					if (granted) { // Always true pre-M
						// The offline-file fragment receives enterid as its argument and is shown
						// over this screen through doFragmentTransaction, so back closes it first.
						EnterContactsOfflineFileFragment fragment = new EnterContactsOfflineFileFragment();
						Bundle bundle = new Bundle();
						bundle.putLong(EnterContactsOfflineFileFragment.ENTER_ID, enterid);
						fragment.setArguments(bundle);
						doFragmentTransaction(fragment);
					} else {
						// Oups permission denied
						ToastUtils.display(context, "请授权读取文件权限后操作");
					}
				}, throwable -> {
					throwable.printStackTrace();
				});
			}
			break;
			case R.id.departinfo_layout_sharedspace: {
				final Context context = EnterInfoActivity.this;
				//申请文件读写权限
				subscription = new RxPermissions(EnterInfoActivity.this).request(
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
					if (granted) { // Always true pre-M
						Bundle arg = new Bundle();
						// The team id is looked up in the cache from mDepartid and passed with
						// enterid and mDepartid to the shared space screen.
						String teamId = DepartCacheManager.getInstance().getDevTeamId(mDepartid);
						arg.putString("teamInfoId", teamId);
						arg.putBoolean("iscontact",false);
						arg.putLong("enterId",enterid);
						arg.putString("title","企业共享空间");
						arg.putString("teamid", mDepartid);
						ActivityUtil.toSharedSpaceActivity(getActivity(), arg);
					} else {
						// Oups permission denied
						ToastUtils.display(context, "请授权读取文件权限后操作");
					}
				}, throwable -> {
					throwable.printStackTrace();
				});
			}
			break;
			default:
				break;
			
			}
		}
	};
	

	@Override
	public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		
		case R.id.departinfo_checkbox_msgprompt:
			
			//修改消息提醒模式
			DepartBean.setPromptMsg(enterid, mDepartid, isChecked);
			
			break;
		case R.id.departinfo_checkbox_common:
			// The user's own department cannot be marked common, so the switch is flipped back
			// without animation and an explanation dialog is shown.
			if (isMyDepart()) {
				buttonView.setCheckedNoAnimate(!isChecked);
				showMyDepartDialog();

			} else {
				// 修改常用部门
				if (isChecked) {
					// A false result from addMakeCommon only shows a failure toast.
					boolean flag = CommonDepartManager.getInstance().addMakeCommon(mDepartid, GlobalVarData.getInstance().getCurrentUserId(), enterid);
					if (!flag) {
						ToastUtils.display(this, R.string.add_department_of_common_used_fail);
					}
				} else {
					CommonDepartManager.getInstance().removeMakeCommon(mDepartid, GlobalVarData.getInstance().getCurrentUserId(), enterid);
				}
				// The contact list is rebuilt after every add or remove, so the common-department
				// section reflects the change.
				NewContactItemManager.getInstance().initContacts();
			}
			break;
		case R.id.departinfo_checkbox_defOrg:
			// Checking calls setDefaultOrg only when this organization is not already stored as
			// the default. Unchecking the current default is refused by re-checking the switch
			// with a toast, so the default changes only by choosing another organization.
			// Unchecking a non-default organization does nothing.
			if(isChecked){
				if(SharePrefs.getDefaultOrg(GlobalVarData.getInstance().getCurrentUserId()) != mCompanyBean.enterId){
					setDefaultOrg();
				}
			}else{
				if(SharePrefs.getDefaultOrg(GlobalVarData.getInstance().getCurrentUserId()) == mCompanyBean.enterId){
					buttonView.setCheckedNoAnimate(true);
					ToastUtils.display(getActivity(), TextUtil.getResourceStr(getActivity(),R.string.note_for_banedit_default));
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否为我自己所在部门
	 */
	private boolean isMyDepart() {
		DeptMemberTable deptMember = DaoFactory.getInstance().getDeptMemberDao().searchDeptMember(enterid, mDepartid, GlobalVarData.getInstance().getCurrentUserId());
		if (deptMember != null) {
			return true;
		}
		return false;
	}

	/**
	 * 显示提示Dialog
	 */
	private void showMyDepartDialog() {
		final TextDialogBuilder dialog = new TextDialogBuilder(getActivity());
		dialog.withCustomTitleText("提示");
		dialog.withMessageText("我所在部门不能设置为常用部门");
		dialog.withButton1Text("确定");
		dialog.withButton1TextColor(getActivity().getResources().getColor(R.color.widget_color_0079ff));

		dialog.setButton1Click((index) -> {
            dialog.dismiss();
        });
        dialog.show();
	}
	
	/**
	 * 设置默认组织
	 */
	private void setDefaultOrg(){
		//无网络连接
		if(!NetWorkUtils.isAvailable(getActivity())){
			mSwitchBtn.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ToastUtils.display(getActivity(), getString(R.string.network_disconnect));
					mSwitchBtn.setCheckedNoAnimate(false);
				}
			}, 500);
			return;
		}

		mDialog = ProgressDialogBuilder.show(getActivity(), false);
		SetMasterEnter setMasterEnter = new SetMasterEnter();
		setMasterEnter.execute(new SetMasterEnterSubscriber(mCompanyBean), SetMasterEnter.Params.toParams(enterid));
	}
	

	/**
	 * 解散组织
	 */
	private void dissolveEnter(){
		mDialog = ProgressDialogBuilder.show(getActivity(), false);
		dissolveEnter = new DissolveEnter();
		dissolveEnter.execute(new Subscriber<BaseResult>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				dismissDialog();
				ToastUtils.display(getActivity(), "解散失败");
			}

			@Override
			public void onNext(BaseResult baseResult) {
				dismissDialog();
				if(baseResult != null && baseResult.getResultCode() == Constant.OK) {
					ToastUtils.display(getActivity(), mCompanyBean.getName()+"已解散");
					OrganizationEditManager.leaveEnter(mCompanyBean.enterId);
					//主企业 退出了要清空
					if(GlobalVarData.getInstance().getDefaultCompany() != null
							&& GlobalVarData.getInstance().getDefaultCompany().enterId == mCompanyBean.enterId) {
						GlobalVarData.getInstance().setDefaultCompany(null);
					}
					Intent intent = new Intent(getActivity(), MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
					finish();
				} else if(baseResult != null) {
					ToastUtils.display(getActivity(), baseResult.getResultMessage());
				} else {
					ToastUtils.display(getActivity(), "解散失败");
				}
			}
		}, DissolveEnter.Params.toParams(mCompanyBean.enterId));
	}
	
	/**
	 * 离开组织
	 */
	private void leaveEnter() {
		mDialog = ProgressDialogBuilder.show(getActivity(), false);
		leaveEnterFromUser.execute(new Subscriber<BaseResult>() {
			
			@Override
			public void onCompleted() {
				
			}
			
			@Override
			public void onError(Throwable e) {
				dismissDialog();
				ToastUtils.display(getActivity(), "离开失败");
			}
			
			@Override
			public void onNext(BaseResult result) {
				dismissDialog();
				if(result!=null && (result.getResultCode() == Constant.OK || result.getResultCode() == 500)) {
					ToastUtils.display(getActivity(), "已经离开" + mCompanyBean.getName());
					OrganizationEditManager.leaveEnter(mCompanyBean.enterId);
					DaoFactory.getInstance().getEnterDao().delete(mCompanyBean.enterId);
					//主企业 退出了要清空
					try {
						// getDefaultCompany is dereferenced without a null check, so with no
						// default set the exception is caught and logged, and the default stays as
						// it was.
						if(GlobalVarData.getInstance().getDefaultCompany().enterId == mCompanyBean.enterId) {
							GlobalVarData.getInstance().setDefaultCompany(null);
						}
					} catch (Exception e) {
						LogUtils.d(e);
					}
					Intent i = new Intent(getActivity(), MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(i);
					finish();
				} else if(result!=null){
					ToastUtils.display(EnterInfoActivity.this, result.getResultMessage());
                } else {
                    LogUtils.d(",.,.");
                    ToastUtils.display(getActivity(), "离开失败");
                }
			}
		},
		LeaveEnterFromUser.Params.toParams(mCompanyBean.enterId));
	}
	
	
	/**
	 * Null-safe, and it clears mDialog, so repeated calls after the first do nothing.
	 */
	private void dismissDialog() {
		if(mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 退出企业回调
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SyncMsgEvent.SyncExitEnterUIEvent event) {
		if (event != null && event.enterId == enterid) {
			if (TextUtil.isEmpty(event.departId) || (!TextUtil.isEmpty(event.departId) && event.departId.equals(mDepartid))) {
				finish();
			}
		}
	}


	/**
	 * 企业信息刷新回调
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SyncMsgEvent.SyncRefreshEnterEvent event) {
		if (event != null && event.enterId == enterid) {
			if (TextUtil.isEmpty(event.departId) || (!TextUtil.isEmpty(event.departId) && event.departId.equals(mDepartid))) {
				initCompoentValue();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if(request !=null){
			request.cancel();
		}

		if(dissolveEnter != null) {
			dissolveEnter.unsubscribe();
		}

		if(leaveEnterFromUser != null) {
			leaveEnterFromUser.unsubscribe();
		}

		super.onDestroy();
	}

	/**
	 * 在本界面之上显示 fragment(如组织离线文件)，返回键先关闭它
	 */
	private void doFragmentTransaction(android.support.v4.app.Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, fragment)
				.addToBackStack(null)
				.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			super.onBackPressed();
		}
	}
}
