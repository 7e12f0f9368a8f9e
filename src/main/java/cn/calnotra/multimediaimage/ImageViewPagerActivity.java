/*
 * Shows a list of image URLs in a full-screen black pager that opens at the image given by the
 * imgUrl extra. One ImageView per page is created and loaded through ImageLoader, and tapping any
 * page closes the activity.
 */
package cn.calnotra.multimediaimage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.view.HackyViewPager;

/**
 * 左右滑动查看会话中的所有图片，从"imgUrl"这一张开始；点击图片关闭
 */
public class ImageViewPagerActivity extends SimbaBaseActivity {

	private String[] mImgUrls;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pager is the whole content view, so no layout file is used.
		HackyViewPager viewPager = new HackyViewPager(this);
		viewPager.setBackgroundColor(Color.BLACK);
		setContentView(viewPager);
		// While loading, a placeholder is shown. An empty URL or a failed load shows the failure
		// image. Loaded images are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_download)
				.showImageForEmptyUri(R.drawable.pic_failed).showImageOnFail(R.drawable.pic_failed)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// The list is read from the imgUrlS extra, and the starting image from imgUrl.
		mImgUrls = getIntent().getStringArrayExtra("imgUrlS");
		String imgUrl = getIntent().getStringExtra("imgUrl");
		if (mImgUrls == null) {
			// With no list, a single imgUrl becomes the only page. With neither extra, the pager
			// has no pages.
			mImgUrls = imgUrl == null ? new String[0] : new String[]{imgUrl};
		}
		viewPager.setAdapter(new ImagePagerAdapter());
		// Moves to the first URL equal to imgUrl. If none matches, the pager stays at page 0.
		for (int i = 0; i < mImgUrls.length; i++) {
			if (mImgUrls[i] != null && mImgUrls[i].equals(imgUrl)) {
				// Passing false jumps to the page without a scroll animation.
				viewPager.setCurrentItem(i, false);
				break;
			}
		}
	}

	/**
	 * Reads mImgUrls directly, so the page count always matches the array.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImgUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView, so a view matches only itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is built for every page that is created, and it fills the page with
			// the image scaled to fit.
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(mImgUrls[position], imageView, mOptions);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view returned by instantiateItem for this page.
			container.removeView((View) object);
		}
	}
}
