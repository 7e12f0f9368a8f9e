/*
 * Address-book screen that sets its title and places a PhoneContactFragment in the main_frame
 * container. initComponent keeps a fragment already attached to that container instead of adding
 * another one.
 */
package cn.calnotra.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.call.PhoneContactFragment;

/**
 * 电话联系人
 * 
 * @className: PhoneContactActivity
 * @classDescription: 电话联系人
 */
public class PhoneContactActivity extends SimbaHeaderActivity {

	PhoneContactFragment fragment;
	FragmentTransaction fragmentTransaction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_phonecontact);

		initComponent();
		initEvent();
	}

	@Override
	protected void initComponent() {
		super.initComponent();

		mTitleText.setText(R.string.addressbook);

		new PhoneContactFragment();
		// After the activity is recreated, the fragment manager can restore the fragment into
		// main_frame. Reusing it here stops a second copy from being stacked on top.
		if (getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof PhoneContactFragment) {
			fragment = (PhoneContactFragment) getSupportFragmentManager().findFragmentById(R.id.main_frame);
			return;
		}
		fragment = PhoneContactFragment.newInstance(true);
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.main_frame, fragment);
		// This commit still goes through if the activity's state has already been saved, but the
		// add may then be lost if that saved state is restored later.
		fragmentTransaction.commitAllowingStateLoss();
	}

}
