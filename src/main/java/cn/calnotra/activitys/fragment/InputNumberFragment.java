/*
 * Collects a mobile number on one screen shared by four flows and asks the server for a
 * verification code. The flow comes from the op type in a ThirdLoginUserInfo supplied by the host
 * activity. onResume sets the host header and the agreement and hint labels for that flow. A
 * TextWatcher keeps the mobile field and the next button in step with the typed text; pressing
 * next disables the button and calls one of four send methods, whose error callbacks and result
 * paths turn it back on. On success the number, the sent flag and, for three flows, an
 * identification code are written into the shared ThirdLoginUserInfo, and goNextStep asks the host
 * to show the next fragment.
 */
package cn.calnotra.activitys.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.dialog.custom.CustomDialogUtils;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.service.thrift.vo.Result;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.CustomVersionUtil;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.MobClickAgentUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PhoneNumberUtils;
import cn.calnotra.util.TelephoneUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.TimeUtils;
import cn.calnotra.util.ToastUtils;

import com.android.volley.VolleyError;
import com.android.volley.thrift.ThriftClient;
import com.android.volley.thrift.request.thriftlogin.SendThirdLoginValidCodeRequest;
import com.android.volley.thrift.response.listener.ThriftResponseListener;

import pro.simba.domain.interactor.auth.SendVerificationCodeForLogin;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.domain.interactor.user.SendVerificationCodeForResetPwd;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.VerificationCodeResult;
import pro.simba.imsdk.handler.result.VerificationResult;

import rx.Subscriber;

/**
 * Expects its host to be SSOUserRegisterActivity or UserAccountUnityActivity; with any other host
 * thirdLoginUserInfo stays null and initComponent finishes the activity.
 */
public class InputNumberFragment extends SimbaBaseFragment {
    /**
     * These two header views belong to the activity layout and are looked up in initComponent, not
     * bound by ButterKnife like the fields below.
     */
    private TextView mTitleText;
    private ImageView leftBackIv;
    @BindView(R.id.img_mobile_clear)
    ImageView imgMobileClear;
    @BindView(R.id.edit_input_mobile)
    EditText editInputMobile;
    @BindView(R.id.img_auth_status_mobile)
    ImageView imgAuthStatusMobile;
    @BindView(R.id.btn_next_step)
    Button btnNextStep;
    @BindView(R.id.agreed_tv)
    TextView agreedTv;
    @BindView(R.id.user_agreement_tv)
    TextView userAgreementTv;
    @BindView(R.id.number_hint_tv)
    TextView numberHintTv;
    @BindView(R.id.empty_hint_tv)
    TextView emptyHintTv;
    /**
     * Shared with the host activity: this fragment reads the op type and starting mobile from it
     * and writes back the mobile, the sent flag and the identification code.
     */
    ThirdLoginUserInfo thirdLoginUserInfo;
    /**
     * Copied from thirdLoginUserInfo in initComponent and read by onResume, onClick and
     * goNextStep; it keeps the copied value even when a dialog below changes the shared info's op
     * type.
     */
    private String opType = "";
    private SendThirdLoginValidCodeRequest sendThirdLoginValidCodeRequest;
    /**
     * Holds the text only when its trimmed length is exactly 11, otherwise an empty string; it is
     * seeded from thirdLoginUserInfo before the watcher first runs.
     */
    private String mobile;
    /**
     * Kept so onDestroyView can unsubscribe the use case of the latest request of each kind.
     */
    private SendVerificationCodeForReg sendVerificationCodeForReg;
    private SendVerificationCodeForResetPwd sendVerificationCodeForResetPwd;
    private SendVerificationCodeForLogin sendVerificationCodeForLogin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_number, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared info comes from whichever of the two host types is present; the else-if means
        // the first matching type wins.
        if (getActivity() instanceof SSOUserRegisterActivity) {
            thirdLoginUserInfo = ((SSOUserRegisterActivity) getActivity()).getThirdLoginUserInfo();
        } else if (getActivity() instanceof UserAccountUnityActivity) {
            thirdLoginUserInfo = ((UserAccountUnityActivity) getActivity()).getThirdLoginUserInfo();

        }
        // initComponent must run before the setText calls because it loads opType and mobile;
        // initEvent must run before them too, so that the watcher sees the restored text.
        initComponent();
        initEvent();
        // The local mobile shadows the field, and setText fires the watcher, which recomputes the
        // field and the button from the restored text.
        if (savedInstanceState != null) {
            String mobile = savedInstanceState.getString("mobile");
            editInputMobile.setText(mobile);
        }
        // At this point the field holds what the watcher left after any restore, or else the value
        // copied from thirdLoginUserInfo; writing it back fills the box and, with 11 characters,
        // enables next.
        if (mobile != null && !"".equals(mobile)) {
            editInputMobile.setText(mobile);
        }
    }

    /**
     * Runs after onViewCreated and after the EditText restores its own state, so this saved value
     * wins. With no "mobile" entry the text the EditText restored is kept.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            String mobile = savedInstanceState.getString("mobile");
            if (mobile != null) {
                editInputMobile.setText(mobile);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // opType starts as "" and is null only when the shared info had no op type; a value
        // matching no case keeps the layout defaults but still shows the back icon and the
        // keyboard.
        if (opType != null) {
            leftBackIv.setVisibility(View.VISIBLE);
            switch (opType) {
                // Registration and wx_login keep the agreement link and only change its prefix
                // text; the other two flows hide it. Only wx_login shows numberHintTv instead of
                // emptyHintTv.
                case "user_register":
                    mTitleText.setText("注册帐号");
                    agreedTv.setText("注册即同意");
                    numberHintTv.setVisibility(View.GONE);
                    emptyHintTv.setVisibility(View.VISIBLE);
                    break;
                case "forgot_pwd":
                    mTitleText.setText("重置密码");
                    agreedTv.setVisibility(View.GONE);
                    userAgreementTv.setVisibility(View.GONE);
                    numberHintTv.setVisibility(View.GONE);
                    emptyHintTv.setVisibility(View.VISIBLE);
                    break;
                case "sms_login":
                    mTitleText.setText("短信登录");
                    agreedTv.setVisibility(View.GONE);
                    userAgreementTv.setVisibility(View.GONE);
                    numberHintTv.setVisibility(View.GONE);
                    emptyHintTv.setVisibility(View.VISIBLE);
                    break;
                case "wx_login":
                    mTitleText.setText("微信登录");
                    agreedTv.setText("登录即同意");
                    numberHintTv.setVisibility(View.VISIBLE);
                    emptyHintTv.setVisibility(View.GONE);
                    break;
            }
            KeyBoardUtil.showKeyBoard(editInputMobile);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending request and the use cases, whose callbacks touch btnNextStep, the
        // progress dialog and the host activity.
        if (sendThirdLoginValidCodeRequest != null) {
            sendThirdLoginValidCodeRequest.cancel();
        }

        if (sendVerificationCodeForReg != null) {
            sendVerificationCodeForReg.unsubscribe();
        }
        if (sendVerificationCodeForLogin != null) {
            sendVerificationCodeForLogin.unsubscribe();
        }
        if (sendVerificationCodeForResetPwd != null) {
            sendVerificationCodeForResetPwd.unsubscribe();
        }
    }

    @OnClick({R.id.btn_next_step,R.id.user_agreement_tv})
    public void onClick(View view) {
        // Ignores a second tap that comes too soon after the first, so one tap sends at most one
        // request.
        if (CommonUtil.isFastDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.btn_next_step:
                // The field is empty unless the watcher saw exactly 11 characters, so any other
                // input reaches the toast here.
                if (PhoneNumberUtils.isPhoneNum(mobile)) {
                    //发送验证码之前禁用下一步按钮
                    btnNextStep.setEnabled(false);
                    // Each send method turns the button back on in its callbacks or on a missing
                    // network; an op type matching none of the four turns it back on at once.
                    if (opType.equals("user_register")) {
                        sendVerificationCodeForReg();
                    } else if (opType.equals("forgot_pwd")) {
                        sendVerificationCodeForResetPwd();
                    } else if (opType.equals("sms_login")) {
                        sendVerificationCodeForLogin();
                    } else if (opType.equals("wx_login")) {
                        sendThirdLoginValidCode(mobile, CustomVersionUtil.str_client_sid());
                    } else
                        btnNextStep.setEnabled(true);
                } else {
                    ToastUtils.displayInMid(getActivity(), "请输入正确的手机号");
                }
                break;
            case R.id.user_agreement_tv:
                //用户协议
                String url = SimbaConfiguration.getUrlByKey(AotImUrlConstant.AOT_COPYRIGHT_URL);
                // Nothing opens when no agreement URL is configured; the web view gets the URL
                // with a token appended.
                if (!TextUtil.isEmpty(url)) {
                    ActivityUtil.toWebViewActivityAppendToken(getActivity(), url);
                }
                break;
        }
    }

    final void goNextStep() {
        // The number is written to the shared info before the switch so the next fragment can read
        // it.
        if (mobile != null) {
            thirdLoginUserInfo.setMobile(mobile);
            // The cast follows the op type: wx_login needs an SSOUserRegisterActivity host and the
            // others a UserAccountUnityActivity host, or a ClassCastException is thrown. Routing
            // uses the field, so a flow switched by a dialog still routes by the first op type.
            if (opType != null && opType.equals("wx_login")) {
                ((SSOUserRegisterActivity) getActivity()).switchNextFragment(1002);
            } else
                ((UserAccountUnityActivity) getActivity()).choseCurrentFragment(UserAccountUnityActivity.GETVERIFYFRAGMENT);
        }
    }

    protected void initComponent() {
        // The header views come from the activity's layout, and the title is set to black each
        // time the view is created.
        leftBackIv = (ImageView) getActivity().findViewById(R.id.header_btn_left);
        mTitleText = (TextView) getActivity().findViewById(R.id.header_text_title);
        mTitleText.setTextColor(getResources().getColor(R.color.black));
        // When there is no shared info the activity is finished, but opType stays "" and
        // onViewCreated still goes on to initEvent.
        if (thirdLoginUserInfo == null) {
            //既不是注册也不是登录传递而来,返回上一级
            getActivity().finish();
        } else {
            opType = thirdLoginUserInfo.getOpType();
            mobile = thirdLoginUserInfo.getMobile();
        }

    }

    @Override
    protected void initEvent() {
        // Clearing goes through the watcher, which empties mobile, disables next and hides this
        // icon.
        imgMobileClear.setOnClickListener(v -> editInputMobile.setText(""));
        editInputMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only leading and trailing whitespace is trimmed: "12345678901" and " 12345678901
                // " both enable next, while "123 4567 8901" has 13 characters and leaves mobile
                // empty.
                String number = s.toString().trim();
                if (number.length() != 11) {
                    mobile = "";
                    btnNextStep.setEnabled(false);
                } else {
                    mobile = number;
                    btnNextStep.setEnabled(true);
                }

                // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
                if (TextUtil.isEmpty(number)){
                    imgMobileClear.setVisibility(View.INVISIBLE);
                }else {
                    imgMobileClear.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    /**
     * 发送手机验证码
     *
     * @param mobile 手机号
     * @param sid    客户端sid
     */
    public void sendThirdLoginValidCode(final String mobile, final String sid) {
        // Reports the attempt with status 0 and "request"; the error callback and each non-null
        // result report again with their own status and message.
        MobClickAgentUtil.sendStatusReport(getActivity(), "sendThirdLoginValidCode", mobile, 0, "request", TimeUtils.parseDate(System.currentTimeMillis()));
        // One listener serves as both the success and the error listener of the request.
        ThriftResponseListener responseListener = new ThriftResponseListener<Result>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MobClickAgentUtil.sendStatusReport(getActivity(), "sendThirdLoginValidCode", mobile, -1, "网络请求失败", TimeUtils.parseDate(System.currentTimeMillis()));
                //如果没有网络
                if (!TelephoneUtil.isNetworkAvailable(getActivity())) {
                    // Shows the no-network dialog or the general network-error dialog, passing the
                    // error's errcode to either one.
                    CustomDialogUtils.showNetWorkUselessDialog(getActivity(), error.errcode);
                } else {
                    CustomDialogUtils.showNetworkAbnormalDialog(getActivity(), error.errcode);
                }

                btnNextStep.setEnabled(true);
            }

            @Override
            public void onResponse(Result result) {
                // With a null result no branch runs, and btnNextStep stays in the disabled state
                // set in onClick.
                if (result != null) {
                    MobClickAgentUtil.sendStatusReport(getActivity(), "sendThirdLoginValidCode", mobile, result.resultcode, result.getResultmsg(), TimeUtils.parseDate(System.currentTimeMillis()));
                    // 200 marks the code as sent and moves on; unlike the three use-case methods,
                    // this path stores no identification code.
                    if (result.getResultcode() == 200) {
                        //标记发送验证码成功,启用提交的时候可以获取
                        thirdLoginUserInfo.setIsSendValidBtnEnable(true);
                        goNextStep();
                    } else if (result.resultcode == 11132) {
                        final TextDialogBuilder textDialogBuilder = new TextDialogBuilder(
                                getActivity());
                        textDialogBuilder.withMessageText("\n手机已绑定其他微信帐号\n");
                        textDialogBuilder.withMessageTextSize(16);
                        textDialogBuilder.withMessageTextGravity(Gravity.CENTER);
                        textDialogBuilder.setSystemBar(R.color.status_bar_gray);
                        textDialogBuilder.withButton1Text("确定");
                        textDialogBuilder.withButton1TextColor(getActivity().getResources().getColor(R.color.color_008ce9));
                        textDialogBuilder.setButton1Click(v -> textDialogBuilder.dismiss());
                        textDialogBuilder.show();
                    } else {
                        // Any other code shows the server message, if there is one, and clears the
                        // sent flag.
                        if (!TextUtils.isEmpty(result.resultmsg))
                            ToastUtils.displayMind(getActivity(), result.resultmsg);
                        thirdLoginUserInfo.setIsSendValidBtnEnable(false);
                    }
                    // This runs for every non-null result, including the success path after
                    // goNextStep has asked for the switch.
                    btnNextStep.setEnabled(true);
                }
            }
        };
        // The request is kept in the field so onDestroyView can cancel it before its listener
        // fires.
        sendThirdLoginValidCodeRequest = new SendThirdLoginValidCodeRequest("", mobile, sid, responseListener, responseListener);
        ThriftClient.getInstance().addRequest(sendThirdLoginValidCodeRequest);
    }

    final void sendVerificationCodeForReg() {
        // Without a network it shows a toast, turns the button back on and returns before any
        // dialog or use case is created.
        if (!NetWorkUtils.isAvailable(getActivity())) {
            ToastUtils.displayInMid(getActivity(), getString(R.string.network_disconnect));
            btnNextStep.setEnabled(true);
            return;
        }
        // onError and onNext both dismiss this progress dialog before doing anything else.
        showDialog(R.color.status_bar_gray);
        // Each call makes a new use case and replaces the field, so only the latest one is
        // unsubscribed in onDestroyView.
        sendVerificationCodeForReg = new SendVerificationCodeForReg();
        sendVerificationCodeForReg.execute(new Subscriber<VerificationResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                btnNextStep.setEnabled(true);
            }

            @Override
            public void onNext(VerificationResult response) {
                dismissDialog();
                if (response != null) {
                    // On Constant.OK the identification code from the response is stored next to
                    // the sent flag for the next step.
                    if (response.getResultCode() == Constant.OK) {
                        //标记发送验证码成功,启用提交的时候可以获取
                        thirdLoginUserInfo.setIsSendValidBtnEnable(true);
                        thirdLoginUserInfo.setIdentificationCode(response.getIdentificationCode());
                        goNextStep();
                    } else {
                        thirdLoginUserInfo.setIsSendValidBtnEnable(false);
                        // For 504 a two-button dialog asks whether the password was forgotten; its
                        // second button sets the shared op type to forgot_pwd and sends a reset
                        // code for the same number without leaving this screen.
                        if (response.getResultCode() == 504) {
                            final TextDialogBuilder textDialogBuilder = new TextDialogBuilder(
                                    getActivity());
                            textDialogBuilder.withMessageText("\n此号码已注册，是否忘记密码？");
                            textDialogBuilder.withMessageTextSize(16);
                            textDialogBuilder.withMessageTextGravity(Gravity.CENTER);
                            textDialogBuilder.setSystemBar(R.color.status_bar_gray);
                            textDialogBuilder.withButton1Text("取消");
                            textDialogBuilder.withButton2Text("找回密码");
                            textDialogBuilder.withButton2TextColor(getActivity().getResources().getColor(R.color.color_008ce9));
                            textDialogBuilder.setButton1Click(v -> textDialogBuilder.dismiss());
                            textDialogBuilder.setButton2Click(v -> {
                                thirdLoginUserInfo.setOpType("forgot_pwd");
                                sendVerificationCodeForResetPwd();
                                textDialogBuilder.dismiss();
                            });
                            textDialogBuilder.show();
                        } else {
                            if (response.getResultMessage() != null) {
                                ToastUtils.displayMind(getActivity(), response.getResultMessage());
                            }
                        }
                    }
                }
                // This also runs for a null response; a reset request started later from the 504
                // dialog does not disable the button again.
                btnNextStep.setEnabled(true);
            }
        }, SendVerificationCodeForReg.Params.toParams(mobile));
    }

    /**
     * Works like the registration send but uses the reset use case, which gets "android" along
     * with the number.
     */
    final void sendVerificationCodeForResetPwd() {
        if (!NetWorkUtils.isAvailable(getActivity())) {
            ToastUtils.displayInMid(getActivity(), getString(R.string.network_disconnect));
            btnNextStep.setEnabled(true);
            return;
        }
        showDialog(R.color.status_bar_gray);
        sendVerificationCodeForResetPwd = new SendVerificationCodeForResetPwd();
        sendVerificationCodeForResetPwd.execute(new Subscriber<VerificationResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                btnNextStep.setEnabled(true);
            }

            @Override
            public void onNext(VerificationResult response) {
                dismissDialog();
                if (response != null) {
                    if (response.getResultCode() == Constant.OK) {
                        //标记发送验证码成功,启用提交的时候可以获取
                        thirdLoginUserInfo.setIsSendValidBtnEnable(true);
                        thirdLoginUserInfo.setIdentificationCode(response.getIdentificationCode());
                        goNextStep();
                    } else {
                        thirdLoginUserInfo.setIsSendValidBtnEnable(false);
                        // For 506 the dialog offers registration instead: its second button sets
                        // the shared op type to user_register and sends a registration code.
                        if (response.getResultCode() == 506) {
                            final TextDialogBuilder textDialogBuilder = new TextDialogBuilder(
                                    getActivity());
                            textDialogBuilder.withMessageText("\n此号码未注册，是否继续获取验证码完成注册");
                            textDialogBuilder.withMessageTextSize(16);
                            textDialogBuilder.withMessageTextGravity(Gravity.CENTER);
                            textDialogBuilder.setSystemBar(R.color.status_bar_gray);
                            textDialogBuilder.withButton1Text("取消");
                            textDialogBuilder.withButton2Text("马上注册");
                            textDialogBuilder.withButton2TextColor(getActivity().getResources().getColor(R.color.color_008ce9));
                            textDialogBuilder.setButton1Click(v -> textDialogBuilder.dismiss());
                            textDialogBuilder.setButton2Click(v -> {
                                thirdLoginUserInfo.setOpType("user_register");
                                sendVerificationCodeForReg();
                                textDialogBuilder.dismiss();
                            });
                            textDialogBuilder.show();
                        } else {
                            if (response.getResultMessage() != null) {
                                ToastUtils.displayMind(getActivity(), response.getResultMessage());
                            }
                        }
                    }
                }
                // This also runs for a null response and after a 506 dialog has been shown, so
                // next can be pressed again while the dialog is open.
                btnNextStep.setEnabled(true);
            }
        }, SendVerificationCodeForResetPwd.Params.toParams(mobile, "android"));
    }

    /**
     * Works like the other two sends, but its result type is VerificationCodeResult; a 506 answer
     * leads into registration just as in the reset flow.
     */
    private void sendVerificationCodeForLogin() {
        if (!NetWorkUtils.isAvailable(getActivity())) {
            ToastUtils.displayInMid(getActivity(), getString(R.string.network_disconnect));
            btnNextStep.setEnabled(true);
            return;
        }
        showDialog(R.color.status_bar_gray);
        sendVerificationCodeForLogin = new SendVerificationCodeForLogin();
        sendVerificationCodeForLogin.execute(new Subscriber<VerificationCodeResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                btnNextStep.setEnabled(true);
            }

            @Override
            public void onNext(VerificationCodeResult response) {
                dismissDialog();
                if (response != null) {
                    // Success stores the identification code and the sent flag, then moves on
                    // through goNextStep to the UserAccountUnityActivity host.
                    if (response.getResultCode() == Constant.OK) {
                        //标记发送验证码成功,启用提交的时候可以获取
                        thirdLoginUserInfo.setIsSendValidBtnEnable(true);
                        thirdLoginUserInfo.setIdentificationCode(response.getIdentificationCode());
                        goNextStep();
                    } else {
                        thirdLoginUserInfo.setIsSendValidBtnEnable(false);
                        // The dialog's second button calls the registration send with the same
                        // number, which shows its own progress dialog and sends its own request.
                        if (response.getResultCode() == 506) {
                            final TextDialogBuilder textDialogBuilder = new TextDialogBuilder(
                                    getActivity());
                            textDialogBuilder.withMessageText("\n此号码未注册，是否继续获取验证码完成注册");
                            textDialogBuilder.withMessageTextSize(16);
                            textDialogBuilder.withMessageTextGravity(Gravity.CENTER);
                            textDialogBuilder.setSystemBar(R.color.status_bar_gray);
                            textDialogBuilder.withButton1Text("取消");
                            textDialogBuilder.withButton2Text("马上注册");
                            textDialogBuilder.withButton2TextColor(getActivity().getResources().getColor(R.color.color_008ce9));
                            textDialogBuilder.setButton1Click(v -> textDialogBuilder.dismiss());
                            textDialogBuilder.setButton2Click(v -> {
                                thirdLoginUserInfo.setOpType("user_register");
                                sendVerificationCodeForReg();
                                textDialogBuilder.dismiss();
                            });
                            textDialogBuilder.show();
                        } else {
                            if (response.getResultMessage() != null) {
                                ToastUtils.displayMind(getActivity(), response.getResultMessage());
                            }
                        }
                    }
                }
                // This runs for any response, null included, so the button is usable again
                // whatever the server answered.
                btnNextStep.setEnabled(true);
            }
        }, SendVerificationCodeForLogin.Params.toParams(mobile));
    }
}
