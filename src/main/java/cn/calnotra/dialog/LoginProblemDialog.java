/*
 * Lists login-help actions (find password, change or unbind the bound mobile, forgotten username,
 * server settings, cancel) and opens the matching screen. initComponent sets each row's visibility
 * once, at creation. The server-settings button follows CustomVersionUtil; the other four follow
 * boolean resources, and when a flag is off both the button and its divider line are hidden.
 * onClick launches an activity or web page for the chosen row and then dismisses. The three web
 * rows share one lookup order: a URL configured by key first, then a string resource, and nothing
 * opens when both are empty.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CustomVersionUtil;
import cn.calnotra.util.TextUtil;

public class LoginProblemDialog extends SupportDialog implements View.OnClickListener {
    private Context mContext;
    private Button changeMobileBtn;
    private Button findPwdBtn;
    private Button cancelBtn;
    private Button setIpBtn;
    private Button unbindMobileBtn;//解绑已绑手机

    private Button forgotUsernameBtn;//忘记用户名

    private View findPwdLine;
    private View unbindMobileLine;
    private View forgotUsernameLine;
    private View changeMobileLine;

    private String mNumber;

    /**
     * number is the account identifier handed to the password flow; op goes to the inherited mOp.
     */
    public LoginProblemDialog(Context context, String number, int op) {
        super(context);
        mContext = context;
        mOp = op;
        mNumber = number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_problem);
        initComponent();
        initEvent();
    }

    private void initComponent() {
        // These lookups have no casts and rely on the generic return type, so each field's
        // declared type must match the view class in dialog_login_problem.
        cancelBtn = findViewById(R.id.dialog_btn_cancel);
        findPwdBtn = findViewById(R.id.dialog_btn_find_pwd);
        setIpBtn = findViewById(R.id.dialog_btn_service_set);
        changeMobileBtn = findViewById(R.id.dialog_btn_change_mobile);
        forgotUsernameBtn = findViewById(R.id.dialog_btn_forgot_username);
        changeMobileLine = findViewById(R.id.dialog_change_mobile_line);
        forgotUsernameLine = findViewById(R.id.dialog_forgot_username_line);

        unbindMobileBtn = findViewById(R.id.dialog_btn_unbind_mobile);
        unbindMobileLine = findViewById(R.id.dialog_unbind_mobile_line);
        findPwdLine = findViewById(R.id.dialog_btn_find_pwd_line);

        // The server-settings row is the only one with no divider to hide.
        if (CustomVersionUtil.boolean_isNeedLoginSet()) {
            setIpBtn.setVisibility(View.VISIBLE);
        } else {
            setIpBtn.setVisibility(View.GONE);
        }

        // Each resource flag toggles a button and its divider together, so a hidden row leaves no
        // stray separator line.
        if (mContext.getResources().getBoolean(R.bool.is_show_change_mobile)) {
            changeMobileBtn.setVisibility(View.VISIBLE);
        } else {
            changeMobileBtn.setVisibility(View.GONE);
            changeMobileLine.setVisibility(View.GONE);
        }

        if (mContext.getResources().getBoolean(R.bool.is_show_forgot_username)) {
            forgotUsernameBtn.setVisibility(View.VISIBLE);
        } else {
            forgotUsernameBtn.setVisibility(View.GONE);
            forgotUsernameLine.setVisibility(View.GONE);
        }

        if (mContext.getResources().getBoolean(R.bool.is_show_unbind_mobile)) {
            unbindMobileBtn.setVisibility(View.VISIBLE);
        } else {
            unbindMobileBtn.setVisibility(View.GONE);
            unbindMobileLine.setVisibility(View.GONE);
        }

        if (mContext.getResources().getBoolean(R.bool.is_show_find_pwd_by_mobile)) {
            findPwdBtn.setVisibility(View.VISIBLE);
        } else {
            findPwdBtn.setVisibility(View.GONE);
            findPwdLine.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        cancelBtn.setOnClickListener(this);
        findPwdBtn.setOnClickListener(this);
        setIpBtn.setOnClickListener(this);
        changeMobileBtn.setOnClickListener(this);
        forgotUsernameBtn.setOnClickListener(this);
        unbindMobileBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_btn_cancel:
                this.dismiss();
                break;
            case R.id.dialog_btn_find_pwd:
                // Passes the stored number and the "forgot_pwd" mode to the shared account
                // activity, then closes.
                ActivityUtil.toUserAccountUnityActivity(mContext, mNumber, "forgot_pwd");
                this.dismiss();
                break;
            case R.id.dialog_btn_change_mobile:
                // Prefers the URL configured under MB_BINDING_MOBILE_URL and falls back to the
                // string resource when that is empty; if both are empty, the dialog only closes,
                // with no navigation.
                String bindMobileUrl = SimbaConfiguration.getUrlByKey(AotImUrlConstant.MB_BINDING_MOBILE_URL);
                if (TextUtil.isEmpty(bindMobileUrl)) {
                    bindMobileUrl = mContext.getResources().getString(R.string.login_problem_change_mobile_url);
                }
                if (!TextUtil.isEmpty(bindMobileUrl)) {
                    ActivityUtil.toWebViewActivity(mContext, bindMobileUrl);
                }
                this.dismiss();
                break;
            case R.id.dialog_btn_unbind_mobile:
                // Same lookup order as the change-mobile branch, using the unbind key and the
                // unbind resource.
                String unBindMobileUrl = SimbaConfiguration.getUrlByKey(AotImUrlConstant.MB_UNBINDING_MOBILE_URL);
                if (TextUtil.isEmpty(unBindMobileUrl)) {
                    unBindMobileUrl = mContext.getResources().getString(R.string.login_problem_unbind_mobile_url);
                }
                if (!TextUtil.isEmpty(unBindMobileUrl)) {
                    ActivityUtil.toWebViewActivity(mContext, unBindMobileUrl);
                }
                this.dismiss();
                break;
            case R.id.dialog_btn_forgot_username:
                // Same lookup order again, using the forgot-username key and its resource.
                String forgetUrl = SimbaConfiguration.getUrlByKey(AotImUrlConstant.MB_FORGET_USERNAME_URL);
                if (TextUtil.isEmpty(forgetUrl)) {
                    forgetUrl = mContext.getResources().getString(R.string.login_problem_forgot_user_url);
                }
                if (!TextUtil.isEmpty(forgetUrl)) {
                    ActivityUtil.toWebViewActivity(mContext, forgetUrl);
                }
                this.dismiss();
                break;
            // Opens the server settings screen; this is reachable only when initComponent made the
            // button visible.
            case R.id.dialog_btn_service_set:
                ActivityUtil.toLoginSetActivity(mContext);
                this.dismiss();
                break;
        }
    }
}
