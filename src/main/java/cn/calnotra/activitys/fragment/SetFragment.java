/*
 * Builds a settings screen by inflating a layout of clickable rows, showing or hiding three of
 * them according to boolean resources, and opening a different screen or dialog for each row from
 * one onClick handler. The phone-binding row takes a longer path. A dialog collects the current
 * password and a length check runs locally. ValidatePwdForAccountBinding then checks the password
 * asynchronously, and on success the returned commit key goes on to the mobile authentication
 * screen. The subscription is held in a field so onDestroy can cancel it. onCreateView must run
 * initComponent before initEvent, because the listeners are attached to the views found there.
 */
package cn.calnotra.activitys.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.AuxiliaryFunctionActivity;
import cn.calnotra.activitys.ChatFontSizeSetActivity;
import cn.calnotra.activitys.GuideActivity;
import cn.calnotra.activitys.ModifyPasswordActivity;
import cn.calnotra.activitys.SoundActivity;
import cn.calnotra.activitys.VoipSetActivity;
import cn.calnotra.dialog.ExitDialog;
import cn.calnotra.dialog.custom.ValidatePwdDialogBuilder;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.ToastUtils;

import pro.simba.domain.interactor.user.ValidatePwdForAccountBinding;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.ValidatePwdResult;

import rx.Subscriber;

public class SetFragment extends SimbaBaseFragment implements View.OnClickListener{
	
	//设置通知音
	protected LinearLayout mSoundLayout;
	//设置辅助功能
	protected LinearLayout mAuxiliaryFuction;
	//设置引导页面
	protected LinearLayout mGuideLayout;
	//退出按钮
	protected Button exitBtn;
	//绑定手机号布局
	protected LinearLayout mPhoneLayout;
	//修改密码布局
	protected LinearLayout mModifyPasswordLayout;
	//网络电话设置布局
	protected LinearLayout mVoipSet;
	/**
	 * Holds the most recent validation request. It stays null until a password passes the dialog's
	 * local check, and onDestroy cancels it.
	 */
	private ValidatePwdForAccountBinding validatePwdForAccountBinding;
	
	//聊天字体大小设置
	protected LinearLayout mChatFontSizeSet;
	/**
	 * Each call creates a new fragment and also stores it in the static field below, replacing the
	 * previous one.
	 */
	public static SetFragment newInstance()
	{
		instance = new SetFragment();
		return instance;
	}
	
	private static SetFragment instance;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the container only supplies layout parameters and the fragment
		// manager adds the view itself.
		View view=inflater.inflate(R.layout.fragment_set, container, false);
		// initComponent must come first: initEvent calls setOnClickListener on the fields assigned
		// there and would throw a NullPointerException if they were still null.
		initComponent(view);
		initEvent();
		return view;
	}
	
	@Override
	protected void initComponent(View contentView) {
		super.initComponent(contentView);
		mPhoneLayout = (LinearLayout) contentView.findViewById(R.id.set_layout_phone);
		mSoundLayout = (LinearLayout) contentView.findViewById(R.id.set_layout_msg_prompt);
		mAuxiliaryFuction = (LinearLayout) contentView.findViewById(R.id.set_layout_auxiliary_fuction);
		mGuideLayout = (LinearLayout) contentView.findViewById(R.id.set_layout_guide);
		exitBtn = (Button) contentView.findViewById(R.id.set_btn_exit);
		mModifyPasswordLayout = (LinearLayout)contentView.findViewById(R.id.set_layout_modifypassword);
		mVoipSet = (LinearLayout) contentView.findViewById(R.id.set_layout_voipset);
		mChatFontSizeSet = (LinearLayout) contentView.findViewById(R.id.set_layout_chatfontset);
		//根据配置决定是否显示绑定手机号和修改密码的设置
		if(getResources().getBoolean(R.bool.show_set_bind_phone)){
			mPhoneLayout.setVisibility(View.VISIBLE);
		}else{
			mPhoneLayout.setVisibility(View.GONE);
		}
		if(getResources().getBoolean(R.bool.show_set_change_pwd)){
			mModifyPasswordLayout.setVisibility(View.VISIBLE);
		}else{
			mModifyPasswordLayout.setVisibility(View.GONE);
		}
		//判断是否需要显示字体设置
		if (getResources().getBoolean(R.bool.is_show_fontsize_set)) {
			mChatFontSizeSet.setVisibility(View.VISIBLE);
		}else {
			mChatFontSizeSet.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		// Every row and the exit button share this fragment as their listener (SetFragment.this
		// and this are the same object), so onClick dispatches on the clicked view's id.
		mSoundLayout.setOnClickListener(SetFragment.this);
		mAuxiliaryFuction.setOnClickListener(SetFragment.this);
		mGuideLayout.setOnClickListener(SetFragment.this);
		exitBtn.setOnClickListener(SetFragment.this);
		mPhoneLayout.setOnClickListener(this);
		mModifyPasswordLayout.setOnClickListener(this);
		mVoipSet.setOnClickListener(this);
		mChatFontSizeSet.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			// The phone row does not open a screen directly; the password must first be confirmed
			// through showValidatePwdDialog.
			case R.id.set_layout_phone:
				showValidatePwdDialog();
				break;
			case R.id.set_layout_msg_prompt:
				Intent soundIntent = new Intent(getActivity(),
						SoundActivity.class);
				startActivity(soundIntent);
				break;
			case R.id.set_layout_auxiliary_fuction:
				Intent auxiliaryIntent = new Intent(getActivity(),
						AuxiliaryFunctionActivity.class);
				startActivity(auxiliaryIntent);
				break;
			case R.id.set_layout_modifypassword://修改密码
				ActivityUtil.toActivity(getActivity(), ModifyPasswordActivity.class);
				break;
			case R.id.set_layout_voipset://语音通话设置 	
				Intent settingIntent = new Intent(getActivity(),VoipSetActivity.class);
				startActivity(settingIntent);
				break;
			case R.id.set_layout_chatfontset:
				Intent fontSetIntent = new Intent(getActivity(),ChatFontSizeSetActivity.class);
				startActivity(fontSetIntent);
				break;
			case R.id.set_layout_guide:
				Intent guideIntent=new Intent(getActivity(), GuideActivity.class);
				guideIntent.putExtra("flag", 1);
				startActivity(guideIntent);
				break;
			case R.id.set_btn_exit:
				// Exit opens a dialog anchored at the bottom of the screen instead of leaving
				// directly.
				new ExitDialog(getActivity(), Gravity.BOTTOM).show();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unsubscribing stops further onNext or onError delivery, so a reply that arrives late
		// does not touch a destroyed fragment.
		if(validatePwdForAccountBinding != null){
			validatePwdForAccountBinding.unsubscribe();
		}
	}
	
	/**
	 * Builds the password dialog: a centred title, an explanatory message, a first button that
	 * only closes it and a second button that reads the typed text.
	 */
	private void showValidatePwdDialog() {
		final ValidatePwdDialogBuilder dialog = new ValidatePwdDialogBuilder(getActivity());
		dialog.withCustomTitleText("\u9a8c\u8bc1\u5bc6\u7801");
		dialog.withCustomTitleGravity(Gravity.CENTER_HORIZONTAL);
		dialog.withMessageText("\u5982\u679c\u5fd8\u8bb0\u5bc6\u7801\uff0c\u8bf7\u5148\u5728\u767b\u5f55\u754c\u9762\u901a\u8fc7\u201c\u5fd8\u8bb0\u5bc6\u7801\u201d\u6765\u91cd\u8bbe\u5bc6\u7801");
		dialog.withMessageTextGravity(Gravity.CENTER_HORIZONTAL);
		dialog.withButton1Text("\u53d6\u6d88");
		dialog.withButton2Text("\u786e\u8ba4");
		dialog.setButton1Click(v -> {
			dialog.dismiss();
		});
		dialog.setButton2Click(v -> {
			String editTextInput = dialog.getEditTextString();
			// Empty input or input shorter than six characters is rejected locally with a toast
			// and never sent; for example "12345" is rejected while "123456" goes on to the server
			// check.
			if (!TextUtils.isEmpty(editTextInput) && editTextInput.length() >= 6){
				//提交验证
				validatePwdForAccountBinding(editTextInput);
			}else{
				ToastUtils.display(getActivity(), "\u5bc6\u7801\u9519\u8bef");
			}
			// The dialog closes after the second button in both branches, so after a rejected
			// password the user must reopen it from the row.
			dialog.dismiss();
		});
		dialog.show();
	}
	
	private void validatePwdForAccountBinding(String pwd) {
		// Repeats the empty check so that an empty string starts no request and opens no progress
		// dialog.
		if (!TextUtils.isEmpty(pwd)){
			// The progress dialog opened here is closed in onError or onNext; onCompleted leaves
			// it alone.
			showDialog();
			validatePwdForAccountBinding = new ValidatePwdForAccountBinding();
			validatePwdForAccountBinding.execute(new Subscriber<ValidatePwdResult>() {
				
				@Override
				public void onCompleted() {
					
				}
				@Override
				public void onError(Throwable e) {
					dismissDialog();
					ToastUtils.display(getActivity(), "\u5bc6\u7801\u9a8c\u8bc1\u5931\u8d25");
				}
				
				@Override
				public void onNext(ValidatePwdResult validatePwdResult) {
					dismissDialog();
					// Only a non-null result whose code equals Constant.OK leads on; its commit
					// key is passed to ActivityUtil.toMobileAuthenticationActivity.
					if(validatePwdResult != null && validatePwdResult.getResultCode() == Constant.OK){
						ActivityUtil.toMobileAuthenticationActivity(getActivity(), validatePwdResult.getCommitKey());
					}else if(validatePwdResult != null && !TextUtils.isEmpty(validatePwdResult.getResultMessage())){
						ToastUtils.display(getActivity(), validatePwdResult.getResultMessage());
					}else{
						ToastUtils.display(getActivity(), "\u5bc6\u7801\u9a8c\u8bc1\u5931\u8d25");
					}
				}
			}, ValidatePwdForAccountBinding.Params.toParams(pwd));
		}
	}
}
