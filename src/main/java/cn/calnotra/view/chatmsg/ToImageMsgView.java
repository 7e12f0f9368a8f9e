/*
 * Displays an image the user sent, loading either a local file directly or a remote URL with a
 * progress indicator. displayMseeageImage picks the source from the first message item and sizes
 * the image view from cached bitmap dimensions or a 160dp square. It also registers the progress
 * bar in ProgressBarCache by URL. A tap opens the image through openImageActivity, and a long
 * press uses the shared long-click listener.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.MsgItem;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.ProgressBarCache;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.UIUtils;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.BitmapWidthAndHeightCache;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.progress.animation.style.AVLoadingIndicatorView;

import pl.droidsonroids.gif.GifImageView;

/**
 * 自身的图片消息
 * 
 */
public class ToImageMsgView extends ToMsgBaseView {

	protected GifImageView mSendImage;
	protected AVLoadingIndicatorView mProgressBar;// 图片进度条

	/**
	 * Reads msg at click time, so it opens whichever message is bound when tapped.
	 */
	View.OnClickListener imageClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0)
		{
			openImageActivity(msg,mContext);
		}
	};
	
	public ToImageMsgView(Context context, MessageOperationListener listener) {
		super(context, listener);
	}

	@Override
	protected void initView(View convertView) {
		super.initView(convertView);

		mSendImage = (GifImageView) convertView
				.findViewById(R.id.chatmessage_img_mesendimage);
		mProgressBar = (AVLoadingIndicatorView) convertView
				.findViewById(R.id.chatmessage_progressbar_mesend);

		// Tags the row with itself under to_msg_image.
		convertView.setTag(R.id.to_msg_image,convertView);
	}

	/**
	 * 加载图片消息
	 *
	 * @param msg
	 */
	public void displayMseeageImage(SimbaChatMessage msg) {
		// The tag is set before the early return, so even a message without image data leaves the
		// view tagged with it.
		mSendImage.setTag(msg);
		if(msg.getMsgItems() == null || msg.getMsgItems().size() < 1 || TextUtil.isEmpty(msg.getMsgItems().get(0).itemData)) {
			return;
		}

		String imageUrl = msg.getMsgItems().get(0).itemData;

		if (mProgressBar != null) {
			if (imageUrl.startsWith("storage")
					|| imageUrl.startsWith("/storage")) {

				mProgressBar.setVisibility(View.GONE);

				SimbaImageLoader.displayChatImage(mSendImage, "file://"
						+ imageUrl, null, null);
			} else {
				// Dimensions cached for this URL let the view take its final size before loading;
				// without them a 160dp by 160dp box is used.
				ImageSize imageSize = BitmapWidthAndHeightCache.getInstance().getImageSize(imageUrl);

				ViewGroup.LayoutParams layoutParams = mSendImage.getLayoutParams();
				if (layoutParams != null) {
					if (imageSize != null) {
						layoutParams.width = imageSize.getWidth();
						layoutParams.height = imageSize.getHeight();

					} else {
						layoutParams.width = UIUtils.dp2px(SimbaApplication.mContext, 160);
						layoutParams.height = UIUtils.dp2px(SimbaApplication.mContext, 160);
					}

					mSendImage.setLayoutParams(layoutParams);
					convertView.invalidate();
				}

				// The bar is keyed by URL in ProgressBarCache, which also receives the percent
				// values computed below.
				ProgressBarCache.getInstance().put(mProgressBar, imageUrl);

				SimbaImageLoader.displayChatImage(mSendImage, imageUrl, createImageLoadingListener(imageUrl), new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// A zero total is skipped to avoid dividing by zero. Otherwise, 512 of
						// 2048 gives 25 percent, which is cached by URI and shown on the bar.
						if(total != 0) {
							int percent = (int)(current * 100.0 / total);
							ProgressBarCache.getInstance().put(imageUri,percent);

							if(mProgressBar != null) {
								mProgressBar.setProgress(percent);
							}
						}
					}
				});
			}

		} else {

			// Makes the same local-or-remote choice for layouts without a progress bar, with no
			// progress tracking.
			if(imageUrl.startsWith("storage") || imageUrl.startsWith("/storage"))
			{
				SimbaImageLoader.displayChatImage(mSendImage, "file://"+imageUrl, null, null);
			} else {

				ImageSize imageSize = BitmapWidthAndHeightCache.getInstance().getImageSize(imageUrl);

				ViewGroup.LayoutParams layoutParams = mSendImage.getLayoutParams();
				if (layoutParams != null) {
					if (imageSize != null) {
						layoutParams.width = imageSize.getWidth();
						layoutParams.height = imageSize.getHeight();

					} else {
						layoutParams.width = UIUtils.dp2px(SimbaApplication.mContext, 160);
						layoutParams.height = UIUtils.dp2px(SimbaApplication.mContext, 160);
					}

					mSendImage.setLayoutParams(layoutParams);
					convertView.invalidate();
				}

				SimbaImageLoader.displayChatImage(mSendImage, imageUrl, null, null);
			}
		}
	}
	
	private ImageLoadingListener createImageLoadingListener(String url){
		// Reuses FromImageMsgView's loading listener, handing it the URL, row, image view and
		// progress bar.
		return new FromImageMsgView.ChatImageLoadingListener(url,convertView,mSendImage,mProgressBar);
	}

	@Override
	protected View inflateView() {
		View view = mInflater.inflate(R.layout.list_say_item_to_image, null);
		return view;
	}

	@Override
	public void initComponentValue(int position, SimbaChatMessage msg) {
		super.initComponentValue(position, msg);
		displayMseeageImage(msg);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mSendImage.setOnLongClickListener(mLongClickListener);
		mSendImage.setOnClickListener(imageClickListener);
	}

}
