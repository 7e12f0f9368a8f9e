/*
 * Runs a registration screen that starts with an InputNumberFragment and, when a RegisterEvent
 * with code 200 arrives, swaps in a success fragment that shows the mobile number and turns the
 * header's right button into a finish button. The mobile and regist fields carry that outcome to
 * onRightBtnClick and onBackPressed. Both end the activity with RESULT_OK and a "loginAccount"
 * extra after a successful registration, and with RESULT_CANCELED otherwise. Fragment setup
 * differs between a fresh start and a recreated instance.
 */
package cn.calnotra.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.fragment.AuthenticationSucceeFragment;
import cn.calnotra.activitys.fragment.InputNumberFragment;
import cn.calnotra.activitys.sso.model.ThirdLoginUserInfo;
import cn.calnotra.util.SharePrefs;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends SimbaHeaderActivity {

    protected InputNumberFragment inputNumberFragment;

    /**
     * Static, so it is shared by all instances; each run of initComponent replaces it with a new
     * empty object.
     */
    public static ThirdLoginUserInfo loginUserInfo;

    String mobile;

    boolean regist = false;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);

        initComponent();
        initEvent();
        initComponentValue();

        setNoSwipBackEnabled();

        isAutoLink = false;

        // On a fresh start the input fragment is added here. On recreation the framework restores
        // the container itself, so only the reference is recovered, and only when the restored
        // fragment is an InputNumberFragment; otherwise inputNumberFragment stays null.
        if (savedInstanceState == null) {

            // fragmentManager is set in both branches because onBackPressed uses it without a null
            // check.
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction t = fragmentManager.beginTransaction();
            inputNumberFragment = new InputNumberFragment();
            t.replace(R.id.container, inputNumberFragment);
            t.commitAllowingStateLoss();

        } else {
            fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentById(R.id.container) instanceof InputNumberFragment) {
                inputNumberFragment = (InputNumberFragment) getSupportFragmentManager().findFragmentById(
                        R.id.container);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After restore, a new, empty InputNumberFragment is added only if the container holds none.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            inputNumberFragment = new InputNumberFragment();
            t.replace(R.id.container, inputNumberFragment);
            t.commitAllowingStateLoss();
        }
    }

    /**
     * 初始化组件
     */
    @Override
    protected void initComponent() {
        super.initComponent();
        setTitle(getString(R.string.register_account));
        loginUserInfo = new ThirdLoginUserInfo();
    }

    @Override
    protected void setIsAutoLogin() {
        // Stores false for auto login in SharePrefs.
        SharePrefs.setAutoLogin(this, false);
    }

    /**
     * Because the subscription is sticky, the most recently posted RegisterEvent is delivered even
     * if it was posted before this subscriber registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RegisterEvent event) {
        if (event == null) return;

        // Any code other than 200 is ignored, leaving the screen and regist unchanged.
        if (event.code == 200) {
            mobile = event.mobile;
            regist = true;

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            AuthenticationSucceeFragment authenticationSucceeFragment = new AuthenticationSucceeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("param1", "注册帐号成功");
            bundle.putString("param2", "您的登录帐号:" + event.mobile);
            bundle.putString("param3", "本帐号具有最高的管理权限，请妥善保管");
            authenticationSucceeFragment.setArguments(bundle);
            t.replace(R.id.container, authenticationSucceeFragment);
            t.commitAllowingStateLoss();

            // Hides the left header area and shows the right button as "完成". Its click runs
            // onRightBtnClick, which now sees regist as true and returns the account.
            mLeftLayout.setVisibility(View.INVISIBLE);
            mRightLayout.setVisibility(View.VISIBLE);
            mRightBtn.setText("完成");
            mRightBtn.setVisibility(View.VISIBLE);
            mRightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightBtnClick();
                }
            });
        }
    }

    public static class RegisterEvent {
        public int code;
        public String mobile;
        public RegisterEvent(int code, String mobile){
            this.code = code;
            this.mobile = mobile;
        }
    }

    @Override
    protected void onRightBtnClick() {
        // regist becomes true only in the code-200 branch of onEventMainThread, so mobile is set
        // whenever it is true.
        if (regist) {
            Intent intent = new Intent();
            intent.putExtra("loginAccount", mobile);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 点击返回管理碎片
     */
    @Override
    public void onBackPressed() {
        // While any back-stack entry exists, back only pops it and the activity stays open. With
        // an empty stack it finishes, using the same result rule as onRightBtnClick.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            if (regist) {
                Intent intent = new Intent();
                intent.putExtra("loginAccount", mobile);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        }
    }
}
