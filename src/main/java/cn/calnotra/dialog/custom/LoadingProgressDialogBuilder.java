/*
 * Sets up the base dialog with a transparent theme and the progress layout inside init. The base
 * constructor calls init, so the dialog is already showing when this constructor returns.
 */
package cn.calnotra.dialog.custom;

import android.content.Context;
import android.view.View;

import cn.taltafen.oapro.R;

/**
 * 类描述：只有转圈、没有文字的加载对话框，默认不可取消，创建后立即显示
 */
public class LoadingProgressDialogBuilder extends NiftyDialogBuilder {

	public LoadingProgressDialogBuilder(Context context) {
		super(context, R.style.dialog_tran);
	}

	public LoadingProgressDialogBuilder(Context context, int tinColor) {
		// tinColor reaches the base class before init runs, so the show() inside init can apply
		// the status bar color. The one-argument form leaves tinColor at 0.
		super(context, R.style.dialog_tran, tinColor);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		setCustomView(R.layout.dialog_progress);
		mDialogView.findViewById(R.id.base_dialog_textView1).setVisibility(View.GONE);
		isCancelable(false);
		isCancelableOnTouchOutside(false);
		mLinearLayoutView.setBackgroundResource(R.drawable.transparent);
		// 创建即显示，调用方只负责关闭
		show();
	}
}
