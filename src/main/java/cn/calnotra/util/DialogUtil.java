/*
 * Static factories for the app's TextDialogBuilder prompts and its progress builders. Each text
 * dialog falls back to the R.string.hint title when the title is null. Button 1 is the left or
 * cancel button, and button 2 is the right or confirm button. Most factories call show() before
 * returning. showCancelOrOkDialog and the progress builders return without showing, so the caller
 * must show them. Confirm handlers dismiss the dialog before invoking the caller's listener, and a
 * null listener is skipped.
 */
package cn.calnotra.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import cn.taltafen.oapro.R;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.dialog.custom.TextDialogBuilder;

public class DialogUtil {
	/**
	 * Receives the trimmed, non-empty text from showEditDialog's confirm button.
	 */
	public interface OnSureEditContentListener {
		public void onSureEditContent(String content);
	}

	/**
	 * Returns the builder without calling show(); the cancel button only dismisses.
	 */
	public static Dialog showCancelOrOkDialog(Context context, String title,
			String contentText, final View.OnClickListener onSureClickListener) {
		final TextDialogBuilder dialog = new TextDialogBuilder(context);
		dialog.withMessageText(contentText);
		dialog.withTitle(title);
		if(title ==null){
			dialog.withTitle(R.string.hint);
		}

		dialog.withButton1Text(R.string.cancel);
		dialog.withButton2Text(R.string.ok);
		dialog.setButton1Click(view -> {
			if (dialog != null) {
				dialog.dismiss();
			}
		});
		dialog.setButton2Click(view -> {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (onSureClickListener != null) {
				onSureClickListener.onClick(view);
			}
		});
		return dialog;
	}

	/**
	 * 自定义底部按钮，提示框
	 * @param context
	 * @param title
	 * @param contentText
	 * @param left
	 * @param right
	 * @param onSureClickListenerleft
	 * @param onSureClickListenerright
	 */
	public static Dialog showCustomDialog(Context context, String title,
										  String contentText, String left, String right,
										  final View.OnClickListener onSureClickListenerleft,final View.OnClickListener onSureClickListenerright) {
		final TextDialogBuilder dialog = new TextDialogBuilder(context);
		dialog.withMessageText(contentText);
		dialog.withTitle(title);
		if(title ==null){
			dialog.withTitle(R.string.hint);
		}

		dialog.withButton1Text(left);
		dialog.withButton2Text(right);
		// Both buttons dismiss first and then call their own listener, so either side can carry an
		// action.
		dialog.setButton1Click(view -> {
			dialog.dismiss();
			if (onSureClickListenerleft != null) {
				onSureClickListenerleft.onClick(view);
			}
		});
		dialog.setButton2Click(view -> {
			dialog.dismiss();
			if (onSureClickListenerright != null) {
				onSureClickListenerright.onClick(view);
			}
		});
		dialog.show();
		return dialog;
	}
	/**
	 * 余额不足提示对话框
	 * @param context 上下文
	 * @param title 标题
	 * @param contentText 显示文本
	 * @param left 左侧按钮
	 * @param right 右侧按钮
	 * @param onSureClickListener
	 */
	public static Dialog showNoMoneyDialog(Context context, String title,
										   String contentText, String left, String right,
										   final View.OnClickListener onSureClickListener) {
		final TextDialogBuilder dialog = new TextDialogBuilder(context);
		dialog.withMessageText(contentText);
		dialog.withTitle(title);
		if(title ==null){
			dialog.withTitle(R.string.hint);
		}

		dialog.withButton1Text(left);
		dialog.withButton2Text(right);
		// The left button only dismisses; onSureClickListener runs only for the right button.
		dialog.setButton1Click(view -> {
			if (dialog != null) {
				dialog.dismiss();
			}
		});
		dialog.setButton2Click(view -> {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (onSureClickListener != null) {
				onSureClickListener.onClick(view);
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * 同上, 左侧按钮回调 cancelDialogCallBack, 右侧按钮回调 confirmDialogCallBack, 两者都关闭对话框
	 */
	public static Dialog showNoMoneyDialog(Context context, String title, String contentText, String left, String right,
										   final DialogViewListener listener) {
		final TextDialogBuilder dialog = new TextDialogBuilder(context);
		dialog.withMessageText(contentText);
		dialog.withTitle(title);
		if (title == null) {
			dialog.withTitle(R.string.hint);
		}
		dialog.withButton1Text(left);
		dialog.withButton2Text(right);
		dialog.setButton1Click(view -> {
			dialog.dismiss();
			if (listener != null) {
				listener.cancelDialogCallBack();
			}
		});
		dialog.setButton2Click(view -> {
			dialog.dismiss();
			if (listener != null) {
				listener.confirmDialogCallBack();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Exactly one method is called per button press, after the dialog is dismissed.
	 */
	public interface DialogViewListener {
		void confirmDialogCallBack();

		void cancelDialogCallBack();
	}

	/**
	 * Passes a null title, so the hint title is used; like the four-argument form, it does not
	 * show the dialog.
	 */
	public static Dialog showCancelOrOkDialog(Context context,
			String contentText, final View.OnClickListener onSureClickListener) {
		return showCancelOrOkDialog(context, null, contentText,
				onSureClickListener);
	}

	public static Dialog showEditDialog(final Context context,
			String editHintText,
			final OnSureEditContentListener onSureEditContentListener) {
		final TextDialogBuilder dialog = new TextDialogBuilder(context);
		final EditText edit = new EditText(context);
		edit.setHint(editHintText);
		// Removing the EditText background makes it blend into the dialog body.
		edit.setBackgroundDrawable(null);
		dialog.setCustomView(edit, context);
		dialog.withCustomTitleColor(R.color.black);
		dialog.withTitle("修改会议主题");
		dialog.withCustomTitleGravity(Gravity.CENTER);

		dialog.withButton1Text(R.string.cancel);
		dialog.withButton2Text(R.string.ok);
		dialog.setButton1Click(view -> {
			if (dialog != null) {
				dialog.dismiss();
			}
		});
		dialog.setButton2Click(view -> {
			// An empty trimmed entry shows a toast and returns before dismiss, so the dialog stays
			// open for another try.
			String editStr = edit.getText().toString().trim();
			if (editStr == null || editStr.length() < 1) {
				ToastUtils.display(context, "会议主题不能为空");
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			if (onSureEditContentListener != null) {
				onSureEditContentListener.onSureEditContent(editStr);
			}
		});
		dialog.show();
		return dialog;
	}

	public static Dialog showOkDialog(final Context context, String title,
			String contentText) {
		final TextDialogBuilder dialog = new TextDialogBuilder(context);
		dialog.withMessageText(contentText);
		// Unlike the other factories, an empty title also falls back to the hint title here.
		if (title != null && title.length() >= 1) {
			dialog.withTitle(title);
		} else {
			dialog.withTitle(R.string.hint);
		}
		dialog.withButton1Text(R.string.ok);
		dialog.setButton1Click(view -> {
			if (dialog != null) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

    /**
     * The progress builder is returned unshown; the caller decides when to show and dismiss it.
     */
    public static ProgressDialogBuilder showCustomDialog(Context context,String message){
        ProgressDialogBuilder progressDialog=new ProgressDialogBuilder(context);
        progressDialog.withMessageText(message);
        return progressDialog;
    }

    public static ProgressDialogBuilder showCustomDialog(Context context){
        // Uses the R.string.please_wait text as the default message.
        return showCustomDialog(context,context.getResources().getString(R.string.please_wait));
    }

    /**
     * Returned unshown and unconfigured; the caller sets it up and shows it.
     */
    public static LoadingProgressDialogBuilder loadingDialog(Context context){
	    return new LoadingProgressDialogBuilder(context);
    }
}
