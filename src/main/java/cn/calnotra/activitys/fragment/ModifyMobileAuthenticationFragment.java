/*
 * Changes the user's verified mobile number in two steps. sendValidCode sends the typed number
 * with a commit key taken from the host activity. On success it keeps the returned identification
 * code and starts a 60-second countdown on the send button, driven by Handler messages with what
 * 0. modifyBindMobile sends the number, the typed code and that identification code. On success it
 * updates the current user in memory, in the organization data and in the database, then posts a
 * MobileAuthenticationEvent. Text watchers and the agreement checkbox keep two flags that decide
 * when the buttons are enabled. newInstance also stores the fragment in a static field.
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
 * 描述: 修改认证手机号码
 */
public class ModifyMobileAuthenticationFragment extends SimbaBaseFragment {

	/**
	 * Set only after a successful send, and passed unchanged to AccountBinding on submit.
	 */
	private String identificationCode;
	/**
	 * Countdown value shown on the send button. It is reset to 60 on each successful send.
	 */
	private int second = 60;
	/**
	 * True while the countdown runs. It keeps the mobile watcher from re-enabling the send button
	 * early.
	 */
	private boolean isSendCode = false;
	public static ModifyMobileAuthenticationFragment instance = null;
	@BindView(R.id.btn_send_validcode)
	Button btnSendValidcode;
	@BindView(R.id.edit_mobile)
	EditText editMobile;
	@BindView(R.id.edit_validcode)
	EditText editValidcode;
	@BindView(R.id.btn_ok)
	TextView submitBtn;
	@BindView(pro.simba.imsdk.R.id.checkbox)
	SmoothCheckBox checkBox;
	@BindView(R.id.text_bindMobile)
	TextView textBindMobile;
    private String commitKey;

    public static ModifyMobileAuthenticationFragment newInstance(){
		instance = new ModifyMobileAuthenticationFragment();
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modify_authentication, container , false);
		ButterKnife.bind(this , view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initComponent(view);
		initEvent();
		// Ticking the box here fires the listener from initEvent, which leaves submit disabled
		// until both fields are filled.
		checkBox.setChecked(true);
		// Shows the current user's number in masked form as the number that is already verified.
		textBindMobile.setText(String.format("您当前已认证的手机号码为:%s", TextUtil.hidePhoneNumber
				(GlobalVarData.getInstance().getCurrentUser().mobile)));
	}

	@Override
	protected void initComponent(View view) {
		super.initComponent(view);
        if (getActivity() instanceof MobileAuthenticationActivity) {
            // With any other host, or with an empty key, sendValidCode returns without doing
            // anything.
            commitKey = ((MobileAuthenticationActivity) getActivity()).getCommitKey();
        }
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops any pending countdown tick, so that the handler does not update the button after
		// the view is gone.
		handler.removeMessages(0);
	}

	@OnClick(R.id.btn_send_validcode)
	public void sendValidCode() {
		// Needs both a network connection and a live IM connection. Otherwise a disconnect toast
		// is shown and nothing is sent.
		if ((!NetWorkUtils.isAvailable(getActivity())) || (!AotImCom.getInstance().isOnLine())) {
			ToastUtils.display(getActivity(), getString(R.string.im_connection_has_been_disconnected));
			return;
		}
        if (TextUtils.isEmpty(commitKey)) {
            return;
        }
		String mobile = editMobile.getText().toString().trim();
		if (TextUtil.isEmpty(mobile)) {
			editMobile.setError("手机号码不能为空");
			return;
		}
		showDialog();
		// A new use case is made per tap and kept in the field, so that onDestroy can unsubscribe
		// the latest one.
		sendVerificationCodeForAccountBinding = new SendVerificationCodeForAccountBinding();
		sendVerificationCodeForAccountBinding.execute(new Subscriber<SendVerificationCodeResult>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				dismissDialog();
			}

			@Override
			public void onNext(SendVerificationCodeResult result) {
				dismissDialog();
				if (result == null) {
					return;
				}
				// Only an OK code starts the countdown. The server's message is shown for any code
				// when it is not empty and the fragment is still attached.
				if (result.getResultCode() == Constant.OK) {
					identificationCode = result.getIdentificationCode();
					second = 60;
					btnSendValidcode.setEnabled(false);
					isSendCode = true;
					btnSendValidcode.setText(String.format(getString(R.string
							.vaildCode), "" + second));
					// The first tick comes one second later. Example: the button shows 60, each
					// tick lowers it down to 1, and the tick after that, about 60 seconds after
					// sending, resets the button.
					handler.sendEmptyMessageDelayed(0, 1000);
				}
				if (getActivity() != null && !TextUtil.isEmpty(result.getResultMessage())){
					ToastUtils.display(getActivity(), result.getResultMessage());
				}
			}
		}, SendVerificationCodeForAccountBinding.Params.toParams(mobile, commitKey));

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reset happens when second is no longer above 1. The button is then enabled again
			// only if a number is still typed.
			if (second > 1 && isSendCode) {
				second--;
				btnSendValidcode.setEnabled(false);
				btnSendValidcode.setText(String.format(getString(R.string
						.vaildCode), "" + second));
				handler.sendEmptyMessageDelayed(0, 1000);

			} else {
				isSendCode = false;
				btnSendValidcode.setEnabled(hasPhoneNnmber);
				btnSendValidcode.setText("获取短信验证码");
			}
		}
	};

	@Override
	protected void initEvent() {
		super.initEvent();
		editMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Clearing the number disables both buttons regardless of the countdown.
				if (editable == null
						|| TextUtil.isEmpty(editable.toString())) {
					btnSendValidcode.setEnabled(false);
					submitBtn.setEnabled(false);
                    hasPhoneNnmber = false;
				} else {
                    if (!isSendCode) {
                        btnSendValidcode.setEnabled(true);
                    }
                    hasPhoneNnmber = true;
                    // Submit needs both fields to be filled in and the agreement to be ticked.
                    if (hasValidCode && checkBox.isChecked()) {
                        submitBtn.setEnabled(true);
                    } else {
                        submitBtn.setEnabled(false);
                    }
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
            public void afterTextChanged(Editable editable) {
                // Mirrors the mobile watcher: an empty code always disables submit.
                if (editable == null
                        || TextUtil.isEmpty(editable.toString())) {
                    hasValidCode = false;
                    submitBtn.setEnabled(false);
                } else {
                    hasValidCode = true;
                    if (hasPhoneNnmber && checkBox.isChecked()) {
                        submitBtn.setEnabled(true);
                    } else {
                        submitBtn.setEnabled(false);
                    }
                }
            }
        });
		//复选框状态变化时更新提交按钮的可用状态。
		checkBox.setOnCheckedChangeListener((checkBox,isChecked)->{
			if (isChecked) {
				// 选中时，仅在手机号码和验证码都已填写时允许提交。
				if (hasValidCode && hasPhoneNnmber) {
					submitBtn.setEnabled(true);
				} else {
					submitBtn.setEnabled(false);
				}

			} else {
				submitBtn.setEnabled(false);
			}
		});
	}


	@OnClick(R.id.btn_ok)
	public void modifyBindMobile(){
		// The same connection check as sending, because the submit button can be enabled without a
		// code ever having been sent.
		if ((!NetWorkUtils.isAvailable(getActivity())) || (!AotImCom.getInstance().isOnLine())) {
			ToastUtils.display(getActivity(), getString(R.string.im_connection_has_been_disconnected));
			return;
		}
		final String mobile = editMobile.getText().toString().trim();
		if (TextUtil.isEmpty(mobile)) {
			editMobile.setError("手机号码不能为空");
			editMobile.requestFocus();
			return;
		}
		String code = editValidcode.getText().toString();
		if (TextUtil.isEmpty(code)) {
			editValidcode.setError("验证码不能为空");
			editValidcode.requestFocus();
			return;
		}
		showDialog();
		accountBinding = new AccountBinding();
		accountBinding.execute(new Subscriber<BaseResult>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				dismissDialog();
			}

			@Override
			public void onNext(BaseResult baseResult) {
				dismissDialog();
				if (baseResult == null) {
					return;
				}
				// The server's message is shown before the code is checked, so failures are
				// explained too.
				if (!TextUtil.isEmpty(baseResult.getResultMessage())){
					ToastUtils.display(getActivity(), baseResult.getResultMessage());
				}
				if (baseResult.getResultCode() == Constant.OK) {
					UserInfoBean infoBean = GlobalVarData.getInstance().getCurrentUser();
					// Both bindMobile and mobile are changed on the shared user object before it
					// is written to the user table.
					infoBean.bindMobile = mobile;
					infoBean.mobile = mobile;
					OrganizationEditManager.updateUserBindMobile(GlobalVarData.getInstance().getCurrentUserId(), mobile);
					DaoFactory.getInstance().getUserInfoDao().insert(UserInfoMapper.userInfoBean2UserInfoTable(infoBean));
					// 200 is passed as the event's first value. The countdown is stopped because
					// the number is now bound.
					EventBus.getDefault().post(new MobileAuthenticationActivity.MobileAuthenticationEvent(200, mobile));
					handler.removeMessages(0);
				}
			}
		}, AccountBinding.Params.toParams(mobile, code, identificationCode));
	}

	@OnClick(R.id.text_toProtocol)
	public void toProtocolActivity(){
		String copyrightUrl = SimbaConfiguration.getUrlByKey(AotImUrlConstant.AOT_COPYRIGHT_URL);
		if (!TextUtil.isEmpty(copyrightUrl)){
			ActivityUtil.toWebViewActivityAppendToken(getActivity(), copyrightUrl);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each field holds the latest use case created by a tap, and is null if that action never
		// ran.
		if (accountBinding != null) {
            accountBinding.unsubscribe();
        }
        if (sendVerificationCodeForAccountBinding != null) {
            sendVerificationCodeForAccountBinding.unsubscribe();
        }
	}

	private SendVerificationCodeForAccountBinding sendVerificationCodeForAccountBinding;
	private AccountBinding accountBinding;

    private boolean hasPhoneNnmber = false;
    private boolean hasValidCode = false;
}
