/*
 * Runs the login screen: it takes an account and password, turns the login button on only while
 * both fields hold non-blank text, and sends the credentials through LoginProxy after network and
 * storage checks. The result arrives as an ImSdkLoginEvent on the main thread. A success opens the
 * main or forward screen, code 508 opens a password-mismatch dialog, and any other code shows a
 * toast. WeChat login starts SSO through SocialClient and SocialSSOProxy, then a LoginEvent with
 * step 1 carries the code that getWeiXinLoginKey exchanges over Thrift for a login key. If the
 * server returns no key, the user is sent to bind a phone, and that screen's result comes back
 * through onActivityResult and calls requestLogin. All login paths share one progress dialog in
 * pDialog, and the PARAM and REMARK intent extras choose which prompt appears at start-up.
 */
package cn.calnotra.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.activitys.event.VersionUpdateEvent;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.activitys.sso.SSOLoginParam;
import cn.calnotra.activitys.sso.SSOUserRegisterActivity;
import cn.calnotra.activitys.sso.SocialClient;
import cn.calnotra.activitys.sso.SocialSSOProxy;
import cn.calnotra.activitys.sso.model.CheckLoginKeyUtil;
import cn.calnotra.activitys.sso.model.LoginEvent;
import cn.calnotra.activitys.sso.model.ThirdLoginUserInfo;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.ImSdkLoginEvent;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.LoginProblemDialog;
import cn.calnotra.dialog.custom.NiftyDialogBuilder;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.im.push.ImLoginStatusManager;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.login.LoginProxy;
import cn.calnotra.manager.AccountManager;
import cn.calnotra.service.thrift.thirdlogin.ThirdLoginResult;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.CustomVersionUtil;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PackUtils;
import cn.calnotra.util.SdCardUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TelephoneUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.AccountPopup;
import cn.brameto.versionUpdate.UpdateAgent;

import com.android.volley.VolleyError;
import com.android.volley.thrift.ThriftClient;
import com.android.volley.thrift.request.thriftlogin.GetWeiXinLoginKeyReqeust;
import com.android.volley.thrift.response.listener.ThriftResponseListener;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.db.common.bean.AccountTable;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.request.service.RequestEngin;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginActivity extends SimbaBaseActivity implements OnClickListener
{

    /**
     * Trimmed password from the most recent login() call; each attempt overwrites it.
     */
    String password;
    /**
     * The text of this field drives the avatar lookup and the login button state, and is passed on
     * to the SMS-login, register and forgot-password screens.
     */
    EditText et_account;
    private RelativeLayout usernameLayout;
    private RelativeLayout pwdLayout;
    /**
     * Debounced stream of account-text changes, kept so onDestroy can unsubscribe it.
     */
    Subscription subscription;
    /**
     * Bound by ButterKnife.bind in onCreate; clicks on it are throttled to one per second in
     * initEvent.
     */
    @BindView(R.id.layout_sms_login)
    LinearLayout smsLoginLayout;
    @BindView(R.id.layout_login_wechat)
    LinearLayout weChatLoginLayout;

    private Button loginBtn;
    private Button registBg;
    private EditText et_pwd;
    private Button login_forget_btn;
    private ImageView loginLogIv;
    private ImageView imgClearAccount;
    private ImageView imgClearPwd;
    private ImageView loginPwdEye;
    private Context context;
    /**
     * Kept in a field so the button lambdas of the mismatch dialog can dismiss the dialog they
     * belong to.
     */
    TextDialogBuilder simpleDialogBuilder;

    /**
     * Extra keys under which the register screen returns account and password, read in
     * onActivityResult for REGISTER_CODE.
     */
    public static final String NAME_loginAccount = "loginAccount";
    public static final String NAME_pwd = "pwd";

    /**
     * Request codes that onActivityResult uses to tell a plain registration result from a WeChat
     * bind-and-register result.
     */
    public static final int REGISTER_CODE = 1;
    public static final int OOS_REGISTER_CODE = 2;

    /**
     * Int extra that selects the start-up prompt in showParamDialog; a missing extra reads as 0,
     * which matches no case and falls to the update check.
     */
    public static final String PARAM = "param";

    private ImageView selectAccountImg;

    public static final String REMARK = "remark";
    /**
     * Read from PARAM in initData and checked again after a successful login, where RECEIVEMSG
     * reroutes the launching intent to ForwardActivity.
     */
    private int param = 0;
    public static final int FACEOUT = 0x01;
    public static final int RECEIVEMSG = 0x03;
    public static final int FORCEUPDATE = 0x04;
    public static final int SDCARD_NO_AVAILABLE = 0x05;
    private AccountPopup mUserPopup;
    /**
     * Set only after the 300 ms debounce on the account field, so it can lag what is typed; the
     * password watcher reads et_account directly instead.
     */
    private boolean isAccount = false;
    private boolean isPassword = false;
    private String remark;
    private ProgressDialogBuilder pDialog;
    /**
     * True while the kicked-offline dialog is on screen, so showParamDialog will not stack a
     * second one; the dialog's dismiss listener resets it.
     */
    private boolean showFaceUpdate = false;

    /**
     * Kept so onDestroy can cancel a login-key request that is still pending.
     */
    private GetWeiXinLoginKeyReqeust getWeiXinLoginKeyReqeust;//获得微信登陆Key请求

    /**
     * Account with the latest login time; initComponent uses it to prefill the account field.
     */
    private AccountTable mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Steps run in a fixed order: the layout must exist before ButterKnife.bind and
        // findViewById, mAccount must load before initComponent prefills from it, and initData
        // must come after the fields are found because it writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        context = this;

        mAccount = AccountManager.searchByLastLoginTime();

        initComponent();
        initData();
        isAutoLink = false;
        receiverType = 1;
    }

    /**
     * @return void
     * @Description 初始化页面数据
     */
    public void initData()
    {
        // PARAM and REMARK must be read before showParamDialog, which branches on both.
        param = getIntent().getIntExtra(PARAM, 0);
        remark = getIntent().getStringExtra(REMARK);
        showParamDialog();

        String phone_number = getIntent().getStringExtra("phone_number");
        // A phone_number extra overrides the prefilled account; initEvent has already focused the
        // account field, so the delayed post then moves focus to the password field.
        if (phone_number != null && !phone_number.equals(""))
        {
            et_account.setText(phone_number);
            et_pwd.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    et_pwd.requestFocus();
                }
            }, 300);
        }

    }

    @Override
    protected int getTinStatusBarResid()
    {
        return R.color.white_status_bar;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initComponent()
    {
        super.initComponent();
        setNoSwipBackEnabled();

        loginLogIv = (ImageView) findViewById(R.id.login_log_iv);
        login_forget_btn = (Button) findViewById(R.id.login_iv_forget_password);
        loginBtn = (Button) findViewById(R.id.btn_login);
        registBg = (Button) findViewById(R.id.btn_login_regist_bg);
        et_account = (EditText) findViewById(R.id.et_account);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        loginPwdEye = (ImageView) findViewById(R.id.login_password_eye);
        // The eye stays hidden until the password watcher sees non-blank text.
        loginPwdEye.setVisibility(View.INVISIBLE);
        imgClearAccount = (ImageView) findViewById(R.id.login_img_account_clear);
        imgClearPwd = (ImageView) findViewById(R.id.login_img_pwd_clear);
        selectAccountImg = (ImageView) findViewById(R.id.login_iv_arrow_up);
        usernameLayout = (RelativeLayout) findViewById(R.id.login_layout_username);
        pwdLayout = (RelativeLayout) findViewById(R.id.login_layout_pwd);

        // 没有保存过的帐号时隐藏帐号下拉框
        if (DaoFactory.getInstance().getAccountDao().searchAllCount() < 1)
        {
            selectAccountImg.setVisibility(View.GONE);
        }
        else
        {
            selectAccountImg.setVisibility(View.VISIBLE);
        }
        // Prefills before initEvent subscribes; RxBinding's textChanges emits the current text on
        // subscription, so the prefilled account still gets its avatar lookup after the debounce.
        setAccountData(mAccount);
        initEvent();

        /**
         * 定制版微信托展现处理
         */
        resetUIforCustom();
    }

    /**
     * 事件
     */
    protected void initEvent()
    {

        super.initEvent();
        // Only these two views route to this class's onClick; the login button uses its own Rx
        // stream below.
        registBg.setOnClickListener(this);
        login_forget_btn.setOnClickListener(this);

        imgClearAccount.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the account also clears the password, and both watchers then disable
                // the login button.
                et_account.setText("");
                et_pwd.setText("");
            }
        });

        imgClearPwd.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                et_pwd.setText("");
            }
        });
        // Debounce fires login() once, 300 ms after the last tap in a burst. RxJava's debounce
        // emits on the computation scheduler, so observeOn brings the call back to the main thread
        // before login() touches views.
        RxView.clicks(loginBtn).debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>()
                {
                    @Override
                    public void call(Void aVoid)
                    {
                        login();
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        throwable.printStackTrace();
                    }
                });


        // Reacts 300 ms after typing stops: it updates the clear icon and the button state, then
        // looks up a saved avatar for the typed name.
        subscription = RxTextView.textChanges(et_account).debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CharSequence>()
        {
            @Override
            public void call(CharSequence charSequence)
            {
                String str = charSequence.toString();
                isAccount = true;
                if (str == null || "".equals(str.trim()))
                {

                    isAccount = false;
                    // A blank account resets the avatar to the default logo at once, without
                    // waiting for the lookup below.
                    loginLogIv.setImageResource(R.drawable.login_default_simba);
                    imgClearAccount.setVisibility(View.INVISIBLE);
                }
                else
                {
                    imgClearAccount.setVisibility(View.VISIBLE);
                }

                // Needs both flags: isPassword is kept current by the password watcher, and
                // isAccount was set just above.
                if (isAccount && isPassword)
                {
                    loginBtn.setEnabled(true);
                    imgClearPwd.setVisibility(View.VISIBLE);
                }
                else
                {
                    loginBtn.setEnabled(false);
                    imgClearPwd.setVisibility(View.GONE);
                }
                // Looks up a saved account with exactly the typed username. A match with a picture
                // URL shows that avatar, labelled with the real name, and anything else shows the
                // default logo. These subscriptions go through RxManager, whose onUnsubscribe is
                // called in onDestroy.
                RxManager.getInstance().doSubscribe(DaoFactory.getInstance().getAccountDao().searchByUserName(str), new Action1<AccountTable>()
                {
                    @Override
                    public void call(AccountTable accountBean)
                    {
                        if (accountBean != null && !TextUtil.isEmpty(accountBean.getPicUrl()))
                        {
                            SimbaImageLoader.displayImage(loginLogIv, accountBean.getPicUrl(), accountBean.getRealName(), ImageConfig.headerOptions);
                        }
                        else
                        {
                            loginLogIv.setImageResource(R.drawable.login_default_simba);
                        }
                    }
                });
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                throwable.printStackTrace();
            }
        });


        et_pwd.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String str = s.toString();
                // Whitespace-only input counts as empty; for example, "   " trims to "" and gives
                // false.
                isPassword = str == null || "".equals(str.trim()) ? false : true;
                // Checks the field itself rather than isAccount, because isAccount only updates
                // after the debounce.
                if (!TextUtil.isEmpty(et_account.getText().toString()) && isPassword)
                {
                    loginBtn.setEnabled(true);
                    imgClearPwd.setVisibility(View.VISIBLE);
                }
                else
                {
                    loginBtn.setEnabled(false);
                    imgClearPwd.setVisibility(View.GONE);
                }

                //显示密码可见按钮
                if (isPassword)
                    loginPwdEye.setVisibility(View.VISIBLE);
                else
                    loginPwdEye.setVisibility(View.INVISIBLE);


            }

        });

        selectAccountImg.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The popup is built on the first click and reused afterwards; the keyboard is
                // hidden only in this first-time branch.
                if (mUserPopup == null)
                {
                    KeyBoardUtil.hideSoftInput(et_account);
                    mUserPopup = new AccountPopup(usernameLayout, new AccountPopup.IAccountSelectListener()
                    {
                        @Override
                        public void onSelected(AccountTable user)
                        {
                            // A null entry or one with user id 0 clears both fields; any other
                            // entry refills the form through setAccountData.
                            if (null == user || user.getUserId() == 0)
                            {
                                et_account.setText(null);
                                et_pwd.setText(null);
                            }
                            else
                            {
                                setAccountData(user);
                            }
                        }
                    });
                }

                mUserPopup.show(0);
            }
        });

        // Starting focus goes to the account field; initData may later move it to the password
        // field.
        et_account.requestFocus();
        et_account.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The row's selected state follows the field's focus; the password row below does
                // the same.
                usernameLayout.setSelected(hasFocus);
            }
        });

        et_pwd.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                pwdLayout.setSelected(hasFocus);
            }
        });


        loginPwdEye.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Toggles the password field between its hidden-password input type and visible
                // text, updating the eye icon.
                CommonUtil.switchPassWordInputType(et_pwd, loginPwdEye, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });


        // throttleFirst acts on the first tap and drops further taps for one second, while the
        // login button acts on the last tap of a burst.
        RxView.clicks(weChatLoginLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(aVoid ->
        {
            loginWeChat();
        }, throwable ->
        {
            throwable.printStackTrace();
        });


        // Opens the shared account screen in "sms_login" mode with the current account text; the
        // same screen also serves "user_register" and "forgot_pwd".
        RxView.clicks(smsLoginLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(aVoid ->
                ActivityUtil.toUserAccountUnityActivity(this, et_account.getText().toString(), "sms_login"), throwable -> throwable.printStackTrace());

    }

    private void login()
    {
        // Checks run in order: the two connectivity checks, a non-empty account, a non-empty
        // password, then storage. Only if all pass are the IM login status reset and RequestEngin
        // stopped before the new request.
        if (!NetWorkUtils.isAvailable(this))
        {
            ToastUtils.display(this, R.string.network_disconnect_new_str);
        }
        else if (!TelephoneUtil.isNetworkAvailable(context))
        {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
        else
        {
            String id = et_account.getText().toString().trim();
            // An empty account returns with no message; the account watcher normally keeps the
            // button disabled in that case.
            if (id != null && !"".equals(id))
            {
                // 密码不为空
                password = et_pwd.getText().toString().trim();
                if (password != null && !"".equals(password))
                {
                    // With no usable storage the login is not sent; the dialog shown offers only a
                    // button that ends the process.
                    if (!SdCardUtils.isAvailable())
                    {
                        showSdcardNoAvailable();
                    }
                    else
                    {
                        // Clears the previous IM login state and stops the request engine before
                        // the new attempt starts.
                        ImLoginStatusManager.getInstance().reSetStatus();
                        RequestEngin.getInstance().stop();
                        requestLogin(id, password);
                    }
                }
                else
                {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    protected void requestLogin(String userName, String password)
    {

        // 登陆时就保存账号信息
        saveAccount(userName, password);
        // The spinner stays up until the login event or a failure path calls dismissDialog.
        showDialog();
        LoginProxy.getInstance().login(userName, password);
    }

    @Override
    protected void setIsAutoLogin()
    {
        // Clears the auto-login preference.
        SharePrefs.setAutoLogin(this, false);
    }

    /**
     * 根据启动参数显示对应的提示
     */
    private void showParamDialog()
    {
        // Built on every call but used only by the FACEOUT branch.
        final TextDialogBuilder builder = new TextDialogBuilder(getActivity());
        NiftyDialogBuilder niftyDialogBuilder = null;
        switch (param)
        {
            case FACEOUT:
                // Shows the kick-out message, or a default text when REMARK was absent, and only
                // if no such dialog is already showing.
                if (!showFaceUpdate)
                {
                    niftyDialogBuilder = builder.withMessageText(remark == null ? "被踢下线" : remark)
                            .withButton1Text("确定")
                            .setButton1Click(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View arg0)
                                {
                                    builder.dismiss();
                                }
                            }).setSystemBar(R.color.status_bar_gray);
                    niftyDialogBuilder.setOnDismissListener(new OnDismissListener()
                    {

                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            showFaceUpdate = false;
                        }
                    });
                    // The flag is set before show(), and the dismiss listener clears it however
                    // the dialog closes.
                    showFaceUpdate = true;
                    niftyDialogBuilder.show();
                }
                break;
            case FORCEUPDATE:
                showFaceDialog();
                break;
            case SDCARD_NO_AVAILABLE:
                showSdcardNoAvailable();
                break;
            // Covers a missing PARAM (0), RECEIVEMSG and any other value by running the update
            // check with the force flag and change log from GlobalVarData.
            default:
                UpdateAgent.getInstance().update(this, null,
                        GlobalVarData.getInstance().isFoceUpdate(), GlobalVarData.getInstance().getVersionChangeLog(), false);
                break;
        }
    }

    private void showSdcardNoAvailable()
    {
        final TextDialogBuilder builder = new TextDialogBuilder(getActivity());
        builder.withTitle("手机内存剩余不足");
        // Cannot be cancelled by back or by an outside touch, so the only way out is the button
        // that kills the process.
        builder.isCancelable(false).isCancelableOnTouchOutside(false);
        builder.withMessageText(String.format("手机内存剩余不足，继续使用可能会造成聊天记录等重要数据丢失。%s无法正常运行，建议你卸载不常用的软件后再尝试一下", getString(pro.simba.imsdk.R.string.app_name)))
                .withButton1Text(String.format("关闭%s", getString(pro.simba.imsdk.R.string.app_name)))
                .setButton1Click(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        finish();
                        builder.dismiss();
                    }
                })
                .setSystemBar(R.color.status_bar_gray)
                .show();
    }

    private void showFaceDialog()
    {
        // Closes any login spinner before the update check starts.
        dismissDialog();
        UpdateAgent.getInstance().update(this,
                null,
                GlobalVarData.getInstance().isFoceUpdate(),
                GlobalVarData.getInstance().getVersionChangeLog(),
                false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results without data are ignored, whatever the request code; resultCode is never
        // examined.
        if (data == null)
        {
            return;
        }
        switch (requestCode)
        {
            case REGISTER_CODE:
                String regName = data.getStringExtra(NAME_loginAccount);
                String regPwd = data.getStringExtra(NAME_pwd);
                // Fills the fields only when an account name came back and moves focus to the
                // password; it does not log in.
                if (regName != null)
                {
                    et_account.setText(regName);
                    et_pwd.setText(regPwd);
                    et_pwd.requestFocus();
                }
                break;
            case OOS_REGISTER_CODE:
                // The parcel is stored under the class's simple name. When it is present, the form
                // is filled and the login is sent at once with the returned name and password.
                SSOLoginParam ssoLoginParam = data.getParcelableExtra(SSOLoginParam.class.getSimpleName());
                if (ssoLoginParam != null)
                {
                    et_account.setText(ssoLoginParam.userName);
                    requestLogin(ssoLoginParam.userName, ssoLoginParam.pwd);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重设账号下拉框
     *
     * @param user
     */
    public void setAccountData(AccountTable user)
    {

        // A null user leaves the form unchanged. Otherwise the account is filled, the password
        // field is always cleared, and focus returns to the account field.
        if (user != null)
        {
            et_account.setText(user.getUsername());
            if (user.getUsername() == null || user.getUsername().equals("")
                    || !user.isAutoLogin())
            {
                user.setPassword("");
            }
            et_pwd.setText("");
            et_account.requestFocus();
        }
    }

    public void saveAccount(final String userName, final String password)
    {
        // The subscription has no scheduler set, so the callback runs wherever the DAO observable
        // emits. If no saved row matches, a new AccountTable is built. In both cases auto-login is
        // set to 1 with the given password and name, and the object is stored in GlobalVarData.
        DaoFactory.getInstance().getAccountDao().searchByUserName(userName)
                .subscribe(new Action1<AccountTable>()
                {
                    @Override
                    public void call(AccountTable accountBean)
                    {

                        AccountTable account;
                        if (accountBean == null)
                        {
                            //新帐号获取
                            account = new AccountTable();
                        }
                        else
                        {
                            account = accountBean;
                        }

                        account.setAutoLogin(1);
                        account.setPassword(password);
                        account.setUsername(userName);
                        GlobalVarData.getInstance().setAccount(account);

                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * @see :登陆后的数据返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImSdkLoginEvent _event)
    {
        // The spinner is dismissed first, even for events that the top-activity check then
        // ignores.
        dismissDialog();
        if (_event != null)
        {
            // 添加限制，有可能有好几个login界面
            String topActivity = PackUtils.getTopActivity(this);
            if (topActivity != null && !topActivity.contains("LoginActivity"))
            {
                return;
            }
            if (_event.code == Constant.OK)
            {
                // For RECEIVEMSG the launching intent, with all its extras, is retargeted to
                // ForwardActivity instead of opening the main screen.
                if (param == RECEIVEMSG)
                {
                    Intent intent = getIntent();
                    if (intent != null)
                    {
                        intent.setClass(LoginActivity.this, ForwardActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
                ActivityUtil.toMainActivity(LoginActivity.this);
                finish();
            }
            else if (_event.code == 508)
            {
                onHandlerPassWord();
            }
            else
            {
                ToastUtils.display(this,
                        _event.result == null ? "登录失败" : _event.result);
            }
        }
    }

    /**
     * 密码与用户名不匹配时的提示
     */
    private void onHandlerPassWord()
    {
        // Cancel only closes the dialog; "forgot password" opens the shared account screen in
        // "forgot_pwd" mode with the typed account.
        simpleDialogBuilder = new TextDialogBuilder(getActivity());
        simpleDialogBuilder
                .withTitle("密码与用户名不匹配")
                .withMessageText(
                        new StringBuilder().append("可点击“忘记密码”通过绑定手机找回\n")
                                .toString())
                .withMessageTextSize(16)
                .withButton1Text("取消")
                .setSystemBar(R.color.status_bar_gray)
                .withButton2Text("忘记密码")
                .withButton2TextColor(
                        getActivity().getResources().getColor(
                                R.color.color_008ce9))
                .setButton1Click(view -> simpleDialogBuilder.dismiss())
                .setButton2Click(view ->
                {
                    ActivityUtil.toUserAccountUnityActivity(LoginActivity.this, et_account.getText().toString(), "forgot_pwd");
                    simpleDialogBuilder.dismiss();
                })
                .show();

    }

    protected void showDialog()
    {
        // Creates and shows the dialog only when none exists, so repeated calls, such as
        // onSSOBegin followed by onSSOSuccess, leave a single spinner.
        if (pDialog == null)
        {
            pDialog = new ProgressDialogBuilder(getActivity(), R.color.status_bar_gray);
            pDialog.isCancelable(false).isCancelableOnTouchOutside(false);
            pDialog.show();
        }
    }

    public void dismissDialog()
    {
        if (pDialog != null)
        {
            pDialog.dismiss();
            // Nulled after dismissal so the next showDialog builds a fresh dialog.
            pDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstant.FouceUpdateEvent _event)
    {
        // A force-update event runs the same path as FORCEUPDATE at start-up.
        if (_event != null)
        {
            showFaceDialog();
        }
    }

    /**
     * @param event
     * @Description 版本更新
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VersionUpdateEvent event)
    {
        if (event != null)
        {
            UpdateAgent.getInstance().update(this,
                    null,
                    GlobalVarData.getInstance().isFoceUpdate(),
                    GlobalVarData.getInstance().getVersionChangeLog(),
                    false);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back ends the whole process rather than returning to an earlier screen.
        android.os.Process.killProcess(android.os.Process.myPid());
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_login_regist_bg:
                // Registration opens only if the custom build allows it; otherwise a toast
                // appears, although resetUIforCustom hides this button in that case.
                if (CustomVersionUtil.boolean_isNeedRegisterUI())
                {
                    ActivityUtil.toUserAccountUnityActivity(this, et_account.getText().toString(), "user_register");
                }
                else
                {
                    ToastUtils.display(this, "当前版本不可注册");
                }
                break;
            case R.id.login_iv_forget_password://忘记密码
                // Opens the login-problem dialog at the bottom of the screen with the current
                // account text.
                new LoginProblemDialog(this, et_account.getText().toString(), Gravity.BOTTOM).show();
                break;
            default:
                break;
        }

    }

    /**
     * 按定制版配置隐藏注册、忘记密码及快捷登录入口
     */
    private void resetUIforCustom()
    {
        // Hides entries the build turns off. view_space_line is hidden if either quick-login
        // option is off, and the whole quick_layout is hidden only when both are off.
        if (!CustomVersionUtil.boolean_isNeedRegisterUI())
        {
            registBg.setVisibility(View.GONE);
        }
        if (!CustomVersionUtil.boolean_isNeedLoginSet())
        {
            findViewById(R.id.login_iv_forget_password).setVisibility(View.INVISIBLE);
        }

        if (!getActivity().getResources().getBoolean(R.bool.isNeedWechatlogin))
        {
            View layoutWechatLogin = findViewById(R.id.layout_login_wechat);
            layoutWechatLogin.setVisibility(View.GONE);
            View lineSmsWechat = findViewById(R.id.view_space_line);
            lineSmsWechat.setVisibility(View.GONE);
        }

        if (!getActivity().getResources().getBoolean(R.bool.isNeedSMSLogin))
        {
            findViewById(R.id.layout_sms_login).setVisibility(View.GONE);
            View view = findViewById(R.id.view_space_line);
            view.setVisibility(View.GONE);
        }

        if (!getActivity().getResources().getBoolean(R.bool.isNeedWechatlogin) && !getActivity().getResources().getBoolean(R.bool.isNeedSMSLogin))
        {
            findViewById(R.id.quick_layout).setVisibility(View.GONE);
        }
    }


    /**
     * 微信登录
     */
    protected void loginWeChat()
    {
        // When the WeChat check fails, a toast about the app's install status appears and no SSO
        // is started.
        if (!SocialSSOProxy.isCheckLogin(this))
            ToastUtils.display(this, R.string.check_wechat_app_installation_status);
        else
        {
            // The callback is installed before loginWeChat starts, so no SSO result is missed. On
            // success the account field shows the phone, or the user name when there is no phone,
            // and the login uses the user name with the app password.
            SocialClient.getInstance().initWeChat(CustomVersionUtil.getWxKey(), new SocialClient.SSOCallback()
            {
                @Override
                public void onSSOSuccess(String phone, String userName, String appPwd)
                {
                    //微信登录时需要LoginActivity显示loading，所以需要在主线程修改界面
                    runOnUiThread(() ->
                    {
                        showDialog();
                        et_account.setText(TextUtil.isEmpty(phone) ? userName : phone);
                        requestLogin(userName, appPwd);
                    });
                }

                @Override
                public void onSSOCancel()
                {
                    // A cancel or failure shows a toast and removes the spinner that onSSOBegin
                    // raised.
                    ToastUtils.display(LoginActivity.this, "授权取消");
                    dismissDialog();
                }

                @Override
                public void onSSOBegin()
                {
                    showDialog();
                }

                @Override
                public void onSSOFailer(int errorcode, String errmsg)
                {
                    if (TextUtil.isEmpty(errmsg))
                        ToastUtils.display(LoginActivity.this, "登录失败");
                    else
                        ToastUtils.display(LoginActivity.this, errmsg);
                    dismissDialog();
                }
            });
            // Starts WeChat authorisation; its code comes back as a step-1 LoginEvent.
            SocialSSOProxy.loginWeChat(this);
        }
    }


    @Override
    public void onDestroy()
    {
        // Pending network work is cancelled and the SSO callback is detached before dialogs and
        // subscriptions are released; super.onDestroy runs last.
        if (getWeiXinLoginKeyReqeust != null)
        {
            getWeiXinLoginKeyReqeust.cancel();
        }
        CheckLoginKeyUtil.cancel();
        SocialClient.getInstance().setSsoCallback(null);
        dismissDialog();
        dismissLoadingDialog();

        if (subscription != null)
        {
            if (!subscription.isUnsubscribed())
            {
                subscription.unsubscribe();
            }
        }
        // Ends subscriptions made through RxManager, such as the avatar lookups from the account
        // stream.
        RxManager.getInstance().onUnsubscribe();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent)
    {
        if (loginEvent != null)
        {
            // Step 1 carries the WeChat code to exchange for a login key; -999 is a failure that
            // shows the given description or a default and drops the spinner. Any other step is
            // ignored.
            switch (loginEvent.step)
            {
                case 1:
                    String wxCode = loginEvent.wxCode;
                    // The app id is sent with the code so the server can match the code to this
                    // WeChat app.
                    String appId = SocialClient.getInstance().getAPP_ID();
                    getWeiXinLoginKey(wxCode, appId);
                    break;
                case -999:
                    if (!TextUtil.isEmpty(loginEvent.desc))
                        ToastUtils.display(this, loginEvent.desc);
                    else
                        ToastUtils.display(this, "登录失败!");
                    dismissDialog();
                    break;
            }
        }
    }



    /**
     * 根据微信Key获得登录Key
     *
     * @param authorizationCode
     * @param srcAppId
     */
    public void getWeiXinLoginKey(String authorizationCode, String srcAppId)
    {
        // The spinner is shown here as well, because this can be reached from an event without a
        // prior showDialog.
        showDialog();
        ThriftResponseListener<ThirdLoginResult> listener = new ThriftResponseListener<ThirdLoginResult>()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                dismissDialog();
            }

            @Override
            public void onResponse(ThirdLoginResult result)
            {
                if (result != null)
                {
                    // On 200 with a login key, the key goes to CheckLoginKeyUtil; on 200 without a
                    // key but with third-party user data, the bind-phone flow starts. Any other
                    // code drops the spinner and shows resultmsg when present.
                    if (result.getResultcode() == 200)
                    {
                        //判断是否存在LoginKey
                        if (!TextUtils.isEmpty(result.getLoginKey()))
                        {
                            //校验微信登录的LoginKey
                            CheckLoginKeyUtil.checkLoginKey(LoginActivity.this, result.getLoginKey());
                        }
                        else
                        {
                            //第三方信息
                            if (result.getThirdUser() != null)
                            {
                                dismissDialog();
                                ToastUtils.display(getActivity(), R.string.please_bind_mobile);
                                String userId = result.getThirdUser().getThirdUserId();//用户ID
                                String nickName = result.getThirdUser().getNickName();//用户昵称
                                // Sex stays 0 when the server sends none; otherwise the enum's int
                                // value is used.
                                int sex = 0;

                                if (result.getThirdUser().getSex() != null)
                                {
                                    sex = result.getThirdUser().getSex().getValue();//用户性别
                                }

                                String headImgUrl = result.getThirdUser().getHeadImgUrl();//用户头像

                                ThirdLoginUserInfo userInfo = new ThirdLoginUserInfo();
                                userInfo.setHeadImage(headImgUrl);
                                userInfo.setSex(sex);
                                userInfo.setUserName(nickName);
                                userInfo.setThirdUserId(userId);
                                // Marks the user as a WeChat login and attaches the client sid
                                // from the custom configuration.
                                userInfo.setType("WX");
                                userInfo.setSid(CustomVersionUtil.str_client_sid());

                                // The bind screen's result returns through onActivityResult with
                                // OOS_REGISTER_CODE, which logs in with the returned credentials.
                                SSOUserRegisterActivity.startActivity(LoginActivity.this, userInfo, OOS_REGISTER_CODE);//微信-如果没有绑定手机 需要先绑定手机号
                                dismissDialog();
                            }
                        }
                    }
                    else
                    {
                        dismissDialog();
                        if (!TextUtil.isEmpty(result.resultmsg))
                            ToastUtils.display(LoginActivity.this, result.resultmsg);
                    }
                }
            }
        };

        // The same listener object serves as both the success and the error listener.
        getWeiXinLoginKeyReqeust = new GetWeiXinLoginKeyReqeust("", authorizationCode, srcAppId, listener, listener);
        // Stored in a field first so onDestroy can cancel it while it is in flight.
        ThriftClient.getInstance().addRequest(getWeiXinLoginKeyReqeust);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        //初始化状态栏色值
        getTinStatusBarResid();
        // The status-bar colour is applied again on every resume, not only at creation.
        setColorBar();
    }
}
