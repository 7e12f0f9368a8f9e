/*
 * Lets a user set a password after mobile verification, in one of three flows chosen by opType:
 * third-party binding ("wx_login"), registration ("user_register") or forgotten password
 * ("forgot_pwd"). onViewCreated takes a ThirdLoginUserInfo from the host activity. initComponent
 * copies its fields here and sets up the host's header views, and initEvent enables submit only
 * while both a name and a password are present. Submit disables the button and runs the flow's
 * request, and each success path ends in requestLogin, which saves the account and starts
 * LoginProxy login. onDestroyView cancels or unsubscribes whatever request is still held.
 */
package cn.calnotra.activitys.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.UserAccountUnityActivity;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.activitys.sso.SSOUserRegisterActivity;
import cn.calnotra.activitys.sso.model.CheckLoginKeyUtil;
import cn.calnotra.activitys.sso.model.ThirdLoginUserInfo;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.CustomDialogUtils;
import cn.calnotra.login.LoginProxy;
import cn.calnotra.service.thrift.thirdlogin.CheckLoginKeyResult;
import cn.calnotra.service.thrift.thirdlogin.ThirdLoginResult;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.CustomVersionUtil;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.MobClickAgentUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.TelephoneUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.TimeUtils;
import cn.calnotra.util.ToastUtils;

import com.android.volley.VolleyError;
import com.android.volley.thrift.ThriftClient;
import com.android.volley.thrift.request.thriftlogin.UserRegisterForThirdLoginRequest;
import com.android.volley.thrift.response.listener.ThriftResponseListener;

import pro.simba.db.common.bean.AccountTable;
import pro.simba.domain.interactor.user.ResetPwd;
import pro.simba.domain.interactor.user.SetPwdForReg;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.SetPwdResult;

import rx.Subscriber;

public class PasswordSetFragment extends SimbaBaseFragment{

    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.edit_name)
    EditText editTextName;

    @BindView(R.id.btn_set_login)
    Button btnSetLogin;
    @BindView(R.id.img_mobile_clear)
    ImageView imgMobileClear;
    @BindView(R.id.img_password_eye)
    ImageView imgPasswordEye;
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.edit_name_layout)
    RelativeLayout editNameLayout;
    @BindView(R.id.btn_skip_login)
    Button skipBtn;
    @BindView(R.id.skip_phone_tv)
    TextView skipPhoneTv;
    @BindView(R.id.skip_show_layout)
    LinearLayout skipShowLayout;


    /**
     * Starts as an empty string, which matches none of the three flows, so submit only disables
     * its button until initComponent copies a real op type.
     */
    private String opType = "";
    private String mobile;
    /**
     * Zero means no user number is known, and the success paths then log in with the mobile number
     * instead.
     */
    private long userNumber;
    private String validCode;


    /**
     * Holds the password field's input type as read in initComponent; it is passed to the eye
     * toggle as its baseline.
     */
    private int defaultInputType;
    private String userName;
    private String password;
    private String oldPassword;
    //注册
    private String commitKey;
    /**
     * Passed to verification-code login when the user skips password setup.
     */
    private String identificationCode;
    /**
     * Kept so onDestroyView can unsubscribe a registration request that is still running.
     */
    private SetPwdForReg setPwdForReg;
    //忘记密码
    private ResetPwd resetPwd;

    /**
     * The two flags gate the submit button. hasUserName is forced true outside registration
     * because the name field is hidden there.
     */
    private boolean hasUserName = false;
    private boolean hasPassword = false;

    /**
     * Kept so onDestroyView can cancel a binding request that is still in flight.
     */
    private UserRegisterForThirdLoginRequest userRegisterForThirdLoginRequest;

    ThirdLoginUserInfo thirdLoginUserInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container. ButterKnife then fills the @BindView
        // fields, which must happen before onViewCreated uses them.
        View view = inflater.inflate(R.layout.fragment_setpassword,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only these two host types supply the info. Under any other host it stays null, and
        // initComponent sends the user back.
        if(getActivity() instanceof SSOUserRegisterActivity){
            thirdLoginUserInfo = ((SSOUserRegisterActivity) getActivity()).getThirdLoginUserInfo();
        }else if(getActivity() instanceof UserAccountUnityActivity){
            thirdLoginUserInfo = ((UserAccountUnityActivity) getActivity()).getThirdLoginUserInfo();

        }
        // initComponent must run first: initEvent sets a listener on rightBtn, which initComponent
        // looks up.
        initComponent();
        initEvent();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration shows the name field, so the keyboard opens there first; the other flows
        // only need the password.
        if(opType.equals("user_register")){
            KeyBoardUtil.showKeyBoard(editTextName);
        }
        else{
            KeyBoardUtil.showKeyBoard(editPassword);
        }

        // Under the SSO registration host only the phone label is filled. Otherwise a non-empty
        // user name switches to the skip layout with the header's right area shown, and an empty
        // name shows the plain phone label. Each path formats the mobile through TextUtil.
        if(getActivity() instanceof SSOUserRegisterActivity) {
            phoneTv.setText("手机号：" + TextUtil.getCustomFormatNumber(mobile));
        }else{
            if (userName != null && !"".equals(userName)) {
                phoneTv.setVisibility(View.GONE);
                skipShowLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                rightBtn.setVisibility(View.GONE);
                rightBtn.setText("跳过");
                skipBtn.setVisibility(View.GONE);
                skipPhoneTv.setText("手机号：" + TextUtil.getCustomFormatNumber(mobile));

            } else {
                phoneTv.setVisibility(View.VISIBLE);
                rightBtn.setVisibility(View.GONE);
                skipBtn.setVisibility(View.GONE);
                skipShowLayout.setVisibility(View.GONE);
                phoneTv.setText("手机号：" + TextUtil.getCustomFormatNumber(mobile));
            }
        }
        // The header back controls are hidden in every case.
        leftTv.setVisibility(View.GONE);
        leftIv.setVisibility(View.GONE);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each held request is stopped so that its callbacks no longer reach this fragment once
        // its views are gone.
        if (userRegisterForThirdLoginRequest != null) {
            userRegisterForThirdLoginRequest.cancel();
        }
        if (setPwdForReg != null) {
            setPwdForReg.unsubscribe();
        }
        if (resetPwd != null) {
            resetPwd.unsubscribe();
        }
    }

    @OnClick({R.id.img_mobile_clear,R.id.img_password_eye,R.id.btn_set_login,R.id.btn_skip_login})
    public void onClick(final View view){
        // Rapid repeated taps are dropped before any branch runs.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()){
            case R.id.img_mobile_clear:
                // This clear icon empties the password field. The password watcher in initEvent
                // shows the icon only while that field has text.
                editPassword.setText("");
                break;
            case R.id.img_password_eye:
                // Hands the field, the eye icon and defaultInputType to CommonUtil, which switches
                // how the password is shown.
                CommonUtil.chosePassWordInputType(editPassword, imgPasswordEye, defaultInputType);
                break;
            case R.id.btn_set_login:
                // Disabled first to block duplicate submits. The request methods enable it again
                // after validation failures and responses.
                btnSetLogin.setEnabled(false);
                if(opType!=null&&opType.equals("wx_login")){
                    // Third-party binding sends a null head image and sex value 1, along with the
                    // client sid.
                    userRegisterForThirdLogin(thirdLoginUserInfo.getType(),thirdLoginUserInfo.getThirdUserId(),mobile,userName,password,null,1,CustomVersionUtil.str_client_sid());
                }else if(opType!=null&&opType.equals("user_register")){
                    setPwdForReg();
                }else if(opType!=null&&opType.equals("forgot_pwd")){
                    resetPwd();
                }

                break;
            case R.id.btn_skip_login:
                // Skipping logs in with the verification code instead of setting a password. The
                // dialog is shown before the call and is not dismissed in this method.
                showDialog();
                LoginManager.getInstance().verificationCodeLogin(mobile,identificationCode,validCode);
                break;

            default:
                break;
        }


    }



    /**
     * These four are header views of the host activity, not of this fragment's layout;
     * initComponent looks them up.
     */
    private LinearLayout rightLayout;
    private Button rightBtn;
    private TextView leftTv;
    private ImageView leftIv;
    protected void initComponent() {

        // With no info the host is asked to go back, but the setup below still runs on the current
        // view.
        if(thirdLoginUserInfo==null){
            getActivity().onBackPressed();
        }else{
            opType = thirdLoginUserInfo.getOpType();
            mobile = thirdLoginUserInfo.getMobile();
            validCode = thirdLoginUserInfo.getValidCode();
            userName =thirdLoginUserInfo.getUserName();
            userNumber = thirdLoginUserInfo.getUserNumber();
            oldPassword = thirdLoginUserInfo.getUserPwd();
            commitKey = thirdLoginUserInfo.getCommitKey();
            identificationCode = thirdLoginUserInfo.getIdentificationCode();
        }
        // The field is set to visible-password before defaultInputType is read below, so the read
        // captures this type; when it matches, the eye icon starts activated.
        editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        leftIv = (ImageView) getActivity().findViewById(R.id.header_btn_left);
        leftTv = (TextView) getActivity().findViewById(R.id.header_text_back);
        rightLayout = (LinearLayout) getActivity().findViewById(R.id.header_layout_right);
        rightBtn = (Button) getActivity().findViewById(R.id.header_btn_right);
        TextView titleText = (TextView) getActivity().findViewById(R.id.header_text_title);
        rightBtn.setTextColor(getResources().getColor(R.color.black));
        titleText.setTextColor(getResources().getColor(R.color.black));
        titleText.setText("设置密码");
        defaultInputType = editPassword.getInputType();
        if(defaultInputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            imgPasswordEye.setActivated(true);
        }
        // Only registration asks for a name. Other flows hide it and mark the name as present, so
        // the password alone enables submit.
        if(opType.equals("user_register")){
            editNameLayout.setVisibility(View.VISIBLE);
        }else{
            editNameLayout.setVisibility(View.GONE);
            hasUserName = true;
        }
    }

    @Override
    protected void initEvent() {
        editTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Records the name and its flag, then recomputes the submit state from both flags,
                // the same way the password watcher does.
                String text = editable.toString();
                if(text.length()>0){
                    userName = text;
                    hasUserName = true;

                }else{
                    userName = "";
                    hasUserName = false;
                }
                // Example: name "a" with an empty password leaves submit disabled, and typing one
                // password character then enables it.
                if(hasUserName&&hasPassword){
                    btnSetLogin.setEnabled(true);
                }else{
                    btnSetLogin.setEnabled(false);
                }
            }
        });
        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if(text.length()>0){
                    // The clear icon is set INVISIBLE rather than GONE when empty, so it keeps its
                    // place in the layout.
                    imgMobileClear.setVisibility(View.VISIBLE);
                    password = text;
                    hasPassword = true;
                }else{
                    imgMobileClear.setVisibility(View.INVISIBLE);
                    password = "";
                    hasPassword = false;
                }
                if(hasUserName&&hasPassword){
                    btnSetLogin.setEnabled(true);
                }else{
                    btnSetLogin.setEnabled(false);
                }
            }
        });

        // The header skip button logs in with the stored user password from the info and passes
        // true for isEncrpty, without setting a new password.
        rightBtn.setOnClickListener((View v) -> {
            // 跳过
            requestLogin(mobile, oldPassword, true);
        });
    }


    /**
     * 第三方登录用户绑定
     */
    private void userRegisterForThirdLogin(String loginType,String thirdUserId,String mobile,String userName,String userPwd,
                                           String headImg,int sex,String sid){

        // Checks run in order: empty, then contains a space, then fails RegexUtils.isPassWord. The
        // first failure shows a toast, re-enables submit and sends no request.
        if (password.equals(""))
        {
            ToastUtils.display(getActivity(), R.string.please_enter_password);
            btnSetLogin.setEnabled(true);
        } else if (!RegexUtils.checkSpace(password)) {
            ToastUtils.display(getActivity(), "密码不能含空格哦");
            btnSetLogin.setEnabled(true);
        }  else if (!RegexUtils.isPassWord(password)) {
            ToastUtils.display(getActivity(), R.string.entered_passwords_short);
            btnSetLogin.setEnabled(true);
        } else
        {
            // A status report is sent before the request, and another for each response or error.
            MobClickAgentUtil.sendStatusReport(getActivity(), "userRegisterForThirdLogin", mobile, 0,
                    "request", TimeUtils.parseDate(System.currentTimeMillis()));
            showDialog(R.color.status_bar_gray);

            //调用三方登录（注册）api接口
            ThriftResponseListener<ThirdLoginResult> thriftResponseListener = new ThriftResponseListener<ThirdLoginResult>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MobClickAgentUtil.sendStatusReport(getActivity(), "userRegisterForThirdLogin", mobile, -1,
                            "网络请求失败", TimeUtils.parseDate(System.currentTimeMillis()));
                    dismissDialog();
                    // Offline and online failures get different dialogs, and both carry the Volley
                    // error code.
                    if (!TelephoneUtil.isNetworkAvailable(getActivity()))
                    {
                        CustomDialogUtils.showNetWorkUselessDialog(getActivity(), error.errcode);
                    }
                    else
                    {
                        CustomDialogUtils.showNetworkAbnormalDialog(getActivity(), error.errcode);
                    }
                    btnSetLogin.setEnabled(true);
                }

                @Override
                public void onResponse(ThirdLoginResult result) {
                    // A null result closes the dialog and re-enables submit with no message.
                    if(result==null){
                        dismissDialog();
                        btnSetLogin.setEnabled(true);
                    }
                    else{
                        MobClickAgentUtil.sendStatusReport(getActivity(), "userRegisterForThirdLogin", mobile, result.resultcode,
                                result.getResultmsg(), TimeUtils.parseDate(System.currentTimeMillis()));
                        // Code 200 with a login key starts a second request, checkLoginKey, and
                        // the dialog stays open until it answers. Code 200 without a key, or any
                        // other code, toasts the server message if there is one.
                        if(result.getResultcode()==200){
                            if(!TextUtils.isEmpty(result.getLoginKey())){
                                MobClickAgentUtil.sendStatusReport(getActivity(), "checkLoginKey", mobile, 0,
                                        "request", TimeUtils.parseDate(System.currentTimeMillis()));

                                CheckLoginKeyUtil.checkLoginKey(getActivity(), result.getLoginKey() , new ThriftResponseListener<CheckLoginKeyResult>() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        MobClickAgentUtil.sendStatusReport(getActivity(), "checkLoginKey", mobile, -1,
                                                "网络请求失败", TimeUtils.parseDate(System.currentTimeMillis()));
                                        dismissDialog();
                                        if (!TelephoneUtil.isNetworkAvailable(getActivity()))
                                        {
                                            CustomDialogUtils.showNetWorkUselessDialog(getActivity(), error.errcode);
                                        }
                                        else
                                        {
                                            CustomDialogUtils.showNetworkAbnormalDialog(getActivity(), error.errcode);
                                        }

                                    }

                                    @Override
                                    public void onResponse(CheckLoginKeyResult response) {
                                        dismissDialog();
                                        if(response != null){

                                            MobClickAgentUtil.sendStatusReport(getActivity(), "checkLoginKey", mobile, response.resultcode,
                                                    response.getResultmsg(), TimeUtils.parseDate(System.currentTimeMillis()));

                                            if (response.resultcode == 200) {
                                                // Automatic login follows only under the SSO
                                                // registration host. It uses the account number and
                                                // password returned by the key check.
                                                if(getActivity() !=null && getActivity() instanceof SSOUserRegisterActivity){
                                                    String loginName = response.loginUserNbr;
                                                    String loginPassword = response.loginUserPwd;
                                                    requestLogin(loginName,loginPassword,false);
                                                }

                                            }
                                        }
                                    }
                                });
                            }else{
                                dismissDialog();
                                if(!TextUtils.isEmpty(result.resultmsg)){
                                    Toast.makeText(getActivity(),result.resultmsg,Toast.LENGTH_SHORT).show();
                                }
                            }

                        }else{
                            dismissDialog();
                            if(!TextUtils.isEmpty(result.resultmsg)){
                                Toast.makeText(getActivity(),result.resultmsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs for every non-null result right after the branch above, even while
                        // the key check is still pending.
                        btnSetLogin.setEnabled(true);
                    }

                }
            };

            // The same listener object is passed for both the success and the error callback.
            userRegisterForThirdLoginRequest = new UserRegisterForThirdLoginRequest("",loginType,thirdUserId,
                    mobile,userName,userPwd,headImg,sex,
                    sid,
                    thriftResponseListener, thriftResponseListener);
            // Queued on the shared ThriftClient, while the field keeps the request for
            // cancellation.
            ThriftClient.getInstance().addRequest(userRegisterForThirdLoginRequest);
        }
    }

    /**
     * Every success path and the skip button end here.
     */
    protected void requestLogin(String userNumber, String password, boolean isEncrpty)
    {
        // Closes any progress dialog first, since the callers may still have one open.
        dismissDialog();

        // Saves the account before LoginProxy starts the login.
        saveAccount(userNumber, password, isEncrpty);

        //开始登陆
        LoginProxy.getInstance().login(userNumber, password);
    }

    public void saveAccount(String userName, String password, boolean isEncrpty) {
        // Reuses the account found by this name, or creates one when the lookup yields null. It
        // then sets auto-login, overwrites name and password, and makes it the global account.
        RxManager.getInstance().doSubscribe(DaoFactory.getInstance().getAccountDao().searchByUserName(userName),
                (account) -> {
                    if(account == null) {
                        account = new AccountTable();
                    }
                    account.setAutoLogin(1);
                    account.setPassword(password);
                    account.setUsername(userName);
                    GlobalVarData.getInstance().setAccount(account);
                });
    }

    /**
     * 注册时设置密码
     */
    private void setPwdForReg(){
        // Checked before any request, so submit is enabled again at once when offline.
        if (!NetWorkUtils.isAvailable(getActivity())) {
            ToastUtils.displayInMid(getActivity(), getString(R.string.network_disconnect));
            btnSetLogin.setEnabled(true);
        } else {
            showDialog(R.color.status_bar_gray);
            // A new use case is built on each submit, and the field keeps the latest one for
            // onDestroyView. Its params read userNumber now, before onNext can change it.
            setPwdForReg = new SetPwdForReg();
            setPwdForReg.execute(new Subscriber<SetPwdResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    dismissDialog();
                    btnSetLogin.setEnabled(true);
                    ToastUtils.displayInMid(getActivity(), "设置失败");
                }

                @Override
                public void onNext(SetPwdResult setPwdResult) {
                    // On success the server's user number replaces the stored one. Example: 0
                    // means none was assigned, so login uses the mobile; 123456 would log in as
                    // "123456".
                    if(setPwdResult != null && setPwdResult.getResultCode() == Constant.OK){
                        userNumber = setPwdResult.getUserNumber();
                        String userNum = "";
                        if(userNumber==0){
                            userNum=mobile;
                        }else{
                            userNum=""+userNumber;
                        }
                        requestLogin(userNum,password,false);
                    }else{
                        dismissDialog();
                        if(setPwdResult!=null){
                            ToastUtils.displayInMid(getActivity(), setPwdResult.getResultMessage());
                        }

                    }
                    // Re-enabled for both outcomes of onNext; onError does the same on its own
                    // path.
                    btnSetLogin.setEnabled(true);

                }
            }, SetPwdForReg.Params.toParams(mobile, commitKey, userNumber, userName, password));

        }
    }

    /**
     * Works like setPwdForReg for a forgotten password, but sends no name and does not update
     * userNumber from the result.
     */
    private void resetPwd(){
        if (!NetWorkUtils.isAvailable(getActivity())) {
            ToastUtils.displayInMid(getActivity(), getString(R.string.network_disconnect));
            btnSetLogin.setEnabled(true);
        } else {
            showDialog(R.color.status_bar_gray);
            resetPwd = new ResetPwd();
            resetPwd.execute(new Subscriber<BaseResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    dismissDialog();
                    btnSetLogin.setEnabled(true);
                    ToastUtils.displayInMid(getActivity(), "设置失败");
                }

                @Override
                public void onNext(BaseResult baseResult) {
                    // Example: userNumber 0 logs in with the mobile number, and any other value
                    // logs in as its decimal string.
                    if(baseResult != null && baseResult.getResultCode() == Constant.OK){
                        String userNum = "";
                        if(userNumber==0){
                            userNum=mobile;
                        }else{
                            userNum=""+userNumber;
                        }
                        requestLogin(userNum,password,false);
                    }else{
                        dismissDialog();
                        if(baseResult!=null){
                            ToastUtils.displayInMid(getActivity(), baseResult.getResultMessage());
                        }
                    }
                    // Re-enabled whether or not the reset succeeded.
                    btnSetLogin.setEnabled(true);
                }
            }, ResetPwd.Params.toParams(mobile, commitKey, userNumber, password));

        }
    }

}
