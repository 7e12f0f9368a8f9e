/*
 * Drives the keypad shown during a call: each key plays a tone, sends the matching DTMF code on
 * the phone's current line and appends the key to a running string that replaces the other party's
 * name in the input field. initUI must run before any key is pressed, because onClick writes to
 * the TextView that initComponent looks up.
 */
package cn.calnotra.activitys.call;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.util.SoundTool;

import com.belnovik.Phone;

/**
 * 通电中 一起协助拨号结果的布局
 *
 */
public class NewCallingDialViewHelp implements View.OnClickListener {
	/**
	 * Supplies the views and the name shown before the first key press.
	 */
	private CallingActivity callingActivity;

	TextView tv_callNumberOrWho;
	String phoneFormat = "";
	/**
	 * Grows by one character per press; nothing in this class clears it, so it holds every key
	 * pressed for this object's lifetime.
	 */
	String pressNum = "";

	public NewCallingDialViewHelp(CallingActivity callingActivity, String formatPhone) {
		this.callingActivity = callingActivity;
		this.phoneFormat = formatPhone;
	}

	/**
	 * Order matters: the TextView is found and the name displayed before key listeners are bound.
	 */
	public void initUI() {
		initData();
		initComponent();
		initEvent();
	}

	private void initComponent() {
		tv_callNumberOrWho = (TextView) callingActivity
				.findViewById(R.id.tv_keyboard_inputinfo);
		tv_callNumberOrWho.setTextColor(Color.BLACK);
		// The name stays visible until the first key press replaces it with the pressed digits.
		tv_callNumberOrWho.setText(callingActivity.name);
	}

	private void initData() {
	}

	protected void initEvent() {
		callingActivity.findViewById(R.id.keyboard_0).setOnClickListener(this);
		callingActivity.findViewById(R.id.keyboard_1).setOnClickListener(this);
		callingActivity.findViewById(R.id.keyboard_2).setOnClickListener(this);
		callingActivity.findViewById(R.id.keyboard_3).setOnClickListener(this);
		callingActivity.findViewById(R.id.keyboard_4).setOnClickListener(this);
		callingActivity.findViewById(R.id.keyboard_5).setOnClickListener(this);
		callingActivity.findViewById(R.id.keyboard_6).setOnClickListener(this);
		callingActivity.findViewById(R.id.keyboard_7).setOnClickListener(this);
		callingActivity.findViewById(R.id.keyboard_8).setOnClickListener(this);
		callingActivity.findViewById(R.id.keyboard_9).setOnClickListener(this);
		callingActivity.findViewById(R.id.keyboard_star).setOnClickListener(this);
		callingActivity.findViewById(R.id.keyboard_sharp).setOnClickListener(this);
	}
	
	private void play(int id)
	{
		// Plays the key sound at volume 0.2, using the same ids as the dial pad: digits their own
		// value, star 11, sharp 12.
		SoundTool.getInstance().play(id, 0.2f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keyboard_1:
			play(1);
			// Digit keys send their own value as the DTMF code on the phone's current line.
			Phone.getInstanceOpt().digitDTMF(Phone.getInstanceOpt().currentLine,1);
			pressNum += "1";
			tv_callNumberOrWho.setText(pressNum);
			break;
		case R.id.keyboard_2:
			play(2);
			Phone.getInstanceOpt().digitDTMF(Phone.getInstanceOpt().currentLine, 2);
			pressNum += "2";
			tv_callNumberOrWho.setText(pressNum);
			break;
		case R.id.keyboard_3:
			play(3);
			Phone.getInstanceOpt().digitDTMF(Phone.getInstanceOpt().currentLine,3);
			pressNum += "3";
			tv_callNumberOrWho.setText(pressNum);
			break;
		case R.id.keyboard_4:
			play(4);
			Phone.getInstanceOpt().digitDTMF(Phone.getInstanceOpt().currentLine,4);
			pressNum += "4";
			tv_callNumberOrWho.setText(pressNum);
			break;
		case R.id.keyboard_5:
			play(5);
			Phone.getInstanceOpt().digitDTMF(Phone.getInstanceOpt().currentLine,5);
			pressNum += "5";
			tv_callNumberOrWho.setText(pressNum);
			break;
		case R.id.keyboard_6:
			play(6);
			Phone.getInstanceOpt().digitDTMF(Phone.getInstanceOpt().currentLine,6);
			pressNum += "6";
			tv_callNumberOrWho.setText(pressNum);
			break;
		case R.id.keyboard_7:
			play(7);
			Phone.getInstanceOpt().digitDTMF(Phone.getInstanceOpt().currentLine,7);
			pressNum += "7";
			tv_callNumberOrWho.setText(pressNum);
			break;
		case R.id.keyboard_8:
			play(8);
			Phone.getInstanceOpt().digitDTMF(Phone.getInstanceOpt().currentLine,8);
			pressNum += "8";
			tv_callNumberOrWho.setText(pressNum);
			break;
		case R.id.keyboard_9:
			play(9);
			Phone.getInstanceOpt().digitDTMF(Phone.getInstanceOpt().currentLine,9);
			pressNum += "9";
			tv_callNumberOrWho.setText(pressNum);
			break;
		case R.id.keyboard_star:
			play(11);
			// The star key sends code 10 and the sharp key code 11, while their sounds use ids 11
			// and 12.
			Phone.getInstanceOpt().digitDTMF(Phone.getInstanceOpt().currentLine,10);
			pressNum += "*";
			tv_callNumberOrWho.setText(pressNum);
			break;
		case R.id.keyboard_0:
			play(0);
			Phone.getInstanceOpt().digitDTMF(Phone.getInstanceOpt().currentLine,0);
			pressNum += "0";
			tv_callNumberOrWho.setText(pressNum);
			break;
		case R.id.keyboard_sharp:
			play(12);
			Phone.getInstanceOpt().digitDTMF(Phone.getInstanceOpt().currentLine,11);
			pressNum += "#";
			tv_callNumberOrWho.setText(pressNum);
			break;
		}
	}
}
