/*
 * Confirmation dialog that previews a link message to be forwarded to a contact. The contact name
 * becomes the title, and the message's title, text and picture fill the custom layout. init
 * installs dialog_transmitlinkmsg and binds its views with ButterKnife. The three-argument
 * constructor then fills those views and wires both buttons, each of which only dismisses.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.dialog.custom.NiftyDialogBuilder;
import cn.calnotra.im.protocol.LinkMessageBody;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.TextUtil;

public class SendLinkMsgDialog extends NiftyDialogBuilder {
	
	/**
	 * Bound by ButterKnife.bind(this) in init from the dialog_transmitlinkmsg layout.
	 */
	@BindView(R.id.transmit_text_linkmsg_title)
	TextView transmitTextLinkmsgTitle;
	@BindView(R.id.transmit_text_linkmsg_content)
	TextView transmitTextLinkmsgContent;
	@BindView(R.id.transmit_img_linkmsg)
	ImageView transmitImgLinkmsg;
	@BindView(R.id.transmit_text_linkmsg_from)
	TextView transmitTextLinkmsgFrom;
	
	/**
	 * Either may be null; initComponentValue then skips the matching part.
	 */
	ChatContactBean mContact;
	LinkMessageBody linkMessageBody;
	
	public SendLinkMsgDialog(Context context) {
		super(context, R.style.dialog_untran);
	}
	
	/**
	 * Fills the views right after construction, so it relies on init having bound them.
	 */
	public SendLinkMsgDialog(Context context, ChatContactBean contact, LinkMessageBody anlysisResult){
		this(context);
		linkMessageBody = anlysisResult;
		mContact = contact;
		initComponentValue();
		initEvent();
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		this.setCustomView(R.layout.dialog_transmitlinkmsg);
		// Binding comes after setCustomView so the layout's views can be found.
		ButterKnife.bind(this);
	}
	
	/**
	 * Both buttons only close the dialog; no send action is wired here.
	 */
	public void initEvent() {
		this.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void initComponentValue(){
		
		if(mContact!=null){
			this.withTitle(mContact.contactName);
		}
		
		if(linkMessageBody!=null){
			transmitTextLinkmsgTitle.setText(linkMessageBody.getTitle());
			transmitTextLinkmsgContent.setText(linkMessageBody.getText());
			
			// With no picture URL, a fixed placeholder string still goes to the loader with the
			// same options, so the image view is refreshed in both cases.
			if(!TextUtil.isEmpty(linkMessageBody.getPicUrl())){
				SimbaImageLoader.displayImage(transmitImgLinkmsg, linkMessageBody.getPicUrl(), ImageConfig.shareOptions);
			}else{
				SimbaImageLoader.displayImage(transmitImgLinkmsg, "empty", ImageConfig.shareOptions);
			}
		}
		
		// Button 1 is cancel and button 2 is OK.
		this.withButton1Text(R.string.cancel);
		this.withButton2Text(R.string.ok);
	}
	
}
