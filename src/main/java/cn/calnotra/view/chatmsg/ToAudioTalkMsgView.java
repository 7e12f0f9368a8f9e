/*
 * Renders the user's own voice message bubble and plays it on tap. The constructor derives bubble
 * width bounds from the screen width. displayTalkMsg sizes the bubble by duration, shows the
 * unread marker and syncs the play animation with AudioPlayer. The click listener marks the
 * message as listened, stores that in the database and toggles playback. mPlayAudioListener routes
 * AudioPlayer's start and stop callbacks to the TalkView animation for whichever message is bound
 * at that moment.
 */
package cn.calnotra.view.chatmsg;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.AudioPlayer;
import cn.calnotra.util.SdCardUtils;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIUtils;
import cn.calnotra.view.TalkView;

import java.io.IOException;

import pro.simba.data.source.im.mapper.MessageItemMapper;

/**
 * 
 * 音频消息
 * 
 */
public class ToAudioTalkMsgView extends ToMsgBaseView
{
	protected TalkView toTalkImage;
	protected LinearLayout toTalkLayout;
	protected ImageView toTalkStatusImg;
	protected TextView toDurationText;
	
	public int interval=10;
	
	/** 音频播放最小宽度120px */
	private int minWidth=120;
	/** 音频播放最大宽度 */
	private int maxWidth=300;

	public ToAudioTalkMsgView(Context context, MessageOperationListener listener)
	{
		super(context, listener);
		
		// The context must be an Activity, since it is cast to one to read the screen size.
		int[] arrays=UIUtils.getScreenWidthHight((Activity) context);
		
		if(arrays!=null && arrays.length==2)
		{
			// Worked example for a 1080-pixel-wide screen: minWidth = 1080/8+10 = 145, and
			// maxWidth = 1080/5*3 = 648, with the integer division done first. interval =
			// (648-145)/120 = 4. If the size cannot be read, the defaults 120, 300 and 10 remain.
			minWidth=(arrays[0]/8)+10;
			if(minWidth<120)
				minWidth=120;
			
			maxWidth=arrays[0]/5*3;
			interval=(maxWidth-minWidth)/120;
		}
		
	}

	@Override
	protected void initView(View convertView)
	{
		super.initView(convertView);
		
		toTalkImage=(TalkView) convertView.findViewById(R.id.chatmessage_img_totalk);
		toTalkImage.isMyTalk = true;
		toTalkLayout=(LinearLayout) convertView.findViewById(R.id.chatmessage_layout_totalk);
		toTalkStatusImg=(ImageView) convertView.findViewById(R.id.chatmessage_totalk_audiostatus);
		toDurationText=(TextView) convertView.findViewById(R.id.chatmessage_text_totalktime);

		// Stores this view object on the row under to_msg_audiotalk so code holding the row can
		// reach it.
		convertView.setTag(R.id.to_msg_audiotalk, this);
	}

	@Override
	protected View inflateView()
	{
		View view=mInflater.inflate(R.layout.list_say_item_to_talk, null);
		return view;
	}

	@Override
	public void initComponentValue(int position,SimbaChatMessage msg)
	{
		super.initComponentValue(position, msg);
		displayTalkMsg(msg);
	}

	/**
	 * 显示音频消息
	 * 
	 * @param msg
	 */
	protected void displayTalkMsg(SimbaChatMessage msg)
	{
		android.view.ViewGroup.LayoutParams lp = toTalkLayout.getLayoutParams();
		toTalkLayout.setTag(msg);

		// A duration of -1, a missing file or no SD card falls to the else branch: empty duration
		// label, minimum width and no unread marker.
		if(SdCardUtils.isSdCardExist() && msg.getDuration()!=-1
				&& AudioPlayer.getInstance().isExists(msg.mContent)) {

			// The unread marker appears only when mShow is 0, the message is not roaming, and the
			// sender is not the current user.
			int visibility=(msg.mShow==0 && !msg.isRoaming() && msg.mFromId!=GlobalVarData.getInstance().getCurrentSimbaId())?View.VISIBLE: View.GONE;
			toTalkStatusImg.setVisibility(visibility);

			toDurationText.setText(""+msg.getDuration() + "\"");
			toTalkLayout.setTag(msg);

			if (lp != null)
			{
				// Width grows 10 pixels per second of duration. With minWidth 145, a 20-second
				// clip gives 345, and a 60-second clip gives 745, which is capped to maxWidth 648.
				int width=msg.getDuration()*10+minWidth;
				width=width>maxWidth?maxWidth:width;

				lp.width=width;
				toTalkLayout.setLayoutParams(lp);
			}
		} else {
			toDurationText.setText("");

			if (lp != null)
			{
				lp.width=minWidth;
				toTalkLayout.setLayoutParams(lp);
			}
			toTalkStatusImg.setVisibility(View.GONE);
		}

		// When the bound file is already playing, this view's listener is registered for it, so
		// start and stop events for that file reach this row's animation.
		if(AudioPlayer.getInstance().isPlaying(msg.mContent))
		{
			AudioPlayer.getInstance().setListener(msg.mContent, mPlayAudioListener);
			toTalkImage.startPlayer();
		}else
		{
			toTalkImage.stopPlayer();
		}

	}
	
	
	@Override
	protected void initEvent()
	{
		super.initEvent();
		
		toTalkLayout.setOnLongClickListener(mLongClickListener);
		toTalkLayout.setOnClickListener(mTalkClickListener);
	}
	
	View.OnClickListener mTalkClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View arg0)
		{
			if(!SdCardUtils.isSdCardExist())
			{
				ToastUtils.display(mContext, R.string.SD_card_not_detected_the_function_of_voice_intercom_temporarily_cannot_use);
				
				return;			
			}
			
			
			// The first tap marks the message as listened (mShow 2) and persists it; later taps
			// skip the database write.
			if(msg.mShow!=2)
			{
				msg.mShow = 2;
				DaoFactory.getInstance().getMessageItemDao().updateMsg(MessageItemMapper.transformSimbaChatMessage(msg));
				
				toTalkStatusImg.setVisibility(View.GONE);
			}
			
			String filename=msg.mContent;
			
			try
			{
				// A tap on a playing clip stops it. Otherwise playback starts, and either a false
				// result or an exception shows the file-missing toast.
				if(AudioPlayer.getInstance().isPlaying(filename))
				{
					AudioPlayer.getInstance().stopPlay();
				}else{
					boolean playing=AudioPlayer.getInstance().play(filename, mPlayAudioListener);
					
					if(!playing)
					{
						ToastUtils.display(mContext, R.string.the_recording_file_does_not_exist);
					}
				}
			} catch (IllegalStateException e)
			{
				e.printStackTrace();
				ToastUtils.display(mContext, R.string.the_recording_file_does_not_exist);
			} catch (IOException e)
			{
				e.printStackTrace();
				ToastUtils.display(mContext, R.string.the_recording_file_does_not_exist);
			}
		}
	};
	
	
	AudioPlayer.PlayAudioListener mPlayAudioListener=new AudioPlayer.PlayAudioListener() {
		
		@Override
		public void stopPlay(String str)
		{
			// Only events for the file of the currently bound message drive this row's animation.
			if(str!=null && str.equals(msg.mContent))
				toTalkImage.stopPlayer();
		}
		
		@Override
		public void startPlay(String str)
		{
			if(str!=null && str.equals(msg.mContent))
				toTalkImage.startPlayer();
		}
	};

}
