/*
 * Abstract base for one chat-message row in a list: getView reuses or inflates the row through the
 * subclass, binds the time header, and stores the message in msg. A long press opens an action
 * dialog whose entries depend on message type, online state, send status and roaming. The actions
 * copy text, save a cached image, forward through ForwardActivity, recall, or delete the message
 * from the database and refresh the contact's last message. They all read the shared msg field, so
 * a row must be bound through getView before its dialog can offer anything. The two static helpers
 * open the image viewer for a message's session.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.ForwardActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ChatMessageType;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.MsgItem;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.bean.UploadFileInfo;
import cn.calnotra.cache.LastMsgCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.StringArrayDailogBuilder;
import cn.calnotra.dialog.custom.StringArrayDailogBuilder.ItemListener;
import cn.calnotra.dialog.custom.StringArrayDailogBuilder.StringItem;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.file.loader.disc.DiscUtil;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.protocol.TextMessageBody;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.multimediaimage.ImageActivity;
import cn.calnotra.multimediaimage.ImageViewPagerActivity;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.FileHelper;
import cn.calnotra.util.FileMd5Digest;
import cn.calnotra.util.FileUtils;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.TimeUtils;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.widget.emojitextview.ChatContentTextUtil;
import cn.calnotra.view.widget.emojitextview.Smileyhelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.data.source.im.mapper.MessageItemMapper;
import pro.simba.data.source.im.mapper.SessionTypeMapper;
import pro.simba.db.message.bean.MessageImageItemTable;
import pro.simba.db.message.bean.MessageItemTable;
import pro.simba.domain.manager.message.RecallMessageManager;
import pro.simba.imsdk.types.SessionType;

public abstract class MsgBaseView
{
	protected static final String TAG = "MsgBaseView";
	protected Context mContext;
	protected LayoutInflater mInflater;

	/**
	 * Created once in the constructor and shared by the whole row; because it calls
	 * displayFunDialog, it always acts on the message bound most recently.
	 */
	protected MyOnLongClickListener mLongClickListener;
	/**
	 * May be null; the delete action calls deleteMsg only when it is set.
	 */
	protected MessageOperationListener mMessageOperationListener;
	
	/**
	 * Assigned only when getView binds a non-null message, so it holds the view of the last real
	 * bind.
	 */
	protected View convertView;
	protected TextView mTimeText; // 聊天列表显示时间
	protected RelativeLayout mTimeLayout;
	/**
	 * Set by initComponentValue and read by every dialog action, so a recycled row acts on its
	 * current message rather than an earlier one.
	 */
	protected SimbaChatMessage msg;
	/**
	 * 3 * 60 * 1000 = 180000; displayMsgTime compares it with the gap mTime - mPretime.
	 */
	final long TIME = 3 * 60 * 1000;
	/**
	 * 10 * 60 * 1000 = 600000; addRecallMsgItem compares it with the absolute difference between
	 * the client clock and mTime.
	 */
	final long INTERVAL = 10 * 60 * 1000;
	
	/**
	 *	mMessageOperationListener操作列表效果
	 */
	public interface MessageOperationListener{
		void refreshData();
		/**
		 * Called from the delete action before the database rows are removed.
		 */
		void deleteMsg(SimbaChatMessage msg);
	}
	public MsgBaseView(Context context,MessageOperationListener listener)
	{
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLongClickListener = new MyOnLongClickListener();
		
		mMessageOperationListener=listener;
	}
	
	/**
	 * Called only when getView receives no reusable view.
	 */
	protected abstract View inflateView();
	
	/**
	 * Runs on every bind, right after initView has looked up the time views.
	 */
	protected abstract void initEvent();

	/**
	 * If the layout lacks either time id, that field stays null and displayMsgTime changes
	 * nothing.
	 */
	protected void initView(View convertView)
	{
		if(convertView!=null)
		{
			mTimeText=(TextView) convertView.findViewById(R.id.chatmessage_text_time);
			mTimeLayout = (RelativeLayout) convertView.findViewById(R.id.chatmessage_layout_time);
		}
	}
	
	/**
	 * 根据消息填充界面
	 */
	public View getView(int position, View convertView, ViewGroup parent, SimbaChatMessage msg)
	{
		if(convertView==null)
		{
			convertView=inflateView();
		}
		
		// A null message returns the view unbound, and the fields keep the previous message.
		if (msg != null) {
			// Order matters: the views are looked up before events are attached and values are
			// filled, because displayMsgTime needs mTimeText and mTimeLayout.
			this.convertView = convertView;
			initView(convertView);
			initEvent();

			initComponentValue(position, msg);
		}

		return convertView;
	}

	/**
	 * 根据每个消息的具体位置，类型等填充数据
	 */
	public void initComponentValue(int position, SimbaChatMessage msg)
	{
		// Stored before anything else, so the dialog actions see the message that is on screen.
		this.msg=msg;
		displayMsgTime(position, msg);
	}

	/**
	 * Worked example: mTime 1000000 and mPretime 800000 give a gap of 200000, which is over
	 * 180000, so the header is shown. A gap of exactly 180000 hides it, because the test is
	 * strict.
	 */
	protected void displayMsgTime(int postion, SimbaChatMessage msg)
	{
		if(mTimeLayout!=null && mTimeText!=null)
		{
			//当前列表第一条数据，一定要显示时间
			if (postion == 0)
			{
				mTimeText.setVisibility(View.VISIBLE);
				mTimeLayout.setVisibility(View.VISIBLE);
				mTimeText.setText(TextUtil.getFliteStr(TimeUtils.getMsgTime(msg.getDate())));
			}
			else
			{
				//当前消息与上一条消息相差时间超过三分钟，显示时间.否则不显示
				if ((msg.mTime - msg.mPretime) > TIME)
				{
					mTimeText.setText(TextUtil.getFliteStr(TimeUtils.getMsgTime(msg.getDate())));
					mTimeText.setVisibility(View.VISIBLE);
					mTimeLayout.setVisibility(View.VISIBLE);
				}
				else 
				{
					mTimeText.setVisibility(View.GONE);
					mTimeLayout.setVisibility(View.GONE);
				}	
			}
		}
	}

	class MyOnLongClickListener implements View.OnLongClickListener
	{

		/**
		 * Returning true consumes the long press, so no ordinary click follows it.
		 */
		@Override
		public boolean onLongClick(View v)
		{
			// 展示对话框
			displayFunDialog();
			return true;
		}

	}


	/**
	 * Does nothing when no message is bound; the dialog is shown only if at least one entry was
	 * added.
	 */
	public void displayFunDialog()
	{
		if(msg!=null)
		{
			StringArrayDailogBuilder dialog=new StringArrayDailogBuilder(mContext);
			dialog.isCancelable(true);
			dialog.isCancelableOnTouchOutside(true);
	
			switch(msg.mMsgType)
			{
				case ChatMessageType.TEXT_TYPE: // 文本
					// Copy is offered only when the message holds at least one text item;
					// forwarding also needs the IM connection to be online.
					if(hasTextItem(msg.getMsgItems()))
						dialog.withItems(new StringItem("复制文字",new ItemListener() {
							
							@Override
							public void onClick() {
								ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
								// The copied text has @ tags converted and smiley codes filtered
								// out, not the raw stored content.
								String content=Smileyhelper.getInstance().filterSmileyText(ChatContentTextUtil.convertAtTag(msg.mContent));
						         cmb.setText(content); 
						         
						         ToastUtils.display(mContext, "复制成功");
							}
						}));
					if(AotImCom.getInstance().isOnLine())
						dialog.withItems(new StringItem("转发",new ItemListener() {
							
							@Override
							public void onClick() {
									// A text message made of exactly one image item is forwarded
									// as an image; anything else goes out as text.
									if(msg.getMsgItems()!=null && msg.getMsgItems().size()==1&&
									msg.getMsgItems().get(0)!=null&&msg.getMsgItems().get(0).itemType==ChatMessageType.IMAGE_TYPE)
									forwardImageMessage();
								else
									forwardTextMessage();
									
							}
						}));
					break;
				case ChatMessageType.IMAGE_TYPE: // 图片

					if(AotImCom.getInstance().isOnLine())
						dialog.withItems(new StringItem("转发",new ItemListener() {
							
							@Override
							public void onClick() {
								forwardImageMessage();								
							}
						}));
					
					// Save appears only when ImageLoader's disk cache already holds a file for
					// mContent.
					File file=ImageLoader.getInstance().getDiskCache().get(msg.mContent);
					if(file!=null&&file.exists())
					{
						dialog.withItems(new StringItem("保存",new ItemListener() {
							
							@Override
							public void onClick() {
								saveImageFile();
								
							}
						}));
					}
					break;
				case ChatMessageType.OFFLINE_FILE_TYPE: // 离线文件
					// Forwarding a file is offered only when the send status is neither 1 nor 2.
					if(msg.mMsgSendStatus!=1&&AotImCom.getInstance().isOnLine()&&msg.mMsgSendStatus!=2)
						dialog.withItems(new StringItem("转发",new ItemListener() {
							
							@Override
							public void onClick() {
								forwardFileMessage();
							}
						}));
					break;
				case ChatMessageType.VIDEO_TYPE: // 视频
					
					// A video without a video body offers no forward entry.
					if(AotImCom.getInstance().isOnLine()&&msg.getVideoBody()!=null)
						dialog.withItems(new StringItem("转发",new ItemListener() {
							
							@Override
							public void onClick() {
								forwardVideoMessage();
							}
						}));
					
					break;
				case ChatMessageType.LINK_MESSAGE_TYPE: // 分享链接
					
					if(AotImCom.getInstance().isOnLine())
						dialog.withItems(new StringItem("转发",new ItemListener() {
							
							@Override
							public void onClick() {
								forwardLinkMessage();
							
							}
						}));
					break;
				case ChatMessageType.POSTION_TYPE: // 位置
					
						if(AotImCom.getInstance().isOnLine())
							dialog.withItems(new StringItem("转发",new ItemListener() {
								
								@Override
								public void onClick() {
									forwardPositionMessage();
								
								}
							}));
						break;
					
			  default:
				  break;
			}
			// Roaming messages get neither recall nor delete.
			if (!msg.isRoaming())
			{
				// 判断是否可以撤回该消息
				addRecallMsgItem(dialog);

				// 删除消息
				addDeleteItem(dialog);
			}
				

			if(dialog.getItemSize()>0)
				dialog.show();
		}
			
	}
	/**
	 * Returns false for a null or empty list, and true as soon as any item has the text type.
	 */
	private boolean hasTextItem(List<MsgItem> list)
	{
		if(list==null||list.size()==0)
			return false;
		for(MsgItem item:list)
		{
			if(item.itemType==ChatMessageType.TEXT_TYPE)
				return true;
		}
		return false;
	}
	private void forwardPositionMessage()
	{
		Intent intent=new Intent();
		intent.setClass(mContext, ForwardActivity.class);
		intent.setType("locationBody");
		intent.putExtra("locationmsg", (Parcelable) msg.getLocationMsgBody());
      
		mContext.startActivity(intent);
	}
	private void forwardLinkMessage()
	{
		Intent intent=new Intent();
		intent.setClass(mContext, ForwardActivity.class);
		intent.setType("link");
		intent.putExtra("linkmessage", (Parcelable) msg.getLinkMessageBody());
		mContext.startActivity(intent);
	}
	private void forwardFileMessage()
	{
		// The server MD5 is the last path segment before its first dot; for example,
		// ".../ab12.doc" gives "ab12". Any exception in this block leaves localMd5 null, so the
		// server URL and recorded size are used.
		if(msg.getOfflineFile()!=null)
		{
			// md5比较，如果不相同，转发本地文件，否则转发链接
			String serviceMd5 = null;
			String localMd5 = null;
			File localFile = null;
			try{
				String[] strings = msg.getOfflineFile().filepath.split("/");
				serviceMd5 = strings[strings.length - 1].split("\\.")[0];
				// Looks first for the cached download; if there is none, the stored path itself is
				// treated as a local file.
				localFile =  DiscUtil.getDiscFile("offline file", msg.getOfflineFile().filepath, msg.getOfflineFile().filename);
				if(localFile == null || !localFile.exists())
				{
					localFile = new File(msg.getOfflineFile().filepath); 
				}
				localMd5 = FileMd5Digest.getFileMD5(localFile);
			}catch(Exception e){
				e.printStackTrace();
			}
			UploadFileInfo fileInfo = new UploadFileInfo();
			if(localFile != null && localMd5 != null && serviceMd5 != null && !localMd5.equals(serviceMd5))
			{
				fileInfo.filePath = localFile.getPath();
				fileInfo.fileSize = localFile.length();

			}else{
				fileInfo.fileUrl= msg.getOfflineFile().filepath;
				fileInfo.fileSize = msg.getOfflineFile().filesize;
			}
			fileInfo.fileName = msg.getOfflineFile().filename;
			
			ActivityUtil.toForwardFileActivity(mContext, fileInfo);
		
		}
	}
	
	/**
	 * The file name is the current time plus the detected image type; if no type is found, it is
	 * the part of mContent from its last "/".
	 */
	private void saveImageFile()
	{
		if(msg.mContent!=null)
		{
			File file=ImageLoader.getInstance().getDiskCache().get(msg.mContent);
			if(file!=null&&file.exists())
			{
				try
				{
					String name=System.currentTimeMillis()+".jpg";
					String type=Bitmaphelper.getBitmapMimeType(file.getPath());
					if(!TextUtil.isEmpty(type))
					{
						name=System.currentTimeMillis()+"."+type;
					}
					else
					{
						int index=msg.mContent.lastIndexOf("/");
						if(index!=-1)
						{
							name=msg.mContent.substring(index);
						}
					}
					File nomediaFile=new File(FileHelper.getCurrentUserFilePath("image"), ".nomedia");//when scanner file,delete .nomedia file
					if(nomediaFile!=null&&nomediaFile.exists())
						nomediaFile.delete();
					File savedFile=new File(FileHelper.getCurrentUserFilePath("image"), name);
					FileUtils.copyFile(file, savedFile);
					
					ToastUtils.display(mContext, "图片保存成功:"+savedFile.getPath());
					FileUtils.scanMediaFile(savedFile);//sendBroadCast let MediaScanner scanner my file
					
				}
				catch (IOException e)
				{
					e.printStackTrace();
					ToastUtils.display(mContext, "图片保存失败");
				}
			}
		}
	}
	/**
	 * The video body's downfileUrl is overwritten with mContent before parceling, which changes
	 * the body object held by msg.
	 */
	private void forwardVideoMessage()
	{
		Intent intent=new Intent();
		intent.setClass(mContext, ForwardActivity.class);
		intent.setType("video");
		msg.getVideoBody().downfileUrl=msg.mContent;
		intent.putExtra("video_param",(Parcelable) msg.getVideoBody());
		
		mContext.startActivity(intent);
	}
	/**
	 * The same "msg" extra is used by image forwarding; the intent type, "text" or "image", tells
	 * ForwardActivity how to read it.
	 */
	private void forwardTextMessage()
	{
		Intent intent=new Intent();
		intent.setClass(mContext, ForwardActivity.class);
		intent.setType("text");
		TextMessageBody body=new TextMessageBody();
		body.bodyContent=msg.bodyContent;
		body.content=msg.mContent;
		intent.putExtra("msg",body);
		mContext.startActivity(intent);
	}
	private void forwardImageMessage()
	{
		// Does nothing when there are no items or the first item has empty data; only that first
		// item's data is forwarded.
		if(msg.getMsgItems()!=null&&msg.getMsgItems().size()>=1&&!TextUtil.isEmpty(msg.getMsgItems().get(0).itemData))
		{
			String url=msg.getMsgItems().get(0).itemData;
			Intent intent=new Intent();
			intent.setClass(mContext, ForwardActivity.class);
			intent.setType("image");
			TextMessageBody body=new TextMessageBody();
			body.bodyContent=msg.bodyContent;
			body.content=url;
			intent.putExtra("msg",body);
			mContext.startActivity(intent);
		}
		
	}

	/**
	 * 撤回消息
	 */
	private void addRecallMsgItem(StringArrayDailogBuilder dialog)
	{
		// 自己发出去的消息才可以撤回
		if (msg.isMyTalk())
		{
			// 消息是10分钟内发出去的
			long interval = AotImClient.getInstance().getNowTimeSeconds() - msg.mTime;
			if (Math.abs(interval) <= INTERVAL)
			{
				if (msg.mMsgType == ChatMessageType.TEXT_TYPE || msg.mMsgType == ChatMessageType.IMAGE_TYPE
						|| msg.mMsgType == ChatMessageType.AUDIO_TYPE || msg.mMsgType == ChatMessageType.POSTION_TYPE
						|| msg.mMsgType == ChatMessageType.OFFLINE_FILE_TYPE || msg.mMsgType == ChatMessageType.VIDEO_TYPE
						|| msg.mMsgType == ChatMessageType.LINK_MESSAGE_TYPE)
				{
					// The stored row is checked too, so a message whose in-memory status differs
					// but whose database status is 0 still qualifies.
					MessageItemTable messageItemTable = DaoFactory.getInstance().getMessageItemDao().searchByMsgid(msg.msgid);

					// 消息发送成功
					if (msg.mMsgSendStatus == 0 || (messageItemTable != null && messageItemTable.getMsgSendStatus() == 0)) 
					{
						// 发送给对应的用户
						if (msg.mContactType == ContactType.USERTYPE || msg.mContactType == ContactType.GROUPTYPE)
						{

							// 开始撤回该消息
							dialog.withItems(new StringItem("撤回", new ItemListener()
							{

								@Override
								public void onClick()
								{
									// 判断是否需要显示提示

									boolean isShow = SharePrefs.get(mContext, "recallmessage", true);
									// The preference is cleared before the hint appears, so the
									// hint is shown once. The hint dialog cannot be cancelled, so
									// its button is the only way to start that recall.
									if (isShow)
									{
										// 设置不再提示
										SharePrefs.set(mContext, "recallmessage", false);

										// 显示提示
										final TextDialogBuilder builder = new TextDialogBuilder(mContext);
										builder.withTitle("提示").isCancelable(false).isCancelableOnTouchOutside(false);
										builder.withMessageText("你可以撤回10分钟内发送的消息").withButton1Text("确定").setButton1Click(new android.view.View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												recallMessage(msg);
												builder.dismiss();
											}
										}).setSystemBar(R.color.status_bar_gray).show();
									}
									else
									{
										// 直接发送撤回请求
										recallMessage(msg);
									}
								}
							}));
						}
					}
				}

			}
		}

	}

	/**
	 * Needs both the IM connection and the network; otherwise it only shows a toast. Contact types
	 * other than group keep the user session type, and mSessionid is narrowed to int.
	 */
	private void recallMessage(SimbaChatMessage msg)
	{
		if (AotImCom.getInstance().isOnLine() && NetWorkUtils.isAvailable(SimbaApplication.mContext))
		{
			SessionType sessionType = SessionType.SESSION_TYPE_USER;
			switch (msg.mContactType)
			{
			case ContactType.USERTYPE:
				sessionType = SessionType.SESSION_TYPE_USER;
				break;
			case ContactType.GROUPTYPE:
				sessionType = SessionType.SESSION_TYPE_GROUP;
				break;
			}

			// 发起撤回消息
			RecallMessageManager.getInstance().recallMessage(msg.msgid, (int) msg.mSessionid, sessionType, mContext);
		}
		else
		{
			// 网络不可用
			ToastUtils.display(SimbaApplication.mContext, R.string.network_disconnect);
		}
	}

	/**
	 * 删除消息
	 */
	private void addDeleteItem(StringArrayDailogBuilder dialog)
	{
		// Prompt messages get no delete entry.
		if(msg.mMsgType!=ChatMessageType.PROMPT_TYPE)//通知条不删除
		dialog.withItems(new StringItem("删除",new ItemListener() {
			
			@Override
			public void onClick() {
				// 清理
				if(msg != null){
					
					//传入的回调接口不为空，回调接口里方法内容处理这个对象
					if(mMessageOperationListener!=null)
					{
						mMessageOperationListener.deleteMsg(msg);
					}
					DaoFactory.getInstance().getMessageItemDao().delete(msg.msgid);
					DaoFactory.getInstance().getMessageImageItemDao().deleteByMsgid(msg.msgid);
					LastMsgCacheManager.getInstance().clear(msg.getContact());
					final ChatContactBean contact=msg.getContact();
					SimbaChatMessage simbaMsg = MessageItemMapper.transformMessageItem(DaoFactory.getInstance().getMessageItemDao().searchLastSingleMsg(contact.getSessionId(), contact.type));
					if (null != simbaMsg && simbaMsg.getContact() != null) {
						ChatContactData.getInstance().replaceContact(simbaMsg.getContact());
					}  
					ToastUtils.display(mContext, "删除成功");
			}
			}
		}));
	}
	
	/**
	 * If the session has stored image rows, all their URLs go to the pager; otherwise a single
	 * ImageActivity opens. "imgUrl" is the first item's data, or mContent when there are no items.
	 */
	public static void openImageActivity(SimbaChatMessage msg,Context context)
	{
		Intent intent;
		List<MessageImageItemTable> tables=DaoFactory.getInstance().getMessageImageItemDao()
		.search(SessionTypeMapper.transformSessionType(msg.mContactType),  (int)msg.mSessionid);
		if(tables!=null&&tables.size()>0)
		{
			String []imgUrlS=new String[tables.size()];
			int i=0;
			for(MessageImageItemTable t:tables)
			{
				imgUrlS[i++]=t.getUrl();
			}
			intent = new Intent(context, ImageViewPagerActivity.class);
			intent.putExtra("imgUrlS", imgUrlS);
		}
		else 
		{
			intent=new Intent(context, ImageActivity.class);
		}
		if(msg.getMsgItems()!=null&&msg.getMsgItems().size()>0&&msg.getMsgItems().get(0)!=null)
		intent.putExtra("imgUrl", msg.getMsgItems().get(0).itemData);
		else {
			intent.putExtra("imgUrl", msg.mContent);
		}
		context.startActivity(intent);
	}
	/**
	 * Same choice of activity, but "imgUrl" is the given url, and it is set only when the message
	 * has a non-null first item.
	 */
	public static void openImageActivity(SimbaChatMessage msg,Context context,String url)
	{
		Intent intent;
		List<MessageImageItemTable> tables=DaoFactory.getInstance().getMessageImageItemDao()
		.search(SessionTypeMapper.transformSessionType(msg.mContactType),  (int)msg.mSessionid);
		if(tables!=null&&tables.size()>0)
		{
			String []imgUrlS=new String[tables.size()];
			int i=0;
			for(MessageImageItemTable t:tables)
			{
				imgUrlS[i++]=t.getUrl();
			}
			intent = new Intent(context, ImageViewPagerActivity.class);
			intent.putExtra("imgUrlS", imgUrlS);
		}
		else 
		{
			intent=new Intent(context, ImageActivity.class);
		}
		if(msg.getMsgItems()!=null&&msg.getMsgItems().size()>0&&msg.getMsgItems().get(0)!=null)
		intent.putExtra("imgUrl", url);
	
		context.startActivity(intent);
	}
	

}
