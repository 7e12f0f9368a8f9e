/*
 * Shared behaviour for rows of messages the current user sent: it finds the fail icon and send
 * spinner, loads the user's own avatar, shows send state and resends when the fail icon is tapped.
 * initComponentValue shows state through the static displayMsgSendStatus. For a message still
 * sending, that method either takes a final result from ImMessageSendStatusCache or registers a
 * MyMessageSendStatusListener there that calls it again later. The resend handler stamps a new
 * time, marks the message as sending, hands it to the sender or uploader for its type, then asks
 * the listener to refresh the list.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.MyUserInfoActivity;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.bean.VideoMsgBean;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.CurrentChatData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.file.upload.FileUpload;
import cn.calnotra.file.upload.UploadFileManager;
import cn.calnotra.file.upload.listener.SimpleOfflineFileUploadListener;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.protocol.OfflineFileMsgBodyBean;
import cn.calnotra.im.send.ImMessageSendStatusCache;
import cn.calnotra.im.util.GeneratorMsgIdUtil;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.SimbaLog;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.progress.animation.style.AVLoadingIndicatorView;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

import pro.simba.domain.manager.message.MessageManager;

public abstract class ToMsgBaseView extends MsgBaseView
{
	protected ImageView mSendFailImg;
	protected ImageView meFace;
	protected AVLoadingIndicatorView mSendStatusProgressBar;

	public ToMsgBaseView(Context context, MessageOperationListener listener)
	{
		super(context, listener);
	}

	@Override
	protected void initView(View convertView)
	{
		super.initView(convertView);

		mSendFailImg = (ImageView) convertView.findViewById(R.id.chatmessage_img_sendstate_failed);
		meFace = (ImageView) convertView.findViewById(R.id.chatmessage_image_face_me);
		mSendStatusProgressBar = (AVLoadingIndicatorView) convertView.findViewById(R.id.chatmessage_progressbar_sendstatus);

		mSendFailImg.setVisibility(View.GONE);
		mSendStatusProgressBar.setVisibility(View.GONE);

		// The avatar tap opens the current user's own profile page with no extras, whatever
		// message the row holds.
		meFace.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, MyUserInfoActivity.class);
				mContext.startActivity(intent);
			}
		});

	}

	@Override
	public void initComponentValue(int position, SimbaChatMessage msg)
	{
		super.initComponentValue(position, msg);

		// 在界面上重新发送提示
		if (msg.isRoaming())
		{
			// Roaming messages never show send state, so both widgets are hidden rather than
			// passed to displayMsgSendStatus.
			mSendFailImg.setVisibility(View.GONE);
			mSendStatusProgressBar.setVisibility(View.GONE);
		}
		else
		{
			displayMsgSendStatus(msg, mSendFailImg, mSendStatusProgressBar);
		}
		// 发言人头像
		if (meFace != null)
		{
			SimbaImageLoader.displayUnGrayImage(meFace, GlobalVarData.getInstance().getCurrentUserId());
		}
	}

	@Override
	protected void initEvent()
	{
		// 发送状态
		if (mSendFailImg != null)
		{
			mSendFailImg.setOnClickListener(failImageClickListener);
		}
	}

	/**
	 * The handler reads the msg field at tap time, so it acts on the message the row currently
	 * holds.
	 */
	View.OnClickListener failImageClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// 发送中或已发送成功时不重发
			if (msg.mMsgSendStatus == 2 || msg.mMsgSendStatus == 0)
			{
				return;
			}
			else if (!AotImCom.getInstance().isOnLine())
			{
				// While offline only a toast appears; the status and the fail icon stay as they
				// were.
				ToastUtils.display(mContext, R.string.im_connection_has_been_disconnected);
				return;
			}
			else
			{
				// A true result from validateSendChatRight aborts the resend, leaving the message
				// in its failed state.
				boolean noSendRight = CurrentChatData.getInstance().validateSendChatRight(mContext, msg.getContact());
				if (noSendRight)
				{
					return;
				}
				else
				{
					// A fresh mTime also restarts the one-hour wait in displayMsgSendStatus, which
					// measures from mTime.
					msg.mTime = GeneratorMsgIdUtil.getSDKNoewTime();//重发消息应更新time
					msg.mMsgSendStatus = 2;
					// Redrawing at status 2 hides the fail icon. Unless a result for this msgid is
					// already cached, it also shows the spinner and registers a listener before
					// any sending starts.
					displayMsgSendStatus(msg, mSendFailImg, mSendStatusProgressBar);
					switch (msg.mMsgType)
					{
					case 1:
						MessageManager.sendChatMessage(msg);
						break;
					case 2:
						// With no usable first item the message is marked 1 and redrawn, and this
						// returns before refreshData.
						if (msg.getMsgItems() == null || msg.getMsgItems().size() < 1 || TextUtil.isEmpty(msg.getMsgItems().get(0).itemData))
						{
							msg.mMsgSendStatus = 1;
							displayMsgSendStatus(msg, mSendFailImg, mSendStatusProgressBar);
							return;
						}

						// 图片
						final String content = msg.getMsgItems().get(0).itemData;
						// A string starting with storage or /storage is opened as a local path, so
						// /storage/emulated/0/a.jpg becomes new File(content). Any other string is
						// a key into the Universal Image Loader disk cache.
						if (!content.startsWith("storage") && !content.startsWith("/storage"))
						{
							final File file = ImageLoader.getInstance().getDiskCache().get(content);

							UploadFileManager.getInstance().uploadImage(file, false, msg);
						}
						else
						{
							final File file = new File(content);
							UploadFileManager.getInstance().uploadImage(file, false, msg);
						}
						break;
					case 3:
						// For this type mContent itself is the local path of the audio file.
						UploadFileManager.uploadAudioFile(new File(msg.mContent), msg);
						break;
					case 9:

						if (msg.getVideoBody() != null && msg.getVideoBody().videoUrl != null && (msg.getVideoBody().videoUrl.startsWith("http://") || msg.getVideoBody().videoUrl.startsWith("https://")))
							MessageManager.sendChatMessage(msg);
						else
						{
							VideoMsgBean videoMsg = VideoMsgBean.createViewMsg(msg);
							UploadFileManager.uploadVideoFile(videoMsg);
						}
						break;
					case 7:
						OfflineFileMsgBodyBean offlineFile = msg.getOfflineFile();
						if (offlineFile != null)
						{
							boolean started = FileUpload.getInstance().sendOfflineFileMsg(msg.msgid, offlineFile.filepath, offlineFile.filename, offlineFile.url, "" + System.currentTimeMillis(),
									offlineFile.filesize, msg.getContact(), new SimpleOfflineFileUploadListener());
							// A false return, or a missing body below, sets status 1 without
							// calling displayMsgSendStatus again.
							if (!started)
								msg.mMsgSendStatus = 1;
						}
						else
						{
							msg.mMsgSendStatus = 1;
						}
						break;
					default:
						MessageManager.sendChatMessage(msg);
						break;

					}

					if (mMessageOperationListener != null)
						mMessageOperationListener.refreshData();
					else if (mMessageOperationListener != null)
						mMessageOperationListener.refreshData();
				}
			}

		};
	};

	/**
	 * static void displayMsgSendStatus 异步获取消息状态，并且修改UI状态
	 * 
	 */
	public static void displayMsgSendStatus(SimbaChatMessage msg, ImageView mSendFailImg, AVLoadingIndicatorView mSendStatusProgressBar)
	{
		// For own messages, status 1, 11 and 12 show the fail icon, 0 hides both widgets, 13 hides
		// only the fail icon, 2 resolves or waits, and any other value hides the spinner. Rows not
		// sent by the user hide both.
		if (msg.isRoaming())
		{
			mSendFailImg.setVisibility(View.GONE);
		}

		if (mSendFailImg == null || mSendStatusProgressBar == null)
			return;
		if (msg.isMyTalk())
		{
			mSendFailImg.setTag(msg);
			switch (msg.mMsgSendStatus)
			{
			case 1:
				mSendFailImg.setVisibility(View.VISIBLE);
				if (mSendStatusProgressBar.getVisibility() != View.GONE)
					mSendStatusProgressBar.setVisibility(View.GONE);
				break;
			case 0:
				mSendFailImg.setVisibility(View.GONE);
				if (mSendStatusProgressBar.getVisibility() != View.GONE)
					mSendStatusProgressBar.setVisibility(View.GONE);
				break;
			case 11:
			case 12:
				mSendFailImg.setVisibility(View.VISIBLE);
				if (mSendStatusProgressBar.getVisibility() != View.GONE)
					mSendStatusProgressBar.setVisibility(View.GONE);
				break;
			case 13:
				mSendFailImg.setVisibility(View.GONE);
				break;
			case 2:// 发送中
				mSendFailImg.setVisibility(View.GONE);
				// A cached 1 or 0 is a final result: it is copied into mMsgSendStatus, saved
				// through ChatContactData, and removed from the cache so it is applied once.
				int status = ImMessageSendStatusCache.getInstance().get(msg.msgid);
				if (status == 1 || status == 0)
				{
					if (mSendStatusProgressBar.getVisibility() != View.GONE)
						mSendStatusProgressBar.setVisibility(View.GONE);
					msg.mMsgSendStatus = status;
					ChatContactData.getInstance().updateContactMsgSendStatus(msg.getContact(true));
					ImMessageSendStatusCache.getInstance().remove(msg.msgid);

					if (status == 1)
					{
						mSendFailImg.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					// This is the age in milliseconds since mTime. A message 30 minutes old gives
					// 1,800,000, below 3,600,000, so the spinner shows and a listener waits; one 2
					// hours old gives 7,200,000, so the wait is dropped.
					long time = System.currentTimeMillis() - msg.mTime;
					if (time < 60 * 60 * 1000) // 判断消息创建时间是否在1小时之内，超过则不再等待发送结果。
					{
						if (mSendStatusProgressBar.getVisibility() != View.VISIBLE)
							mSendStatusProgressBar.setVisibility(View.VISIBLE);
						// The listener holds only soft references to the two widgets, and its
						// refresh later calls this method again with the updated message.
						ImMessageSendStatusCache.getInstance().put(msg.msgid, new MyMessageSendStatusListener(mSendFailImg, mSendStatusProgressBar));
					}
					else
					{
						SimbaLog.w("MsgBaseView", "消息状态未更新");
						// After an hour the message is set to status 0 and neither widget shows.
						msg.mMsgSendStatus = 0;
						if (mSendStatusProgressBar.getVisibility() != View.GONE)
							mSendStatusProgressBar.setVisibility(View.GONE);
					}
				}
				break;
			default:
				if (mSendStatusProgressBar.getVisibility() != View.GONE)
					mSendStatusProgressBar.setVisibility(View.GONE);
				break;
			}
		}
		else
		{
			mSendFailImg.setVisibility(View.GONE);
			if (mSendStatusProgressBar.getVisibility() != View.GONE)
				mSendStatusProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 消息发送状态的异步回调
	 * 
	 */
	static class MyMessageSendStatusListener implements ImMessageSendStatusCache.MessageSendStatusListener
	{
		/**
		 * SoftReference lets the widgets be reclaimed while this listener waits in the cache;
		 * get() then returns null, which reaches displayMsgSendStatus as a null widget.
		 */
		Reference<ImageView> mImageViewRef;
		Reference<AVLoadingIndicatorView> mProgressBarRef;

		public MyMessageSendStatusListener(ImageView img, AVLoadingIndicatorView pb)
		{
			mImageViewRef = new SoftReference<ImageView>(img);
			mProgressBarRef = new SoftReference<AVLoadingIndicatorView>(pb);
		}

		@Override
		public void refresh(SimbaChatMessage simbaChatMessage)
		{
			if (simbaChatMessage == null || simbaChatMessage.msgid == null)
				return;

			ImageView img = null;
			AVLoadingIndicatorView pb = null;

			if (mImageViewRef != null)
				img = mImageViewRef.get();
			if (mProgressBarRef != null)
				pb = mProgressBarRef.get();

			displayMsgSendStatus(simbaChatMessage, img, pb);
		}
	}

}
