/*
 * Collects a new password after a third-party sign-in and hands it, with the sign-in details
 * passed in the fragment arguments, to the presenter to register the account. onViewCreated reads
 * the arguments and attaches a length watcher that enables the next button; the visibility icon
 * toggles masking, and the next button validates the input and calls the presenter. The presenter
 * is injected through setPresenter and must be set before the next button is pressed and before
 * onDestroy, since both call it without a null check.
 */
package cn.calnotra.activitys.sso.setpwd;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SupportBaseFragment;
import cn.calnotra.activitys.sso.model.ThirdLoginUserInfo;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.ToastUtils;

public class SsoPwdSetFragment extends SupportBaseFragment implements SsoPwdSetContract.View {
    @BindView(R.id.et_newpwd)
    EditText etNewpwd;
    @BindView(R.id.iv_pwd_visible)
    ImageView ivPwdVisible;
    @BindView(R.id.btn_pwd_next)
    Button btnPwdNext;

    private SsoPwdSetContract.Presenter presenter;
    /**
     * Tracks which input type the field currently has; switchPassWordInputType flips it and picks
     * the opposite type, so the first tap masks the field.
     */
    private boolean isPwdHidden = false;

    private ThirdLoginUserInfo thirdLoginUserInfo;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_pwd, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initEvent();
    }

    /**
     * Leaves thirdLoginUserInfo null when the arguments lack the key; the next-button path reads
     * its fields, so the caller has to supply it.
     */
    protected void initData() {
        if (getArguments() != null
                && getArguments().containsKey("thirdLoginUserInfo")) {
            thirdLoginUserInfo = getArguments().getParcelable
                    ("thirdLoginUserInfo");
        }
    }

    @OnClick({R.id.iv_pwd_visible, R.id.btn_pwd_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pwd_visible:
                switchPassWordInputType();
                break;
            case R.id.btn_pwd_next:
                //去设置账号
                String newPwd = etNewpwd.getText().toString();

                // Empty input is reported on the field itself, while other rule failures from
                // RegexUtils.isPassWord go to a toast; both keep focus on the field and stop
                // before the presenter call.
                if (TextUtils.isEmpty(newPwd)) {
                    etNewpwd.setError("密码不能为空!");
                    etNewpwd.requestFocus();
                    return;
                }
                if (!RegexUtils.isPassWord(newPwd)) {
                    ToastUtils.display(getActivity(), R.string.entered_passwords_short);
                    etNewpwd.requestFocus();
                    return;
                }


                presenter.userRegisterForThirdLogin(thirdLoginUserInfo.getType(), thirdLoginUserInfo.getThirdUserId(), thirdLoginUserInfo.getMobile(), thirdLoginUserInfo.getUserName(), newPwd, null, 1, thirdLoginUserInfo.getSid());

                break;
        }
    }

    public void switchPassWordInputType() {
        if (isPwdHidden) {
            ivPwdVisible.setImageResource(R.drawable.et_pwd_r_pre);
            etNewpwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // Moves the caret to the end of the text after the input type changes, the same in
            // both branches.
            etNewpwd.setSelection(etNewpwd.getText().length());
            isPwdHidden = false;
        } else {
            ivPwdVisible.setImageResource(R.drawable.et_pwd_r);
            etNewpwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            etNewpwd.setSelection(etNewpwd.getText().length());
            isPwdHidden = true;
        }
    }

    protected void initEvent() {

        etNewpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    // Enables next only for 6 to 16 characters, none of them a line break: 'abc12'
                    // (5) disables it, 'abc123' (6) enables it, and 17 characters disable it
                    // again. This only gates the button; the click handler still runs its own
                    // checks.
                    if (editable.toString().matches("^.{6,16}$")) {
                        btnPwdNext.setEnabled(true);
                    } else {
                        btnPwdNext.setEnabled(false);
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        presenter.cancleRequest();
        super.onDestroy();
    }

    @Override
    public void setPresenter(SsoPwdSetContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
