/*
 * Runs a multi-step account flow in one activity by swapping four fragments (number input, code
 * request, password setting, verification help) into R.id.container. initComponent builds a
 * ThirdLoginUserInfo from the intent extras, and the fragments read it through
 * getThirdLoginUserInfo. choseCurrentFragment shows a step and pushes a back stack entry.
 * onBackPressed pops steps and asks for confirmation when the user leaves the code screen. The
 * shown fragment's class name and the user info are saved with instance state and pick the step
 * again on recreation, and a successful ImSdkLoginEvent closes the activity.
 */
package cn.calnotra.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.fragment.GetVerifyFragment;
import cn.calnotra.activitys.fragment.InputNumberFragment;
import cn.calnotra.activitys.fragment.PasswordSetFragment;
import cn.calnotra.activitys.fragment.VerifyHelpFragment;
import cn.calnotra.activitys.sso.model.ThirdLoginUserInfo;
import cn.calnotra.bean.ImSdkLoginEvent;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import pro.simba.imsdk.Constant;

/**
 * @desc   用户账号统一界面
 */

public class UserAccountUnityActivity extends SimbaHeaderActivity {
    /**
     * Step selectors accepted by the switch in choseCurrentFragment.
     */
    public static final int INPUTNUMBERFRAGMENT = 1001;
    public static final int GETVERIFYFRAGMENT = 1002;
    public static final int PASSWORDSETFRAGMENT = 1003;
    public static final int VERIFYHELPFRAGMENT = 1004;
    /**
     * Bundle keys for the shown fragment's class name and the parcelled user info.
     */
    private static String STATE_FRAGMENT_SHOW = "STATE_FRAGMENT_SHOW";
    private static String STATE_THIRDLOGINUSERINFO = "STATE_THIRDLOGINUSERINFO";

    private FragmentManager fragmentManager;
    /**
     * A plain Fragment placeholder meaning no step has been chosen yet; onRestoreInstanceState
     * compares its class with Fragment.class to detect that.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * Each step fragment is created on first use and then reused, except getVerifyFragment, which
     * is cleared when the user confirms leaving it so that the next visit builds a new one.
     */
    protected InputNumberFragment inputNumberFragment;
    protected GetVerifyFragment getVerifyFragment;
    protected PasswordSetFragment passwordSetFragment;
    protected VerifyHelpFragment verifyHelpFragment;

    /**
     * Shared with the fragments; it is built from the intent in initComponent and then replaced by
     * the saved copy when restoring.
     */
    private ThirdLoginUserInfo thirdLoginUserInfo;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);
        // initComponent must run before the restore branch below, because it creates a fresh
        // ThirdLoginUserInfo from the intent, which the saved copy then overwrites.
        initComponent();
        initEvent();
        isAutoLink = false;
        // On a first start the flow begins at number input; otherwise the saved class name picks
        // the step. For example, a saved GetVerifyFragment name reopens the code screen, and an
        // empty name falls back to number input.
        if (null == savedInstanceState) {
            choseCurrentFragment(INPUTNUMBERFRAGMENT);
        } else {
            String fragmentName = savedInstanceState.getString(STATE_FRAGMENT_SHOW);
            thirdLoginUserInfo = savedInstanceState.getParcelable(STATE_THIRDLOGINUSERINFO);
            if (TextUtils.isEmpty(fragmentName)) {
                choseCurrentFragment(INPUTNUMBERFRAGMENT);
            } else if (fragmentName.equals(InputNumberFragment.class.getName())) {
                choseCurrentFragment(INPUTNUMBERFRAGMENT);
            } else if (fragmentName.equals(GetVerifyFragment.class.getName())) {
                choseCurrentFragment(GETVERIFYFRAGMENT);
            } else if (fragmentName.equals(VerifyHelpFragment.class.getName())) {
                choseCurrentFragment(VERIFYHELPFRAGMENT);
            } else {
                choseCurrentFragment(PASSWORDSETFRAGMENT);
            }
        }

    }

    @Override
    protected void setIsAutoLogin() {
        // Turns off automatic login in shared preferences for this flow.
        SharePrefs.setAutoLogin(this, false);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String fragmentName = savedInstanceState.getString(STATE_FRAGMENT_SHOW);
        // The user info is read from the bundle before the early return, so it is replaced even
        // when the step is not chosen again.
        thirdLoginUserInfo = savedInstanceState.getParcelable(STATE_THIRDLOGINUSERINFO);
        // onCreate has already chosen the screen from the same state.
        if (currentFragment.getClass() != Fragment.class) {
            return;
        }
        if (TextUtils.isEmpty(fragmentName)) {
            choseCurrentFragment(INPUTNUMBERFRAGMENT);
        } else if (fragmentName.equals(InputNumberFragment.class.getName())) {
            choseCurrentFragment(INPUTNUMBERFRAGMENT);
        } else if (fragmentName.equals(GetVerifyFragment.class.getName())) {
            choseCurrentFragment(GETVERIFYFRAGMENT);
        } else if (fragmentName.equals(VerifyHelpFragment.class.getName())) {
            choseCurrentFragment(VERIFYHELPFRAGMENT);
        } else {
            choseCurrentFragment(PASSWORDSETFRAGMENT);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The class name saved here is read back in onCreate and onRestoreInstanceState. Any name
        // other than InputNumberFragment, GetVerifyFragment or VerifyHelpFragment restores to the
        // password screen.
        outState.putString(STATE_FRAGMENT_SHOW, currentFragment.getClass().getName());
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
        // The number is copied into the user info only when RegexUtils.isMobileNum accepts it;
        // otherwise mobile is not set here.
        mobile = getIntent().getStringExtra("phone_number");
        thirdLoginUserInfo = new ThirdLoginUserInfo();
        thirdLoginUserInfo.setOpType(getIntent().getStringExtra("user_opType"));
        if (RegexUtils.isMobileNum(mobile)) {
            thirdLoginUserInfo.setMobile(mobile);
        }

    }

    /**
     * Shows the chosen step. The manager is fetched lazily, the fragment is put into the container
     * only if it is not already added, and currentFragment is updated either way.
     */
    public void choseCurrentFragment(int current) {
        if (fragmentManager == null)
            fragmentManager = getSupportFragmentManager();
        FragmentTransaction t = fragmentManager.beginTransaction();
        switch (current) {
            case INPUTNUMBERFRAGMENT:
                if (inputNumberFragment == null) {
                    inputNumberFragment = new InputNumberFragment();
                }
                if (!inputNumberFragment.isAdded()) {
                    t.replace(R.id.container, inputNumberFragment);
                }
                currentFragment = inputNumberFragment;
                break;
            case GETVERIFYFRAGMENT:
                if (getVerifyFragment == null) {
                    getVerifyFragment = new GetVerifyFragment();
                }
                if (!getVerifyFragment.isAdded()) {
                    t.replace(R.id.container, getVerifyFragment);
                }
                currentFragment = getVerifyFragment;
                break;
            case PASSWORDSETFRAGMENT:
                if (passwordSetFragment == null) {
                    passwordSetFragment = new PasswordSetFragment();
                }
                if (!passwordSetFragment.isAdded()) {
                    t.replace(R.id.container, passwordSetFragment);
                }
                currentFragment = passwordSetFragment;
                break;
            case VERIFYHELPFRAGMENT:
                if (verifyHelpFragment == null) {
                    verifyHelpFragment = new VerifyHelpFragment();
                }
                if (!verifyHelpFragment.isAdded()) {
                    t.replace(R.id.container, verifyHelpFragment);
                }
                currentFragment = verifyHelpFragment;
                break;
        }
        //添加至栈
        t.addToBackStack(null);
        t.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // More than one entry means an earlier step can be popped. With one entry only the first
        // step is shown, so back hides the keyboard and closes the activity instead of emptying
        // the container. For example, number input followed by the code screen gives two entries,
        // so back asks before returning.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            if (null != getVerifyFragment &&
                    (currentFragment == getVerifyFragment
                            || fragmentManager.getBackStackEntryCount() == 2)) {
                final TextDialogBuilder textDialogBuilder = new TextDialogBuilder(getActivity());
                textDialogBuilder.withMessageText("验证码发送可能会有一定的延迟，确定要返回吗？");
                textDialogBuilder.withMessageTextGravity(Gravity.CENTER);
                textDialogBuilder.withButton1Text("取消");
                textDialogBuilder.withButton2Text("确定");
                textDialogBuilder.setButton1Click(view -> textDialogBuilder.dismiss());
                textDialogBuilder.setButton2Click(view -> {
                    // Confirming pops the step and drops the code fragment, so a later visit
                    // creates a new one.
                    popAndTrackCurrent();
                    getVerifyFragment = null;
                    textDialogBuilder.dismiss();
                });
                textDialogBuilder.show();
            } else {
                popAndTrackCurrent();
            }
        } else {
            KeyBoardUtil.hintKbTwo(getActivity());
            finish();
        }
    }

    private void popAndTrackCurrent() {
        // The immediate pop runs synchronously, so findFragmentById already sees the step
        // underneath; if the container is empty, currentFragment stays as it was.
        fragmentManager.popBackStackImmediate();
        Fragment shown = fragmentManager.findFragmentById(R.id.container);
        if (shown != null) {
            currentFragment = shown;
        }
    }

    /*********************动态添加Fragment 结束*****************************/

    /*********************提供给fragment的一些公共操作 ********************/

    public ThirdLoginUserInfo getThirdLoginUserInfo() {
        return thirdLoginUserInfo;
    }

    /*********************提供给fragment的一些公共操作 结束 ********************/


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImSdkLoginEvent loginEvent) {
        // EventBus delivers this on the main thread. Code Constant.OK closes the flow; any other
        // code shows the event's result text, or a generic login-failed message when the result is
        // null.
        if (loginEvent != null) {
            if (loginEvent.code == Constant.OK) {
                finish();
            } else {
                ToastUtils.display(this, loginEvent.result != null ? loginEvent.result : "登录失败");
            }
        }
    }


}
