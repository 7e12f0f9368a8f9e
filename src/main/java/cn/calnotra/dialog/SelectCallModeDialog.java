/*
 * Lets the user pick an answer mode and reports it through the VoipSetActivity.SelectModeCallBack
 * given to the constructor. The media-mode button reports 1 and the call-mode button reports 2.
 * Cancel and both choices dismiss the dialog, and the callback is skipped when it is null.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.VoipSetActivity;

/**
 * 选择接听模式
 */
public class SelectCallModeDialog extends SupportDialog implements View.OnClickListener {

	private Context mContext;
	private Button cancelBtn;
	private Button setCallModeBtn;
	private Button setMediaModeBtn;
	private VoipSetActivity.SelectModeCallBack callBack;

	public SelectCallModeDialog(Context context, int op,
			VoipSetActivity.SelectModeCallBack callBack) {
		super(context);
		mContext = context;
		// mOp is inherited from SupportDialog and set from the op argument.
		mOp = op;
		this.callBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_set_callmode);
		initComponent();
		initEvent();
	}

	private void initComponent() {
		setMediaModeBtn = (Button) findViewById(R.id.dialog_btn_media_mode);
		setCallModeBtn = (Button) findViewById(R.id.dialog_btn_call_mode);
		cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);
	}

	private void initEvent() {
		setMediaModeBtn.setOnClickListener(this);
		setCallModeBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Cancel closes the dialog without calling the callback.
		case R.id.dialog_btn_cancel:
			dismiss();
			break;
		case R.id.dialog_btn_media_mode:
			// The callback runs before dismiss, so it receives the choice while the dialog is
			// still showing.
			if (this.callBack != null)
				this.callBack.setCallMode(1);
			dismiss();
			break;
		case R.id.dialog_btn_call_mode:
			if (this.callBack != null)
				this.callBack.setCallMode(2);
			dismiss();
			break;
		}
	}
}
