/*
 * Shows a dialog of actions on one piece of text treated as a phone number: a system call, a call
 * through OptToMainServiceTool.voipCall, an SMS, or copying it to the clipboard. The constructor
 * keeps the raw text for display and derives a normalized number by removing dashes and spaces.
 * onCreate inflates the layout, looks up the views, fills the label and wires the buttons to this
 * listener, in that order, because the later steps use the views found by the earlier one. Each
 * click runs at most one action and then dismisses the dialog.
 */
package cn.calnotra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.util.SimbaVoipUtils;

public class NumberOperationDialog extends SupportDialog implements View.OnClickListener{
	private Dialog dialog;
	private Button mSimbaIpCallBtn;
	private Button mPhoneCallBtn;
	private Button cancelBtn;
	private Button mSendSmsMsgBtn;
	private Context mContext;
	private static final String TAG = "NumberOperationDialog";
	/**
	 * Normalized form used by every action. It equals content when content is null or empty, so it
	 * can stay null.
	 */
	private String number = null;
	private String content;
	private TextView mContentText;
	private Button mCopyBtn;

	public NumberOperationDialog(Context context,
			String content) {
		super(context);
		this.mContext = context;
		this.content = content;
		this.number = content;
		if(content!=null&&!"".equals(content)){
		// Example: "138-0013 8000" becomes "13800138000", while content keeps the raw text for
		// display.
		this.number = content.replaceAll("-", "").replaceAll(" ", "");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_number);
		this.initComponent();
		this.initComponentValue();
		this.initEvent();
	}

	private void initComponentValue() {
		// Shows the raw, unnormalized text followed by a resource string.
		mContentText.setText(content + mContext.getString(R.string.could_is_simbaid));
	}

	private void initComponent() {
		cancelBtn = (Button) this.findViewById(R.id.dialog_btn_cancel);
		mSendSmsMsgBtn = (Button) this.findViewById(R.id.dialog_btn_send_smsmsg);
		mPhoneCallBtn = (Button) this.findViewById(R.id.dialog_btn_phonecall);
		mContentText = (TextView) this.findViewById(R.id.dialog_btn_content);
		mSimbaIpCallBtn=(Button)this.findViewById(R.id.dialog_btn_simbaipcall);
		mCopyBtn=(Button)this.findViewById(R.id.dialog_btn_copy);
	}

	private void initEvent() {
		cancelBtn.setOnClickListener(this);
		mPhoneCallBtn.setOnClickListener(this);
		mSendSmsMsgBtn.setOnClickListener(this);
		mSimbaIpCallBtn.setOnClickListener(this);
		mCopyBtn.setOnClickListener(this);
		
	}

	/**
	 * Cancel has no case of its own. It falls through the switch and reaches the shared dismiss
	 * below.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_phonecall://本地系统调用电话
			// Only the system-call branch checks for a null number. The other branches pass it on
			// as it is.
			if(number!=null)
			{
				SimbaVoipUtils.startSystemCall(number,mContext);
			}
			break;
		case R.id.dialog_btn_simbaipcall://IPdialog呼叫
			OptToMainServiceTool.voipCall("", number);
			break;
		case R.id.dialog_btn_send_smsmsg:
			SimbaVoipUtils.sendSMS(mContext, "", number);
			break;
		case R.id.dialog_btn_copy:
			// Uses the legacy android.text.ClipboardManager, whose setText copies plain text.
			ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(number);
			break;
		
		}
		// Runs after every click, including ids not listed in the switch, so the dialog always
		// closes.
		NumberOperationDialog.this.dismiss();
	}
}
