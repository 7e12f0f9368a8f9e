/*
 * Per-account VoIP settings screen: it loads four stored switch flags (hardware decode, hardware
 * encode, low bitrate, RTP encryption) keyed by the current account id string, and saves each flag
 * again when its switch flips. onCreate runs initComponent before initEvent, so the views exist
 * before listeners attach, and the initial setChecked calls cannot fire those listeners. The call
 * mode is stored without an account key, as a string. It is changed through a bottom dialog whose
 * callback reaches setMode, which also passes the mode to the audio session.
 */
package cn.calnotra.activitys;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.dialog.SelectCallModeDialog;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.util.SystemSetSharePrefs;
import cn.calnotra.util.UIUtils;
import cn.calnotra.view.switchbutton.SwitchButton;
import cn.calnotra.view.switchbutton.SwitchButton.OnCheckedChangeListener;

import com.belnovik.AudioSession;
import com.mitatec.SiphoneOperater;

public class VoipSetActivity extends SimbaHeaderActivity implements OnClickListener{
	protected SwitchButton cbox_decode;
	protected SwitchButton cbox_encode;
	protected SwitchButton cbox_lowbit;
	protected SwitchButton cbox_rtp_encrypt;
	protected RelativeLayout layout_callmode;
	protected TextView tv_mode;
	/**
	 * Counts taps on the title; reset to 0 on the sixth tap, so the toast appears on every sixth
	 * tap.
	 */
	private int number = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_voipset);
		initComponent();
		initEvent();
		mRightBtn.setVisibility(View.INVISIBLE);
		mTitleText.setText(R.string.voip_set);
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		cbox_decode = (SwitchButton) this.findViewById(R.id.voipset_checkbox_decode);
		cbox_decode.setChecked(SystemSetSharePrefs.isHdecode(GlobalVarData.getInstance().getCurrentSimbaIdStr()));
		cbox_encode = (SwitchButton) this.findViewById(R.id.voipset_checkbox_encode);
		cbox_encode.setChecked(SystemSetSharePrefs.isHencode(GlobalVarData.getInstance().getCurrentSimbaIdStr()));
		cbox_lowbit = (SwitchButton) this.findViewById(R.id.voipset_checkbox_lowbit);
		cbox_lowbit.setChecked(SystemSetSharePrefs.isLowBit(GlobalVarData.getInstance().getCurrentSimbaIdStr()));
		cbox_rtp_encrypt = (SwitchButton)findViewById(R.id.voipset_checkbox_rtp_encrypt);
		cbox_rtp_encrypt.setChecked(SystemSetSharePrefs.isRtpEncrypt(GlobalVarData.getInstance().getCurrentSimbaIdStr()));
		layout_callmode = (RelativeLayout)findViewById(R.id.voipset_layout_callmode);
		tv_mode = (TextView)findViewById(R.id.voipset_tv_mode);
		String mode = SystemSetSharePrefs.getCallMode();
		// Only the stored value "1" selects the media-mode label; null, "2" or any other value
		// shows the phone-mode label.
		if (mode != null && mode.equals("1") ) {
			tv_mode.setText("媒体模式");
		}
		else {
			tv_mode.setText("电话模式");
		}
	}


	@Override
	protected void initEvent() {
		super.initEvent();
		cbox_decode.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				// Turning decoding on shows the note first; turning it off saves silently. The
				// flag is saved either way, and dismissing the note does not undo the switch.
				if (isChecked) {
					showNote();
				}
				SystemSetSharePrefs.setHdecode(isChecked, GlobalVarData.getInstance().getCurrentSimbaIdStr());
			}
		});
		
		cbox_encode.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				if (isChecked) {
					showNote();
				}
				SystemSetSharePrefs.setHencode(isChecked, GlobalVarData.getInstance().getCurrentSimbaIdStr());
			}
		});
		
		cbox_lowbit.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				SystemSetSharePrefs.setLowBit(isChecked, GlobalVarData.getInstance().getCurrentSimbaIdStr());
			}
		});
		
		cbox_rtp_encrypt.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				SystemSetSharePrefs.setRtpEncrypt(isChecked, GlobalVarData.getInstance().getCurrentSimbaIdStr());
				// Besides saving the flag, this switch alone also passes its new value straight to
				// SiphoneOperater.
				SiphoneOperater.setRtpEncrypt(isChecked);
			}
		});
		
		layout_callmode.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View view) {
				// The dialog reports the user's choice through SelectModeCallBack, and the
				// callback hands it to setMode.
				new SelectCallModeDialog(VoipSetActivity.this, Gravity.BOTTOM, new SelectModeCallBack() {

					@Override
					public void setCallMode(int mode) {
						setMode(mode);
					}
				}).show();
			}
		});
		
		
		// Tapping the title six times shows the native library build time
		mTitleText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				number ++;
				if (number == 6)
				{
					// Mode 0 is private storage; the empty default means the toast shows blank
					// text when no build time was ever written.
					SharedPreferences sp = getSharedPreferences("siphone_info", 0);
					String build_time = sp.getString("build_time", "");
					Toast.makeText(VoipSetActivity.this, build_time, Toast.LENGTH_LONG).show();
					number = 0;
				}
			}
		});
		
	}
	
	
	/**
	 * Callback the call-mode dialog uses to return the chosen mode as an int.
	 */
	public interface SelectModeCallBack {
		public void setCallMode(int callMode);
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Shows a titled info dialog whose single button only cancels it; the body comes from the
	 * dialog_textview layout.
	 */
	public void showNote() {
		final TextDialogBuilder builder = new TextDialogBuilder(this);
		
		int padding_15 = UIUtils.dp2px(VoipSetActivity.this, 15);
		// Padding is set on the custom-view frame before the body layout is placed into it, giving
		// 15 dp on every side.
		builder.mFrameLayoutCustomView.setPadding(padding_15 , padding_15 , padding_15 , padding_15);
		builder.setCustomView(R.layout.dialog_textview);
		builder.withTitle("提示");
		builder.withButton1Text("确定");
		builder.setButton1Click(new OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.cancel();
			}
		});
		builder.show();
	}
	
	private void setMode(int callMode) {
		// For example, callMode 1 is stored as "1", which initComponent reads back as the
		// media-mode label on the next visit. Values other than 1 or 2 are still stored and passed
		// to AudioSession, but the label is left unchanged.
		SystemSetSharePrefs.setCallMode(callMode+"");
		AudioSession.instance.set_sound_mode(callMode);
		if (callMode == 2) {
			tv_mode.setText("电话模式");
		}
		else if (callMode == 1) {
			tv_mode.setText("媒体模式");
		}
	}

}
