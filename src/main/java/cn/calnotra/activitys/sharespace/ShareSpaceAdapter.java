/*
 * Binds a list of Clanroom entries (folders and files in a share space) to list rows, and tracks
 * which rows the user has checked in an AdapterSelectSet. getView reuses rows through a ViewHolder
 * and fills in the name, size, time and owner. For a file it asks FileLoader for the download
 * state through showLoadState, and that state picks one of the showUnLoadUI, showLoadingUI or
 * showLoadCompleteUI layouts. Download callbacks update a row only while its progress bar's tag
 * still matches the callback's URL, so recycled rows ignore events meant for earlier items.
 * Checkbox changes update the selection set and, when the context is a ShareSpaceActivity, its
 * count label.
 */
package cn.calnotra.activitys.sharespace;

import android.content.Context;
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
import cn.calnotra.lib.httpinterface.sharespace.Clanroom;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.FileHelper;
import cn.calnotra.util.FileUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.checkbox.SmoothCheckBox;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ShareSpaceAdapter extends BaseAdapter implements SmoothCheckBox.OnCheckedChangeListener,View.OnClickListener {

	
	/**
	 * Kept by reference, not copied; resetData swaps in a new list. It may be null, in which case
	 * getCount reports zero rows.
	 */
	List<Clanroom> mlist_Clanroom = new ArrayList<Clanroom>();
	Context mContext = null;
	private LayoutInflater inflater;
	/**
	 * Can be replaced through setAdapterSelectSet, which lets another owner share the same
	 * selection.
	 */
	private AdapterSelectSet<Clanroom> mSelectSet = new AdapterSelectSet<Clanroom>();
	
	
	public ShareSpaceAdapter(List<Clanroom> mlist_Clanroom, Context mContext) {
		super();
		this.mlist_Clanroom = mlist_Clanroom;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);	
		
		
	}
	
	public void setAdapterSelectSet(AdapterSelectSet<Clanroom> mSelectSet)
	{
		this.mSelectSet = mSelectSet;
	}
	
	public AdapterSelectSet<Clanroom> getAdapterSelectSet()
	{
		return this.mSelectSet;
	}
	
	public void resetData(List<Clanroom> mlist_Clanroom)
	{
		this.mlist_Clanroom = mlist_Clanroom;
		notifyDataSetChanged();
	}
	
	/**
	 * The array is sized to the current selection count before getSelects fills it.
	 */
	public Clanroom[] getSelect(){
		 Clanroom[] array = new Clanroom[mSelectSet.getSize()];
		 return mSelectSet.getSelects(array);
	}	
	
	@Override
	public int getCount() {
		// With a null list this returns 0, so getView, which does not check for null, is never
		// called.
		return mlist_Clanroom == null ? 0 : mlist_Clanroom.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist_Clanroom == null ? null : mlist_Clanroom.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change when resetData reorders the list.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// One row layout for all items means any recycled convertView can be rebound to any
		// position.
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final Clanroom clanroom = mlist_Clanroom.get(position);
		if(convertView != null){
			// A recycled row already holds the views looked up the first time it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}else{
			convertView = inflater.inflate(R.layout.item_sharespaceadapter, parent, false);
			holder = new ViewHolder();
			holder.img_is_down = (ImageView)convertView.findViewById(R.id.itemOffline_is_done);
			holder.rightLayout = (ViewGroup)convertView.findViewById(R.id.sharespaceadapter_layout_right);
			holder.tv_filename		=(TextView) convertView.findViewById(R.id.sharespaceadapter_tv_filename);
			holder.tv_filesize		=(TextView) convertView.findViewById(R.id.sharespaceadapter_tv_filesize);
			holder.tv_filetime		=(TextView) convertView.findViewById(R.id.sharespaceadapter_tv_time);
			holder.tv_username		=(TextView) convertView.findViewById(R.id.sharespaceadapter_tv_username);
			holder.downloadBtn	=(Button)	convertView.findViewById(R.id.sharespaceadapter_btn_control);
			holder.checkbox  =(SmoothCheckBox) convertView.findViewById(R.id.sharespaceadapter_checkbox);
			holder.view_arrow = convertView.findViewById(R.id.sharespaceadapter_view_arrow);
			holder.contentLayout  = (ViewGroup) convertView.findViewById(R.id.sharespace_item_content_layout);
			holder.img_fileTypeImg = (ImageView)convertView.findViewById(R.id.sharespaceadapter_iv_fileTypeImg);
			holder.mNumberProgressBar= (NumberProgressBar)convertView.findViewById(R.id.sharespaceadapter_pbar_loading);
			final ViewHolder holder1 = holder;
			// Set once per inflated row. Toggling the box fires onCheckedChanged, because binding
			// reinstalls this adapter as the listener.
			holder.rightLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder1.checkbox.setChecked(!holder1.checkbox.isChecked());					
				}
			});
			convertView.setTag(holder);
		}
		holder.tv_filename.setText(clanroom.objRealName);
		if(clanroom.isDir()){
			holder.tv_filesize.setText(R.string.folder);
			holder.view_arrow.setVisibility(View.VISIBLE);
		}else{
			holder.tv_filesize.setText(""+ FileUtils.getFileSize(clanroom.objsize));
			holder.view_arrow.setVisibility(View.GONE);
		}
		
		holder.tv_filetime.setText(clanroom.showTime);
		// Shows the department and the user name in parentheses. The text is passed through
		// Html.fromHtml, so any markup in those fields is interpreted.
		holder.tv_username.setText(Html.fromHtml(String.format("来自 %s(%s)",clanroom.departName,clanroom.user_name)));
		
		holder.checkbox.setTag(clanroom);		
		// The listener is removed while the box is set from the selection set. Otherwise binding
		// would fire onCheckedChanged and toggle the item a second time.
		holder.checkbox.setOnCheckedChangeListener(null);
		if(this.mSelectSet.hasSelect(clanroom) ){
			holder.checkbox.setChecked(true);
		}else{
			holder.checkbox.setChecked(false);
		}
		holder.checkbox.setOnCheckedChangeListener(this);
		final ViewHolder holder1 = holder;
		// Cancels any download for this URL, unchecks the row and removes the item from the
		// selection.
		holder.downloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FileLoader.getInstance().cancelFileDownload(clanroom.downUrl);
				holder1.checkbox.setChecked(false);
				mSelectSet.remove(clanroom);
			}
		});
		
		// For files, the visibility of the checkbox and progress bar is decided later by the
		// state-specific show*UI methods. Folders hide both here, so a recycled file row cannot
		// leave them showing.
		if(!clanroom.isDir()){
			holder.img_is_down.setVisibility(View.INVISIBLE);
			holder.downloadBtn.setVisibility(View.VISIBLE);
			int typeres  = FileHelper.analyzeFileTypeImgResource(clanroom.objRealName);
			holder.img_fileTypeImg.setImageResource(typeres);
			holder.view_arrow.setVisibility(View.INVISIBLE);
			
			showLoadState(holder, clanroom.downUrl, clanroom.objRealName);
			
		}else{
			holder.img_is_down.setVisibility(View.VISIBLE);
			holder.downloadBtn.setVisibility(View.INVISIBLE);
			holder.checkbox.setVisibility(View.INVISIBLE);
			holder.view_arrow.setVisibility(View.VISIBLE);
			holder.mNumberProgressBar.setTag(null);//是下个将显示的对象，丢弃上个的进度
			holder.mNumberProgressBar.setVisibility(View.INVISIBLE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.img_fileTypeImg.setImageResource(FileHelper.analyzeFileTypeImgResByType(1));
			
		}
		
		// One listener is shared by the row, the icon and the content area. Folders open a nested
		// share-space view using clan_id and f_id, and files open the download screen with the
		// item's URL, size and group data.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				if(clanroom != null && clanroom.isDir()){//文见夹的处理
					ActivityUtil.toShareSpaceActitivty(mContext,clanroom.clan_id,clanroom.f_id,clanroom.objRealName);
				}else{
					ActivityUtil.toDownLoadFileActivity(mContext,clanroom.downUrl, clanroom.objRealName, clanroom.objsize, 2, clanroom.clan_id,clanroom.grouptype,clanroom);
				}				
			}
		};
		
		convertView.setOnClickListener(onClickListener);		
		//这两个的点击会被convertView包含  所以会重复调用
		holder.img_fileTypeImg.setOnClickListener(onClickListener);
		holder.contentLayout.setOnClickListener(onClickListener);
		return convertView;
	}	
	
	protected static class ViewHolder{
		ImageView img_is_down;
		ImageView img_fileTypeImg;
		ViewGroup contentLayout;
		ViewGroup rightLayout;
		TextView  tv_filename;
		TextView  tv_filesize;
		TextView  tv_filetime;
		TextView  tv_username;
		Button	downloadBtn;
		View view_arrow;
		SmoothCheckBox checkbox;
		NumberProgressBar mNumberProgressBar;
	}

	/**
	 * Restores the percentage from ProgressBarCache, so a row rebound mid-download does not jump
	 * back to zero. It hides the content and checkbox, leaving the cancel button and the bar.
	 */
	private void showLoadingUI(final ViewHolder holder, String url) {
		holder.downloadBtn.setEnabled(true);
		holder.downloadBtn.setText(R.string.download_cancel);
		holder.downloadBtn.setTextColor(mContext.getResources().getColor(R.color.downloadbtn_blueword));
		holder.mNumberProgressBar.setVisibility(View.VISIBLE);
		holder.mNumberProgressBar.setProgress(ProgressBarCache.getInstance().getPerencet(url));
		holder.contentLayout.setVisibility(View.INVISIBLE);
		holder.checkbox.setVisibility(View.INVISIBLE);
		holder.img_is_down.setVisibility(View.INVISIBLE);
	}

	/**
	 * Used when no download has started or one has failed. The checkbox is shown so the file can
	 * be selected, and clearing the tag stops late callbacks from an earlier URL.
	 */
	private void showUnLoadUI(final ViewHolder holder, String url) {
		holder.downloadBtn.setEnabled(true);
		holder.downloadBtn.setText(R.string.download);
		holder.downloadBtn.setTextColor(mContext.getResources().getColor(R.color.downloadbtn_blueword));
		holder.mNumberProgressBar.setVisibility(View.INVISIBLE);
		holder.contentLayout.setVisibility(View.VISIBLE);
		holder.mNumberProgressBar.setTag(null);//是下个将显示的对象，丢弃上个的进度
		holder.mNumberProgressBar.setProgress(ProgressBarCache.getInstance().getPerencet(url));
		holder.downloadBtn.setVisibility(View.INVISIBLE);
		
		holder.checkbox.setVisibility(View.VISIBLE);
		holder.img_is_down.setVisibility(View.INVISIBLE);
	}

	
	/**
	 * SimbaImageLoader replaces the file-type icon with one drawn from the local file path.
	 */
	private void showLoadCompleteUI(final ViewHolder holder, String filePath,String fileName) {
		holder.downloadBtn.setEnabled(true);
		holder.downloadBtn.setText(R.string.open);
		holder.downloadBtn.setTextColor(mContext.getResources().getColor(R.color.downloadbtn_blueword));
		holder.mNumberProgressBar.setVisibility(View.INVISIBLE);
		holder.contentLayout.setVisibility(View.VISIBLE);
		holder.mNumberProgressBar.setTag(null);//是下个将显示的对象，丢弃上个的进度
		SimbaImageLoader.displaySDImgAndApkFile(holder.img_fileTypeImg, filePath, fileName);
		
		holder.checkbox.setVisibility(View.VISIBLE);
		holder.downloadBtn.setVisibility(View.INVISIBLE);
		holder.img_is_down.setVisibility(View.VISIBLE);
	}
	
	/**
	 * FileLoader reports the file's current state through exactly one of these callbacks, each of
	 * which selects the matching layout for this holder.
	 */
	private void showLoadState(final ViewHolder holder,final String mUrl,final String mFileName) {
		FileLoader.getInstance().fileLoadStatusCallBack(FileLoaderConfig.shareSpaceOptions,
				mUrl, 
				mFileName, 
				new FileLoadStatusListener(){

					@Override
					public void onUnStart() {
						showUnLoadUI(holder, mUrl);
					}

					@Override
					public void onAlreadyExists(String filepath) {
						showLoadCompleteUI(holder,filepath,mFileName);
					}

					@Override
					public void onFileWaitLoading() {
						// A waiting or running download goes through download() again with this
						// row's holder. That puts this bar into ProgressBarCache under the URL and
						// passes it to loadFile, so progress can reach the newly bound row.
						download(holder,mUrl,mFileName);
						showLoadingUI(holder, mUrl);		
					}

					@Override
					public void onFileLoading() {
						download(holder,mUrl,mFileName);
						showLoadingUI(holder, mUrl);		
					}

					@Override
					public void onSdCardIsNotExist() {
						// Only the button and the bar are changed. Other views keep whatever the
						// previous binding left on them.
						holder.downloadBtn.setEnabled(false);
						holder.mNumberProgressBar.setVisibility(View.INVISIBLE);
						holder.mNumberProgressBar.setTag(null);					
					}
			
		});
	}

	public void download(final ViewHolder holder,final  String mUrl,final String mFileName) {
		// An empty URL or name skips caching and loading entirely.
		if (TextUtil.isEmpty(mUrl) || TextUtil.isEmpty(mFileName)) {
			return;
		}
		ProgressBarCache.getInstance().put(holder.mNumberProgressBar, mUrl);
		FileLoader.getInstance().loadFile(holder.mNumberProgressBar,mUrl,mFileName,-1,
				new FileLoadingListener() {

					@Override
					public void onLoadingStarted(String fileUrl) {
						// A recycled row has a different tag or none at all, so the equality check
						// drops this event.
						Object o = holder.mNumberProgressBar.getTag();
						if(o != null){//防止复用造成的UI 问题
							String tagUrl = (String)o;
							if(tagUrl !=null && tagUrl.equals(fileUrl)){
								holder.mNumberProgressBar.setProgress(0);
								showLoadingUI(holder, mUrl);
								// Forces a rebind, which runs showLoadState again for every
								// visible row.
								notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onLoadingFailed(String fileUrl, String error) {
						Object o = holder.mNumberProgressBar.getTag();
						if(o != null){//防止复用造成的UI 问题
							String tagUrl = (String)o;
							if(tagUrl !=null && tagUrl.equals(fileUrl)){
								holder.mNumberProgressBar.setProgress(0);
								showUnLoadUI(holder, mUrl);
								ToastUtils.display(mContext, R.string.file_download_fail);
								notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onLoadingComplete(String fileUrl, String filePath) {
						Object o = holder.mNumberProgressBar.getTag();
						if(o != null){//防止复用造成的UI 问题
							String tagUrl = (String)o;
							if(tagUrl !=null && tagUrl.equals(fileUrl)){
								holder.mNumberProgressBar.setProgress(0);
								showLoadCompleteUI(holder, filePath, mFileName);
								notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onLoadingCancelled(String fileUrl) {
						Object o = holder.mNumberProgressBar.getTag();
						if(o != null){//防止复用造成的UI 问题
							String tagUrl = (String)o;
							if(tagUrl !=null && tagUrl.equals(fileUrl)){
								// The layout itself is not changed here. It is left to the rebind,
								// where showLoadState picks the state again.
								holder.mNumberProgressBar.setProgress(0);				
								notifyDataSetChanged();
							}
						}
					}	
					
				},new FileLoadingProgressListener() {
					
					@Override
					public void onProgressUpdate(String fileUrl, View view, long current, long total) {
						// Long arithmetic gives a whole percentage. For example, 512 of 2048 bytes
						// gives 51200/2048 = 25. When the total is 0 the event is skipped, which
						// avoids dividing by zero.
						if(view !=null && view instanceof NumberProgressBar && total !=0){
							((NumberProgressBar)view).setProgress((int)(current*100/total));
						}
					}
				},FileLoaderConfig.shareSpaceOptions);
	}

	@Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
		// The tag is the Clanroom set during binding. An untagged box changes nothing.
		if(checkBox.getTag() !=null){
			Clanroom clanroom = (Clanroom)checkBox.getTag();
			this.mSelectSet.toggle(clanroom);
        	 if(mContext instanceof ShareSpaceActivity){
        		 ShareSpaceActivity ssActivity = (ShareSpaceActivity)mContext;
        		 ssActivity.setRightText(mSelectSet.getSize());
        	 }
		}
		
	}

	@Override
	public void onClick(View v) {
		// Acts only on CheckBox views that carry a Clanroom tag while the context is a
		// ShareSpaceActivity. It updates the selection and the count label the same way
		// onCheckedChanged does.
		if(v instanceof CheckBox ){
			if(v.getTag() !=null && mContext instanceof ShareSpaceActivity ){
				Clanroom  clanroom = (Clanroom) v.getTag();
				this.mSelectSet.toggle(clanroom);
	        	 ShareSpaceActivity ssActivity = (ShareSpaceActivity)mContext;
        		 ssActivity.setRightText(mSelectSet.getSize());
			}
		}
		
	}
	
	/**
	 * Does not refresh the list, so the caller must call notifyDataSetChanged for the checkboxes
	 * to clear on screen.
	 */
	public void clearSelect(){
		if(this.mSelectSet != null){
			 this.mSelectSet.clear();
		}
	}

	
	/**
	 * Rebuilds the selection from every item in the list. The rebind then checks each box with its
	 * listener removed, so no toggles fire. The activity's count label is not updated here.
	 */
	public void addAllSelect(){
		this.mSelectSet.clear();
		for(Clanroom  clanroom:this.mlist_Clanroom){
			this.mSelectSet.add(clanroom);
		}
		notifyDataSetChanged();
	}
	
}
