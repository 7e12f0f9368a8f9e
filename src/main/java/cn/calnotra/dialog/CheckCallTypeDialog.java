/*
 * Lets the user choose how to reach a contact. One option is a VOIP call through
 * OptToMainServiceTool with the stored name, number and id. The other is a system phone call to
 * the number. Every button, cancel included, closes the dialog after its action.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.util.SimbaVoipUtils;

/**
 * 拨号方式选择对话框
 */
public class CheckCallTypeDialog extends SupportDialog implements android.view.View.OnClickListener
{

	private static final String TAG = "CheckCallTypeDialog";

	private Context mContext;
	private Button btn_simbacall;
	private Button btn_phonecall;
	private Button cancelBtn;

	String name, phonenum;
	long simbaid;

	/**
	 * simbaid keeps its default of 0, so voipCall receives 0 when this constructor was used.
	 */
	public CheckCallTypeDialog(Context context, int op, String name, String phonenum)
	{
		super(context);
		this.mContext = context;
		this.mOp = op;
		this.name = name;
		this.phonenum = phonenum;
	}

	public CheckCallTypeDialog(Context context, int op, String name, String phonenum, long simbaid)
	{
		super(context);
		this.mContext = context;
		this.mOp = op;
		this.name = name;
		this.phonenum = phonenum;
		this.simbaid = simbaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_check_calltype);

		initComponent();

		initEvent();
	}

	private void initComponent()
	{
		cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);
		btn_phonecall = (Button) findViewById(R.id.dialog_btn_phonecall);
		btn_simbacall = (Button) findViewById(R.id.dialog_btn_simbacall);
	}

	private void initEvent()
	{
		cancelBtn.setOnClickListener(this);
		btn_simbacall.setOnClickListener(this);
		btn_phonecall.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// dismiss() below runs for every id, so cancel and any other button need no case of their
		// own.
		switch (v.getId())
		{
		case R.id.dialog_btn_simbacall:
			// VOIP 呼叫
			OptToMainServiceTool.voipCall(name, phonenum, simbaid);
			break;

		case R.id.dialog_btn_phonecall:
			SimbaVoipUtils.startSystemCall(phonenum, mContext);
			break;

		default:
			break;
		}

		dismiss();
	}

}
