/*
 * Shared base for every chat row that shows a message from someone else. initView caches the
 * sender avatar and name views and tags the row with this holder. initComponentValue first runs
 * the base binding, then sets the time, avatar and name. A tap on the avatar leads to that
 * sender's profile. A long press in a group chat posts an AtEvent through EventBus. Both listeners
 * read the inherited msg when they fire, so they follow whatever message the row was last bound
 * to.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.AtEvent;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.TextUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 会话中，其他人发送给我，根节点
 */
public abstract class FromMsgBaseView extends MsgBaseView
{

	/**
	 * Avatar and name views found by initView; the listeners and display methods below depend on
	 * them.
	 */
	protected ImageView mSenderFaceImage;
	protected TextView mSenderNameText;

	
	public FromMsgBaseView(Context context, MessageOperationListener messageOperationListener)
	{
		super(context, messageOperationListener);
	}
	
	@Override
	public void initComponentValue(int position, SimbaChatMessage msg)
	{
		super.initComponentValue(position, msg);
		displayMsgTime(position, msg);
		displaySenderFaceImage(msg);
		displayMemberName(msg);
	}
	
	@Override
	protected void initView(View convertView)
	{
		super.initView(convertView);
		mSenderFaceImage = (ImageView) convertView.findViewById(R.id.chatmessage_image_face_he);
		mSenderNameText = (TextView) convertView.findViewById(R.id.chatmessage_text_membername);
		convertView.setTag(this);
	}
	
	@Override
	protected void initEvent()
	{
		mSenderFaceImage.setOnClickListener(onClickListener);
		mSenderFaceImage.setOnLongClickListener(onLongClickListener);
	}
	
	/**
	 * In group chats the long press posts an AtEvent with the contact name, session id and sender
	 * id for EventBus subscribers. It returns true in every case, so the long press is consumed
	 * even outside groups.
	 */
	View.OnLongClickListener onLongClickListener = v -> onSenderFaceLongClick(FromMsgBaseView.this,v);
	private static boolean onSenderFaceLongClick(FromMsgBaseView fromMsgBaseView, View v)
	{
		if (fromMsgBaseView.msg.mContactType == ContactType.GROUPTYPE)
		{
			EventBus.getDefault().post(new AtEvent(fromMsgBaseView.msg.getContactName(),fromMsgBaseView.msg.mSimbaid,fromMsgBaseView.msg.mFromId));
		}
		return true;
	}
	
	View.OnClickListener onClickListener = v -> onSenderFaceClick(FromMsgBaseView.this, v);
	
	/**
	 * Sender ids of 1 or less are ignored in both branches, so userid 1 opens nothing.
	 */
	private static void onSenderFaceClick(FromMsgBaseView fromMsgBaseView, View v)
	{
		long userid = fromMsgBaseView.msg.mFromId;
		// In one-to-one chats this goes straight to the user info screen without checking the
		// cache.
		if (fromMsgBaseView.msg.mContactType == ContactType.USERTYPE)
		{
			if (userid > 1L)
			{
				ActivityUtil.toUserInfoActivity(fromMsgBaseView.mContext, userid);
			}
			return;
		}
		
		if (userid > 1L)
		{
			UserInfoBean bean = UserCacheManager.getInstance().getUserInfoByUserId(userid);
			// Opens contact details only on a cache hit whose userid matches the sender.
			if(bean != null && bean.userid == userid){
                ActivityUtil.toContactDeatailActivity(fromMsgBaseView.mContext, "simba", bean.getNickName(), bean.userid + "", "");
			}
		}
	}

	/**
	 * Does nothing when msg is null.
	 */
	public void displayMemberName(SimbaChatMessage msg)
	{
		if (msg != null)
		{
			switch (msg.mContactType)
			{
				case ContactType.USERTYPE :
					// In one-to-one chats the name is hidden in both branches; only the hidden
					// text differs, "我的设备" when the session is the current user's own id.
					if (msg.mSessionid == GlobalVarData.getInstance().getCurrentSimbaId())
					{
						mSenderNameText.setVisibility(View.GONE);
						mSenderNameText.setText("我的设备");
					}
					else
					{
						mSenderNameText.setVisibility(View.GONE);
						mSenderNameText.setText("");
					}
					break;
				default :
					// Fallback order for other chat types: cached contact name, then filtered
					// mSenderName, then the session id, each followed by ":". Example: both names
					// empty and mSessionid 42 gives "42:".
					String name = UserCacheManager.getInstance().getNameByContact(msg.mFromId, msg.mSessionid);
					if (!TextUtil.isEmpty(name))
					{
						mSenderNameText.setText(name + ":");
						mSenderNameText.setVisibility(View.VISIBLE);
					}
					else
					{
						if (!TextUtil.isEmpty(msg.mSenderName))
						{
							mSenderNameText.setVisibility(View.VISIBLE);
							mSenderNameText.setText(TextUtil.getFliteStr(msg.mSenderName) + ":");
						}
						else
						{
							mSenderNameText.setVisibility(View.VISIBLE);
							mSenderNameText.setText(msg.mSessionid + ":");
						}
						
					}
					break;
			}
		}
	}
	
	/**
	 * A session equal to the current user's id shows the device icon. Otherwise the sender id is
	 * stored on the view under this key and the avatar is loaded by id and name.
	 */
	public void displaySenderFaceImage(SimbaChatMessage msg)
	{
		if (mSenderFaceImage != null) {
			if (msg.mSessionid == GlobalVarData.getInstance().getCurrentSimbaId()) {
				SimbaImageLoader.displayMyDeviceImage(mSenderFaceImage);
			} else {
				mSenderFaceImage.setTag(R.id.chatmessage_image_face_he, msg.mFromId);
				SimbaImageLoader.displayUnGrayImage(mSenderFaceImage, msg.mFromId, msg.mSenderName);
			}
		}
	}
}
