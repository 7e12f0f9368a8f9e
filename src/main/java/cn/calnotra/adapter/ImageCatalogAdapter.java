/*
 * Shows the phone's image folders as list rows. setList copies the given catalogs into a list the
 * adapter owns. getView then builds or recycles a row whose holder caches three views, and fills
 * in the folder name, an image count from PhoneImageData and a thumbnail loaded by
 * SimbaImageLoader.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.multimediaimage.ImageCatalogBean;
import cn.calnotra.multimediaimage.PhoneImageData;

import java.util.ArrayList;
import java.util.List;

public class ImageCatalogAdapter extends BaseAdapter
{
	private List<ImageCatalogBean> mList = null;
	private Context mContext;
	
	public ImageCatalogAdapter(Context context)
	{
		this.mContext = context;
	}
	
	/**
	 * Copies into the adapter's own list, and null input just empties it; nothing here refreshes
	 * the view, so the caller has to call notifyDataSetChanged.
	 */
	public void setList(List<ImageCatalogBean> list)
	{
		if(mList == null)
		{
			mList= new ArrayList<ImageCatalogBean>();
		}else
		{
			mList.clear();
		}
		
		if(list != null)
		{
			mList.addAll(list);
		}
	}
	
	@Override
	public int getCount()
	{
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList == null ? null : position < mList.size() ? mList.get(position) : mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HolderView hold = null;
		// The holder stored in the tag means recycled rows skip findViewById, and new rows look up
		// each view only once.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_imagecatalog_item, null);
			hold = new HolderView();
			hold.mFileNameText = (TextView) convertView.findViewById(R.id.imagecatalog_item_text_filename);
			hold.mFileCountText = (TextView) convertView.findViewById(R.id.imagecatalog_item_text_count);
			hold.mImage = (ImageView) convertView.findViewById(R.id.imagecatalog_item_img_face);
			convertView.setTag(hold);
		}
		else
		{
			hold = (HolderView) convertView.getTag();
		}
		ImageCatalogBean mImageCatalog = mList.get(position);
		// A null entry leaves a recycled row showing its previous folder.
		if(mImageCatalog != null)
		{
			// The count is looked up by folder name and wrapped in parentheses, so 12 images show
			// as "(12)".
			hold.mFileCountText.setText(String.format("(%s)", PhoneImageData.getInstance().getImageCount(mImageCatalog.mFileName)));
			
			hold.mFileNameText.setText(mImageCatalog.mFileName);
			// The thumbnail comes from the catalog's image path on storage, decoded with the
			// lower-quality options.
			SimbaImageLoader.displaySDImage(hold.mImage, mImageCatalog.mImagePath, ImageConfig.inferiorOptions);
		}
		return convertView;
	}
	
	/**
	 * Holds the row's views so that getView can reuse them.
	 */
	class HolderView
	{
		ImageView mImage;
		TextView mFileNameText;
		TextView mFileCountText;
	}

}
