/*
 * Sends an SMS verification code to a mobile number and checks the code the user types, choosing
 * each step by an operation type read from a ThirdLoginUserInfo object held by the host activity.
 * Sending calls a domain interactor; on success it stores the returned identification code and
 * starts a 60-second button countdown, driven by a Handler that posts message 0 once a second.
 * "Next" either checks the code on the server and moves the host activity to its next fragment,
 * or, for SMS login, hands off to LoginManager and waits for EventBus events. onViewCreated must
 * fetch the info object before initComponent reads it, onResume may restart the countdown, and
 * onDestroyView unsubscribes the interactors and clears pending ticks.
 */
package cn.calnotra.activitys.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.UserAccountUnityActivity;
import cn.calnotra.activitys.sso.SSOUserRegisterActivity;
import cn.calnotra.activitys.sso.model.ThirdLoginUserInfo;
import cn.calnotra.bean.ImSdkLoginEvent;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PhoneNumberUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.android.volley.thrift.request.thriftlogin.CheckThirdLoginValidCodeRequest;
import com.android.volley.thrift.request.thriftlogin.SendThirdLoginValidCodeRequest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.domain.interactor.auth.SendVerificationCodeForLogin;
import pro.simba.domain.interactor.user.CheckVerificationCodeForReg;
import pro.simba.domain.interactor.user.CheckVerificationCodeForResetPwd;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.domain.interactor.user.SendVerificationCodeForResetPwd;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.VerificationCodeResult;
import pro.simba.imsdk.handler.result.VerificationResult;

import rx.Subscriber;

/**
 * 获取验证码
 * */
public class GetVerifyFragment extends SimbaBaseFragment {
    /**
     * Shows the mobile number, formatted by TextUtil each time the fragment resumes.
     */
    @BindView(R.id.number_tv)
    TextView numberTv;

    @BindView(R.id.edit_validcode)
    EditText editValidcode;
    @BindView(R.id.btn_send_validcode)
    Button btnSendValidcode;
    @BindView(R.id.btn_next_step)
    Button btnNextStep;
    @BindView(R.id.tv_user_help)
    TextView tvUserHelp;

    /**
     * State shared with the host activity. This fragment reads opType, mobile and
     * identificationCode from it and writes back the identification code, commit key, user number
     * and typed code for later screens. It stays null when the host is neither
     * SSOUserRegisterActivity nor UserAccountUnityActivity.
     */
    ThirdLoginUserInfo thirdLoginUserInfo;
    /**
     * A value restored from savedInstanceState is replaced in initComponent whenever
     * thirdLoginUserInfo is non-null.
     */
    private String mobile = "";

    /**
     * Seconds left on the resend countdown. Each successful send resets it to 60, and the handler
     * lowers it by one per tick while it is above 1. The button therefore shows 60, 59, … 1 and
     * becomes usable again one tick after showing 1.
     */
    private int second = 60;
    /**
     * True while a countdown is running. The handler keeps ticking only while this is set, and it
     * clears the flag when the countdown ends.
     */
    private boolean isSendCode = false;
    /**
     * Server token returned by a successful send. It is passed together with the typed code to the
     * check and login calls, so those calls only pair correctly after a send, or when the info
     * object already carried a token.
     */
    private String identificationCode;
    /**
     * Selects the branch in onClick, goNextStep and toVerifyHelpFragment. The values handled are
     * "user_register", "forgot_pwd", "sms_login" and "wx_login".
     */
    private String opType = "";
    /**
     * Trimmed text of the code field, kept current by the text watcher. It is "" when the field is
     * blank and null until the first edit.
     */
    private String validCode;

    private SendThirdLoginValidCodeRequest sendThirdLoginValidCodeRequest;
    private CheckThirdLoginValidCodeRequest checkThirdLoginValidCodeRequest;
    private ImageView leftBackIv;
    /**
     * Each send or check creates a fresh interactor and stores it in its field, so onDestroyView
     * can unsubscribe the most recent one of each kind.
     */
    private SendVerificationCodeForLogin sendVerificationCodeForLogin;
    private SendVerificationCodeForReg sendVerificationCodeForReg;
    private SendVerificationCodeForResetPwd sendVerificationCodeForResetPwd;
    private CheckVerificationCodeForReg checkVerificationCodeForReg;
    private CheckVerificationCodeForResetPwd checkVerificationCodeForResetPwd;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_verify, container, false);
        // Binding must happen before onViewCreated, because initEvent and onResume use the bound
        // views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host type decides where the shared info object comes from; any other host leaves it
        // null.
        if (getActivity() instanceof SSOUserRegisterActivity) {
            thirdLoginUserInfo = ((SSOUserRegisterActivity) getActivity()).getThirdLoginUserInfo();
        } else if (getActivity() instanceof UserAccountUnityActivity) {
            thirdLoginUserInfo = ((UserAccountUnityActivity) getActivity()).getThirdLoginUserInfo();
        }
        if (savedInstanceState != null) {
            mobile = savedInstanceState.getString("mobile");
        }

        // initComponent reads thirdLoginUserInfo, so it must run after the lookup above. initEvent
        // needs the views bound in onCreateView.
        initComponent();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // leftBackIv is looked up in the activity layout by initComponent and is made visible
        // again on every resume.
        leftBackIv.setVisibility(View.VISIBLE);
        KeyBoardUtil.showKeyBoard(editValidcode);
        if(getActivity() instanceof SSOUserRegisterActivity){
            // If the info object reports the countdown flag, ticking resumes from the current
            // value of second. The hasMessages check stops a second chain of messages, which would
            // otherwise count down twice per second. sendEmptyMessage ticks at once, so the first
            // visible step happens immediately.
            if (thirdLoginUserInfo.getIsSendValidBtnEnable()) {//判断是否倒计时完成
                isSendCode = true;
                if (!handler.hasMessages(0))
                    handler.sendEmptyMessage(0);
            }
        }else {
            if (thirdLoginUserInfo.getIsSendValidBtnEnable()) {//判断是否倒计时完成
                isSendCode = true;
                if (!handler.hasMessages(0))
                    handler.sendEmptyMessage(0);
            }
        }

        numberTv.setText(TextUtil.getCustomFormatNumber(mobile));


    }

    @Override
    public void onStop() {
        super.onStop();
        // Any pending Volley requests are cancelled when the fragment leaves the screen.
        if (sendThirdLoginValidCodeRequest != null)
            sendThirdLoginValidCodeRequest.cancel();
        if (checkThirdLoginValidCodeRequest != null)
            checkThirdLoginValidCodeRequest.cancel();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops result callbacks from touching views that onDestroyView has
        // released.
        if (sendVerificationCodeForLogin != null) sendVerificationCodeForLogin.unsubscribe();
        if (sendVerificationCodeForReg != null) sendVerificationCodeForReg.unsubscribe();
        if (sendVerificationCodeForResetPwd != null) sendVerificationCodeForResetPwd.unsubscribe();
        if (checkVerificationCodeForReg != null) checkVerificationCodeForReg.unsubscribe();
        if (checkVerificationCodeForResetPwd != null) checkVerificationCodeForResetPwd.unsubscribe();
        // Removes pending ticks so the countdown handler does not run against a destroyed view.
        handler.removeMessages(0);
    }


    @OnClick({R.id.btn_send_validcode, R.id.btn_next_step, R.id.tv_user_help})
    public void onClick(View view) {
        // CommonUtil.isFastDoubleClick filters out rapid repeat taps, so one press triggers at
        // most one request.
        if (!CommonUtil.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.btn_send_validcode://发送验证码
                    // The number is validated before any send, so an invalid mobile never reaches
                    // the interactors.
                    if (!PhoneNumberUtils.isPhoneNum(mobile)) {
                        ToastUtils.displayMind(getActivity(), "请输入正确的手机号");
                        return;
                    }
                    // "wx_login" has no send branch here, so for that type the send button only
                    // performs the phone check.
                    if (opType.equals("user_register")){
                        sendVerificationCodeForReg();
                    }else if (opType.equals("forgot_pwd")){
                        sendVerificationCodeForResetPwd();
                    }else if (opType.equals("sms_login")){
                        sendVerificationCodeForLogin();
                    }


                    break;
                case R.id.btn_next_step://下一步
                    // Next is disabled to block a double submit. The wx_login branch re-enables it
                    // at once, the check calls re-enable it in their callbacks or on a network
                    // failure, and SMS login re-enables it through ValidCodeLoginFailedEvent.
                    btnNextStep.setEnabled(false);
                    // For "wx_login" the typed code is stored in the info object without a server
                    // check and the flow moves straight on.
                    if (opType.equals("wx_login")){
                        thirdLoginUserInfo.setValidCode(validCode);
                        btnNextStep.setEnabled(true);
                        goNextStep();
                    }else if (opType.equals("user_register")){
                        checkVerificationCodeForReg();
                    }else if (opType.equals("forgot_pwd")){
                        checkVerificationCodeForResetPwd();
                    }else if (opType.equals("sms_login")){
                        loginWithVerification();
                    }

                    break;
                case R.id.tv_user_help:
                    toVerifyHelpFragment();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 进入下一步
     */
    private void goNextStep() {
        // The cast depends on the host activity matching opType: "wx_login" expects
        // SSOUserRegisterActivity, and every other type expects UserAccountUnityActivity.
        if (opType.equals("wx_login")) {
            ((SSOUserRegisterActivity) getActivity()).switchNextFragment(1003);
        }else {
            ((UserAccountUnityActivity)getActivity()).choseCurrentFragment(UserAccountUnityActivity.PASSWORDSETFRAGMENT);
        }
    }

    /**
     * 进入验证码帮助页面
     */
    private void toVerifyHelpFragment() {
        // Uses the same host-type rule as goNextStep to open the verification help screen.
        if (opType.equals("wx_login")) {
            ((SSOUserRegisterActivity) getActivity()).switchNextFragment(1004);//进入验证帮助页面
        }else {
            ((UserAccountUnityActivity)getActivity()).choseCurrentFragment(UserAccountUnityActivity.VERIFYHELPFRAGMENT);//进入验证帮助页面
        }

    }

    protected void initComponent() {
        // Without the shared info object there is nothing to verify, so the fragment backs out.
        // The header setup below still runs.
        if (thirdLoginUserInfo == null) {
            getActivity().onBackPressed();
        } else {
            opType = thirdLoginUserInfo.getOpType();
            mobile = thirdLoginUserInfo.getMobile();
            identificationCode = thirdLoginUserInfo.getIdentificationCode();
        }
        // The header views belong to the activity layout, not to this fragment's view, so they are
        // found through getActivity().
        leftBackIv = (ImageView) getActivity().findViewById(R.id.header_btn_left);
        TextView titleText = (TextView) getActivity().findViewById(R.id.header_text_title);
        titleText.setTextColor(getResources().getColor(R.color.black));
        titleText.setText("获取验证码");

    }

    @Override
    protected void initEvent() {
        // The watcher keeps validCode in step with the field and enables Next only for non-blank
        // input; for example, "  " trims to "" and disables it.
        editValidcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String validCode = editable.toString().trim();
                if (validCode.length() > 0) {
                    GetVerifyFragment.this.validCode = validCode;
                    btnNextStep.setEnabled(true);
                } else {
                    GetVerifyFragment.this.validCode = "";
                    btnNextStep.setEnabled(false);
                }

            }
        });
    }

    /******************
     * 注册短信验证码发送
     ***********************/

    private void sendVerificationCodeForReg() {
        // Without a network connection a toast is shown and no interactor is created.
        if (!NetWorkUtils.isAvailable(getActivity())) {
            ToastUtils.displayInMid(getActivity(), getString(R.string.network_disconnect));
            return;
        }

        sendVerificationCodeForReg = new SendVerificationCodeForReg() ;
        sendVerificationCodeForReg.execute(new Subscriber<VerificationResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.displayMind(getActivity(), "验证码发送失败");
            }

            @Override
            public void onNext(VerificationResult verificationCodeResult) {
                // A null result is ignored. A non-OK result shows the server message only when
                // that message is non-empty.
                if (verificationCodeResult != null) {
                    if (verificationCodeResult.getResultCode() == Constant.OK) {
                        identificationCode = verificationCodeResult.getIdentificationCode();
                        // The token is copied into the shared info object so the next-step checks
                        // and later screens use the same value.
                        thirdLoginUserInfo.setIdentificationCode(identificationCode);
                        second = 60;
                        btnSendValidcode.setEnabled(false);
                        isSendCode = true;
                        btnSendValidcode.setText(String.format(getString(R.string.vaildCode), second + ""));
                        // The first tick is delayed one second, so "60" stays visible for a full
                        // second before it changes to 59.
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else if (!TextUtils.isEmpty(verificationCodeResult.getResultMessage())) {
                        ToastUtils.displayMind(getActivity(), verificationCodeResult.getResultMessage());
                    }
                }
            }
        },SendVerificationCodeForReg.Params.toParams(mobile));


    }


    /**********
     * 发送忘记密码短信验证码
     ******************/
    private void sendVerificationCodeForResetPwd() {
        if (!NetWorkUtils.isAvailable(getActivity())) {
            ToastUtils.displayInMid(getActivity(), getString(R.string.network_disconnect));
            return;
        }

        sendVerificationCodeForResetPwd = new SendVerificationCodeForResetPwd() ;
        // Follows the same flow as the registration send; only the interactor and its parameters
        // differ.
        sendVerificationCodeForResetPwd.execute(new Subscriber<VerificationResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.displayMind(getActivity(), "验证码发送失败");
            }

            @Override
            public void onNext(VerificationResult verificationCodeResult) {
                if (verificationCodeResult != null) {
                    if (verificationCodeResult.getResultCode() == Constant.OK) {
                        identificationCode = verificationCodeResult.getIdentificationCode();
                        thirdLoginUserInfo.setIdentificationCode(identificationCode);
                        second = 60;
                        btnSendValidcode.setEnabled(false);
                        isSendCode = true;
                        btnSendValidcode.setText(String.format(getString(R.string.vaildCode), second + ""));
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else if (!TextUtils.isEmpty(verificationCodeResult.getResultMessage())) {
                        ToastUtils.displayMind(getActivity(), verificationCodeResult.getResultMessage());
                    }
                }
            }
        },SendVerificationCodeForResetPwd.Params.toParams(mobile, "android"));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Built with the no-argument constructor, the Handler uses the looper of the thread that
     * creates the fragment, and every countdown tick runs there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getString throws once the fragment is detached, so ticks that arrive after detaching
            // are dropped.
            if (!GetVerifyFragment.this.isAdded()) {
                return;
            }
            // Example: with second at 2, this branch lowers it to 1, shows 1 and posts again; the
            // next tick finds 1 and falls through to reset the button.
            if (second > 1 && isSendCode) {
                second--;
                btnSendValidcode.setEnabled(false);
                btnSendValidcode.setText(String.format(getString(R.string.vaildCode), second + ""));
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // Clearing isSendCode ends the chain, because no further message is posted from
                // this branch.
                isSendCode = false;
                btnSendValidcode.setEnabled(true);
                btnSendValidcode.setText("获取验证码");
            }
        }
    };


    /************
     * 登录短信验证码发送
     ************************/

    private void sendVerificationCodeForLogin() {
        if (!NetWorkUtils.isAvailable(getActivity())) {
            ToastUtils.displayInMid(getActivity(), getString(R.string.network_disconnect));
            return;
        }

        sendVerificationCodeForLogin = new SendVerificationCodeForLogin() ;
        // Login sends use VerificationCodeResult rather than VerificationResult but handle it the
        // same way as the other sends.
        sendVerificationCodeForLogin.execute(new Subscriber<VerificationCodeResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.displayMind(getActivity(), "验证码发送失败");
            }

            @Override
            public void onNext(VerificationCodeResult verificationCodeResult) {
                if (verificationCodeResult != null) {
                    if (verificationCodeResult.getResultCode() == Constant.OK) {
                        identificationCode = verificationCodeResult.getIdentificationCode();
                        thirdLoginUserInfo.setIdentificationCode(identificationCode);
                        second = 60;
                        btnSendValidcode.setEnabled(false);
                        isSendCode = true;
                        btnSendValidcode.setText(String.format(getString(R.string.vaildCode), second + ""));
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else if (!TextUtils.isEmpty(verificationCodeResult.getResultMessage())) {
                        ToastUtils.displayMind(getActivity(), verificationCodeResult.getResultMessage());
                    }
                }
            }
        },SendVerificationCodeForLogin.Params.toParams(mobile));
    }


    /****************
     * 验证码校验短信验证码有效性
     *******************/

    private void checkVerificationCodeForReg() {
        if (!NetWorkUtils.isAvailable(getActivity())) {
            ToastUtils.displayInMid(getActivity(), getString(R.string.network_disconnect));
            // Next was disabled in onClick, so every early return here must re-enable it.
            btnNextStep.setEnabled(true);
            return;
        }

        checkVerificationCodeForReg = new CheckVerificationCodeForReg() ;
        checkVerificationCodeForReg.execute(new Subscriber<CheckVerificationResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On errors the button is re-enabled without any message to the user.
                btnNextStep.setEnabled(true);
            }

            @Override
            public void onNext(CheckVerificationResult checkVerificationResult) {
                if (checkVerificationResult != null) {
                    if (checkVerificationResult.getResultCode() == Constant.OK) {
                        // The commit key, user number and accepted code are stored before
                        // goNextStep, so the password screen can read them from the shared object.
                        thirdLoginUserInfo.setCommitKey(checkVerificationResult.getCommitKey());
                        thirdLoginUserInfo.setUserNumber(checkVerificationResult.getUserNumber());
                        thirdLoginUserInfo.setValidCode(validCode);
                        goNextStep();
                    } else {
                        ToastUtils.displayMind(getActivity(), checkVerificationResult.getResultMessage());
                    }
                    // After any non-null result the button is re-enabled, whether the check passed
                    // or failed.
                    btnNextStep.setEnabled(true);

                }
            }
        },CheckVerificationCodeForReg.Params.toParams(mobile, identificationCode, validCode));
    }

    /*************
     * 校验重置密码短信验证有效性
     *******************/
    private void checkVerificationCodeForResetPwd() {
        if (!NetWorkUtils.isAvailable(getActivity())) {
            ToastUtils.displayInMid(getActivity(), getString(R.string.network_disconnect));
            btnNextStep.setEnabled(true);
            return;
        }

        checkVerificationCodeForResetPwd = new CheckVerificationCodeForResetPwd() ;
        // Follows the same flow as checkVerificationCodeForReg, with the reset-password
        // interactor.
        checkVerificationCodeForResetPwd.execute(new Subscriber<CheckVerificationResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                btnNextStep.setEnabled(true);
            }

            @Override
            public void onNext(CheckVerificationResult checkVerificationResult) {
                if (checkVerificationResult != null) {
                    if (checkVerificationResult.getResultCode() == Constant.OK) {
                        thirdLoginUserInfo.setCommitKey(checkVerificationResult.getCommitKey());
                        thirdLoginUserInfo.setUserNumber(checkVerificationResult.getUserNumber());
                        thirdLoginUserInfo.setValidCode(validCode);
                        goNextStep();
                    } else {
                        ToastUtils.displayMind(getActivity(), checkVerificationResult.getResultMessage());
                    }
                    btnNextStep.setEnabled(true);

                }
            }
        },CheckVerificationCodeForResetPwd.Params.toParams(mobile, identificationCode, validCode));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImSdkLoginEvent loginEvent) {
        // The progress dialog opened by loginWithVerification is closed on every login event. Only
        // an OK code opens the main activity and finishes this one.
        dismissDialog();
        if(loginEvent != null && loginEvent.code == Constant.OK){

            ActivityUtil.toMainActivity(getActivity());
            getActivity().finish();
        }
    }

    /**
     * Marker event with no data; only its arrival matters.
     */
    public static class ValidCodeLoginFailedEvent{}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValidCodeLoginFailedEvent event) {
        if(event != null){
            dismissDialog();
            // Matches the text watcher's rule: Next comes back only when the field holds text.
            if(!TextUtil.isEmpty(editValidcode.getText().toString())){
                btnNextStep.setEnabled(true);
            }
        }
    }

    /****************
     * 登录
     *******************/
    private void loginWithVerification() {
        if (!NetWorkUtils.isAvailable(getActivity())) {
            ToastUtils.displayInMid(getActivity(), getString(R.string.network_disconnect));
            btnNextStep.setEnabled(true);
            return;
        }

        // The result is not returned to this method. It arrives later as ImSdkLoginEvent or
        // ValidCodeLoginFailedEvent, and those handlers dismiss this dialog.
        showDialog(R.color.status_bar_gray);
        LoginManager.getInstance().verificationCodeLogin(mobile,identificationCode,validCode);

    }

}
