/*
 * Collects a mobile number and an SMS code to link a third-party login, with this view driving a
 * presenter that is set through setPresenter. Text watchers and the agreement checkbox update
 * three flags, and nextButtonEnabled turns on the next button only when all three hold. The
 * get-code button asks the presenter to send a code, and startTimeCount then locks that button
 * during a countdown. The next button hands the number, the code and the login info read from the
 * fragment arguments to the presenter for checking.
 */
package cn.calnotra.activitys.sso.mobileverify;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SupportBaseFragment;
import cn.calnotra.activitys.sso.SSOUserRegisterActivity;
import cn.calnotra.activitys.sso.model.ThirdLoginUserInfo;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CustomVersionUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.view.checkbox.SmoothCheckBox;

public class SsoMobileVerifyFragment extends SupportBaseFragment implements SsoMobileVerifyContract.View {
    @BindView(R.id.btn_get_verify)
    Button btnGetVerify;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_identify)
    EditText etIdentify;
    @BindView(R.id.iv_agreed)
    SmoothCheckBox ivAgreed;
    @BindView(R.id.btn_weixin_next)
    Button btnWeixinNext;


    /**
     * Gate flags for the next button: isPhone and isVerify follow the two text fields, and
     * isAgreed follows the checkbox and starts true to match initComponent checking it.
     */
    private boolean isPhone = false;
    private boolean isVerify = false;
    private boolean isAgreed = true;

    /**
     * Must be set through setPresenter before any click or onDestroy, since both call it without a
     * null check.
     */
    private SsoMobileVerifyContract.Presenter presenter;

    public ThirdLoginUserInfo thirdLoginUserInfo;

    private TimeCount timeCount;

    public SsoMobileVerifyFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sso_mobile_verify, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponent();
        initEvent();
        // The login info is read after the listeners are set, because it is only needed when the
        // next button is pressed.
        getThirdUserInfo();
    }

    protected void initComponent() {
        ivAgreed.setChecked(true);
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops its ticks from touching the button after destruction; the
        // presenter is then asked to cancel its request and the dialog is dismissed.
        if (timeCount != null) {
            timeCount.cancel();
        }
        presenter.cancelRequest();
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Leaves thirdLoginUserInfo null when there are no arguments or the THIRD_LOGIN_USER_INFO key
     * is missing.
     */
    private void getThirdUserInfo() {
        if (getArguments() != null && getArguments().containsKey(SSOUserRegisterActivity.THIRD_LOGIN_USER_INFO)) {
            thirdLoginUserInfo = getArguments().getParcelable(SSOUserRegisterActivity.THIRD_LOGIN_USER_INFO);
        }
    }

    protected void initEvent() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String content = editable.toString();
                    // Only the character count is checked, so any 11 characters enable the
                    // get-code button and 10 or 12 disable it; during a countdown each tick
                    // disables it again.
                    if (content != null && content.length() == 11) {
                        btnGetVerify.setEnabled(true);
                        isPhone = true;
                    } else {
                        btnGetVerify.setEnabled(false);
                        isPhone = false;
                    }
                    nextButtonEnabled();
                }
            }
        });

        etIdentify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String content = editable.toString();
                    // Four or more characters count as a code; for example "123" keeps the next
                    // button off, while "1234" turns it on if the other two flags hold.
                    if (content != null && content.length() >= 4) {
                        isVerify = true;
                    } else {
                        isVerify = false;
                    }
                    nextButtonEnabled();
                }
            }
        });
    }

    @OnClick({R.id.btn_get_verify, R.id.iv_agreed, R.id.btn_weixin_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_verify:
                showDialog();
                // The dialog shown here is dismissed in onDestroy; the presenter gets the typed
                // number and the client sid from CustomVersionUtil.
                presenter.sendThirdLoginValidCode(etPhone.getText().toString(), CustomVersionUtil.str_client_sid());
                break;
            case R.id.iv_agreed:
                // The checkbox state lives in isAgreed and is written back to the box, so the flag
                // and the box stay in step.
                isAgreed = !isAgreed;
                ivAgreed.setChecked(isAgreed);
                nextButtonEnabled();
                break;
            case R.id.btn_weixin_next:
                String mobile = etPhone.getText().toString();
                // Only emptiness is checked here, since the button itself is enabled only for 11
                // characters, a code of four or more and agreement.
                if (TextUtils.isEmpty(mobile)) {
                    etPhone.setError("手机号码不能为空!");
                    etPhone.requestFocus();
                    return;
                }
                // Sends the type, the third-party user id and the sid from the login info taken
                // from the arguments, together with the typed number and code.
                presenter.checkThirdLoginValidCode(thirdLoginUserInfo.getType(), thirdLoginUserInfo.getThirdUserId(), mobile, etIdentify.getText().toString(), thirdLoginUserInfo.getSid());
                break;
        }
    }

    @Override
    public void setPresenter(@NonNull SsoMobileVerifyContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 开始倒计时
     */
    @Override
    public void startTimeCount(int millisInFuture, int countDownInterval) {
        if (timeCount != null) {
            timeCount.cancel();
        }
        // Any running countdown is cancelled first so that two timers never write the button text;
        // the new one runs 60000 ms in 1000 ms steps.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnGetVerify.setText("获取验证码");
            btnGetVerify.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btnGetVerify.setEnabled(false);
            // Shows whole seconds left by integer division, for example 59400 ms displays 59;
            // onFinish restores the label and enables the button.
            btnGetVerify.setText("重获验证码(" + millisUntilFinished / 1000 + ")");
        }
    }

    private void nextButtonEnabled() {
         if (isPhone && isVerify && isAgreed) {
            btnWeixinNext.setEnabled(true);
        } else {
            btnWeixinNext.setEnabled(false);
        }
    }

    @OnClick(R.id.tv_help)
    public void toProtocolActivity() {
        String url = SimbaConfiguration.getUrlByKey(AotImUrlConstant.AOT_COPYRIGHT_URL);
        if (!TextUtil.isEmpty(url))
            ActivityUtil.toWebViewActivityAppendToken(getActivity(), url);
    }
}
