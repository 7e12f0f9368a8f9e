/*
 * Extends NiftyDialogBuilder with a password-entry layout: init inflates it and stores the
 * message, title and password views that the fluent with* setters and getEditTextString use. The
 * constructors either enable both cancel options, or pass a title, buttons and an IDialogListener
 * to the parent and then set the message. Separately, getInstance keeps one shared
 * TextDialogBuilder tied to the last context it was given.
 */
package cn.calnotra.dialog.custom;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import cn.taltafen.oapro.R;

public class ValidatePwdDialogBuilder extends NiftyDialogBuilder {

	protected static TextDialogBuilder instance;
	private static Context instanceContext;
	protected TextView messageText,customTitle;
	protected EditText pwdEditText;

	/**
	 * Returns one shared builder. A call with a different context replaces it with a new builder
	 * bound to that context.
	 */
	public static TextDialogBuilder getInstance(Context context) {
		// Contexts are compared by identity, so switching between two activities builds a new
		// builder on every switch. The repeated check inside the lock lets a thread that waited
		// skip creation if another thread has already built one for the same context.
		if (instance == null || instanceContext != context) {
			synchronized (NiftyDialogBuilder.class) {
				if (instance == null || instanceContext != context) {
					instance = new TextDialogBuilder(context,
							R.style.dialog_untran);
					instanceContext = context;
				}
			}
		}
		return instance;
	}

	public ValidatePwdDialogBuilder(Context context) {
		super(context, R.style.dialog_untran);
		isCancelable(true);
		isCancelableOnTouchOutside(true);
	}
	
	public ValidatePwdDialogBuilder(Context context, int theme,int tinColor) {
		super(context, theme, tinColor);
		isCancelable(true);
		isCancelableOnTouchOutside(true);
	}

	public ValidatePwdDialogBuilder(Context context, int theme) {
		super(context, theme);
		isCancelable(true);
		isCancelableOnTouchOutside(true);
	}
	
	public ValidatePwdDialogBuilder(Context context,String title,String message,IDialogListener dialogListener){
		// These constructors leave the cancel settings to the parent and set the message straight
		// away, which needs messageText to be assigned by init first.
		super(context, title ,dialogListener);
		withMessageText(message);
	}
	
	public ValidatePwdDialogBuilder(Context context,String title,String message,
			String btn1Text,IDialogListener dialogListener){
		super(context, title ,btn1Text, dialogListener);
		withMessageText(message);
	}
	
	public ValidatePwdDialogBuilder(Context context,String title,String message,
			String btn1Text,String btn2Text,IDialogListener dialogListener){
		super(context, title ,btn1Text, btn2Text, dialogListener);
		withMessageText(message);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		setCustomView(R.layout.dialog_validate_pwd);
        // The views can only be found after setCustomView has placed dialog_validate_pwd.
        messageText = (TextView)findViewById(R.id.base_dialog_custom_text_message);
        customTitle = (TextView)findViewById(R.id.base_dialog_custom_title_text_message);
        pwdEditText = (EditText)findViewById(R.id.dialog_edittext_pwd);
        mRelativeLayoutView.setClickable(false);
	}
	
	public ValidatePwdDialogBuilder withMessageText(String str){
    	// The String overload lets toggleView decide from str itself, while the resource-id
    	// overload below always passes true.
    	toggleView(messageText, str);
    	messageText.setText(str);
    	return this;
    }
    
    public ValidatePwdDialogBuilder withMessageText(int strRedid){
    	toggleView(messageText, true);
    	messageText.setText(strRedid);
    	return this;
    }

    public ValidatePwdDialogBuilder withMessageTextColor(int color){
        messageText.setTextColor(color);
        return this;
    }

    public ValidatePwdDialogBuilder withMessageTextSize(int size){
        messageText.setTextSize(size);
        return this;
    }
    
    public ValidatePwdDialogBuilder withMessageTextGravity(int gravity){
        messageText.setGravity(gravity);
        return this;
    }
    
    public ValidatePwdDialogBuilder withCustomTitleText(String text){
    	toggleView(customTitle, true);
    	customTitle.setText(text);
    	return this;
    }
    
    public ValidatePwdDialogBuilder withCustomTitleSize(int size){
    	customTitle.setTextSize(size);
    	return this;
    }
    
    public ValidatePwdDialogBuilder withCustomTitleColor(int color){
    	customTitle.setTextColor(color);
    	return this;
    }
    
    public ValidatePwdDialogBuilder withCustomTitleGravity(int gravity){
    	customTitle.setGravity(gravity);
    	return this;
    }
    
    /**
     * Never returns null: with no field it gives "", otherwise the trimmed input, so "  abc "
     * becomes "abc".
     */
    public String getEditTextString(){
    	return pwdEditText!=null? pwdEditText.getText().toString().trim():"";
    }
}
