/*
 * Two-step screen for adding contacts as members of a department or organization.
 * `ChooseContactFragment` and `SelectContactResultFragment` sit in two stacked containers, and
 * only one is visible at a time. The `isChoose` flag decides which step is shown, and `initTitle`
 * rebinds the header buttons for that step. The choose fragment's sure callback, or the header
 * confirm button, moves to the result step, whose finish button confirms through a dialog before
 * submitting.
 */
package cn.calnotra.activitys.org;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.activitys.org.fragment.ChooseContactFragment;
import cn.calnotra.activitys.org.fragment.SelectContactResultFragment;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.dialog.AddMemberDialog;
import cn.calnotra.util.ToastUtils;

public class AddMemberByContactActivity extends SimbaBaseActivity implements ChooseContactFragment.OnClickBtnSureListener
{
	public static final String NAME_ENTERID = "name_enterid";
	public static final String NAME_DEPTID = "name_depid";
	public long companyid = 0;
	public long enterid = 0;
	LinearLayout ll_choose;
	LinearLayout ll_result;
	
	public ChooseContactFragment chooseFrg;
	public SelectContactResultFragment resultFrg;
	
	TextView tv_title;
	TextView tv_right;
	
	//当前部门的id
	public String deptid;
	
	public String depName="";
	
	/**
	 * Initialized at construction, before `onCreate`, and reused for every fragment lookup.
	 */
	private FragmentManager fm = getSupportFragmentManager();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmemberbycontact);
		initIntentData();
		initComponent();
		initComponentValue();
		initEvent();
		initTitle();
	}
	
	private void initIntentData()
	{
		deptid = getIntent().getStringExtra(NAME_DEPTID);
		enterid = getIntent().getLongExtra(NAME_ENTERID, 0);
		companyid = enterid;
		// `deptid` may be null or unknown. The label then falls back to the company name, and
		// stays "" if neither is cached.
		DepartBean dbean = DepartCacheManager.getInstance().getDepart(deptid, enterid);
		if(dbean!=null)
		{
			depName = dbean.departName;
		}
		else
		{
			CompanyBean cbean = CompanyCacheManager.getInstance().getCompany(enterid);
			if(cbean!=null)
			{
				depName = cbean.name;
			}
		}
	}
	/**
	 * True while the choose step is shown; each step change flips it and calls `initTitle` again
	 * so the header listeners match.
	 */
	boolean isChoose = true;
	/**
	 * 标题栏
	 */
	private void initTitle()
	{
		tv_title = (TextView) findViewById(R.id.addmemeberbycontact_tv_title);
		tv_right = (TextView) findViewById(R.id.addmemeberbycontact_tv_right);
		
		tv_title.setText(R.string.addressbook_add);
		if(isChoose)
		{
			tv_right.setText(R.string.ok);
			// In the choose step the confirm button stays invisible; the step change normally
			// arrives through `onClickBtnSure`.
			tv_right.setVisibility(View.INVISIBLE);
			tv_right.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if(!hasCheckSomeBody())
					{
						ToastUtils.display(AddMemberByContactActivity.this, R.string.please_select_a_staff);
					}
					else
					{
						isChoose = false;
						ll_choose.setVisibility(View.INVISIBLE);
						ll_result.setVisibility(View.VISIBLE);
						// Called directly because the fragment is already attached, and only its
						// container's visibility changes, which does not rerun its lifecycle.
						resultFrg.onStart();
						initTitle();
					}
				}
			});
			findViewById(R.id.header_layout_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		else
		{
			tv_right.setText(R.string.finish);
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Submission only happens after `judgeParams` passes and the user accepts the
					// `AddMemberDialog`, whose listener calls `requestAddList`.
					if(resultFrg.judgeParams())
					{
						AddMemberDialog d = new AddMemberDialog(getActivity(), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								resultFrg.requestAddList();
							}
						});
						d.show();
					}
				}
			});
			// In the result step the header back button returns to the choose step instead of
			// leaving the screen.
			findViewById(R.id.header_layout_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isChoose = true;
					ll_choose.setVisibility(View.VISIBLE);
					ll_result.setVisibility(View.INVISIBLE);
					initTitle();
				}
			});

		}
	}
	
	private boolean hasCheckSomeBody()
	{
		boolean has = false;
		// Reads the static `list_choose` on the fragment class. A null list, an empty list or a
		// missing fragment gives false.
		if(chooseFrg!=null && ChooseContactFragment.list_choose!=null)
		{
			int size = ChooseContactFragment.list_choose.size();
			if(size>0)
			{
				has = true;
			}
		}
		return has;
	}
	
	@Override
	protected void initComponent()
	{
		ll_choose = (LinearLayout) findViewById(R.id.addmemeberbycontact_ll_choose);
		ll_result = (LinearLayout) findViewById(R.id.addmemeberbycontact_ll_result);
	}

	@Override
	protected void initComponentValue()
	{
		ll_result.setVisibility(View.INVISIBLE);
		// Fragments already restored into these containers are reused. Only missing ones are
		// created, in a single transaction, so a recreated activity does not stack duplicates.
		chooseFrg = (ChooseContactFragment) fm.findFragmentById(R.id.addmemeberbycontact_ll_choose);
		resultFrg = (SelectContactResultFragment) fm.findFragmentById(R.id.addmemeberbycontact_ll_result);
		if(chooseFrg == null || resultFrg == null)
		{
			FragmentTransaction ft = fm.beginTransaction();
			if(chooseFrg == null)
			{
				chooseFrg = new ChooseContactFragment();
				ft.add(R.id.addmemeberbycontact_ll_choose, chooseFrg);
			}
			if(resultFrg == null)
			{
				resultFrg = new SelectContactResultFragment();
				ft.add(R.id.addmemeberbycontact_ll_result, resultFrg);
			}
			ft.commit();
		}
		// The listener is set on every pass, including on a reused fragment that would otherwise
		// hold no reference to this activity.
		chooseFrg.setListenerClickBtnSure(this);
	}

	@Override
	protected void initEvent()
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClickBtnSure()
	{
		// Same step change as the header confirm button, but without the selection check.
		isChoose = false;
		ll_choose.setVisibility(View.INVISIBLE);
		ll_result.setVisibility(View.VISIBLE);
		resultFrg.onStart();
		initTitle();
	}

}
