/*
 * Renders a received link-share message in a chat row and opens the link in a web view when the
 * card is tapped. The card shows a title, summary text, a thumbnail, and an optional source label
 * with its divider line. initView looks up the row's views and stores this object on the row under
 * the from_msg_link key, and initComponentValue binds a message through displayMySendText.
 * initEvent attaches long-click and click listeners to the card, so initView must run before
 * initEvent. The click handler reads the inherited msg field at tap time, so it follows whichever
 * message was bound last.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.TextUtil;

/**
 * 
 * 消息页面左侧（接收到的消息）的链接消息显示控件，根据消息基类的相关信息自动显示
 * 
 * 
 */
public class FromLinkMsgView extends FromMsgBaseView
{
	public FromLinkMsgView(Context context, MessageOperationListener listener)
	{
		super(context, listener);
	}

	@Override
    public void initComponentValue(int position,SimbaChatMessage msg) {
        super.initComponentValue(position,msg);
        displayMySendText(msg);
    }

    @Override
    protected View inflateView() {
        return mInflater.inflate(R.layout.list_say_item_from_linkmsg,null);
    }

    @Override
    protected void initView(View convertView) {
        super.initView(convertView);
        chatmessageTextTime = (TextView) convertView.findViewById(R.id.chatmessage_text_time);
        chatmessageLayoutTime = (RelativeLayout) convertView.findViewById(R.id.chatmessage_layout_time);
        chatmessageImageFaceHe = (ImageView) convertView.findViewById(R.id.chatmessage_image_face_he);
        chatmessageTextMembername = (TextView) convertView.findViewById(R.id.chatmessage_text_membername);
        chatmessageTextTitle = (TextView) convertView.findViewById(R.id.chatmessage_text_title);
        chatmessageTextContent = (TextView) convertView.findViewById(R.id.chatmessage_text_content);
        chatmessageImage = (ImageView) convertView.findViewById(R.id.chatmessage_image);
        chatmessageLayoutFormText=((LinearLayout)convertView.findViewById(R.id.chatmessage_layout_form_text));
        line = convertView.findViewById(R.id.line);
        chatmessageTextFrom = (TextView) convertView.findViewById(R.id.chatmessage_text_from);
        chatmessageLayoutHe = (LinearLayout) convertView.findViewById(R.id.chatmessage_layout_he);
        chatmessageLayoutText= (ViewGroup) convertView.findViewById(R.id.chatmessage_layout_text);

        // Storing this object under the from_msg_link key lets code that holds the row view look
        // up this object from it.
        convertView.setTag(R.id.from_msg_link,this);
    }

    ImageView chatmessageImageFaceHe;
    TextView chatmessageTextTime;
    TextView chatmessageTextMembername;
    TextView chatmessageTextTitle;
    TextView chatmessageTextContent;
    ImageView chatmessageImage;
    TextView chatmessageTextFrom;
    LinearLayout chatmessageLayoutFormText;
    RelativeLayout chatmessageLayoutTime;//时间标签
    LinearLayout chatmessageLayoutHe;
    ViewGroup chatmessageLayoutText;
    View line;

    /**
     * 根据消息，显示链接的标题、内容、图片和来源
     * @param msg
     */
    public void displayMySendText(SimbaChatMessage msg) {
        // All updates need both a link body and a found image view; if either is missing, nothing
        // is rebound and the views keep their previous contents.
        if(msg.getLinkMessageBody()!=null && chatmessageImage!=null)
        {
            chatmessageTextTitle.setText(msg.getLinkMessageBody().getTitle());
            chatmessageTextContent.setText(msg.getLinkMessageBody().getText());

            //有图片地址时加载该图片，否则显示默认图片
            if(!TextUtil.isEmpty(msg.getLinkMessageBody().getPicUrl()))
            {
                // A non-empty picture address is loaded with the share options; an empty or
                // missing one falls back to the bundled default drawable with the same options.
                SimbaImageLoader.displayImage(chatmessageImage, msg.getLinkMessageBody().getPicUrl(), ImageConfig.shareOptions);
            }
            else
            {
                SimbaImageLoader.displayImage(chatmessageImage,R.drawable.share_pic_default,ImageConfig.shareOptions);
            }

            // The source label and the divider line are shown or hidden together, so a card
            // without a source shows no separator either.
            if(!TextUtil.isEmpty(msg.getLinkMessageBody().getFrom()))
            {
                chatmessageTextFrom.setText(msg.getLinkMessageBody().getFrom());
                chatmessageTextFrom.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
            else
            {
                chatmessageTextFrom.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        }
    }
	
	@Override
	protected void initEvent()
	{
		super.initEvent();
		chatmessageLayoutFormText.setOnLongClickListener(mLongClickListener);

		chatmessageLayoutFormText.setOnClickListener(v -> {
            // Only a non-null message URL opens the web view; when the body or the URL is null,
            // the tap does nothing.
            if(msg.getLinkMessageBody()!=null&&msg.getLinkMessageBody().getMessageUrl()!=null){
                ActivityUtil.toWebViewActivity(mContext,msg.getLinkMessageBody().getMessageUrl());
            }

        });
	}
}
