/*
 * Lets the user bind a withdrawal account (Alipay or WeChat) or unbind one, handing the requests
 * to BindAccountPresenter and taking results back through the BindAccountView callbacks. The
 * intent extras "alipay" and "weichat" set two bound flags, and those flags decide whether each
 * unbind button is visible. Two popups are built from the same layout: one asks for an account
 * name to bind, the other takes a masked password before unbinding. mCurrentAccount records which
 * account type the last click was for, and both popups' confirm buttons read it, so it must be set
 * before either popup is shown. initComponent must run before initData, because setBindStatus uses
 * the buttons it looks up.
 */
package com.quareto.sociax.t4.android.gift;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quareto.sociax.android.R;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.popupwindow.CustomPopupWindow;
import com.quareto.sociax.t4.android.presenter.BindAccountPresenter;
import com.quareto.sociax.t4.android.view.BindAccountView;
import com.quareto.sociax.t4.component.ExchangeItemView;
import com.quareto.sociax.t4.unit.CharactorHandler;
import com.quareto.sociax.t4.unit.UiUtils;

public class BindAccountActivity extends QuaretoAbscractActivity
        implements BindAccountView, View.OnClickListener {
    /**
     * Account type codes: kept in mCurrentAccount, passed to the presenter, and compared in
     * GoldWithDrawActivity to pick the account label in its confirmation text.
     */
    public static final int ACCOUNT_ALIPAY = 1;
    public static final int ACCOUNT_WEICHAT = 2;
    ExchangeItemView mBindWeiXin;
    ExchangeItemView mBindZhiFubao;
    ImageButton mTitleLeft;
    /**
     * The unbind buttons, looked up in initComponent; each is visible only while its account is
     * bound.
     */
    @Nullable
    Button mAlipayBT;
    @Nullable
    Button mWeChatBT;
    private ProgressDialog mLoadingDialog;
    private BindAccountPresenter mPresenter;
    private boolean isAlipayBind;
    private boolean isWeiChatBind;
    private CustomPopupWindow mPopupWindow;
    private CustomPopupWindow mUnbindPop;
    private View mUnbindContentView;
    private View mContentView;
    /**
     * Account type (ACCOUNT_ALIPAY or ACCOUNT_WEICHAT) that the next bind or unbind confirmation
     * applies to; it stays 0 until a bind row or an unbind button is clicked.
     */
    private int mCurrentAccount;
    Button mBindAlipay;
    Button mBindWechat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the base class's no-title setup instead of plain super.onCreate.
        super.onCreateNoTitle(savedInstanceState);
        // Views are looked up first, since initData calls setBindStatus, which uses both buttons.
        initComponent();
        initData();
    }

    protected void initData() {
        mPresenter = new BindAccountPresenter(this);
        // A missing extra counts as unbound, so with no extras both unbind buttons are hidden.
        isAlipayBind = getIntent().getBooleanExtra("alipay", false);
        isWeiChatBind = getIntent().getBooleanExtra("weichat", false);
        setBindStatus();
        initDialog();
    }

    private void initComponent() {
        mAlipayBT = (Button) findViewById(R.id.bt_bind_account_alipay);
        mWeChatBT = (Button) findViewById(R.id.bt_bind_account_wechat);
    }

    /**
     * Sets button visibility from the two flags; the setters below change only the flags, so the
     * screen changes only when this runs again.
     */
    @Override
    public void setBindStatus() {
        mAlipayBT.setVisibility(isAlipayBind ? View.VISIBLE : View.GONE);
        mWeChatBT.setVisibility(isWeiChatBind ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoadingMessage(String message) {
        mLoadingDialog.setMessage(message);
    }

    @Override
    public void setWeiChatBindStatus(boolean isBind) {
        // Stores the flag only; the unbind button keeps its old visibility until setBindStatus
        // runs.
        isWeiChatBind = isBind;
    }

    @Override
    public void setAlipayBindStatus(boolean isBind) {
        isAlipayBind = isBind;
    }

    private void initDialog() {
        // Created before any request can call showLoading; taps outside the dialog do not close it
        // while a request is running.
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setMessage(getString(R.string.str_binding));
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // Bind popup. When its init callback runs, it stores the content view in mContentView,
        // which convert later uses to change the title and hint for the chosen account type.
        mPopupWindow = CustomPopupWindow.newInstance(LayoutInflater.from(this).inflate(R.layout.popup_top_up, null),
                null, new CustomPopupWindow.CustomPopupWindowListener() {
            @Override
            public void initPopupView(final View contentView) {
                mContentView = contentView;
                final EditText editText = (EditText) UiUtils.findViewByName(contentView, "et_top_up_edit");
                // The emoji filter keeps emoji out of the typed account name.
                editText.setFilters(new InputFilter[]{CharactorHandler.emojiFilter});
                UiUtils.findViewByName(contentView, "ll_top_up_edit").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editText.requestFocus();
                    }
                });
                // A click that lands on the content view itself, not on an inner control, closes
                // the popup.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPopupWindow.dismiss();
                    }
                });
                UiUtils.findViewByName(contentView, "bt_top_up_cancel").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPopupWindow.dismiss();
                    }
                });
                UiUtils.findViewByName(contentView, "bt_top_up_confirm").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup closes first and the input is checked afterwards, so an empty
                        // entry shows a toast and the popup stays closed.
                        mPopupWindow.dismiss();
                        bindAccount(editText);
                    }
                });
            }
        }, false);
        // Focusable, with the input method needed and resize mode, so the soft keyboard can open
        // for the text field and the window resizes instead of being covered.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Unbind popup: same layout, but the input is masked as a password and its confirm button
        // calls unbindAccount, which passes only mCurrentAccount to the presenter.
        mUnbindPop = CustomPopupWindow.newInstance(LayoutInflater.from(this).inflate(R.layout.popup_top_up, null),
                null, new CustomPopupWindow.CustomPopupWindowListener() {
            @Override
            public void initPopupView(final View contentView) {
                mUnbindContentView = contentView;
                final EditText editText = (EditText) UiUtils.findViewByName(contentView, "et_top_up_edit");
                editText.setFilters(new InputFilter[]{CharactorHandler.emojiFilter});
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                UiUtils.findViewByName(contentView, "ll_top_up_edit").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editText.requestFocus();
                    }
                });
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mUnbindPop.dismiss();
                    }
                });
                editText.setHint("请输入登陆密码");
                UiUtils.findViewByName(contentView, "bt_top_up_cancel").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mUnbindPop.dismiss();
                    }
                });
                UiUtils.findViewByName(contentView, "bt_top_up_confirm").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mUnbindPop.dismiss();
                        unbindAccount();
                    }
                });
            }
        }, false);
    }

    /**
     * Unbinds the account type chosen by the most recent unbind button click.
     */
    private void unbindAccount() {
        mPresenter.unbindWallet(mCurrentAccount);
    }

    /**
     * Input that is only whitespace counts as empty, so "  " is rejected. Non-empty input is sent
     * untrimmed: " abc " reaches bindWallet with its spaces.
     */
    private void bindAccount(EditText editText) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            showMessage("账户不能为空~");
        } else
            mPresenter.bindWallet(editText.getText().toString(), mCurrentAccount);
    }

    @Nullable
    @Override
    public void onClick(View v) {
        // Handles clicks by view id; ids not listed here do nothing.
        int id = v.getId();
        if (id == R.id.tv_title_left) {
            killMyself();
        } else if (id == R.id.uv_bind_zhifubao) {
            bindAlipay();
        } else if (id == R.id.uv_bind_weixin) {
            bindWeichat();
        } else if (id == R.id.bt_bind_account_alipay) {
            // Set before the unbind popup opens, so its confirm button unbinds this account.
            mCurrentAccount = ACCOUNT_ALIPAY;
            unbindConvert();
            mUnbindPop.show();
        } else if (id == R.id.bt_bind_account_wechat) {
            mCurrentAccount = ACCOUNT_WEICHAT;
            unbindConvert();
            mUnbindPop.show();
        }
    }

    /**
     * Selects WeChat and updates the bind popup's text. If that account is already bound, the
     * screen closes instead of offering to bind it again.
     */
    private void bindWeichat() {
        mCurrentAccount = ACCOUNT_WEICHAT;
        convert();
        // mCurrentAccount was just set to WeChat, so the result here is isWeiChatBind: true closes
        // the screen, false opens the bind popup.
        if (mCurrentAccount == ACCOUNT_ALIPAY && isAlipayBind || mCurrentAccount == ACCOUNT_WEICHAT && isWeiChatBind) {
            killMyself();
        } else
            mPopupWindow.show();
    }

    private void bindAlipay() {
        mCurrentAccount = ACCOUNT_ALIPAY;
        convert();
        // With Alipay just selected, this reduces to isAlipayBind.
        if (mCurrentAccount == ACCOUNT_ALIPAY && isAlipayBind || mCurrentAccount == ACCOUNT_WEICHAT && isWeiChatBind) {
            killMyself();
        } else
            mPopupWindow.show();
    }

    private void unbindConvert() {

    }

    /**
     * Sets the bind popup's title and hint for mCurrentAccount and focuses its input. Nothing
     * happens while mContentView is null, that is, before the popup's init callback has run.
     */
    private void convert() {
        if (null != mContentView) {
            EditText editText = (EditText) UiUtils.findViewByName(mContentView, "et_top_up_edit");
            editText.requestFocus();
            ((TextView) UiUtils.findViewByName(mContentView, "tv_top_up_title"))
                    .setText(mCurrentAccount == ACCOUNT_ALIPAY ? "支付宝账号绑定" : "微信账号绑定");
            editText.setHint(mCurrentAccount == ACCOUNT_ALIPAY ? "请输入支付宝账号" : "请输入微信账号");

        }
    }

    @Override
    public void showLoading() {
        mLoadingDialog.show();
    }

    @Override
    public void hideLoading() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        if (mUnbindPop != null) {
            mUnbindPop.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_account;
    }

    @Override
    public void killMyself() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        killMyself();
    }
}
