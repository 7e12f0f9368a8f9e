/*
 * Settings screen for the login server address, with hidden prefix commands for other server
 * addresses. Saving through either the header's right button or btn_save trims the input and
 * checks it in a fixed order: empty input, then the "*#im", "*#voip" and "*#stun" prefixes, then a
 * plain address. A prefixed command stores the rest of the text as the IM, VoIP or STUN address,
 * or clears it when nothing follows the prefix, and returns without the success handling. A plain
 * address must pass RegexUtils.checkLoginIP or equal the built-in default URL; it is then stored
 * as the login address, the IM login status is cleared, and the user is told to restart. The
 * default link resets the address and takes the same success path.
 */
package cn.calnotra.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.application.LoginAdressTool;
import cn.calnotra.im.push.ImLoginStatusManager;
import cn.calnotra.util.CustomVersionUtil;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

public class LoginSetActivity extends SimbaHeaderActivity implements TextWatcher {

    EditText addrEdit;
    Button   btn_save;
    TextView tv_default;

    /**
     * Holds the trimmed input from the most recent save.
     */
    String addr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginset);
        initComponent();
        initTitle();
        initEvent();
        initComponentValue();
        setNoSwipBackEnabled();
        isAutoLink = false;
    }

    @Override
    protected void onLeftBtnClick() {
        // Hides the soft keyboard for the address field before the base class handles the back
        // action.
        KeyBoardUtil.hideSoftInput(addrEdit);
        super.onLeftBtnClick();
    }

    private void initTitle() {
        mTitleText.setText(R.string.loginserver_settings);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(R.string.save);
    }

    /**
     * Stores auto-login as false whenever the base class calls this hook.
     */
    @Override
    protected void setIsAutoLogin() {
        SharePrefs.setAutoLogin(LoginSetActivity.this, false);
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        addrEdit = (EditText) findViewById(R.id.loginset_edit_inputIP);
        tv_default = (TextView) findViewById(R.id.tv_loginset_default);
        btn_save = (Button) findViewById(R.id.loginset_btn_save);

    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        // The field is prefilled only when the stored address differs from the default URL, so
        // with the default address it starts empty.
        if (!LoginAdressTool.getLoginAddr().equals(CustomVersionUtil.str_imserverUrl())) {
            addrEdit.setText(LoginAdressTool.getLoginAddr());
        }
        addrEdit.requestFocus();
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        addr = addrEdit.getText().toString().trim();
        // Input that is empty after trimming gets a toast and nothing is stored.
        if (addr.equals("")) {
            ToastUtils.display(LoginSetActivity.this, "输入的地址为空");

        } else if (addr.startsWith("*#im")) {
            String content = addr.substring("*#im".length());
            if (TextUtil.isEmpty(content)) {
                LoginAdressTool.setImLoginAddr("");
                return ;
            }
            if (RegexUtils.checkLoginIP(content)) {
                LoginAdressTool.setImLoginAddr(content);
                return ;
            } else {
                ToastUtils.display(LoginSetActivity.this, R.string.set_failed);
                return;
            }
        } else if (addr.startsWith("*#voip")) {
            // Same handling as the IM prefix, but for the VoIP address.
            String content = addr.substring("*#voip".length());
            if (TextUtil.isEmpty(content)) {
                LoginAdressTool.setVoipLoginAddr("");
                return ;
            }
            if (RegexUtils.checkLoginIP(content)) {
                LoginAdressTool.setVoipLoginAddr(content);
                return ;
            } else {
                ToastUtils.display(LoginSetActivity.this, R.string.set_failed);
                return;
            }
        } else if (addr.startsWith("*#stun")) {
            // Same handling again, for the STUN address; none of the prefixed commands clears the
            // login status or shows the restart toast.
            String content = addr.substring("*#stun".length());
            if (TextUtil.isEmpty(content)) {
                LoginAdressTool.setStunAddr("");
                return ;
            }
            if (RegexUtils.checkLoginIP(content)) {
                LoginAdressTool.setStunAddr(content);
                return ;
            } else {
                ToastUtils.display(LoginSetActivity.this, R.string.set_failed);
                return;
            }
        } else if (RegexUtils.checkLoginIP(addr) || addr.equals(CustomVersionUtil.str_imserverUrl())) {
            // Reached only by unprefixed input that passes checkLoginIP or exactly equals the
            // default URL; typing the default URL therefore stores it like any other valid
            // address.
            LoginAdressTool.setLoginAddr(addr);
            handlerSetSuccess();
        } else {
            ToastUtils.display(LoginSetActivity.this, R.string.set_failed);
        }
    }

    private void handlerSetSuccess() {
        // Clears the IM login status manager's state, then tells the user the change takes effect
        // after restarting the program.
        ImLoginStatusManager.getInstance().clear();
        ToastUtils.display(LoginSetActivity.this, R.string.you_need_to_exit_the_restart_the_program_to_take_effect);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        addrEdit.addTextChangedListener(LoginSetActivity.this);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The in-layout save button runs the same code as the header's right button.
                onRightBtnClick();
            }
        });

        tv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the stored default, shows the default URL in the field, and runs the
                // same success handling as a manual save.
                LoginAdressTool.reSetLoginAddr();
                addrEdit.setText(CustomVersionUtil.str_imserverUrl());
                handlerSetSuccess();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks the untrimmed text, so a field holding only spaces enables the button, and saving
        // it then shows the empty-address toast.
        if (s.toString() != null && s.toString().length() >= 1) {
            btn_save.setEnabled(true);
        } else {
            btn_save.setEnabled(false);
        }
    }

}
