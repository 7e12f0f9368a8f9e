/*
 * Form for creating a department under a chosen parent, which is either the organization itself or
 * an existing department. `onCreate` reads the parent id and enterprise id from the intent, shows
 * the parent's name, and lets the user pick another parent through a chooser screen whose result
 * refreshes the label. The header's finish button runs local checks on the name, sort number,
 * depth and count limits from resources. It then sends an `AddDepartment` request; a successful
 * reply builds a `DepartBean` that is handed to `OrganizationEditManager.addDepart`. An
 * `ORGDATA_ADD_DEPART_FINISH` event then opens a success dialog that either closes the screen or
 * resets the form for another entry.
 */
package cn.calnotra.activitys.org;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.DialogToolOrg;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.manager.OrganizationEditManager;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.db.enter.bean.DepartmentTable;
import pro.simba.domain.interactor.enter.AddDepartment;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.AddDepartmentResult;

import rx.Subscriber;

public class AddDepartmentActivity extends SimbaHeaderActivity
{
	/**
	 * Intent extra key for the parent department id; `onCreate` reads the same literal string
	 * rather than this constant.
	 */
	public static final String NAME_bundle = "name_departid";
	public static final String NAME_ENTERID = "enterid";
	private AddDepartment addDepartment;

	public static final int REQUEST_CODE = 11;

	EditText editSubdepartName;
	EditText editNumber;
	TextView tv_departName;
	/** 点击上级部门 布局 */
	LinearLayout tv_tochoose;
	/** 部门箭头 */
	ImageView iv_showPop;
	View view_mAnchor;

	CompanyBean cbean;
	/**
	 * A null value, or one equal to the enterprise id, means the new department sits directly
	 * under the organization. `requestAdddepartment` rewrites that case to "" and stores it back
	 * here, so later callbacks see "".
	 */
	String parentDepid = null; // 用户选择的部门的id
	String comanyClanid = null;
	long enterid = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddepartment);
		parentDepid = getIntent().getStringExtra("name_departid");
		// Defaults to 0 when the extra is absent; every cache and DAO lookup below is keyed by
		// this value.
		enterid = getIntent().getLongExtra(NAME_ENTERID, 0);
		// Views must be found before the title, values and listeners are set, because those steps
		// dereference the view fields.
		initComponent();
		initTitle();
		initComponentValue();
		initEvent();
	}

	@Override
	protected void initComponent()
	{
		super.initComponent();
		tv_departName = (TextView)this.findViewById(R.id.adddepartment_tv_departName);
		tv_tochoose = (LinearLayout)this.findViewById(R.id.adddepartment_ll_tochoose);
		iv_showPop = (ImageView)this.findViewById(R.id.adddepartment_iv_showSortNumpop);
		view_mAnchor = findViewById(R.id.view_mAnchor);
		editSubdepartName = (EditText)this.findViewById(R.id.adddepartment_edit_subdepartName);
		editNumber = (EditText)this.findViewById(R.id.adddepartment_edit_number);
	}
	
	private void initTitle()
	{
		mTitleText.setText(R.string.add_depart);
		mRightBtn.setBackgroundDrawable(null);
		mRightBtn.setText(getString(R.string.finish));
		mRightBtn.setVisibility(View.VISIBLE);
	}

	/*
	 * 控件赋值
	 */
	@Override
	protected void initComponentValue()
	{
		super.initComponentValue();
		// If no company is cached for `enterid`, the parent label is left as it is.
		cbean = CompanyCacheManager.getInstance().getCompany(enterid);
		if (cbean != null)
		{
			//企业的id
			comanyClanid = cbean.enterId + "";
			//传递的部门id为空,或者是跟企业的id相等
			if (parentDepid == null || parentDepid.equals(comanyClanid))
			{
				//设置部门的名称为 公司的名称
				tv_departName.setText(cbean.name);
			}
			else
			{
				//如果不是 查询该部门id的部门
				DepartBean dbean = DepartCacheManager.getInstance().getDepart(parentDepid, enterid);
				if (dbean != null)
				{
					tv_departName.setText(dbean.departName);
				}
			}
		}
	}

	/**
	 * 给控件添加事件监听
	 */
	@Override
	protected void initEvent()
	{
		super.initEvent();
		tv_tochoose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The chooser receives the current parent id and reports back through
				// `onActivityResult`.
				ActivityUtil.toChooseDepartmentActivityForResult(AddDepartmentActivity.this, REQUEST_CODE, parentDepid, enterid);
			}
		});

		editNumber.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}


			@Override
			public void afterTextChanged(Editable s)
			{
				// 检验输入框内容，排除为0的情况
				if (s != null)
				{
					// Only the exact text "0" is cleared. Inputs such as "00" or "05" stay and are
					// parsed later. Typing "0" therefore leaves an empty field, which
					// `requestAdddepartment` treats as order 0.
					if (s.toString().equals("0"))
					{
						editNumber.setText("");
					}
				}
			}

		});
	}

	@Override
	public void onPause()
	{
		super.onPause();
		KeyBoardUtil.hideSoftInput(editSubdepartName);
	}

	/**
	 * 点击完成
	 */
	@Override
	protected void onRightBtnClick()
	{
		super.onRightBtnClick();
		requestAdddepartment();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (addDepartment != null)
		{
			// Stops the pending request from delivering callbacks to a destroyed activity; only
			// the most recent request is held here.
			addDepartment.unsubscribe();
		}
		dismissDialog();
	}

	/**
	 * 从选择部门界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Neither `requestCode` nor `resultCode` is checked. Any non-null `data` replaces the
		// parent with its `name_checkid` extra and reruns `initComponentValue` to relabel.
		if (data != null)
		{
			parentDepid = data.getStringExtra("name_checkid");
			initComponentValue();
		}
	}

	/**
	 * Progress dialog shown while a request is pending. `dismissDialog` nulls it, so repeated
	 * calls do nothing.
	 */
	protected Dialog mDialog;

	protected void dismissDialog()
	{
		if (mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 添加部门网络请求
	 * departId
	 * parentDepartId
	 * departName
	 * orderid
	 */
	private void requestAdddepartment()
	{
		String order = TextUtil.formatDelteSpaceLeftAndRight(editNumber.getEditableText().toString());
		String departName_request = TextUtil.formatDelteSpaceLeftAndRight(editSubdepartName.getText().toString());
		int orderid_request = 0;
		// Normalizes the parent before validation. Both the limit checks and the request
		// parameters use the "" form for organization-level departments.
		if (parentDepid == null || parentDepid.equals(enterid + ""))
		{
			//如果添加的部门是公司直属的，parentid不能为公司id，需要为""
			parentDepid = "";
		}
		if (TextUtil.isEmpty(departName_request))
		{
			ToastUtils.display(getActivity(), R.string.departname_not_is_empty);
			editSubdepartName.requestFocus();
		}
		else if (departName_request.length() < 2 || departName_request.length() > 20)
		{
			ToastUtils.display(getActivity(), "请输入2-20个字符的名称");
			editSubdepartName.requestFocus();
		}
		else
		{
			// An empty sort field sends order 0.
			if (TextUtil.isEmpty(order))
			{
				orderid_request = 0;
			}
			else
			{
				try
				{
					// Values 0 to 999 pass the range check, so "1000" is refused. Text such as
					// "abc", or a number beyond `int` range, throws `NumberFormatException` and is
					// caught below.
					orderid_request = Integer.valueOf(order);
					// 限制输入的整数,不能大于999 不能小于0
					if (orderid_request > 999 || orderid_request < 0)
					{
						ToastUtils.display(getActivity(), "请输入1-999的排序号");
						return;
					}
				}
				catch (NumberFormatException e)
				{
					//用户输入的为非法的数字字符串，提示用户并返回
					ToastUtils.display(getActivity(), "请输入1-999的排序号");
					return;
				}

			}

			// Depth check against `depart_floor_max`: a parent at level L yields a child at L+1,
			// refused when L+1 reaches the limit. For example, with a limit of 5, a parent at
			// level 4 gives 5 >= 5 and is refused. No parent row skips this check.
			DepartmentTable pTable = DaoFactory.getInstance().getDepartDao().searchDepart(parentDepid, enterid);
			//如果用户选择的父部门级别是已经最大部门级别
			if (pTable != null && pTable.getLevel() + 1 >= getActivity().getResources().getInteger(R.integer.depart_floor_max))
			{
				ToastUtils.display(getActivity(), "最多允许5级部门，无法继续添加下级部门");
				return;
			}
			else
			{
				//获取当前组织的部门数量
				int mOrgDepCount = DaoFactory.getInstance().getDepartDao().searchDptCountByEnterId(enterid);
				if (TextUtils.isEmpty(parentDepid))
				{
					//此处 没有上级部门（上级部门为组织） ，判断当前组织的部门是否达到最大值
					if (mOrgDepCount >= getActivity().getResources().getInteger(R.integer.org_depart_branch_max))
					{
						ToastUtils.display(getActivity(), "当前组织的部门数量已达上限");
						return;
					}
				}
				else
				{
					//判断父部门的添加子部门数量是否已经达到最大
					int pDptCount = DaoFactory.getInstance().getDepartDao().searchDptCountByEnterIdAndParentId(enterid, parentDepid);
					//如果父部门的子部门的数量已经超出最大 或者 当前组织的数量已经超出最大 都不能再添加部门
					if (pDptCount >= getActivity().getResources().getInteger(R.integer.depart_branch_max)
							|| mOrgDepCount >= getActivity().getResources().getInteger(R.integer.org_depart_branch_max))
					{
						ToastUtils.display(getActivity(), "当前部门的子部门数量已达上限");
						return;
					}
				}
			}

			mDialog = ProgressDialogBuilder.show(this, false);
			// Copied into a final local so the anonymous subscriber can read the parsed order.
			final int requestOrder = orderid_request;
			// Each submit creates a new interactor and overwrites the field, so `onDestroy`
			// unsubscribes only the latest one.
			addDepartment = new AddDepartment();
			addDepartment.execute(new Subscriber<AddDepartmentResult>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					// Any failure shows the generic network-error text and hides the progress
					// dialog.
					ToastUtils.display(getActivity(), R.string.network_error);
					dismissDialog();
				}

				@Override
				public void onNext(AddDepartmentResult addDepartmentResult) {
					// The dialog is dismissed before the result is inspected, so a null result
					// just ends silently.
					dismissDialog();
					if(addDepartmentResult==null){
						return;
					}
					switch (addDepartmentResult.getResultCode()) {
						case Constant.OK:
							// The new bean takes `enterId` from the cached parent department, else
							// from the company. If neither exists, `enterId` keeps its default.
							DepartBean parent_departBean = DepartCacheManager.getInstance().getDepart(parentDepid, enterid);
							DepartBean new_departBean = new DepartBean();
							//部门id
							new_departBean.departId = addDepartmentResult.getDeptId();
							//如果该部门的父部门在缓存内找到.则使用该父部门的企业id
							if (parent_departBean != null)
							{
								new_departBean.enterId = parent_departBean.enterId;
							}
							else
							{
								//如果没有找到，则看看是否是公司的下面的第一层部门
								if (cbean != null)
								{
									new_departBean.enterId = cbean.enterId;
								}
							}

							new_departBean.departName = TextUtil.formatDelteSpaceLeftAndRight(editSubdepartName.getText().toString());
							new_departBean.initPinYin();
							new_departBean.parentDepartId = parentDepid;
							// The sort number is derived from the last sibling row for this
							// parent. If that row is another department, the new one gets its
							// `sortNo` + 1 (for example, 3 becomes 4). If the row is already the
							// new department, its `sortNo` is reused. With no siblings, `orderid`
							// keeps its default.
							List<DepartmentTable> pdt = DaoFactory.getInstance().getDepartDao().searchDepartByParentId(new_departBean.enterId, parentDepid);
							if (pdt != null && pdt.size() > 0)
							{
								DepartmentTable ptable = pdt.get(pdt.size() - 1);
								if (ptable != null)
								{
									if (!ptable.getDeptId().equals(addDepartmentResult.getDeptId()))
									{
										new_departBean.orderid = ptable.getSortNo() + 1;
									}
									else
									{
										new_departBean.orderid = ptable.getSortNo();
									}
								}
								else
								{
									new_departBean.orderid = 999;
								}
							}
							// A sort number entered by the user is kept as sent.
							if (requestOrder > 0)
							{
								new_departBean.orderid = requestOrder;
							}
							//将这个部门添加到组织内进行更新
							OrganizationEditManager.addDepart(new_departBean);
							break;
						default:
							ToastUtils.display(AddDepartmentActivity.this,addDepartmentResult.getResultMessage());
					}
				}
			},AddDepartment.Params.toParams(enterid,parentDepid,departName_request,orderid_request,""));
		}
	}
	/**
	 * 通知界面刷新
	 *
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventConstant.EventOrganizationData event)
	{
		// Runs on the main thread for organization-data events; only the add-finished case reacts.
		switch (event)
		{
			case ORGDATA_ADD_DEPART_FINISH:
				// The name is reread from the input, which still holds the submitted text because
				// only `reAddDepart` clears it.
				final String departName_request = TextUtil.formatDelteSpaceLeftAndRight(editSubdepartName.getText().toString());
				DialogToolOrg.createDialogAddDepartSuccess(this,departName_request, new DialogToolOrg.CreateDepartSucceeListener()
				{
					@Override
					public void onToMainActivity()
					{
						AddDepartmentActivity.this.finish();
					}

					@Override
					public void reAddDepart()
					{
						// Resets both inputs and relabels the parent. `parentDepid` is kept, so
						// the next department goes under the same parent.
						editSubdepartName.setText("");
						editNumber.setText("");
						initComponentValue();
						editSubdepartName.requestFocus();
					}
				});
				break;
		}
	}
}
