/*
 * Confirmation dialog shown before a message is sent to a contact. The constructor copies contact
 * and message data, and init installs dialog_receivemsg and finds its views. initComponentValue
 * then renders the content by message type, and initEvent wires the buttons. Confirm hides the
 * keyboard, dismisses and passes contact, content and body to OnSureClickListener. Cancel only
 * hides and dismisses, and any dismissal reopens the keyboard.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.dialog.custom.NiftyDialogBuilder;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.view.widget.emojitextview.Smileyhelper;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SendMsgDialog extends NiftyDialogBuilder {
	
	/**
	 * Copied from the contact's name; left null without a contact, so no title is set.
	 */
	String mTitle;
	String msgBody;
	String mContent;
	/**
	 * Chooses how mContent is rendered in initComponentValue.
	 */
	int mMsgType;
	int mModule;
	long mSessionid;
	int mContactType;

	protected TextView mContentText;
	protected ImageView mImageView;

	private OnSureClickListener listener;

	ChatContactBean mContact;

	public SendMsgDialog(Context context) {
		super(context, R.style.dialog_untran);
	}
	
	/**
	 * contact may be null. Title, session id and contact type then keep their defaults, and the
	 * listener receives a null contact.
	 */
	public SendMsgDialog(Context context, ChatContactBean contact, String msg, String msgBody, int msgType, int module, OnSureClickListener listener){
		this(context);
		if(contact!=null){
			this.mTitle = contact.contactName;
			this.mSessionid = contact.sessionId;
			this.mContactType = contact.type;
		}
		this.mContent = msg;
		this.msgBody = msgBody;
		mMsgType = msgType;
		mModule = module;
		this.mContact = contact;
		this.listener = listener;
		initComponentValue();
		initEvent();
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		this.setCustomView(R.layout.dialog_receivemsg);
		initComponent();
	}

	public void initComponent() {
		mContentText = (TextView) findViewById(R.id.receive_text_content);
		mImageView = (ImageView) findViewById(R.id.receive_img);
		// Scrolling movement lets long text scroll inside the text view.
		mContentText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void initEvent() {
		// Cancel hides the keyboard and dismisses; the listener is not called.
		this.setButton1Click(v -> {
			KeyBoardUtil.hideSoftInput(mContentText);
			dismiss();
		});
		// The listener runs after dismiss, so the dialog is already closed when it is called.
		this.setButton2Click(v -> {
			KeyBoardUtil.hideSoftInput(mContentText);
			dismiss();
			if(listener!=null){
				listener.onSureClick(mContact, mContent, msgBody);
			}
		});
		// Runs on every dismissal, from either button or otherwise, and reopens the keyboard.
		this.setOnDismissListener((DialogInterface dialog1) -> {
			KeyBoardUtil.showKeyBoard(mFrameLayoutCustomView);
		});
	}

	public void initComponentValue() {

		switch (mMsgType) {
		case 2:
			mContentText.setVisibility(View.GONE);
			if(!TextUtil.isEmpty(mContent) && !mContent.startsWith("file://" )){
				String path = "file://" + mContent;
				ImageLoader.getInstance().displayImage(path, mImageView);
			} else if (!TextUtil.isEmpty(mContent)) {
				// 已带有 file:// 前缀，直接显示
				ImageLoader.getInstance().displayImage(mContent, mImageView);
			}
			break;
			
		case 3:
			mContentText.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(mContent, mImageView);
			break;
			
		case 4:
			mContentText.setVisibility(View.VISIBLE);
			mContentText.setEnabled(false);
			mContentText.setText(mContent);
			break;

		case 5:
			mContentText.setVisibility(View.VISIBLE);
			mContentText.setEnabled(false);
			mContentText.setText(mContent);
			break;
		case 7:
			mContentText.setVisibility(View.VISIBLE);
			mContentText.setEnabled(false);
			mContentText.setText(mContent);
			break;
		default:
			mContentText.setText(Smileyhelper.getInstance().getSpannableString(mContent));
			mImageView.setVisibility(View.GONE);
			break;
		}
		
		// Without a contact the builder's title is left untouched.
		if(mTitle !=null){
			this.withTitle(mTitle);
		}

		this.withButton1Text(R.string.cancel);
		this.withButton2Text(R.string.ok);
	}

	public interface OnSureClickListener{
		void onSureClick(ChatContactBean contact, String text, String msg);
	}

	/**
	 * Builds the dialog and shows it in one step.
	 */
	public static void createCheckReceiveDialog(Context context, ChatContactBean contact, String msg, String msgBody, int msgType, int module,
			OnSureClickListener listener) {
		SendMsgDialog dialog = new SendMsgDialog(context, contact, msg, msgBody, msgType, module, listener);
		dialog.show();
	}
}
