/*
 * Shows an offline-file message that someone else sent. initView finds the icon, name, size,
 * status and progress views and hides the progress bar. Each initComponentValue passes the message
 * and those views to displayOfflineFile. That shows the filename, size and type icon and sets the
 * click and long-press handlers for the row. A tap opens the download screen; a long press opens
 * the function dialog.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.im.protocol.OfflineFileMsgBodyBean;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.FileUtils;
import cn.calnotra.util.TextUtil;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

/**
 * 接收到离线文件消息
 */
public class FromOfflineFileMsgView extends FromMsgBaseView
{	
	/**
	 * Views found once by initView and reused for every message bound to this row.
	 */
	protected LinearLayout contentLayout;
	protected ImageView fileIconImg;
	protected TextView filenameText;
	protected TextView fileSizeText;
	protected TextView fileStatusText;
	protected NumberProgressBar progressBar;
	
	public FromOfflineFileMsgView(Context context, MessageOperationListener messageOperationListener)
	{
		super(context, messageOperationListener);
	}

	@Override
	public void initComponentValue(int position, SimbaChatMessage msg)
	{
		super.initComponentValue(position, msg);
		displayOfflineFile(msg, contentLayout, fileIconImg, progressBar, filenameText, fileStatusText, fileSizeText);
	}
	
	@Override
	protected void initEvent()
	{
		super.initEvent();
		// displayOfflineFile replaces this listener with its own whenever the message has an
		// offline-file body.
		contentLayout.setOnLongClickListener(mLongClickListener);
	}
	
	@Override
	protected View inflateView()
	{
		return mInflater.inflate(R.layout.list_say_item_from_offlinefile, null);
	}
	
	@Override
	protected void initView(View convertView)
	{
		super.initView(convertView);
		contentLayout = (LinearLayout) convertView.findViewById(R.id.chatmessage_layout_form_file);
		fileIconImg = (ImageView) convertView.findViewById(R.id.chatmessage_img_form_fileicon);
		filenameText = (TextView) convertView.findViewById(R.id.chatmessage_text_form_filename);
		fileStatusText = (TextView) convertView.findViewById(R.id.chatmessage_text_form_filestatus);
		progressBar = (NumberProgressBar) convertView.findViewById(R.id.chatmessage_form_offlinefileprogressbar);
		fileSizeText = (TextView) convertView.findViewById(R.id.chatmessage_text_form_filesize);
		
		// Kept invisible here and again on every bind; nothing in these views makes it visible.
		progressBar.setVisibility(View.INVISIBLE);
		convertView.setTag(R.id.from_msg_offlinefile, this);
	}
	
	private void displayOfflineFile(SimbaChatMessage msg, ViewGroup contentLayout, final ImageView fileIconImg, NumberProgressBar progressBar, TextView filenameText, TextView fileStatusText, TextView fileSizeText)
	{
		// Without an offline-file body nothing is updated, so a recycled row keeps the previous
		// message's text, icon and listeners.
		if (msg.getOfflineFile() != null)
		{
			final OfflineFileMsgBodyBean offlineFile = msg.getOfflineFile();
			TextUtil.setFileName(filenameText, TextUtil.getFliteStr(msg.getOfflineFile().filename));
			
			// A size of 0 hides the size text instead of showing a zero size.
			if (offlineFile.filesize == 0)
			{
				fileSizeText.setVisibility(View.GONE);
			}
			else
			{
				fileSizeText.setVisibility(View.VISIBLE);
				fileSizeText.setText(FileUtils.getFileSize(offlineFile.filesize));
			}
			
			SimbaImageLoader.displayFileTypeIcon(fileIconImg, msg.getOfflineFile().filename);
			
			progressBar.setVisibility(View.INVISIBLE);
			// Captures this bind's offlineFile, so a tap downloads the file of the message
			// currently shown.
			contentLayout.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					ActivityUtil.toDownLoadFileActivity(mContext, offlineFile.filepath, offlineFile.filename, offlineFile.filesize, 1);
				}
			});
			
			contentLayout.setOnLongClickListener(new View.OnLongClickListener()
			{	
				@Override
				public boolean onLongClick(View v)
				{
					displayFunDialog();
					return true;
				}
			});
		}
	}
	
	/**
	 * Takes the size from the local file instead of the message body, and hides the text when the
	 * path is null or the file does not exist.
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
			if (null != file && file.exists())
			{
				fileSizeText.setVisibility(View.VISIBLE);
				fileSizeText.setText(FileUtils.getFileSize(file.length()));
			}
			else
			{
				fileSizeText.setVisibility(View.GONE);
			}
		}
	}
}
