/*
 * Shows the image URLs that PhoneImageData holds for the folder named in the "filename" extra, as
 * a grid, and toggles a URL in the shared selection when its cell is tapped. Each cell's
 * ImageOnClickListener toggles the selection, updates the cell's check overlay, and reports
 * through ImageSelectChangeListener so the activity refreshes its preview and confirm buttons.
 * Preview opens PreviewImageActivity on the selected URLs. A RESULT_OK from that screen, or
 * confirming with a non-empty selection, ends this activity with RESULT_OK. onResume and onRestart
 * redraw the buttons and cells because the preview screen can change the selection.
 */
package cn.calnotra.multimediaimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.fileexplorer.Utils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.GifDrawableDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class SelectImageActivity extends SimbaHeaderActivity implements View.OnClickListener{

	protected GridView mGridView = null;
	protected Button mPreviewBtn;
	protected Button mSureBtn;

	/**
	 * Folder name taken from the Intent; it is used both to look up URLs and, after filtering, as
	 * the title.
	 */
	protected String mFilename = null;
	
	protected String[] mImageUrls;
	protected ImageAdapter mImageAdapter;
	
	protected DisplayImageOptions options;
	
	protected ImageSelectChangeListener mImageSelectChangeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_selectimage);
		// initData sets the adapter on mGridView, so initComponent must run first;
		// initComponentValue reads mFilename, which initData sets.
		initComponent();
		initEvent();
		initData();
		initComponentValue();
		this.setNoSwipBackEnabled();
		isAutoLink = false ;
	}
    
    @Override
	protected void initComponentValue() {
    	mTitleText.setText(TextUtil.getFliteStr(mFilename));
	}
	
	@Override
	protected void initComponent(){
	    super.initComponent();
	    mGridView = (GridView)findViewById(R.id.selectimage_grid);
        mPreviewBtn = (Button)findViewById(R.id.selectimage_btn_preview);
        mSureBtn = (Button)findViewById(R.id.selectimage_btn_sure);
        
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_download) // resource or drawable 默认图片
		.showImageForEmptyUri(R.drawable.image_download) // resource or drawable
		.showImageOnFail(R.drawable.image_download) // resource or drawable
		.cacheInMemory(true) // 默认false
		.cacheOnDisk(true) // 默认false
		.displayer(new GifDrawableDisplayer(false))
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565) // 默认Bitmap.Config.ARGB_8888
		.build(); // 创建配置过得DisplayImageOption对象
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The selection may have changed in PreviewImageActivity, so the buttons and the cell
		// overlays are redrawn.
		displaySelectImageCount();
		mImageAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		displaySelectImageCount();
		mImageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * In single-select mode only the label is set here. Otherwise a selection of 3 shows
	 * "<label>(3)" and enables the button, while zero shows the plain label and disables it. In
	 * both modes the preview button is enabled only when the count is above zero.
	 */
	public void displaySelectImageCount(){
		int size = PhoneImageData.getInstance().getSelectUrlCount();
		String sureText;
		if(PhoneImageData.getInstance().getSelectType()==0)
        	sureText = getString(R.string.send);
        else
        	sureText = getString(R.string.ok);
		
		if(PhoneImageData.getInstance().isSingleSelect()){
			mSureBtn.setText(sureText);
		}else{
			if(size>0){
				mSureBtn.setText(String.format("%s(%s)", sureText, PhoneImageData.getInstance().getSelectUrlCount()));
				mSureBtn.setEnabled(true);
			}else{
				mSureBtn.setText(sureText);
				mSureBtn.setEnabled(false);
			}
		}

		if(size>0){
			this.mPreviewBtn.setEnabled(true);
		}else{
			this.mPreviewBtn.setEnabled(false);
		}
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		// Called by a cell's listener after each toggle that succeeds.
		mImageSelectChangeListener = new ImageSelectChangeListener(){
			@Override
			public void changeSelectStatus(String url){
				displaySelectImageCount();
			}
		};
		
		applyScrollListener();
		
		mPreviewBtn.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
	}

	private void applyScrollListener(){
		// Image loading pauses while the grid is dragged, but keeps going during a fling.
		final boolean pauseOnScroll = true; 
		final boolean pauseOnFling = false; 
		final PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);

		mGridView.setOnScrollListener(listener);
	}
	
	protected void initData(){
		mFilename = this.getIntent().getStringExtra("filename");
		// May be null; getCount treats null as an empty grid.
		mImageUrls = PhoneImageData.getInstance().getImageUrls(mFilename);
		
		mImageAdapter = new ImageAdapter();
		mGridView.setAdapter(mImageAdapter);
	}

	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private int gridSize=0;
		private AbsListView.LayoutParams gridItemParams;

		/**
		 * Square cells for four columns with five margins, the two edges plus three gaps. For
		 * example, width 1080 and margin 16 give (1080 - 80) / 4 = 250 px.
		 */
		ImageAdapter() {
			inflater = LayoutInflater.from(getActivity());
			
			//重设GRID 的大小
	    	int width = Utils.getScreenWidth(getActivity());
	    	//获取itemgrid 的间隔  四边
	    	int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.view_8dp);
	    	
	    	
	    	gridSize = (width - margin*(5))/4;
			gridItemParams = new AbsListView.LayoutParams(gridSize,gridSize);
		}

		@Override
		public int getCount() {
			return mImageUrls == null ? 0 : mImageUrls.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// Recycled views reuse their holder and its one listener instance, which is rebound
			// below.
			if (convertView == null) {
				view = inflater.inflate(R.layout.adapter_selectimage_item, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.rootLayout = view.findViewById(R.id.layout_root);
				holder.imageView = (ImageView) view.findViewById(R.id.select_img);
				holder.checkbox = (LinearLayout) view.findViewById(R.id.checkView);
				holder.mOnClickListener = new ImageOnClickListener();
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.rootLayout.setOnClickListener(holder.mOnClickListener);
			holder.checkbox.setOnClickListener(holder.mOnClickListener);
			view.setOnClickListener(holder.mOnClickListener);
			
			holder.rootLayout.setLayoutParams(gridItemParams);
			
			ImageLoader.getInstance().displayImage(mImageUrls[position], holder.imageView, options);
			// Rebinding is needed because a recycled view keeps its old listener; without it, a
			// tap would toggle the image that cell showed before.
			holder.mOnClickListener.setSelectStatusImageView(holder.checkbox, mImageUrls[position]);
			
			//设置选取状态
			if (PhoneImageData.getInstance().hasSelectImageUrl(mImageUrls[position])) {
				holder.checkbox.setVisibility(View.VISIBLE);
			} else {
				holder.checkbox.setVisibility(View.GONE);
			}
			return view;
		}
	}

	static class ViewHolder {
		View rootLayout;
		ImageView imageView;
		LinearLayout checkbox;
		ImageOnClickListener mOnClickListener;
	}

	class ImageOnClickListener implements View.OnClickListener {
		LinearLayout selectStatusImageView; 
		String url;

		public void setSelectStatusImageView(LinearLayout checkView, String url){
			this.selectStatusImageView = checkView;
			this.url = url;
		}

		@Override
		public void onClick(View v){
			// Stays null until setSelectStatusImageView binds the cell.
			if(selectStatusImageView!=null){
				
				//判断选中图片张数是否大于最大值
				boolean toggled=PhoneImageData.getInstance().toggleImageUrl(url);
				// A false return from the toggle shows a toast about the per-send image limit. The
				// overlay is then redrawn from the actual stored state, and the change listener
				// fires only when the toggle succeeded.
				if(!toggled){
					ToastUtils.display(getActivity(), "一次最多只能发送"+8+"张图片!");
				}
				
				if (PhoneImageData.getInstance().hasSelectImageUrl(url)) {
					selectStatusImageView.setVisibility(View.VISIBLE);
				} else {
					selectStatusImageView.setVisibility(View.GONE);
				}
				
				if(toggled){
					if(mImageSelectChangeListener!=null)
						mImageSelectChangeListener.changeSelectStatus(url);
				}
			}
		}

	}
	
	@Override
	public void onClick(View arg0){
		switch(arg0.getId()){
			case R.id.selectimage_btn_preview:
				String[] imgUrls=PhoneImageData.getInstance().getSelectImageUrls();
				if(imgUrls!=null&&imgUrls.length>0){
					Intent intent = new Intent(this, PreviewImageActivity.class);
					intent.putExtra(PreviewImageActivity.IMAGE_URLS, imgUrls);
					// The preview shows the original-size controls only when the select type is 0.
					intent.putExtra("Original",PhoneImageData.getInstance().getSelectType()==0);
					// onActivityResult ignores the request code and reacts only to RESULT_OK.
					startActivityForResult(intent, 0);
				}
				break;
			case R.id.selectimage_btn_sure:
				if(PhoneImageData.getInstance().getSelectUrlCount()>0){
					setResult(Activity.RESULT_OK);
			        super.finish();
				}
				
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a confirmation from the preview on to this activity's caller; any other result
		// keeps the picker open.
		if(resultCode==Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	interface ImageSelectChangeListener{
		public void changeSelectStatus(String url);
	}

}
