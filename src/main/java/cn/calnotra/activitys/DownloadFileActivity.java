/*
 * Shows one remote file's details and lets the user download, open, forward, share or delete it.
 * The launching Intent supplies the URL, name, size, id, session and a type code, and the type
 * code picks one of the FileLoaderConfig option sets. On each resume the screen asks FileLoader
 * for the file's status and sets the button, progress bar and header from the answer; when the
 * file is not started and the device is on Wi-Fi, it downloads on its own. Download callbacks are
 * turned into FileLoadEvent objects by static listeners and posted on EventBus, then
 * onEventMainThread filters them by URL and passes each to a handler that also checks the progress
 * bar's tag set by download(). The header's more button opens FileOperationDialog in a mode chosen
 * from whether a local copy exists and whether a session id is set.
 */
package cn.calnotra.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.activitys.video.VideoPreviewActivity;
import cn.calnotra.application.FileLoaderConfig;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.UploadFileInfo;
import cn.calnotra.cache.ProgressBarCache;
import cn.calnotra.dialog.CommonAlertDialog;
import cn.calnotra.dialog.FileOperationDialog;
import cn.calnotra.file.loader.FileLoader;
import cn.calnotra.file.loader.FileLoaderOptions;
import cn.calnotra.file.loader.disc.DiscUtil;
import cn.calnotra.file.loader.listener.FileLoadStatusListener;
import cn.calnotra.file.loader.listener.FileLoadingListener;
import cn.calnotra.file.loader.listener.FileLoadingProgressListener;
import cn.calnotra.file.loader.listener.SimpleFileLoadStatusListener;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.lib.httpinterface.sharespace.Clanroom;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.FileUtils;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.ShareFileUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.imsdk.types.OfflineFile;

public class DownloadFileActivity extends SimbaBaseActivity implements View.OnClickListener
{
	/**
	 * Intent extra keys read by initData; callers must store size, file id and session as long and
	 * the two type codes as int, or the defaults of 0 are read instead.
	 */
	public final static String URL = "url";
	public final static String FILENAME = "filename";
	public final static String FILESIZE = "filesize";
	public final static String FILE_ID = "file_id";
	public final static String FILETYPE = "filetype";
	public final static String CONTACTID = "contactid";
	public final static String CONTACTTYPE = "contactType";
	public final static String PARAM = "paramobject";
	/**
	 * Values for the FILETYPE extra; the first three each pick an option set in initData, while
	 * VIDEOFILE falls back to the notice options and only changes the header and starts a video
	 * preview when the download completes.
	 */
	public final static int NOTICEFILE = 0;//通知文件
	public final static int OFFLINEFILE = 1;//离线文件
	public final static int SHARESPACE = 2;//共享文件
	public final static int VIDEOFILE = 3;//视频文件

	private TextView mFileNameText;
	private TextView mFileSizeText;
	private TextView mFileDetailText;
	private Button downloadBtn;
	private TextView mTitleText;
	private ImageView mRightImg;
	private ViewGroup mRightLayout;
	private ViewGroup mLeftLayout;
	private NumberProgressBar mNumberProgressBar;
	private ImageView mFileIconImage;

	/**
	 * Handed to FileLoader.loadFile and to a forwarded UploadFileInfo; stays 0 when the extra is
	 * absent.
	 */
	protected long fileid = 0;
	/**
	 * Set back to false before each status query and set to true only when a local copy is
	 * reported or a download completes; together with mSessionid it picks the dialog mode in
	 * onClick.
	 */
	protected boolean hasDiscFile = false;//缓存文件是否存在

	/**是否自动下载文件,删除文件后会关闭**/
	private boolean isAutoDownLoad = true;

	private String  mUrl;//文件url
	private String  mFileName;//文件名称
	private long mFileSize;//文件大小
	private int mFileType;//文件类型
	private long mSessionid; //会话id
	private int mContactType;//单聊还是群聊
	/**
	 * The same options object is passed to status queries, DiscUtil lookups, openFile and
	 * loadFile, so all of them refer to the same storage path for this file.
	 */
	public FileLoaderOptions fileLoaderOptions = FileLoaderConfig.noticeOptions;
	/**
	 * Serializable extra; only a Clanroom value is read, and only for share-space files.
	 */
	private Object paramObj = null;//定制界面的属性

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloadfile);
		// Views must be bound after setContentView, and initData must fill the fields before
		// onResume calls initComponentValue, which reads them.
		initComponent();
		initData(getIntent());
		initEvent();
	
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-querying on every resume refreshes the button and progress state after the user
		// returns from another screen.
		initComponentValue();
	}

	@Override
	protected void initComponent()
	{
		super.initComponent();
		mFileNameText = (TextView)findViewById(R.id.downloadfile_text_filename);
		mFileSizeText = (TextView)findViewById(R.id.downloadfile_text_filesize);
		downloadBtn = (Button)findViewById(R.id.downloadfile_btn_download);
		mNumberProgressBar = (NumberProgressBar) findViewById(R.id.downloadfile_progressbar);
		mFileIconImage = (ImageView)findViewById(R.id.downloadfile_img_icon);
		// Shown at first and hidden again by whichever status callback runs.
		mNumberProgressBar.setVisibility(View.VISIBLE);

		mRightLayout = (ViewGroup)findViewById(R.id.headertwo_layout_right);
		mTitleText = (TextView)findViewById(R.id.header_tv_title);
		mRightImg = (ImageView)findViewById(R.id.header_iv_right);

		mLeftLayout = (ViewGroup)findViewById(R.id.header_layout_left);
		mRightImg.setImageResource(R.drawable.icon_nav_more);
		mLeftLayout.setVisibility(View.VISIBLE);
		mTitleText.setText(R.string.filedetail);
		mFileDetailText = (TextView)findViewById(R.id.downloadfile_text_detail);
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();
		downloadBtn.setOnClickListener(this);
		mRightLayout.setOnClickListener(this);
		mLeftLayout.setOnClickListener(this);
	}

	protected void initData(Intent intent)
	{
		// With a null Intent the fields keep their defaults, so the null URL and name later
		// disable the download button.
		if (intent != null){
			mUrl = intent.getStringExtra(URL);
			mFileName = intent.getStringExtra(FILENAME);
			mFileSize = intent.getLongExtra(FILESIZE,0);
			mFileType = intent.getIntExtra(FILETYPE, 0);
			mSessionid = intent.getLongExtra(CONTACTID, 0);
			mContactType = intent.getIntExtra(CONTACTTYPE, 0);
			paramObj = intent.getSerializableExtra(PARAM);
			fileid = intent.getLongExtra(FILE_ID, 0);
			// Unknown codes, VIDEOFILE among them, use the notice options.
			switch (mFileType)
			{
				case NOTICEFILE:
					fileLoaderOptions = FileLoaderConfig.noticeOptions;
					break;
				case OFFLINEFILE:
					fileLoaderOptions = FileLoaderConfig.offlineOptions;
					break;
				case SHARESPACE:
					fileLoaderOptions = FileLoaderConfig.shareSpaceOptions;
					break;
				default:
					fileLoaderOptions = FileLoaderConfig.noticeOptions;
					break;
			}
		}
	}

	@Override
	protected void initComponentValue()
	{
		super.initComponentValue();

		// The icon is chosen from the file name first; onAlreadyExists or onLoadingComplete may
		// later replace it with an image of the local file.
		SimbaImageLoader.displayFileTypeIcon(mFileIconImage, mFileName);

		// The status callbacks below re-enable the button, but download() itself returns early
		// when the URL or name is empty.
		if(TextUtil.isEmpty(mFileName) || TextUtil.isEmpty(mUrl))
		{
			downloadBtn.setEnabled(false);
		}
		//下载文件大小和文件名
		mFileNameText.setText(TextUtil.getFliteStr(mFileName));
		// A size of 0 means the size is unknown; INVISIBLE keeps the text's layout space, unlike
		// GONE.
		if(mFileSize!=0)
		{
			mFileSizeText.setText(FileUtils.getFileSize(mFileSize));
			mFileSizeText.setVisibility(View.VISIBLE);
		}else{
			mFileSizeText.setVisibility(View.INVISIBLE);
		}

		if(mFileType==SHARESPACE)//共享空间的文件分享过来的
		{
			mRightLayout.setVisibility(View.INVISIBLE);
			mTitleText.setText("共享空间文件");
			if(paramObj != null && paramObj instanceof Clanroom)
			{
				Clanroom clanroom = (Clanroom)paramObj;
				mFileDetailText.setVisibility(View.VISIBLE);
				mFileDetailText.setText(String.format("%s  来自%s(%s)",clanroom.showTime,clanroom.departName,clanroom.user_name));
			}
		}else if(mFileType == OFFLINEFILE)//离线文件
		{
			mTitleText.setText("离线文件");
			if(paramObj != null && paramObj instanceof OfflineFile)
			{
				//TODO 加入显示细节
			}
		}else if(mFileType == VIDEOFILE)//视频文件，视频文件就只能查看和删除
		{
			mTitleText.setText("文件下载");
			mRightLayout.setVisibility(View.INVISIBLE);
			mFileDetailText.setVisibility(View.INVISIBLE);
		}
		// Cleared before the query so a copy deleted since the last check no longer counts as
		// present.
		hasDiscFile = false;
		//回调函数,此时文件信息并没显示出来
		FileLoader.getInstance().fileLoadStatusCallBack(fileLoaderOptions, mUrl, mFileName, new FileLoadStatusListener()
		{
			@Override
			public void onUnStart()
			{
				downloadBtn.setEnabled(true);
				downloadBtn.setText(R.string.download);
				mNumberProgressBar.setVisibility(View.INVISIBLE);
				downloadBtn.setVisibility(View.VISIBLE);
				// deleteFile turns isAutoDownLoad off, so the re-query it runs does not download
				// the file again; on mobile data the user has to press the button.
				if(isAutoDownLoad){//下载文件
					if(NetWorkUtils.isWifiNetWork(DownloadFileActivity.this)){
						download();
					}
				}
			}

			@Override
			public void onAlreadyExists(String filePath)
			{
				downloadBtn.setEnabled(true);
				downloadBtn.setText(R.string.open);
				mNumberProgressBar.setVisibility(View.INVISIBLE);
				downloadBtn.setVisibility(View.VISIBLE);
				SimbaImageLoader.displaySDFileImage(mFileIconImage,filePath, mFileName);
				File file = new File(filePath);
				// The real length of the downloaded file is shown in place of the size passed in
				// the Intent.
				if(file != null && file.exists() && file.length() > 0)
				{
					mFileSizeText.setText(FileUtils.getFileSize(file.length()));
					mFileSizeText.setVisibility(View.VISIBLE);
				}else {
					mFileSizeText.setVisibility(View.INVISIBLE);
				}
				hasDiscFile = true;
				mRightLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFileWaitLoading()
			{
				//通知视图文件加入到了文件下载队列，等待下载
				download();
				downloadBtn.setEnabled(false);
				downloadBtn.setText(R.string.download);
				mNumberProgressBar.setVisibility(View.VISIBLE);
				downloadBtn.setVisibility(View.INVISIBLE);
				mNumberProgressBar.setProgress(ProgressBarCache.getInstance().getPerencet(mUrl));
			}

			@Override
			public void onFileLoading()
			{
				download();//断开后的续传
				downloadBtn.setEnabled(false);
				downloadBtn.setText(R.string.download);
				mNumberProgressBar.setVisibility(View.VISIBLE);
				downloadBtn.setVisibility(View.INVISIBLE);
				int percent = ProgressBarCache.getInstance().getPerencet(mUrl);
				mNumberProgressBar.setProgress(percent);
				// With a cached percent of 0 the button is shown instead of the bar, but it stays
				// disabled from the line above until a progress or failure event arrives.
				if (percent>0){
					mNumberProgressBar.setVisibility(View.VISIBLE);
					downloadBtn.setVisibility(View.INVISIBLE);
				}else{
					mNumberProgressBar.setVisibility(View.INVISIBLE);
					downloadBtn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSdCardIsNotExist()
			{
				downloadBtn.setEnabled(false);
				mNumberProgressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.header_layout_left:
				onBackPressed();
				break;

			/* 更多操作 */
			case R.id.headertwo_layout_right:
			case R.id.header_iv_right:

				// Modes: 4 has a file and a session, 3 has a session but no file, 2 has a file but
				// no session, 1 has neither. A share-space file with no local copy opens no dialog
				// at all.
				type = 1;
				if(hasDiscFile && mSessionid != 0)//有文件有会话id的情况下
				{
					type = 4;
				}else if(!hasDiscFile && mSessionid != 0){//没文件有会话id的情况下
					if(mFileType==SHARESPACE){//共享空间的没有下载下来不能删除
						return;
					}
					type = 3;
				}else if(hasDiscFile && mSessionid == 0){//有文件没会话id的情况下
					type = 2;
				}else{//没文件没有会话id的情况下
					if(mFileType==SHARESPACE){//共享空间的没有下载下来不能删除
						return;
					}
					type = 1;
				}
				FileOperationDialog fod = new FileOperationDialog(DownloadFileActivity.this, type, mContactType,mSessionid);
				fod.setOperationListener(new FileOperationDialog.OperationListener()
				{
					@Override
					public void transpondFile()//转发文件
					{
						// Share-space files and modes 1 and 2 (no session) forward a local File;
						// the rest forward URL, id and size metadata through UploadFileInfo
						// without needing a download.
						if(mFileType == SHARESPACE  || type==1 || type==2)//也就是共享空间文件下载过来的或者离线文件转发给别人的。是先下载然后再提交到对应的过程
						{
							File file = DiscUtil.getDiscFile(fileLoaderOptions.filePath, mUrl, mFileName);
							if(file == null || !file.exists())//如果没有找到本地文件的话，再找到程序中的文件
							{
								// Falls back to treating mUrl as a local path, so a URL that
								// already names a file on the device can still be forwarded.
								file = new File(mUrl);
							}

							if(file != null && file.exists())
							{
								ActivityUtil.toForwardFileActivity(DownloadFileActivity.this, file);
								finish();
							}else{
								ToastUtils.display(DownloadFileActivity.this, "请先下载文件后，再转发");
							}
						}else{
							///正常界面转发文件到聊天
							UploadFileInfo uploadFileInfo = new UploadFileInfo();
							uploadFileInfo.fileName = mFileName;
							uploadFileInfo.fileUrl = mUrl;
							uploadFileInfo.fileid = fileid;
							uploadFileInfo.fileSize = mFileSize;
							ActivityUtil.toForwardFileActivity(DownloadFileActivity.this, uploadFileInfo);
							finish();
						}
					}

					/**
					 * 删除文件
					 */
					@Override
					public void deleteFile(){
						// Only the copy under fileLoaderOptions.filePath is deleted; when no such
						// file exists nothing happens and no toast is shown.
						File file = DiscUtil.getDiscFile(fileLoaderOptions.filePath, mUrl, mFileName);
						if(file != null && file.exists())
						{
							boolean deleted = file.delete();
							//初始化不下载文件
							isAutoDownLoad = false;
							// Rebuilds the screen with auto-download off, so the status query
							// reports not started and shows the download button.
							initComponentValue();
							ToastUtils.display(DownloadFileActivity.this, deleted ? "文件删除成功" : "文件删除失败");
						}
					}

					/**
					 * 前往聊天
					 */
					@Override
					public void openChat(){
						// Without a session id there is no chat to open and the dialog action does
						// nothing.
						if(mSessionid != 0)
						{
							ChatContactBean contactBean = new ChatContactBean();
							contactBean.sessionId = mSessionid;
							contactBean.type = mContactType;
							OpenChatActivityUtil.openChatActivityByContact(contactBean,DownloadFileActivity.this);
							finish();
						}
					}

					/**
					 * 分享文件
					 */
					@Override
					public void shareFile(){
						File file = DiscUtil.getDiscFile(fileLoaderOptions.filePath,mUrl, mFileName);
						if(file!=null && file.exists() )
						{
							ShareFileUtils.openFileIntent(DownloadFileActivity.this, file);
						}else
						{
							ToastUtils.display(DownloadFileActivity.this, "请先下载文件后，再发送");
						}
					}
				});
				fod.show();
				break;

			/* 下载 */
			case R.id.downloadfile_btn_download:
				// The button asks for the status again instead of trusting its label: not started
				// goes through the network checks, an existing copy is opened, and a missing SD
				// card shows a toast.
				FileLoader.getInstance().fileLoadStatusCallBack(fileLoaderOptions, mUrl, mFileName, new SimpleFileLoadStatusListener(){
					@Override
					public void onUnStart()
					{
						showDownloadFileDialog();//下载文件
					}

					@Override
					public void onAlreadyExists(String filePath)
					{
						FileLoader.openFile(DownloadFileActivity.this, fileLoaderOptions, mUrl, mFileName);
					}

					@Override
					public void onSdCardIsNotExist()
					{
						ToastUtils.display(DownloadFileActivity.this, R.string.SD_card_is_not_available);
					}
				});
				break;

		}
	}

	/**
	 * Written only in onClick just before the dialog is built and read later by transpondFile, so
	 * it holds the mode of the most recently opened dialog.
	 */
	private int type;

	/**
	 * 显示下载文件的界面
	 */
	public void showDownloadFileDialog()
	{
		// With no network a toast is shown; on mobile data a confirmation dialog must be accepted
		// before downloading; on Wi-Fi the download starts at once.
		if(!NetWorkUtils.isAvailable(this))
		{//网络不可用
			ToastUtils.display(this, R.string.network_disconnect);
		}else if(!NetWorkUtils.isWifiNetWork(this)){//非wifi情况下
			Dialog dialog = new CommonAlertDialog(getActivity(), getString(R.string.download_file), new CommonAlertDialog.ClearBtnOnClickListener() {
				@Override
				public void onClick() {
					download();
				}
			});
			dialog.show();
		}else
		{
			download();
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FileLoadEvent e)//注意文件必须很多地方使用通知，所以这边不用id过滤
	{
		// The bus is shared by every download, so events for other URLs are dropped; mUrl has
		// already been rewritten with %20 by download(), so events carrying the encoded URL match.
		if(e != null && e.eventName != null && e.fileUrl.equals(mUrl))
		{
			// These names must match the eventName strings set by the static listener classes
			// below.
			switch (e.eventName)
			{
				case "onLoadingStarted":
					onLoadingStarted(e.fileUrl);
					break;
				case "onLoadingFailed":
					onLoadingFailed(e.fileUrl,e.error);
					break;
				case "onLoadingComplete":
					onLoadingComplete(e.fileUrl,e.filePath);
					break;
				case "onLoadingCancelled":
					onLoadingCancelled(e.fileUrl);
					break;
				case "onProgressUpdate":
					onProgressUpdate(e.fileUrl,e.current,e.total);
					break;
			}
		}
	}

	public void onLoadingStarted(String fileUrl)
	{
		// The tag is set only by download(), so before this screen starts or resumes a download
		// the tag is null and the event is ignored.
		Object tag = mNumberProgressBar.getTag();
		if(tag == null || !((String)tag).equals(fileUrl))
		{
			return;
		}
		mNumberProgressBar.setVisibility(View.VISIBLE);
		downloadBtn.setEnabled(false);
		downloadBtn.setVisibility(View.INVISIBLE);
		downloadBtn.setText(R.string.downloading);

	}

	public void onLoadingFailed(String fileUrl, String msg)
	{
		Object tag = mNumberProgressBar.getTag();
		if(tag == null || !((String)tag).equals(fileUrl))
		{
			return;
		}
		// A non-empty message shows a toast and disables both the download button and the more
		// menu; an empty message leaves the button enabled so the user can retry.
		downloadBtn.setEnabled(true);
		if(!TextUtil.isEmpty(msg)){
			ToastUtils.display(DownloadFileActivity.this, msg);
			downloadBtn.setEnabled(false);
			mRightLayout.setVisibility(View.INVISIBLE);
			mRightLayout.setEnabled(false);
		}
		downloadBtn.setText(R.string.download);
		mNumberProgressBar.setVisibility(View.INVISIBLE);
		downloadBtn.setVisibility(View.VISIBLE);
	}

	public void onLoadingComplete(String fileUrl, String filePath)
	{
		Object tag = mNumberProgressBar.getTag();
		if(tag == null || !((String)tag).equals(fileUrl))
		{
			return;
		}
		downloadBtn.setEnabled(true);
		downloadBtn.setText(R.string.open);
		mNumberProgressBar.setVisibility(View.INVISIBLE);
		downloadBtn.setVisibility(View.VISIBLE);
		SimbaImageLoader.displaySDFileImage(mFileIconImage,filePath, mFileName);
		File file = new File(filePath);
		if(file != null && file.exists() && file.length() > 0)
		{
			mFileSizeText.setText(FileUtils.getFileSize(file.length()));
			mFileSizeText.setVisibility(View.VISIBLE);
		}else {
			mFileSizeText.setVisibility(View.INVISIBLE);
		}
		hasDiscFile = true;
		mRightLayout.setVisibility(View.VISIBLE);
		// A finished video opens straight in the preview screen with the local path.
		if(mFileType==VIDEOFILE)
		{
			VideoPreviewActivity.startVideoPreview(this, filePath);
		}
	}

	public void onLoadingCancelled(String fileUrl)
	{
	}

	public void onProgressUpdate(String fileUrl, long current, long total)
	{
		Object tag = mNumberProgressBar.getTag();
		if(tag == null || !((String)tag).equals(fileUrl))
		{
			return;
		}

		// The percent is computed in long before the cast: 512 bytes of 2048 gives 51200 / 2048 =
		// 25. A total of 0 skips the update and avoids dividing by zero.
		if (fileUrl != null && fileUrl.equals(mUrl) && total != 0){
			mNumberProgressBar.setProgress((int)((current * 100)/total));
		}
		mNumberProgressBar.setVisibility(View.VISIBLE);
		downloadBtn.setEnabled(false);
		downloadBtn.setVisibility(View.INVISIBLE);
		downloadBtn.setText(R.string.downloading);
	}

	public void download(){
		if(TextUtil.isEmpty(mUrl))
		{
			return;
		}
		if(TextUtil.isEmpty(mFileName))
		{
			return;
		}
		// The cache entry is stored under the URL before spaces are encoded, while the tag, loader
		// and later status queries use the encoded one; "a b.pdf" becomes "a%20b.pdf". mUrl itself
		// is reassigned.
		ProgressBarCache.getInstance().put(mNumberProgressBar,mUrl);
		mUrl = mUrl.replaceAll(" ","%20");//把url中的空格转成%20
		mNumberProgressBar.setTag(mUrl);
		FileLoader.getInstance().loadFile(mNumberProgressBar, fileid, mUrl, mFileName, mFileSize, new SimpleFileLoadingListener(), new SimpleFileLoadingProgressListener(), fileLoaderOptions);
	}

	/**
	 * Static and without fields, so the listener keeps no reference to the activity; it only turns
	 * each loader callback into a FileLoadEvent and posts it, so every subscriber receives it.
	 */
	static class SimpleFileLoadingListener implements FileLoadingListener
	{
		@Override
		public void onLoadingStarted(String fileUrl)
		{
			FileLoadEvent e = new FileLoadEvent();
			e.eventName = "onLoadingStarted";
			e.fileUrl = fileUrl;
			EventBus.getDefault().post(e);
		}

		@Override
		public void onLoadingFailed(String fileUrl, String msg)
		{
			FileLoadEvent e = new FileLoadEvent();
			e.eventName = "onLoadingFailed";
			e.fileUrl = fileUrl;
			e.error = msg;
			EventBus.getDefault().post(e);
		}

		@Override
		public void onLoadingComplete(String fileUrl, String filePath)
		{
			FileLoadEvent e = new FileLoadEvent();
			e.eventName = "onLoadingComplete";
			e.fileUrl = fileUrl;
			e.filePath = filePath;
			EventBus.getDefault().post(e);
		}

		@Override
		public void onLoadingCancelled(String fileUrl)
		{
			FileLoadEvent e = new FileLoadEvent();
			e.eventName = "onLoadingCancelled";
			e.fileUrl = fileUrl;
			EventBus.getDefault().post(e);
		}
	}

	/**
	 * The view argument is dropped; only the URL and the byte counts reach subscribers.
	 */
	static class SimpleFileLoadingProgressListener implements FileLoadingProgressListener
	{
		@Override
		public void onProgressUpdate(String fileUrl, View view, long current, long total)
		{
			FileLoadEvent e = new FileLoadEvent();
			e.eventName = "onProgressUpdate";
			e.fileUrl = fileUrl;
			e.current = current;
			e.total = total;
			EventBus.getDefault().post(e);
		}
	}

	/**
	 * One mutable event type carries all five callbacks; eventName tells which fields are set:
	 * error only for failures, filePath only on completion, current and total only for progress.
	 */
	static class FileLoadEvent
	{
		public String eventName;
		public String fileUrl;
		public String filePath;
		public String error;
		public long current;
		public long total;

	}
}
