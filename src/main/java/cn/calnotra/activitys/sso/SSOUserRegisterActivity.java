/*
 * Runs a multi-step sign-up flow after a third-party login by swapping step fragments inside
 * R.id.container. startActivity passes a ThirdLoginUserInfo extra, and onCreate reads it and marks
 * its op type as "wx_login". It then shows step 1001, or on recreation the step whose fragment
 * class name onSaveInstanceState stored. switchNextFragment and switchSetPwdFragment both record
 * the shown fragment in currentFragment, which is what the saved state names. A
 * SwitchFragmentEvent on the event bus moves to the social password step, and toLoginActivity ends
 * the flow by returning RESULT_OK with an SSOLoginParam to the caller.
 */
package cn.calnotra.activitys.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.fragment.GetVerifyFragment;
import cn.calnotra.activitys.fragment.InputNumberFragment;
import cn.calnotra.activitys.fragment.PasswordSetFragment;
import cn.calnotra.activitys.fragment.VerifyHelpFragment;
import cn.calnotra.activitys.sso.mobileverify.SsoMobileVerifyFragment;
import cn.calnotra.activitys.sso.model.ThirdLoginUserInfo;
import cn.calnotra.activitys.sso.setpwd.SsoPwdSetFragment;
import cn.calnotra.activitys.sso.setpwd.SsoPwdSetPresenter;
import cn.calnotra.util.SharePrefs;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SSOUserRegisterActivity extends SimbaHeaderActivity {

	/**
	 * Bundle keys for the saved fragment class name and the login info; onSaveInstanceState writes
	 * both, and onCreate and onRestoreInstanceState read them back.
	 */
	private static String STATE_FRAGMENT_SHOW = "STATE_FRAGMENT_SHOW";
	private static String STATE_THIRDLOGINUSERINFO = "STATE_THIRDLOGINUSERINFO";
	private FragmentManager fragmentManager;
	/**
	 * Starts as a plain Fragment so that onSaveInstanceState can read a class name even before any
	 * step is shown; each switch method replaces it with the step it just showed.
	 */
	private Fragment currentFragment = new Fragment();
	private ThirdLoginUserInfo thirdLoginUserInfo;

	/**
	 * This extra key is shared by startActivity, onCreate and the password-step fragment
	 * arguments; LOGIN_PARAM keys the result bundle built in toLoginActivity.
	 */
	public static final String THIRD_LOGIN_USER_INFO = "thirdLoginUserInfo";
	public static final String LOGIN_PARAM = "SSOLoginParam";

	/**
	 * Step fragments are created lazily in switchNextFragment and reused on later switches to the
	 * same step, while ssoPwdSetFragment is rebuilt on every switchSetPwdFragment call.
	 */
	protected InputNumberFragment inputNumberFragment;
	protected GetVerifyFragment getVerifyFragment;
	protected PasswordSetFragment passwordSetFragment;
	protected VerifyHelpFragment verifyHelpFragment;
	protected SsoPwdSetFragment ssoPwdSetFragment;
	protected SsoMobileVerifyFragment ssoMobileVerifyFragment;

	/**
	 * Launches the flow for a result; the caller gets this requestCode back together with the
	 * RESULT_OK intent that toLoginActivity sets.
	 */
	public static final void startActivity(Activity context, ThirdLoginUserInfo thirdLoginUserInfo, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(context, SSOUserRegisterActivity.class);
		intent.putExtra(THIRD_LOGIN_USER_INFO, thirdLoginUserInfo);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normal);

		// The op type is set only when the extra is present, so a launch without the extra leaves
		// thirdLoginUserInfo null unless saved state later replaces it.
		thirdLoginUserInfo = getIntent().getParcelableExtra(THIRD_LOGIN_USER_INFO);
		if (thirdLoginUserInfo != null) {
			thirdLoginUserInfo.setOpType("wx_login");
		}

		isAutoLink = false;

		initComponent();
		initEvent();
		initComponentValue();

		mLeftLayout.setVisibility(View.INVISIBLE);
		// A fresh start shows the number step. On recreation the saved class name picks the step:
		// an empty name or InputNumberFragment gives 1001, GetVerifyFragment gives 1002,
		// VerifyHelpFragment gives 1004, SsoPwdSetFragment shows the social password step, and
		// anything else gives 1003.
		if (savedInstanceState == null) {
			switchNextFragment(1001);
		} else {
			String fragmentName = savedInstanceState.getString(STATE_FRAGMENT_SHOW);// 相应的fragment名
			// On recreation the login info saved in the bundle overrides the intent extra read
			// above.
			thirdLoginUserInfo = savedInstanceState.getParcelable(STATE_THIRDLOGINUSERINFO);

			if (TextUtils.isEmpty(fragmentName)) {
				switchNextFragment(1001);
			} else if (fragmentName.equals(InputNumberFragment.class.getName())) {
				switchNextFragment(1001);
			} else if (fragmentName.equals(GetVerifyFragment.class.getName())) {
				switchNextFragment(1002);
			} else if (fragmentName.equals(VerifyHelpFragment.class.getName())) {
				switchNextFragment(1004);
			} else if (fragmentName.equals(SsoPwdSetFragment.class.getName())) {
				switchSetPwdFragment();
			} else {
				switchNextFragment(1003);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setSystemBar();
	}

	@Override
	protected void setIsAutoLogin() {
		// Overrides the base hook so that this flow always stores auto login as off.
		SharePrefs.setAutoLogin(this, false);
	}

	@Override
	protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Maps the saved class name to a step with the same branches as onCreate and reloads the
		// login info from the bundle.
		String fragmentName = savedInstanceState.getString(STATE_FRAGMENT_SHOW);// 相应的fragment名
		thirdLoginUserInfo = savedInstanceState.getParcelable(STATE_THIRDLOGINUSERINFO);

		if (TextUtils.isEmpty(fragmentName)) {
			switchNextFragment(1001);
		} else if (fragmentName.equals(InputNumberFragment.class.getName())) {
			switchNextFragment(1001);
		} else if (fragmentName.equals(GetVerifyFragment.class.getName())) {
			switchNextFragment(1002);
		} else if (fragmentName.equals(VerifyHelpFragment.class.getName())) {
			switchNextFragment(1004);
		} else if (fragmentName.equals(SsoPwdSetFragment.class.getName())) {
			switchSetPwdFragment();
		} else {
			switchNextFragment(1003);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the class name of whatever currentFragment holds, so only the classes tested in
		// onCreate restore a specific step, and any other name restores step 1003.
		outState.putString(STATE_FRAGMENT_SHOW, currentFragment.getClass().getName());// 当前显示fragment
		outState.putParcelable(STATE_THIRDLOGINUSERINFO, thirdLoginUserInfo);
		super.onSaveInstanceState(outState);
	}

	@Override
	public int getTinStatusBarResid() {
		return R.color.status_bar_gray;
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		setTitle(getString(R.string.user_login));
	}

	/**
	 * Builds a new SsoPwdSetFragment on every call and passes it the login info as an argument.
	 * currentFragment is updated here, so state saved after this switch records this step.
	 */
	protected void switchSetPwdFragment() {
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		ssoPwdSetFragment = new SsoPwdSetFragment();
		t.replace(R.id.container, ssoPwdSetFragment);

		Bundle bundle = new Bundle();
		bundle.putParcelable(THIRD_LOGIN_USER_INFO, thirdLoginUserInfo);
		ssoPwdSetFragment.setArguments(bundle);
		t.replace(R.id.container, ssoPwdSetFragment);
		t.commitAllowingStateLoss();
		currentFragment = ssoPwdSetFragment;
		// The presenter is built after the commit and gets the same login info; this activity
		// keeps no reference to it.
		new SsoPwdSetPresenter(ssoPwdSetFragment, thirdLoginUserInfo);
	}

	public void toLoginActivity(String loginUserNbr, String loginUserPwd) {
		Bundle bundle = new Bundle();
		// Packs the number and password into an SSOLoginParam under LOGIN_PARAM so the caller can
		// read them from the result intent.
		SSOLoginParam ssoLoginParam = new SSOLoginParam(loginUserNbr, loginUserPwd, true);
		bundle.putParcelable(LOGIN_PARAM, ssoLoginParam);
		// Returns RESULT_OK with the login parameters to the activity that called startActivity, then closes.
		getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
		getActivity().finish();
	}

	/**
	 * Empty marker event; when it is posted on the event bus, a registered instance switches to
	 * the social password step on the main thread.
	 */
	public static class SwitchFragmentEvent {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SwitchFragmentEvent event) {
		switchSetPwdFragment();
	}

	/**
	 * 根据请求code<br>
	 * 选择显示的Fragment
	 * 
	 * @param current 1001 输入号码, 1002 获取验证码, 1003 设置密码, 1004 验证帮助
	 */
	public void switchNextFragment(int current) {
		// The manager is fetched once and then cached for later switches.
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		FragmentTransaction t = fragmentManager.beginTransaction();
		switch (current) {
		case 1001:
			// Example: a second call to switchNextFragment(1001) reuses the same
			// InputNumberFragment and, if it is already added, commits an empty transaction while
			// still setting currentFragment.
			if (inputNumberFragment == null)
				inputNumberFragment = new InputNumberFragment();
			if (!inputNumberFragment.isAdded()) {
				t.replace(R.id.container, inputNumberFragment);
			}
			currentFragment = inputNumberFragment;
			break;
		case 1002:
			if (getVerifyFragment == null)
				getVerifyFragment = new GetVerifyFragment();
			if (!getVerifyFragment.isAdded()) {
				t.replace(R.id.container, getVerifyFragment);
			}
			currentFragment = getVerifyFragment;
			break;
		case 1003:
			if (passwordSetFragment == null)
				passwordSetFragment = new PasswordSetFragment();
			if (!passwordSetFragment.isAdded()) {
				t.replace(R.id.container, passwordSetFragment);
			}
			currentFragment = passwordSetFragment;
			break;
		case 1004:
			if (verifyHelpFragment == null)
				verifyHelpFragment = new VerifyHelpFragment();
			if (!verifyHelpFragment.isAdded()) {
				t.replace(R.id.container, verifyHelpFragment);
			}
			currentFragment = verifyHelpFragment;
			break;
		// An unknown code leaves currentFragment unchanged and commits an empty transaction.
		default:
			break;
		}
		// commitAllowingStateLoss lets the switch run even after state has been saved, at the cost
		// that the change may be lost if the activity is then recreated.
		t.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// Back closes the whole flow instead of returning to the previous step; no result is set
		// here, so the caller receives the default RESULT_CANCELED.
		finish();
	}

	/**
	 * Returns the login info currently held, which saved state may have replaced after recreation.
	 */
	public ThirdLoginUserInfo getThirdLoginUserInfo() {
		return thirdLoginUserInfo;
	}
}
