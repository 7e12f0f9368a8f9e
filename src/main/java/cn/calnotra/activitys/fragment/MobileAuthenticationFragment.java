/*
 * Binds a mobile number to the current account in two steps: the send button asks for an SMS code
 * using the typed number and the commit key taken from the hosting activity, and the submit button
 * sends the number, the code and the identification code returned by the first step. Text watchers
 * on the three inputs and the agreement checkbox keep hasName, hasMobile and hasCode current, and
 * enable or disable submit from them. After a code is sent, a Handler re-posts message 0 every
 * second to count the send button down. onDestroyView cancels that tick and both requests, and
 * onViewCreated restarts the tick if a countdown was still running. A successful binding posts an
 * event and stores the number on the current user, in the user table and in the organisation data.
 */
package cn.calnotra.activitys.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.calnotra.activitys.MobileAuthenticationActivity;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.manager.OrganizationEditManager;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.checkbox.SmoothCheckBox;

import org.greenrobot.eventbus.EventBus;

import pro.simba.domain.interactor.user.AccountBinding;
import pro.simba.domain.interactor.user.SendVerificationCodeForAccountBinding;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.SendVerificationCodeResult;
import pro.simba.utils.mapper.UserInfoMapper;

import rx.Subscriber;

/**
 * 手机验证
 */
public class MobileAuthenticationFragment extends SimbaBaseFragment
{

    /**
     * Holds the fragment most recently created by newInstance(); each call replaces it, and it is
     * cleared when that fragment is destroyed.
     */
    public static MobileAuthenticationFragment instance = null;

    /**
     * The views below are assigned when ButterKnife.bind runs in onCreateView, and set back to
     * null by the binding's unbind; they are null outside that span.
     */
    @BindView(R.id.edit_username)
    EditText        editUsername;        // 用户名称
    @BindView(R.id.img_valid_status_name)
    ImageView       imgValidStatusName;  // 用户名校验状态
    @BindView(R.id.edit_mobile)
    EditText        editMobile;          // 手机号码
    @BindView(R.id.img_valid_status_mobile)
    ImageView       imgValidStatusMobile;// 手机号校验状态
    @BindView(R.id.edit_validcode)
    EditText        editValidcode;       // 验证码
    @BindView(R.id.btn_send_validcode)
    Button          btnSendValidcode;    // 取得验证码按钮
    @BindView(pro.simba.imsdk.R.id.checkbox)
    SmoothCheckBox  checkbox;            // 勾选框
    @BindView(R.id.btn_submit)
    TextView btnSubmit;   // 确定提交按钮

    /**
     * Seconds left on the send-button countdown; set to 60 when a code is sent and lowered by one
     * on each handler tick.
     */
    private int  second     = 60;
    /**
     * True from a successful code send until the countdown ends. While it is true, the mobile
     * watcher leaves the send button disabled, and onViewCreated resumes ticking.
     */
    private boolean isSendCode = false;
    /**
     * The three has flags are set by the text watchers from whether each field is non-empty, and
     * the checkbox listener reads them to decide whether submit is enabled.
     */
    private boolean hasName = false;        // 姓名已填写
    private boolean hasMobile = false;      // 手机号已填写
    private boolean hasCode = false;        // 验证码已填写
    private String commitKey;       // 机构摸key
    /**
     * Kept so that onDestroyView can unsubscribe a request that is still running.
     */
    private SendVerificationCodeForAccountBinding sendVerificationCodeForAccountBinding;    // 验证码
    private AccountBinding accountBinding;  // 手机验证
    /**
     * Returned by a successful code send and passed back with the binding request; stays null
     * until a send succeeds.
     */
    private String identificationCode;      // 验证码key

    /**
     * Stores the new fragment in instance before returning it, so instance no longer refers to any
     * earlier fragment.
     */
    public static MobileAuthenticationFragment newInstance()
    {
        instance = new MobileAuthenticationFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_mobileauthentication, container, false);
        // initComponent runs before bind, so the bound views are still null here; the override
        // below only reads the commit key from the activity.
        initComponent(view);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Set before initEvent registers the checkbox listener, so this does not run the submit
        // check. Both buttons start disabled until the watchers see text.
        checkbox.setChecked(true);
        btnSendValidcode.setEnabled(false);
        btnSubmit.setEnabled(false);
        initEvent();
        // Resumes the countdown when the view is recreated mid-countdown, because onDestroyView
        // removed the pending tick; second keeps its value on the fragment.
        if (isSendCode)
            handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void initComponent(View view)
    {
        super.initComponent(view);
        // Only a MobileAuthenticationActivity host supplies the commit key; under any other host
        // commitKey stays null and sendValidCode does nothing.
        if (getActivity() instanceof MobileAuthenticationActivity)
        {
            commitKey = ((MobileAuthenticationActivity) getActivity()).getCommitKey();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops the pending tick so that handleMessage cannot update the buttons of a destroyed
        // view.
        handler.removeMessages(0);
        // Unsubscribing stops results from reaching callbacks that would touch the released views.
        if (sendVerificationCodeForAccountBinding != null)
            sendVerificationCodeForAccountBinding.unsubscribe();
        if (accountBinding != null)
            accountBinding.unsubscribe();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer fragment from
        // newInstance is kept.
        if (instance == this)
            instance = null;
    }

    @OnClick(R.id.btn_submit)
    public void authentication()
    {
        // Both the network and the IM connection must be up; otherwise a toast is shown and no
        // request is sent.
        if (!NetWorkUtils.isAvailable(getActivity()) || !AotImCom.getInstance().isOnLine())
        {
            ToastUtils.display(getActivity(), getString(R.string.im_connection_has_been_disconnected));
            return;
        }

        final String mobile = editMobile.getText().toString().trim();
        // The number is trimmed. An empty number or an empty code sets an error on that field and
        // focuses it instead of sending anything.
        if (!TextUtil.isEmpty(mobile))
        {
            String code = editValidcode.getText().toString();
            if (TextUtil.isEmpty(code))
            {
                editValidcode.setError("验证码不能为空");
                editValidcode.requestFocus();
            }
            else
            {
                // The progress dialog is closed in both onNext and onError; onError shows the user
                // nothing.
                showDialog();
                accountBinding = new AccountBinding();
                accountBinding.execute(new Subscriber<BaseResult>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        dismissDialog();
                    }

                    @Override
                    public void onNext(BaseResult baseResult)
                    {
                        dismissDialog();
                        if (baseResult != null)
                        {
                            // Any server message is shown whether or not the binding succeeded;
                            // only Constant.OK applies the change locally.
                            if (!TextUtil.isEmpty(baseResult.getResultMessage()))
                                ToastUtils.display(getActivity(), baseResult.getResultMessage());
                            if (baseResult.getResultCode() == Constant.OK){
                                // 绑定成功
                                EventBus.getDefault().post(new MobileAuthenticationActivity.MobileAuthenticationEvent(200, mobile));
                                // Success posts an event carrying 200 and the number, writes the
                                // number to bindMobile and mobile of the current user, saves that
                                // user through the user DAO, and passes the number to
                                // OrganizationEditManager for the current user id.
                                GlobalVarData.getInstance().getCurrentUser().bindMobile = mobile;
                                GlobalVarData.getInstance().getCurrentUser().mobile = mobile;
                                DaoFactory.getInstance().getUserInfoDao().update(
                                        UserInfoMapper.userInfoBean2UserInfoTable(GlobalVarData.getInstance().getCurrentUser()));
                                OrganizationEditManager.updateUserBindMobile(GlobalVarData.getInstance().getCurrentUserId(), mobile);
                                UserInfoBean user = GlobalVarData.getInstance().getCurrentUser();
                                user.bindMobile = mobile;
                                user.mobile = mobile;
                                DaoFactory.getInstance().getUserInfoDao().insert(UserInfoMapper.userInfoBean2UserInfoTable(user));
                                // Removing the pending tick halts the send-button countdown where
                                // it stands.
                                handler.removeMessages(0);
                            }
                        }
                    }
                }, AccountBinding.Params.toParams(mobile, code, identificationCode));
            }
        }
        else
        {
            editMobile.setError("手机号码不能为空");
            editMobile.requestFocus();
        }
    }

    @OnClick(R.id.btn_send_validcode)
    public void sendValidCode()
    {
        if (!NetWorkUtils.isAvailable(getActivity()) || !AotImCom.getInstance().isOnLine())
        {
            ToastUtils.display(getActivity(), getString(R.string.im_connection_has_been_disconnected));
            return;
        }

        // With no commit key the click is ignored and no message is shown.
        if (!TextUtils.isEmpty(commitKey))
        {
            final String mobile = editMobile.getText().toString().trim();
            if (!TextUtil.isEmpty(mobile))
            {
                // The request carries the trimmed number and the commit key; the dialog closes on
                // either result or error.
                showDialog();
                sendVerificationCodeForAccountBinding = new SendVerificationCodeForAccountBinding();
                sendVerificationCodeForAccountBinding.execute(new Subscriber<SendVerificationCodeResult>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        dismissDialog();
                    }

                    @Override
                    public void onNext(SendVerificationCodeResult sendVerificationCodeResult)
                    {
                        dismissDialog();
                        if (sendVerificationCodeResult != null)
                        {
                            // The toast is skipped when the fragment no longer has an activity.
                            if (getActivity() != null && !TextUtil.isEmpty(sendVerificationCodeResult.getResultMessage()))
                                ToastUtils.display(getActivity(), sendVerificationCodeResult.getResultMessage());
                            if (sendVerificationCodeResult.getResultCode() == Constant.OK)
                            {
                                // 发送验证码成功
                                identificationCode = sendVerificationCodeResult.getIdentificationCode();
                                second = 60;
                                btnSendValidcode.setEnabled(false);
                                isSendCode = true;
                                btnSendValidcode.setText(String.format(getString(R.string.vaildCode), "" + second));
                                handler.sendEmptyMessageDelayed(0, 1000);

                            }
                        }
                    }
                }, SendVerificationCodeForAccountBinding.Params.toParams(mobile, commitKey));

            }
            else
            {
                editMobile.setError("手机号码不能为空");
                editMobile.requestFocus();
            }
        }
    }

    @OnClick(R.id.text_protocol)
    public void toProtocolActivity()
    {
        // Opens the agreement page at the configured URL through ActivityUtil; if no URL is
        // configured, the click does nothing.
        String url = SimbaConfiguration.getUrlByKey(AotImUrlConstant.AOT_COPYRIGHT_URL);
        if (!TextUtil.isEmpty(url))
        {
            ActivityUtil.toWebViewActivityAppendToken(getActivity(), url);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void initEvent()
    {
        super.initEvent();
        // Checking the box enables submit only when name, mobile and code are all filled;
        // unchecking it always disables submit.
        checkbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked){
                    // 勾选状态
                    if (hasName && hasMobile && hasCode){
                        // 名字、手机、验证码都输入
                        btnSubmit.setEnabled(true);
                    }else{
                        btnSubmit.setEnabled(false);
                    }
                }else{
                    btnSubmit.setEnabled(false);
                }
            }
        });

        editMobile.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // A non-empty number enables the send button only when no countdown is running,
                // and enables submit when hasCode is set and the box is checked.
                if (s != null && s.length() > 0)
                {
                    if (!isSendCode){
                        btnSendValidcode.setEnabled(true);
                    }
                    hasMobile = true;
                    if (hasCode && checkbox.isChecked()){
                        btnSubmit.setEnabled(true);
                    }else{
                        btnSubmit.setEnabled(false);
                    }
                }
                else
                {
                    // Clearing the number disables sending even during a countdown; when the
                    // countdown ends, handleMessage enables sending again from hasMobile.
                    btnSendValidcode.setEnabled(false);
                    hasMobile = false;
                    btnSubmit.setEnabled(false);
                }
            }
        });

        editUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Name watcher: submit is enabled only when mobile and code are also filled and
                // the box is checked.
                if (s!= null && s.length() > 0){
                    hasName = true;
                    if (hasMobile && hasCode && checkbox.isChecked()){
                        // 名字、手机、验证码都输入
                        btnSubmit.setEnabled(true);
                    }else{
                        btnSubmit.setEnabled(false);
                    }
                }else{
                    hasName = false;
                    btnSubmit.setEnabled(false);
                }
            }
        });

        editValidcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Code watcher: submit is enabled from hasMobile and the checkbox.
                if (s!= null && s.length() > 0){
                    hasCode = true;
                    if (hasMobile && checkbox.isChecked()){
                        // 手机、验证码都输入
                        btnSubmit.setEnabled(true);
                    }else{
                        btnSubmit.setEnabled(false);
                    }
                }else{
                    hasCode = false;
                    btnSubmit.setEnabled(false);
                }
            }
        });
    }

    /**
     * Drives the countdown with message 0. Example: after a send, second is 60. Each tick while
     * second > 1 lowers it, shows the new value (59, 58, … 1) and re-posts itself. On the 60th
     * tick, about 60 seconds after the send, second is 1, so the else branch clears isSendCode,
     * restores the label and enables sending if a number is present.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // If isSendCode is already false, the next tick goes straight to the reset branch
            // whatever second holds.
            if (second > 1 && isSendCode)
            {
                second--;
                btnSendValidcode.setEnabled(false);
                btnSendValidcode.setText(String.format(getString(R.string.vaildCode), "" + second));
                handler.sendEmptyMessageDelayed(0, 1000);
            }
            else
            {
                isSendCode = false;
                btnSendValidcode.setEnabled(hasMobile);
                btnSendValidcode.setText("获取短信验证码");
            }
        }
    };

}
