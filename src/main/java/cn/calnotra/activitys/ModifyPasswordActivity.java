/*
 * Lets the user change their password by typing the old one and a new one. Two text watchers keep
 * hasOldPwd and hasNewPwd in step and enable the keep button only while both fields hold text. The
 * keep button calls onRightBtnClick, which checks connectivity and validates the input before
 * modifyPassword runs the UpdatePassword use case behind a progress dialog. The subscriber's
 * callbacks dismiss the dialog and toast the outcome. onDestroy dismisses the dialog and
 * unsubscribes the use case.
 */
package cn.calnotra.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.DialogUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import pro.simba.domain.interactor.user.UpdatePassword;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;

import rx.Subscriber;

public class ModifyPasswordActivity extends SimbaHeaderActivity {

	public static final String TAG = ModifyPasswordActivity.class.getName();
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private UpdatePassword updatePassword;
	private Dialog pdialog;
	private Button pwdKeepBtn;

	/**
	 * Each watcher sets its own flag and reads the other's, so the keep button is enabled only
	 * when both flags are true.
	 */
	private boolean hasOldPwd;
	private boolean hasNewPwd;
	private ImageView pwdEyeIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword);

		initComponent();
		initEvent();
		initComponentValue();
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		oldPasswordEdit = (EditText) findViewById(R.id.modifypassword_edit_oldpassword);
		newPasswordEdit = (EditText) findViewById(R.id.modifypassword_edit_newpassword);
		pwdKeepBtn      = (Button) findViewById(R.id.btn_reset_pwd_keep);
		pwdEyeIv		= (ImageView) findViewById(R.id.password_eye);

		mTitleText.setText(R.string.modify_password);
		mRightBtn.setText(R.string.save);
		mRightBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		pwdKeepBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightBtnClick();
			}
		});


		oldPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: typing "a" into the old field while the new field is empty sets
				// hasOldPwd but keeps the button disabled. The button turns on once the new field
				// gets a character.
				if (s != null && !TextUtil.isEmpty(s.toString())) {
					hasOldPwd = true;
					if(hasNewPwd){
						pwdKeepBtn.setEnabled(true);
					}else{
						pwdKeepBtn.setEnabled(false);
					}
				} else {
					hasOldPwd = false;
					pwdKeepBtn.setEnabled(false);
				}
			}
		});


		newPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !TextUtil.isEmpty(s.toString())) {
					hasNewPwd = true;
					if(hasOldPwd){
						pwdKeepBtn.setEnabled(true);
					}else{
						pwdKeepBtn.setEnabled(false);
					}
				} else {
					hasNewPwd = false;
					pwdKeepBtn.setEnabled(false);
				}
			}
		});

		pwdEyeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the new-password field is toggled; the old-password field keeps whatever
				// input type the layout gives it.
				CommonUtil.switchPassWordInputType(newPasswordEdit, pwdEyeIv, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		});
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();

		// Connectivity is checked before any input: with no network or no live IM connection, only
		// the disconnection toast is shown and nothing is sent.
		if (!NetWorkUtils.isAvailable(getActivity()) || !AotImCom.getInstance().isOnLine()) {
			ToastUtils.display(getActivity(), getString(R.string.im_connection_has_been_disconnected));
			return;
		}

		// Checks run in this order: old empty, new empty, new equal to old, new contains a space,
		// new fails the password rule. The first failure shows its toast and returns.
		String oldPassword = oldPasswordEdit.getText().toString();
		if (oldPassword == null || TextUtil.isEmpty(oldPassword)) {
			ToastUtils.display(this, "请输入旧密码");
			return;
		}
		String newPassword = newPasswordEdit.getText().toString();
		if (newPassword == null || TextUtil.isEmpty(newPassword)) {
			ToastUtils.display(this, "新密码不能为空");
			return;
		}
		if (newPassword.equals(oldPassword)) {
			ToastUtils.display(this, "旧密码和新密码不能一样");
			return;
		}else {
			// A false result from checkSpace rejects the password with the no-spaces toast.
			if (!RegexUtils.checkSpace(newPassword)){
				ToastUtils.display(this, "密码不能含空格哦");
				return;
			}

			//密码规则
			if(!RegexUtils.isPassWord(newPassword)) {
				ToastUtils.display(this, R.string.entered_passwords_short);
				return;
			}

			modifyPassword();
		}
	}

	private void modifyPassword() {
		// Both fields are read again here rather than passed in, so this relies on the caller
		// having just validated the same text.
		String oldPassword = oldPasswordEdit.getText().toString();
		String newPassword = newPasswordEdit.getText().toString();
		// The dialog is dismissed in onError and onNext; onCompleted does not touch it.
		pdialog = DialogUtil.showCustomDialog(this, "请稍候...");
		// A new use case is created on each attempt and stored, so onDestroy unsubscribes only the
		// most recent one.
		updatePassword = new UpdatePassword();

		updatePassword.execute(new Subscriber<BaseResult>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				if(pdialog != null)
					pdialog.dismiss();
				ToastUtils.display(ModifyPasswordActivity.this, "密码修改失败");
			}

			@Override
			public void onNext(BaseResult baseResult) {
				if(pdialog != null)
					pdialog.dismiss();
				// Success needs resultCode equal to Constant.OK and returns through onBackPressed.
				// Otherwise the server's message is shown when it is non-empty, and a generic
				// failure toast when it is not.
				if (baseResult != null && baseResult.getResultCode() == Constant.OK) {
					ToastUtils.display(ModifyPasswordActivity.this, "密码修改成功");
					onBackPressed();
				} else if(baseResult != null && !TextUtil.isEmpty(baseResult.getResultMessage())){
					ToastUtils.display(ModifyPasswordActivity.this, baseResult.getResultMessage());
				}else{
					ToastUtils.display(ModifyPasswordActivity.this, "密码修改失败");
				}
			}
		}, UpdatePassword.Params.toParams(oldPassword, newPassword));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed and cleared first, then unsubscribing stops further subscriber
		// callbacks from reaching the destroyed activity.
		dismissDialog();
		if (updatePassword != null) {
			updatePassword.unsubscribe();
		}
	}

	private void dismissDialog() {
		if (pdialog != null) {
			pdialog.dismiss();
			pdialog = null;
		}
	}
}
