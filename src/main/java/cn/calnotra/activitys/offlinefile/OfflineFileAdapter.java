/*
 * Backs a list of offline files in which each row shows its selection checkbox and a download
 * state. getView binds a recycled ViewHolder, restores the checkbox from the shared selection set
 * and asks FileLoader for the file's status. showLoadState maps that status to one of three row
 * layouts: not loaded, loading or finished. download starts a transfer whose callbacks change a
 * row only while its progress bar is still tagged with that file's URL, so recycled rows ignore
 * stale events. Checkbox changes, row taps, select-all and clear all edit the same mSelectSet and
 * report each toggle through OnCheckClickListener1.
 */
package cn.calnotra.activitys.offlinefile;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.FileLoaderConfig;
import cn.calnotra.cache.ProgressBarCache;
import cn.calnotra.file.loader.FileLoader;
import cn.calnotra.file.loader.listener.FileLoadStatusListener;
import cn.calnotra.file.loader.listener.FileLoadingListener;
import cn.calnotra.file.loader.listener.FileLoadingProgressListener;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.FileHelper;
import cn.calnotra.util.OpenFileUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.TimeUtils;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.checkbox.SmoothCheckBox;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pro.simba.imsdk.types.OfflineFile;

public class OfflineFileAdapter extends BaseAdapter implements SmoothCheckBox.OnCheckedChangeListener, View.OnClickListener
{

	Context context;
	private LayoutInflater inflater;
	/**
	 * Only the value 3 is tested: then a tap on the row body toggles selection instead of opening
	 * the download activity, which is what the default 2 does.
	 */
	public int currentMode = 2;
    /**
     * The constructor and resetData keep the caller's list reference rather than a copy of it.
     */
    private List<OfflineFile> offlineFiles = new ArrayList<OfflineFile>();
    /**
     * Selection outlives view recycling because getView re-reads each row's checkbox state from
     * this set.
     */
    private AdapterSelectSet<OfflineFile> mSelectSet = new AdapterSelectSet<OfflineFile>();
    private OnCheckClickListener1 mListener;

	public OfflineFileAdapter(Context context, List<OfflineFile> mlist_offlineFiles)
	{
		this.context = context;
		this.offlineFiles = mlist_offlineFiles;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The checkbox tag carries the bound OfflineFile, and the set is toggled whatever isChecked
	 * says, so this depends on getView detaching the listener while it restores the checked state.
	 */
	@Override
	public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked)
	{
		if(checkBox != null && checkBox.getTag() != null)
		{
			OfflineFile offlineFile = (OfflineFile) checkBox.getTag();
			mSelectSet.toggle(offlineFile);
			if(mListener!=null)
                mListener.onCheckClick(offlineFile);
		}
	}

    public void setListener(OnCheckClickListener1 listener){
        this.mListener = listener;
    }

	/**
	 * Only swaps the list; the caller has to call notifyDataSetChanged for the rows to refresh.
	 */
	public void resetData(List<OfflineFile> mlist_offlineFiles)
	{
		this.offlineFiles = mlist_offlineFiles;
	}
	
	public int getSelectedSize()
	{
		return mSelectSet.getSize();
	}
    /**
     * The array is sized to the current selection count and then filled by the set.
     */
    public OfflineFile[] getSelectList(){
        OfflineFile[] array = new OfflineFile[mSelectSet.getSize()];
        array = mSelectSet.getSelects(array);
        return array;
    }
	@Override
	public int getCount()
	{
		return offlineFiles.size();
	}

	@Override
	public Object getItem(int position)
	{
		return offlineFiles.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Uses the position as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
    	final OfflineFile bean = offlineFiles.get(position);
    	final ViewHolder holder;
    	// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
    	// run only once per inflated view.
    	if(convertView != null)
		{
    		holder = (ViewHolder) convertView.getTag();
    	}
    	else
		{
    		convertView = inflater.inflate(R.layout.item_offlinefileadapter, parent, false);
    		holder = new ViewHolder();
    		holder.mFilenameText = (TextView) convertView.findViewById(R.id.itemOfflinefileadapter_tv_filename);
    		holder.mFileTimeText = (TextView) convertView.findViewById(R.id.itemOfflinefileadapter_tv_filesize);
            holder.mFileSenderText = (TextView) convertView.findViewById(R.id.itemOfflinefileadapter_tv_filedis);
            holder.mDownloadBtn = (Button) convertView.findViewById(R.id.itemOfflinefileadapter_btn_control);
			holder.mContentLayout = (ViewGroup) convertView.findViewById(R.id.itemOfflinefileadapter_layout_content);
			holder.mFileTypeImg = (ImageView) convertView.findViewById(R.id.itemOfflinefileadapter_iv_fileTypeImg);
			holder.mCheckBox = (SmoothCheckBox) convertView.findViewById(R.id.itemOfflinefileadapter_iv_fileIsSelected);
    		holder.mNumberProgressBar = (NumberProgressBar) convertView.findViewById(R.id.itemOfflinefileadapter_pb_loading);
            holder.mControlLayout = (ViewGroup) convertView.findViewById(R.id.itemOfflinefileadapter_layout_control);
			holder.itemOffline_is_done = (ImageView) convertView.findViewById(R.id.itemOffline_is_done);
    		// The row and its content area share the holder's listener, which decides what to do
    		// from the id of the clicked view.
    		convertView.setOnClickListener(holder.listener);
			holder.mContentLayout.setOnClickListener(holder.listener);
    		convertView.setTag(holder);
    	}
		holder.mControlLayout.setOnClickListener(holder.listener);

        String dis = "";
        
        holder.mFileSenderText.setText(Html.fromHtml(dis));
        
        // The listener instance stays with the recycled row, so it must be re-pointed at the file
        // now bound here.
        holder.listener.setData(bean);
        
        holder.mFilenameText.setText(bean.getFileName());
   		// Clearing the tag before the status query stops callbacks from a download started for
   		// this row's previous file from matching; showLoadState sets it again if this file is
   		// loading.
   		holder.mNumberProgressBar.setTag(null);
		int typeres = FileHelper.analyzeFileTypeImgResource(bean.getFileName());
		holder.mFileTypeImg.setImageResource(typeres);
		holder.mFileTimeText.setText(TimeUtils.parseDate(TimeUtils.getDate(bean.getSendTime()), 3));

		holder.mCheckBox.setTag(bean);
		// Detaching the listener first keeps the programmatic setChecked below from toggling the
		// selection set.
		holder.mCheckBox.setOnCheckedChangeListener(null);
		
        if(mSelectSet.hasSelect(bean)){
        	holder.mCheckBox.setChecked(true);
        }else {
        	holder.mCheckBox.setChecked(false);
		}
        holder.mCheckBox.setOnCheckedChangeListener(this);

        // The status is queried again at click time: not started begins a download, an existing
        // file is opened, a waiting or running download is cancelled and the row reverts, and a
        // missing SD card reverts the row with a toast.
        holder.mDownloadBtn.setOnClickListener(v -> {
			FileLoader.getInstance().fileLoadStatusCallBack(FileLoaderConfig.offlineOptions, bean.getFilePath(), bean.getFileName(), new FileLoadStatusListener() {
				@Override
				public void onUnStart() {
                        	download(holder,  bean.getFilePath(), bean.getFileName());
				}

				@Override
				public void onAlreadyExists(String filepath) {
                        	FileLoader.openFile(context, FileLoaderConfig.offlineOptions, bean.getFilePath(), bean.getFileName());
				}

				@Override
				public void onFileWaitLoading() {
                        	FileLoader.getInstance().cancelFileDownload(bean.getFilePath());
					setUnLoadView(holder);
				}

				@Override
				public void onFileLoading() {
                        	FileLoader.getInstance().cancelFileDownload(bean.getFilePath());
					setUnLoadView(holder);
				}

				@Override
				public void onSdCardIsNotExist() {
					setUnLoadView(holder);
                    ToastUtils.display(context, R.string.SD_card_is_not_available);
				}
			});
		});

        // Runs on every bind so the row always reflects the loader's current state for this file.
        showLoadState(holder, bean.getFilePath(), bean.getFileName());
		return convertView;
	}

	/**
	 * 设置文件的加载状态
	 * @param holder
	 */
	 private void showLoadState(final ViewHolder holder, final String mUrl, final String mFileName){
		// A download already running is passed to download() again so that its progress and
		// completion callbacks target this holder's progress bar after recycling.
		FileLoader.getInstance().fileLoadStatusCallBack(FileLoaderConfig.offlineOptions, mUrl, mFileName, new FileLoadStatusListener() {
			@Override
			public void onUnStart() {
                setUnLoadView(holder);
			}

			@Override
			public void onAlreadyExists(String filepath) {
                setLoadfinish(holder, filepath, mFileName);
			}

			@Override
			public void onFileWaitLoading() {
                setLoadingView(holder, mUrl, mFileName);
			}

			@Override
			public void onFileLoading() {
                setLoadingView(holder, mUrl, mFileName);
                download(holder, mUrl, mFileName);
			}

			@Override
			public void onSdCardIsNotExist() {
				holder.mDownloadBtn.setEnabled(false);
                holder.mNumberProgressBar.setVisibility(View.INVISIBLE);
                holder.mNumberProgressBar.setTag(null);
			}
		});
	}
	 
	/**
	 * Clearing the progress bar tag here makes any later callbacks for the old URL no-ops for this
	 * row.
	 */
	final void setUnLoadView(ViewHolder holder){
		holder.mDownloadBtn.setText(R.string.download);
		holder.mDownloadBtn.setTextColor(context.getResources().getColor(R.color.downloadbtn_blueword));
		holder.mNumberProgressBar.setVisibility(View.INVISIBLE);
		holder.mDownloadBtn.setVisibility(View.GONE);
		holder.mContentLayout.setVisibility(View.VISIBLE);
		holder.mNumberProgressBar.setTag(null);
		holder.mCheckBox.setVisibility(View.VISIBLE);
		holder.itemOffline_is_done.setVisibility(View.GONE);
	}
	
	final void setLoadingView(final ViewHolder holder, final String mUrl, final String mFileName){
		holder.mDownloadBtn.setVisibility(View.VISIBLE);
		holder.mCheckBox.setVisibility(View.INVISIBLE);
		holder.mDownloadBtn.setText(R.string.cancel);
		holder.mDownloadBtn.setTextColor(context.getResources().getColor(R.color.downloadbtn_blueword));
		// The URL tag is the key every download callback compares against before touching this
		// row.
		holder.mNumberProgressBar.setTag(mUrl);
		holder.mNumberProgressBar.setVisibility(View.VISIBLE);
		// Progress is restored from ProgressBarCache, so a row rebound mid-download shows the
		// current percentage instead of zero.
		holder.mNumberProgressBar.setProgress(ProgressBarCache.getInstance().getPerencet(mUrl));
		holder.mContentLayout.setVisibility(View.INVISIBLE);
		holder.itemOffline_is_done.setVisibility(View.GONE);
	}

	/**
	 * The file-type icon is replaced by whatever SimbaImageLoader renders for the downloaded file
	 * at filePath.
	 */
	private void setLoadfinish(ViewHolder holder, String filePath, String mFileName) {
		holder.mDownloadBtn.setVisibility(View.GONE);
		holder.mCheckBox.setVisibility(View.VISIBLE);
		holder.mNumberProgressBar.setVisibility(View.INVISIBLE);
		holder.mContentLayout.setVisibility(View.VISIBLE);
		holder.mNumberProgressBar.setTag(null);
		holder.itemOffline_is_done.setVisibility(View.VISIBLE);
		SimbaImageLoader.displaySDImgAndApkFile(holder.mFileTypeImg, filePath, mFileName);
	}

	public void download(final ViewHolder holder, final String mUrl, final String mFileName){
		// An empty URL or file name returns without registering anything or changing the row.
		if(TextUtil.isEmpty(mUrl) || TextUtil.isEmpty(mFileName)){
			return;
		}
		// Registering the bar under the URL lets the cache supply the percentage that
		// setLoadingView later restores.
		ProgressBarCache.getInstance().put(holder.mNumberProgressBar, mUrl);
		FileLoader.getInstance().loadFile(holder.mNumberProgressBar, mUrl, mFileName,-1L,new FileLoadingListener() {

			@Override
			public void onLoadingStarted(String fileUrl) {
				Object obj = holder.mNumberProgressBar.getTag();
				// Acts only if this bar is still tagged with the same URL; after recycling the tag
				// is null or another file's URL.
				if(obj!=null&&((String)obj!=null)&&((String) obj).equals(fileUrl))
				{
					setLoadingView(holder, mUrl, mFileName);
				}
			}

			@Override
			public void onLoadingFailed(String fileUrl,String error) {
				Object obj = holder.mNumberProgressBar.getTag();
				if(obj!=null&&(String)obj!=null&&((String) obj).equals(fileUrl))
				{
					setUnLoadView(holder);
	                ToastUtils.display(context, R.string.file_download_fail);
					// Rebinding every row lets each one re-query its file status.
					notifyDataSetChanged();
				}

			}

			@Override
			public void onLoadingComplete(String fileUrl, String filePath) {
				Object obj = holder.mNumberProgressBar.getTag();
				if(obj!=null&&(String)obj!=null&&((String) obj).equals(fileUrl))
				{
					setLoadfinish(holder, filePath, mFileName);
					// The rebind runs showLoadState, which puts each row into the state the loader
					// now reports for its file.
					notifyDataSetChanged();
				}
			}

			@Override
			public void onLoadingCancelled(String fileUrl) {
				Object obj = holder.mNumberProgressBar.getTag();
				if(obj!=null&&(String)obj!=null&&((String) obj).equals(fileUrl))
				{
					setUnLoadView(holder);
				}
			}
		}, new FileLoadingProgressListener()
		{
			@Override
			public void onProgressUpdate(String fileUrl, View view, long current, long total) {
				// The percentage is current times 100 over total, so 512 of 2048 bytes gives 25; a
				// zero total skips the division.
				Object obj = holder.mNumberProgressBar.getTag();
				if(obj!=null&&(String)obj!=null&&((String) obj).equals(fileUrl))
				{
					if(fileUrl!=null&&fileUrl.equals(mUrl))
					{
						if (total != 0) {
							holder.mNumberProgressBar.setProgress((int) (current * 100 / total));
						}
						// When current equals total the whole list is rebound so rows can reflect
						// the finished download.
						if (current == total) {
							notifyDataSetChanged();
						}
					}
					// Re-asserts the tag and the loading layout on each update so the row stays in
					// the loading state while bytes arrive.
					holder.mNumberProgressBar.setTag(fileUrl);
					holder.mNumberProgressBar.setVisibility(View.VISIBLE);
					holder.mContentLayout.setVisibility(View.INVISIBLE);
					holder.mDownloadBtn.setEnabled(true);
					holder.mDownloadBtn.setText(R.string.download_cancel);
				}
			}
		},FileLoaderConfig.offlineOptions);		
	}
	
    /**
     * 使用第三方应用打开文件 <默认在手机接收文件夹中找>
     */
    public void openFile(String mFileName) {

        // The file is looked up in the receive folder; if building the path throws IOException,
        // file stays null and the finally block shows the failure toast.
        File file = null;
        try {
            file = new File(FileHelper.getReceiveFilePath(),
                    mFileName);
        } catch (IOException e) {
			e.printStackTrace();
        } finally {
			if (file != null)
			{
				Intent openIntent = OpenFileUtils.openFile(context, file.getPath());
				context.startActivity(openIntent);
			}else
			ToastUtils.display(context, R.string.openfile_fail);
		}
    }

	  /**
	   * One instance per ViewHolder; setData points it at the file currently bound to that row.
	   */
	  class MyOnClickListener implements View.OnClickListener
	    {
	        private OfflineFile offlineFile;
	        private ViewHolder holder;
	        public MyOnClickListener(ViewHolder holder)
            {
	            this.holder = holder;
	        }
	        public void setData(OfflineFile offlineFile)
	        {
	            this.offlineFile = offlineFile;
	        }
	        @Override
	        public void onClick(View v)
	        {
				if (holder != null && offlineFile != null)
				{
					// A tap on the control area toggles selection in any mode, keeping the
					// checkbox and the set in step and notifying the listener.
					if (v.getId() == R.id.itemOfflinefileadapter_layout_control)
					{
						if (mSelectSet.hasSelect(offlineFile))
						{
							holder.mCheckBox.setChecked(false);
							mSelectSet.remove(offlineFile);
						}
						else
						{
							holder.mCheckBox.setChecked(true);
							mSelectSet.add(offlineFile);
						}
						if (mListener != null)
							mListener.onCheckClick(offlineFile);
					}
					else if (currentMode == 3)
					{
						// In mode 3 a tap anywhere else on the row toggles selection the same way
						// as the control area.
						if (mSelectSet.hasSelect(offlineFile))
						{
							holder.mCheckBox.setChecked(false);
							mSelectSet.remove(offlineFile);
						}
						else
						{
							holder.mCheckBox.setChecked(true);
							mSelectSet.add(offlineFile);
						}
						if (mListener != null)
							mListener.onCheckClick(offlineFile);
					} else{
						// Outside selection mode the tap opens the download activity with the
						// file's path, name, size and session id.
						ActivityUtil.toDownLoadOfflineFileActivity(context, 0L, offlineFile.getFilePath(), offlineFile.getFileName(), offlineFile.getFileSize(), 1, offlineFile.getSessionId(), 1, null);
					}
				}
			}
	    }
	  
	  public interface OnCheckClickListener1{
	        void onCheckClick(OfflineFile file);
	    }
	  
	  /**
	   * The listener is created with its holder, so each row view keeps a single listener for as
	   * long as it exists.
	   */
	  class ViewHolder {
			TextView mFilenameText;
			TextView mFileSenderText;
			TextView mFileTimeText;
			Button mDownloadBtn;
			NumberProgressBar mNumberProgressBar;
			SmoothCheckBox mCheckBox;
			ImageView mFileTypeImg;
			ViewGroup mContentLayout;
			ViewGroup mControlLayout;
			ImageView itemOffline_is_done;
			MyOnClickListener listener = new MyOnClickListener(this);
	    }

	@Override
	public void onClick(View v)
	{
        // Only CheckBox views with an OfflineFile tag are handled; the selection set is toggled
        // and the listener told.
        if(v instanceof CheckBox)
		{
        	if(v.getTag() != null)
			{
        		OfflineFile offlineFile = (OfflineFile) v.getTag();
        		mSelectSet.toggle(offlineFile);
        		if(mListener!=null)
                    mListener.onCheckClick(offlineFile);
        	}
        }
	}
	
	/**
	 * Clearing first and then adding each item leaves the set holding exactly the current list;
	 * the refresh redraws every checkbox.
	 */
	public void onSelectAll(){
		mSelectSet.clear();
        for(OfflineFile bean:offlineFiles){
        	mSelectSet.add(bean);
        }
        notifyDataSetChanged();
	}
	
	public void clearSelected()
	{
		// Empties the selection and rebinds the rows so every checkbox is unchecked.
		mSelectSet.clear();
		notifyDataSetChanged();
	}
}
