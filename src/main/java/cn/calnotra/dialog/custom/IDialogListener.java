package cn.calnotra.dialog.custom;

/**
 * 包 名 ：cn.calnotra.dialog.custom
 * 类描述：自定义dialog回调接口
 */
public interface IDialogListener {

	/**
	 * Called when the dialog's confirm action is chosen; may be empty.
	 */
	public void onConfirm();
	/**
	 * Called when the dialog's cancel action is chosen.
	 */
	public void onCancel();
}
