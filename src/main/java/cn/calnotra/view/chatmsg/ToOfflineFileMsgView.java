/*
 * Shows an outgoing offline-file message: file name, type icon and size, with the send spinner
 * driven by ImMessageSendStatusCache. A tap on the file opens the download activity, a long press
 * opens the function dialog, and a tap on the fail icon starts the upload again through
 * FileUpload. initComponentValue runs the base status display first, then sets the spinner itself
 * and fills the file details through displaySendOfflineFile.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.file.loader.disc.DiscUtil;
import cn.calnotra.file.upload.FileUpload;
import cn.calnotra.file.upload.listener.SimpleOfflineFileUploadListener;
import cn.calnotra.im.protocol.OfflineFileMsgBodyBean;
import cn.calnotra.im.send.ImMessageSendStatusCache;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.FileUtils;
import cn.calnotra.util.TextUtil;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

public class ToOfflineFileMsgView extends ToMsgBaseView
{
	protected ViewGroup contentLayout;
	protected TextView filenameText;
	protected ImageView fileIconImg;
	protected NumberProgressBar progressBar;
	protected TextView fileStatusText;
	protected ProgressBar sendProgressbar;
	protected ImageView sendFailImg;
	protected TextView fileSizeText;

	public ToOfflineFileMsgView(Context context, MessageOperationListener listener)
	{
		super(context, listener);
	}

	@Override
	protected void initView(View convertView)
	{
		super.initView(convertView);

		// These ids are the ones the base class looks up, so sendFailImg is the same view as
		// mSendFailImg.
		sendFailImg = (ImageView) convertView.findViewById(R.id.chatmessage_img_sendstate_failed);
		sendProgressbar = (ProgressBar) convertView.findViewById(R.id.chatmessage_progressbar_sendstatus);

		contentLayout = (ViewGroup) convertView.findViewById(R.id.chatmessage_layout_to_offlinefile);
		fileIconImg = (ImageView) convertView.findViewById(R.id.chatmessage_img_to_fileicon);
		filenameText = (TextView) convertView.findViewById(R.id.chatmessage_text_to_filename);
		fileStatusText = (TextView) convertView.findViewById(R.id.chatmessage_text_to_filestatus);
		progressBar = (NumberProgressBar) convertView.findViewById(R.id.chatmessage_to_offlinefileprogressbar);
		fileSizeText = (TextView) convertView.findViewById(R.id.chatmessage_text_to_filesize);

		convertView.setTag(R.id.to_msg_offlinefile, this);
	}

	@Override
	public void initComponentValue(int position, SimbaChatMessage msg)
	{
		super.initComponentValue(position, msg);

		//判断消息的发送状态
		if (msg.mMsgSendStatus == 2)
		{
			// Only a message at status 2 can show the spinner: with the cache UNKNOWN or 2 it
			// shows, and with any other cached value it hides.
			int sendStatus = ImMessageSendStatusCache.getInstance().get(msg.msgid);
			if (sendStatus == ImMessageSendStatusCache.UNKNOWN || sendStatus == 2)
				sendProgressbar.setVisibility(View.VISIBLE);
			else
				sendProgressbar.setVisibility(View.GONE);
		}
		else
		{
			sendProgressbar.setVisibility(View.GONE);
		}

		// The name from mContent is replaced in displaySendOfflineFile whenever the message has an
		// offline-file body.
		TextUtil.setFileName(filenameText, msg.mContent);
		// INVISIBLE hides the number bar but keeps its space in the layout.
		progressBar.setVisibility(View.INVISIBLE);
		displaySendOfflineFile(msg, contentLayout, fileIconImg, progressBar, filenameText, fileStatusText, fileSizeText);

	}

	@Override
	protected View inflateView()
	{
		return mInflater.inflate(R.layout.list_say_item_to_offlinefile, null);
	}

	private void displaySendOfflineFile(final SimbaChatMessage msg, ViewGroup contentLayout, ImageView fileIconImg, NumberProgressBar progressBar, TextView filenameText, TextView fileStatusText,
			TextView fileSizeText)
	{
		// Without an offline-file body nothing here runs, so size, icon and click handlers keep
		// whatever this row set last.
		if (msg.getOfflineFile() != null)
		{
			final OfflineFileMsgBodyBean offlineFile = msg.getOfflineFile();
			TextUtil.setFileName(filenameText, TextUtil.getFliteStr(msg.getOfflineFile().filename));
			// 获取文件大小
			if (offlineFile.filesize == 0)
				offlineFile.filesize = DiscUtil.getFileLength("offline file", offlineFile.filepath, offlineFile.filename);

			// A zero size is looked up through DiscUtil.getFileLength and stored back in filesize.
			// If it is still 0, the size label is hidden.
			if (offlineFile.filesize == 0)
				fileSizeText.setVisibility(View.GONE);
			else
			{
				fileSizeText.setVisibility(View.VISIBLE);
				fileSizeText.setText(FileUtils.getFileSize(offlineFile.filesize));
			}
			SimbaImageLoader.displayFileTypeIcon(fileIconImg, msg.getOfflineFile().filename);
			progressBar.setVisibility(View.INVISIBLE);

			fileStatusText.setEnabled(true);
			fileStatusText.setText("");

			// The tap passes path, name and size to the download file activity, with the last
			// argument fixed at 1.
			contentLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 查看文件
					ActivityUtil.toDownLoadFileActivity(mContext, offlineFile.filepath, offlineFile.filename, offlineFile.filesize, 1);
				}
			});

			contentLayout.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					displayFunDialog();
					// Returning true consumes the long press.
					return true;
				}
			});
		}
	}

	/**
	 * Shows the length of the file at filepath, or hides the label when the path is null or no
	 * file exists there.
	 */
	private void displayFileSizeText(TextView fileSizeText, String filepath)
	{
		if (filepath == null)
		{
			fileSizeText.setVisibility(View.GONE);
		}
		else
		{
			File file = new File(filepath);
			if (file == null || !file.exists())
			{
				fileSizeText.setVisibility(View.GONE);
			}
			else
			{
				fileSizeText.setVisibility(View.VISIBLE);
				fileSizeText.setText(FileUtils.getFileSize(file.length()));
			}
		}
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();
		// super.initEvent set the base resend handler on this same view. This call replaces it, so
		// these rows resend only through the handler below.
		sendFailImg.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (msg != null && msg.getOfflineFile() != null)
				{
					// This path checks neither the connection nor send rights. It leaves mTime and
					// mMsgSendStatus alone unless the upload fails to start, when status becomes
					// 1.
					sendFailImg.setVisibility(View.GONE);
					sendProgressbar.setVisibility(View.VISIBLE);
					OfflineFileMsgBodyBean offlineFile = msg.getOfflineFile();
					if (offlineFile != null)
					{
						boolean started = FileUpload.getInstance().sendOfflineFileMsg(msg.msgid, offlineFile.filepath, offlineFile.filename, offlineFile.url, "" + System.currentTimeMillis(),
								offlineFile.filesize, msg.getContact(), new SimpleOfflineFileUploadListener());
						if (!started)
							msg.mMsgSendStatus = 1;
					}
				}

			}
		});
	}

}
