/*
 * An ImageView that shows an input level as one of twelve preloaded bitmaps, or a cancel image
 * while cancel mode is on. setVolume maps a volume onto an index between 0 and 11, scaled between
 * the lowest volume seen so far and a fixed maximum of 100. toggleCancel switches between the
 * cancel image and the image for the last level.
 */
package cn.calnotra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.taltafen.oapro.R;

import java.util.ArrayList;

public class VolumeView extends ImageView 
{
	private static final String TAG = "VolumeView";
	
	private final int mMaxVolume = 100;
	/**
	 * Moves only downward, to the smallest volume passed in so far.
	 */
	private double mMinVolume =0;
	
	int mVolume = 0;
	
	public boolean isCancel = false;
	
	/**
	 * Index i holds the amp-i image, and mVolume indexes into it.
	 */
	ArrayList<Bitmap> list=new ArrayList<Bitmap>();
	
	Context mContext = null;
	
	int marginTop=0;
	int marginLeft=0;

	public VolumeView(Context context)
	{
		this(context, null);
		init(context);
	}
	
	public VolumeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 加载各级音量图片
	 * @param context
	 */
	public void init(Context context)
	{
		mContext = context;
		list.add(drawableToBitmap(R.drawable.icon_talk_amp0));
		list.add(drawableToBitmap(R.drawable.icon_talk_amp1));
		list.add(drawableToBitmap(R.drawable.icon_talk_amp2));
		list.add(drawableToBitmap(R.drawable.icon_talk_amp3));
		list.add(drawableToBitmap(R.drawable.icon_talk_amp4));
		list.add(drawableToBitmap(R.drawable.icon_talk_amp5));
		list.add(drawableToBitmap(R.drawable.icon_talk_amp6));
		list.add(drawableToBitmap(R.drawable.icon_talk_amp7));
		list.add(drawableToBitmap(R.drawable.icon_talk_amp8));
		list.add(drawableToBitmap(R.drawable.icon_talk_amp9));
		list.add(drawableToBitmap(R.drawable.icon_talk_amp10));
		list.add(drawableToBitmap(R.drawable.icon_talk_amp11));
	}
	
	
	public Bitmap drawableToBitmap(int id)
	{
		Bitmap  bitmap  = null;
		try 
		{
			// If decoding throws a RuntimeException, a null entry is stored, so the list still
			// holds twelve elements.
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
		} 
		catch (RuntimeException e) 
		{
	        System.gc();
	        bitmap = null;
	    }                           
		
		return bitmap;
	}
	
	/**
	 * 设置是否取消
	 * @param cancel
	 */
	public void toggleCancel(boolean cancel)
	{
		// Repeated calls with the same state are ignored.
		if(isCancel==cancel)
		{
			return ;
		}
		isCancel=cancel;
		
		if(isCancel)
			setImageResource(R.drawable.icon_talk_cancle);
		else{
			setImageBitmap(list.get(mVolume));
		}
	}
	
	/**
	 * 音量变化
	 * @param volume
	 */
	public void setVolume(double volume)
	{
		// While cancelled, mVolume is not updated, so leaving cancel mode shows the last level set
		// before it.
		if ( !isCancel )
        {
			if(volume<mMinVolume)
			{
				mMinVolume = volume;
			}
			if ( mMaxVolume - mMinVolume > 0){
				// Example: with minimum 0, volume 50 gives 50/100*11 = 5.5, truncated to 5; volume
				// 100 gives 11, and anything above 100 is clamped to 11 below.
				mVolume = (int) ( ( volume - mMinVolume ) / ( mMaxVolume - mMinVolume ) * 11);
			}else{
				mVolume = list.size() -1;
			}
			
			if(mVolume>=list.size())
				mVolume=list.size()-1;
			if(mVolume<0)
				mVolume=0;
			
			setImageBitmap(list.get(mVolume));
        }
	}

}
