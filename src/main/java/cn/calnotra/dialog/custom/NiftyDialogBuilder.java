/*
 * Builds a Dialog from a fixed layout with a title bar, a custom content frame, two buttons and a
 * divider, all hidden at first. Each with-method shows its part only when given non-empty text,
 * and the divider shows only while both buttons do. setOnClickDialogListener wires both buttons to
 * dismiss the dialog and then call the listener. show() can tint the status bar first. Subclasses
 * override init to fill the content frame.
 */
package cn.calnotra.dialog.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;

/**
 * 类描述：通用对话框基类，标题、自定义内容区和两个按钮
 */
public class NiftyDialogBuilder extends Dialog {

	/**
	 * Saved before init runs, because init and the resource-id helpers read it.
	 */
	protected Context mContext;
	/** 对话框显示时状态栏的颜色资源，0表示不改变 */
	protected int tinColor;
	public View mDialogView;
	protected LinearLayout mLinearLayoutView;
	protected RelativeLayout mRelativeLayoutView;
	public FrameLayout mFrameLayoutCustomView;
	protected LinearLayout mLinearLayoutTopView;
	protected TextView mTitle;
	protected Button mButton1, mButton2;
	protected View mButtonDivider;
	private IDialogListener mDialogListener;
	/**
	 * True only when the dialog is built through the title-and-listener constructor, directly or
	 * from the one with button text. It changes which callback button 1 reports.
	 */
	private boolean singleButtonConfirm;

	public NiftyDialogBuilder(Context context) {
		this(context, R.style.dialog_untran);
	}

	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// init is called from the constructor, so a subclass override runs before that subclass's
		// own field initializers and constructor body.
		init(context);
	}

	public NiftyDialogBuilder(Context context, int theme, int tinColor) {
		super(context, theme);
		mContext = context;
		this.tinColor = tinColor;
		init(context);
	}

	public NiftyDialogBuilder(Context context, String title, IDialogListener dialogListener) {
		this(context);
		withTitle(title);
		// No button text is set here, so button 1 stays hidden until withButton1Text is called.
		singleButtonConfirm = true;
		setOnClickDialogListener(dialogListener);
	}

	public NiftyDialogBuilder(Context context, String title, String btn1Text, IDialogListener dialogListener) {
		this(context, title, dialogListener);
		withButton1Text(btn1Text);
	}

	public NiftyDialogBuilder(Context context, String title, String btn1Text, String btn2Text, IDialogListener dialogListener) {
		// Goes through the plain constructor, so singleButtonConfirm stays false: button 1 reports
		// onCancel and button 2 reports onConfirm.
		this(context);
		withTitle(title);
		withButton1Text(btn1Text);
		withButton2Text(btn2Text);
		setOnClickDialogListener(dialogListener);
	}

	/**
	 * 加载对话框框架，子类在此之后设置自己的内容
	 */
	protected void init(Context context) {
		mDialogView = View.inflate(mContext, R.layout.dialog_layout, null);
		mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);
		mRelativeLayoutView = (RelativeLayout) mDialogView.findViewById(R.id.main);
		mLinearLayoutTopView = (LinearLayout) mDialogView.findViewById(R.id.topPanel);
		mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
		mFrameLayoutCustomView = (FrameLayout) mDialogView.findViewById(R.id.customPanel);
		mButton1 = (Button) mDialogView.findViewById(R.id.button1);
		mButton2 = (Button) mDialogView.findViewById(R.id.button2);
		mButtonDivider = mDialogView.findViewById(R.id.button_divider);
		setContentView(mDialogView);
		// The boolean toggleView overload is chosen here, because an exact primitive match beats
		// boxing to Object.
		toggleView(mLinearLayoutTopView, false);
		toggleView(mButton1, false);
		toggleView(mButton2, false);
		toggleView(mButtonDivider, false);
	}

	protected int getSystemBarResid() {
		return tinColor;
	}

	public NiftyDialogBuilder setSystemBar(int colorResid) {
		tinColor = colorResid;
		return this;
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		// A null or empty title hides the whole top panel; e.g. withTitle("") leaves only the
		// content and the buttons.
		toggleView(mLinearLayoutTopView, title);
		mTitle.setText(title);
		return this;
	}

	public NiftyDialogBuilder withTitle(int titleResid) {
		return withTitle(mContext.getString(titleResid));
	}

	public NiftyDialogBuilder withTitleColor(int color) {
		mTitle.setTextColor(color);
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		toggleView(mButton1, text);
		mButton1.setText(text);
		// Called after every button change, so the divider follows the final visibility of both
		// buttons.
		toggleDivider();
		return this;
	}

	public NiftyDialogBuilder withButton1Text(int textResid) {
		return withButton1Text(mContext.getString(textResid));
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		toggleView(mButton2, text);
		mButton2.setText(text);
		toggleDivider();
		return this;
	}

	public NiftyDialogBuilder withButton2Text(int textResid) {
		return withButton2Text(mContext.getString(textResid));
	}

	public NiftyDialogBuilder withButton1TextColor(int color) {
		mButton1.setTextColor(color);
		return this;
	}

	public NiftyDialogBuilder withButton2TextColor(int color) {
		mButton2.setTextColor(color);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		// This listener and the one set by setOnClickDialogListener replace each other, so
		// whichever is set last decides what the button does.
		mButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	/**
	 * 只有一个按钮时按钮1是确认；两个按钮时按钮1是取消、按钮2是确认。点击后关闭对话框
	 */
	public NiftyDialogBuilder setOnClickDialogListener(IDialogListener listener) {
		mDialogListener = listener;
		mButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed on every click, before the listener is called and
				// whether or not one is set.
				dismiss();
				if (mDialogListener != null) {
					if (singleButtonConfirm) {
						mDialogListener.onConfirm();
					} else {
						mDialogListener.onCancel();
					}
				}
			}
		});
		mButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mDialogListener != null) {
					mDialogListener.onConfirm();
				}
			}
		});
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder isCancelable(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	public NiftyDialogBuilder setCustomView(int resId) {
		// Passing the frame without attaching lets the layout attributes resolve; the view is
		// attached only once, by addView below.
		View customView = LayoutInflater.from(mContext).inflate(resId, mFrameLayoutCustomView, false);
		return setCustomView(customView, mContext);
	}

	public NiftyDialogBuilder setCustomView(View view, Context context) {
		// Any previous custom view is removed, so the frame holds at most one.
		if (mFrameLayoutCustomView.getChildCount() > 0) {
			mFrameLayoutCustomView.removeAllViews();
		}
		mFrameLayoutCustomView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	protected void toggleView(View view, Object obj) {
		if (view == null) {
			return;
		}
		// Any object whose toString() is empty counts as absent, not only an empty string.
		view.setVisibility(obj == null || "".equals(obj.toString()) ? View.GONE : View.VISIBLE);
	}

	protected void toggleView(View view, boolean show) {
		if (view == null) {
			return;
		}
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void toggleDivider() {
		// E.g. with only one button given text, the divider stays hidden.
		toggleView(mButtonDivider, mButton1.getVisibility() == View.VISIBLE && mButton2.getVisibility() == View.VISIBLE);
	}

	@Override
	public void show() {
		int barResid = getSystemBarResid();
		// setStatusBarColor exists only from Android 5.0. A setSystemBar call affects only the
		// show calls that come after it.
		if (barResid != 0 && getWindow() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(mContext.getResources().getColor(barResid));
		}
		super.show();
	}
}
