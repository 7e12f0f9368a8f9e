/*
 * A SwitchButton variant: while checked, a click opens a NewMsgNotifyDialog with the stored
 * OnSetMsgNotifyListener instead of switching off; while unchecked, a click toggles normally.
 */
package cn.calnotra.view.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

import cn.calnotra.dialog.NewMsgNotifyDialog;

/**
 * 开关按钮：打开时直接切换；关闭时先弹出确认框，确认后由OnSetMsgNotifyListener处理
 */
public class SwitchDialogButton extends SwitchButton {

	private OnSetMsgNotifyListener mOnSetMsgNotifyListener;

	public SwitchDialogButton(Context context) {
		super(context);
	}

	public SwitchDialogButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSwitchClick() {
		// The state is not changed here; what follows is left to the dialog and the listener
		// passed in, which stays null until setOnSetMsgNotityListener is called.
		if (isChecked()) {
			new NewMsgNotifyDialog(getContext(), 0, mOnSetMsgNotifyListener).show();
		} else {
			toggle();
		}
	}

	public void setOnSetMsgNotityListener(OnSetMsgNotifyListener listener) {
		mOnSetMsgNotifyListener = listener;
	}

	public interface OnSetMsgNotifyListener {
		void onSetMsgNotify(boolean isChecked);
	}
}
