/*
 * Shows a link card the user sent: a picture, title, text and an optional source line, with a tap
 * opening the link in a web view. Child views are bound in inflateView, right after inflation.
 * displayMySendText fills them from the message's link body on each bind. initEvent wires long
 * press and click on the card container.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.TextUtil;

/**
 * 聊天界面链接消息
 */
public class ToLinkMsgView extends ToMsgBaseView {
	TextView chatmessageTextTime;
	RelativeLayout chatmessageLayoutTime;

	ImageView chatmessageImageFaceHe;

	TextView chatmessageTextMembername;

	TextView chatmessageTextTitle;


	ViewGroup chatmessageLayoutToText;

	TextView chatmessageTextContent;

	ImageView chatmessageImage;

	View line;

	TextView chatmessageTextFrom;

	ViewGroup chatmessageLayoutText;

	ViewGroup chatmessageLayoutMe;

	public ToLinkMsgView(Context context, MessageOperationListener listener) {
		super(context, listener);
	}

	@Override
	public void initComponentValue(int position, SimbaChatMessage msg) {
		super.initComponentValue(position, msg);

		displayMySendText(msg);
	}

	@Override
	protected View inflateView() {
		View view = mInflater.inflate(R.layout.list_say_item_to_linkmsg, null);
		// Binding here rather than in initView means the fields are set as soon as the layout
		// exists.
		chatmessageTextTime = (TextView) view.findViewById(R.id.chatmessage_text_time);
		chatmessageLayoutTime = (RelativeLayout) view.findViewById(R.id.chatmessage_layout_time);
		chatmessageImageFaceHe = (ImageView) view.findViewById(R.id.chatmessage_image_face_he);
		chatmessageTextMembername = (TextView) view.findViewById(R.id.chatmessage_text_membername);
		chatmessageTextTitle = (TextView) view.findViewById(R.id.chatmessage_text_title);
		chatmessageLayoutToText = (ViewGroup) view.findViewById(R.id.chatmessage_layout_to_text);
		chatmessageTextContent = (TextView) view.findViewById(R.id.chatmessage_text_content);
		chatmessageImage = (ImageView) view.findViewById(R.id.chatmessage_image);
		line = view.findViewById(R.id.line);
		chatmessageTextFrom = (TextView) view.findViewById(R.id.chatmessage_text_from);
		chatmessageTextTitle = (TextView) view.findViewById(R.id.chatmessage_text_title);
		chatmessageLayoutText = (ViewGroup) view.findViewById(R.id.chatmessage_layout_text);
		chatmessageLayoutMe = (ViewGroup) view.findViewById(R.id.chatmessage_layout_me);

		return view;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		view.setTag(R.id.to_msg_link,this);
	}

	public void displayMySendText(SimbaChatMessage msg) {
		// Without a link body or picture view, the card keeps whatever it showed before.
		if(msg.getLinkMessageBody() == null || chatmessageImage == null)
			return ;
		// A missing picture URL falls back to the share_pic_default drawable, which also replaces
		// any image left in a reused row.
		if(!TextUtil.isEmpty(msg.getLinkMessageBody().getPicUrl())) {
			SimbaImageLoader.displayImage(chatmessageImage, msg.getLinkMessageBody().getPicUrl(), ImageConfig.shareOptions);
		} else {
			SimbaImageLoader.displayImage(chatmessageImage, R.drawable.share_pic_default, ImageConfig.shareOptions);
		}
		chatmessageTextTitle.setText(msg.getLinkMessageBody().getTitle());
		chatmessageTextContent.setText(msg.getLinkMessageBody().getText());
		// The source text and the divider line are shown or hidden together, and appear only when
		// a source is given.
		if(!TextUtil.isEmpty(msg.getLinkMessageBody().getFrom())) {
			chatmessageTextFrom.setText(msg.getLinkMessageBody().getFrom());
			chatmessageTextFrom.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		} else {
			chatmessageTextFrom.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		if(chatmessageLayoutToText != null) {
			chatmessageLayoutToText.setOnLongClickListener(mLongClickListener);
		}
		chatmessageLayoutToText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reads msg at click time; a link without a URL does nothing on tap.
				if(msg.getLinkMessageBody() != null && msg.getLinkMessageBody().getMessageUrl() != null) {
					ActivityUtil.toWebViewActivity(mContext, msg.getLinkMessageBody().getMessageUrl());
				}
			}
		});
	}


}
