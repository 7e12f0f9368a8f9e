/*
 * Runs the user-authentication flow inside a single container view, choosing a fragment by whether
 * the current user already has a mobile number. An empty number shows the bind fragment; any other
 * value shows the modify fragment. When a MobileAuthenticationEvent with code 200 arrives on the
 * main thread, the container is replaced by a success fragment with three text arguments, a
 * user-info event is posted, and the header is reduced to a single "完成" button that finishes the
 * activity. The optional commit string from the launching intent is kept and exposed through
 * getCommitKey.
 */
package cn.calnotra.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.UserEvent;
import cn.calnotra.activitys.fragment.AuthenticationSucceeFragment;
import cn.calnotra.activitys.fragment.MobileAuthenticationFragment;
import cn.calnotra.activitys.fragment.ModifyMobileAuthenticationFragment;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.util.TextUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobileAuthenticationActivity extends SimbaHeaderActivity {

    public static final String COMMIT_STRING = "commitString";
    protected MobileAuthenticationFragment mMobileAuthenticationFragment;
    protected ModifyMobileAuthenticationFragment modifyMobileFragment;

    private String commitKey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);
        initComponent();
        initEvent();
        initComponentValue();

        // Skips choosing a form when the container already holds the success fragment, for example
        // after the activity is recreated from saved state, so the success screen is not replaced
        // by the bind or modify form.
        if (!(getSupportFragmentManager().findFragmentById(R.id.container) instanceof AuthenticationSucceeFragment)) {
            showFragment();
        }



    }

    private void showFragment() {
        // getCurrentUser() is dereferenced without a check, so a current user must exist before
        // this activity starts.
        String mobile = GlobalVarData.getInstance().getCurrentUser().mobile;
        if(TextUtil.isEmpty(mobile)){
            //未绑定过手机号
            showBindFragment();

        }else{
            //绑定过手机号,显示绑定手机号码
            showModifyBingMobile();
        }
    }

    private void showModifyBingMobile() {

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        modifyMobileFragment = new ModifyMobileAuthenticationFragment();

        t.replace(R.id.container, modifyMobileFragment);
        // commitAllowingStateLoss lets the replace run even after state has been saved, at the
        // cost of the transaction not being kept in that saved state.
        t.commitAllowingStateLoss();

    }

    private void showBindFragment() {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        mMobileAuthenticationFragment = new MobileAuthenticationFragment();


        t.replace(R.id.container, mMobileAuthenticationFragment);
        t.commitAllowingStateLoss();
    }





    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        setTitle("用户认证");

        // commitKey stays null when the intent lacks the extra.
        if(getIntent() != null && getIntent().hasExtra(COMMIT_STRING))
            commitKey = getIntent().getStringExtra(COMMIT_STRING);
    }



    /**
     * Result of a verification-code check carried over the event bus: code is the result status
     * and mobile is the number shown on the success screen.
     */
    public static class MobileAuthenticationEvent{
        public MobileAuthenticationEvent(int code, String mobile) {
            this.code = code;
            this.mobile = mobile;
        }

        public int code;
        public  String mobile;

    }


    /**验证码认证结果*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MobileAuthenticationEvent event){
        // A null event or any code other than 200 is ignored, and the current form stays on
        // screen.
        if(event != null && event.code == 200){
            //认证码成功
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            AuthenticationSucceeFragment authenticationSucceeFragment = new AuthenticationSucceeFragment();

            Bundle bundle =new Bundle();
            bundle.putString("param1","用户认证成功");
            // The mobile shown comes from the event, not from the stored user, and is prefixed
            // with the app name resource.
            bundle.putString("param2","您的"+getResources().getString(R.string.simba)+"登录帐号:"+event.mobile);
            bundle.putString("param3","本帐号具有最高的管理权限，请妥善保管");
            authenticationSucceeFragment.setArguments(bundle);


            t.replace(R.id.container, authenticationSucceeFragment);
            t.commitAllowingStateLoss();

            // Posts a UserObtainInfoEvent carrying the current user's id right after the success
            // screen is committed.
            EventBus.getDefault().post(new UserEvent.UserObtainInfoEvent(GlobalVarData.getInstance().getCurrentSimbaId()));



            // Hides the left header area so the only way out of the success screen is the "完成"
            // button, which calls finish().
            mLeftLayout.setVisibility(View.INVISIBLE);
            mRightLayout.setVisibility(View.VISIBLE);

            mRightBtn.setText("完成");
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Returns the intent extra captured in initComponent, or null when none was supplied.
     */
    public String getCommitKey() {
        return commitKey;
    }
}
