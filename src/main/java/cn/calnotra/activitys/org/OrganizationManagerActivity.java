/*
 * Menu screen for managing one company. It reads enterid from the launch Intent, shows the company
 * name from the cache, and its click handler opens either the name editor or
 * OrganizationEditActivity with the same enterid. The name is loaded again on each onResume, so a
 * rename made on another screen shows when the user returns.
 */
package cn.calnotra.activitys.org;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.util.ActivityUtil;

public class OrganizationManagerActivity extends SimbaHeaderActivity {

	public static final String NAME_enterid = "enterid";

	protected TextView mOrganizationNameText;

	protected CompanyBean company;

	protected long enterid = 0;

	@Override
	protected void initEvent() {
		super.initEvent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_manager);

		initIntent();
		initComponent();
		initEvent();
		// onResume also calls this right after onCreate, so the first start looks the company up
		// twice.
		initComponentValue();
	}

	private void initIntent() {
		Intent i = getIntent();
		if (i != null) {
			// A missing extra reads as 0. If the cache has no company for the id, the name text
			// keeps its layout value.
			enterid = i.getLongExtra(NAME_enterid, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initComponentValue();
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		this.setTitle("组织管理");
		mOrganizationNameText = (TextView) findViewById(R.id.text_orginazition_name);
	}

	@Override
	protected void initComponentValue() {
		company = CompanyCacheManager.getInstance().getCompany(enterid);
		if (company != null) {
			mOrganizationNameText.setText(company.getName());
		}
	}

	/**
	 * Has the public void(View) form that a layout's android:onClick attribute requires; clicks
	 * from views with any other id are ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.organization_manager_layout_name:
			ActivityUtil.toActivityWithEnterid(this, ModifyOrganizationNameActivity.class, enterid);
			break;

		case R.id.organization_manager_layout_edit:
			ActivityUtil.toActivityWithEnterid(this, OrganizationEditActivity.class, enterid);
			break;

		}
	}

}
