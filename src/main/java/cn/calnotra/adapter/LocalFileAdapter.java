/*
 * Lists local files and folders and lets the user select up to 20 files. The selection is kept as
 * absolute paths in mSelectSet, not as positions, so it survives scrolling and resetData. Each
 * change made through the row, the checkbox or the select-all calls localLayout.setSelectedSize()
 * so the layout can update its count. Tapping a folder always opens it through
 * localLayout.resetPhoneFiles. Tapping a file opens it, except in mode 3, where the tap toggles
 * the file's selection just like its checkbox.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.offlinefile.LocalLayout;
import cn.calnotra.file.loader.disc.DiscUtil;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.FileHelper;
import cn.calnotra.util.FileUtils;
import cn.calnotra.util.OpenFileUtils;
import cn.calnotra.util.ToastUtils;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.util.List;

/**
 * @description:脱机文件适配器
 */
public class LocalFileAdapter extends BaseAdapter implements View.OnClickListener {

	List<File> files = null;

	Context context;
	LayoutInflater inflater;

	/**
	 * 当前模式
	 */
	public int currentMode = 2;

	//可以选择的最大文件数量
	private final int maxSelectedCount = 20;

	/**
	 * 脱机布局
	 */
	LocalLayout localLayout;

	//选中集合
	private AdapterSelectSet<String> mSelectSet = new AdapterSelectSet<String>();

	/**
	 * Keeps the caller's list reference as given; resetData later swaps it for another.
	 */
	public LocalFileAdapter(Context context, List<File> files, LocalLayout localLayout) {
		super();
		this.context = context;
		this.files = files;
		this.localLayout = localLayout;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.size();
	}

	/**
	 * 清空所有选择
	 */
	public void clearSelected(){
		// Unlike clearSelectAll, this neither redraws rows nor updates the layout's count.
		mSelectSet.clear();
	}

	/**
	 * The selection is not cleared, so paths picked in the previous folder still count toward the
	 * limit of 20.
	 */
	public void resetData(List<File> files){
		this.files = files;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end, or a null list, give null instead of throwing.
		return files != null && files.size() > position ? files.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final File file = files.get(position);
		final ViewHolder holderForClick;
		if (convertView != null) {
			holderForClick = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_localfileadapter, parent, false);
			holderForClick = new ViewHolder();
			holderForClick.tv_filename = (TextView) convertView.findViewById(R.id.itemLocalfileadapter_tv_filename);
			holderForClick.tv_filesize = (TextView) convertView.findViewById(R.id.itemLocalfileadapter_tv_filesize);
			holderForClick.mFileTypeImg = (ImageView) convertView.findViewById(R.id.itemLocalfileadapter_iv_fileTypeImg);
			holderForClick.mCheckbox  = (CheckBox) convertView.findViewById(R.id.itemLocalfileadapter_iv_fileIsSelected);
			convertView.setTag(holderForClick);
		}
		// In this mode, DiscUtil turns the cached file into its real name for display.
		if (localLayout.isOnlyShowAppRecFile) {
			holderForClick.tv_filename.setText(DiscUtil.getCacheFileRealName(file));
		} else {
			holderForClick.tv_filename.setText(file.getName());
		}
		// Folders get a fixed icon; files first get an icon chosen from the name, which the loader
		// may then replace with an image or apk preview.
		if(file.isDirectory()){
			holderForClick.mFileTypeImg.setImageResource(R.drawable.i_common_filetype_dir_big);
			holderForClick.tv_filesize.setVisibility(View.GONE);
		}else{
			int typeres = FileHelper.analyzeFileTypeImgResource(file.getName());
			holderForClick.mFileTypeImg.setImageResource(typeres);
			SimbaImageLoader.displaySDImgAndApkFile(holderForClick.mFileTypeImg, file.getAbsolutePath(), file.getName());
		}
		// Size is hidden for folders and empty files, so a 0-byte file shows no size text.
		if (file.length() > 0 && !file.isDirectory()) {
			holderForClick.tv_filesize.setVisibility(View.VISIBLE);
			holderForClick.tv_filesize.setText(FileUtils.getFileSize(file.length()));
		} else {
			holderForClick.tv_filesize.setVisibility(View.GONE);
		}

		// Recycled rows carry the old check state, so it is set again from the path set each time.
		if(!file.isDirectory()){
			holderForClick.mCheckbox.setVisibility(View.VISIBLE);

			if (mSelectSet.hasSelect(file.getAbsolutePath())) {
				holderForClick.mCheckbox.setChecked(true);
			}else{
				holderForClick.mCheckbox.setChecked(false);
			}
		}else{
			holderForClick.mCheckbox.setVisibility(View.GONE);
		}

		// The tag lets the shared onClick below find which file the checkbox belongs to.
		holderForClick.mCheckbox.setTag(file);
		holderForClick.mCheckbox.setOnClickListener(this);

		// A new listener is attached on each bind so it holds this row's file and holder.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!file.isDirectory() && currentMode != 3) {
					OpenFileUtils.openFileIntent(context, file);
				} else {
					if (file.isDirectory()) {
						localLayout.resetPhoneFiles(file);
					}else{
						//管理模式下
						if(mSelectSet.hasSelect(file.getAbsolutePath())){
							holderForClick.mCheckbox.setChecked(false);
							mSelectSet.remove(file.getAbsolutePath());
						}else{
							// With 20 paths already selected, a 21st tap shows the toast and
							// returns before setSelectedSize, so nothing changes.
							if (mSelectSet.getSize() < maxSelectedCount) {
								holderForClick.mCheckbox.setChecked(true);
								mSelectSet.add(file.getAbsolutePath());
							}else{
								ToastUtils.display(context, "超过最大选择数");
								return;
							}
						}
						localLayout.setSelectedSize();
					}
				}
			}
		});
		return convertView;
	}


	@Override
	public void onClick(View v) {
		// By the time this runs the CheckBox has already flipped itself, so at the limit it is
		// forced back to unchecked; otherwise the set is toggled to match.
		if (v instanceof CheckBox) {
			if (v.getTag() == null) {
				return;
			}
			File file = (File) v.getTag();
			if (!mSelectSet.hasSelect(file.getAbsolutePath()) && mSelectSet.getSize() >= maxSelectedCount) {
				((CheckBox) v).setChecked(false);
				ToastUtils.display(context, "超过最大选择数");
				return;
			}
			mSelectSet.toggle(file.getAbsolutePath());
			localLayout.setSelectedSize();
		}
	}

	public static class ViewHolder {
		TextView tv_filename;
		TextView tv_filesize;
		TextView tv_filedis;
		Button		downloadBtn;
		NumberProgressBar mNumberProgressBar;
		ImageView	mFileTypeImg;
		CheckBox	mCheckbox;
	}

	/**
	 * 全选
	 */
	public void onSelectAll() {
		// Rebuilds the selection from scratch with every non-directory file in the current list,
		// then updates the count and redraws the rows.
		mSelectSet.clear();
		for (File file : files) {
			if(!file.isDirectory()){
				mSelectSet.add(file.getAbsolutePath());
			}
		}
		localLayout.setSelectedSize();
		notifyDataSetChanged();
	}

	/**
	 * Empties the selection, redraws rows so every checkbox clears, and updates the layout's
	 * count.
	 */
	public void clearSelectAll(){
		mSelectSet.clear();
		notifyDataSetChanged();
		localLayout.setSelectedSize();
	}

	/**
	 * 获取用户选择的内容
	 * @return
	 */
	public String[] getSelects(){
		// The array is sized to the current count, so getSelects fills it exactly with the
		// selected absolute paths.
		String[] array = new String[mSelectSet.getSize()];
		return mSelectSet.getSelects(array);
	}
	/**
	 * 获取选择的个数
	 * @return
     */
	public int getSelectedSize(){
		// Counts the paths held, including any picked before the last resetData.
		return mSelectSet.getSize();
	}
}
