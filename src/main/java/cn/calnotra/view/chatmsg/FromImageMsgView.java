/*
 * Renders a received image message in a chat list row and opens the image viewer when it is
 * tapped. displayMseeageImage reads the path from the first message item. Values starting with
 * storage or /storage are loaded directly as local files. Any other value goes to the image loader
 * after the view is pre-sized, either from cached dimensions or as a 160 dp square. When the
 * progress indicator exists, a remote load registers it with ProgressBarCache under the content
 * key, a progress callback writes percentages under that key, and ChatImageLoadingListener shows
 * or hides the indicator and updates that cache entry as loading starts, fails, completes or is
 * cancelled.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.ProgressBarCache;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.UIUtils;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.BitmapWidthAndHeightCache;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.progress.animation.style.AVLoadingIndicatorView;

import java.lang.ref.SoftReference;

import pl.droidsonroids.gif.GifImageView;

public class FromImageMsgView extends FromMsgBaseView
{
	protected GifImageView mReceiveImage;
	protected AVLoadingIndicatorView mReceiveProgressBar;

	public FromImageMsgView(Context context, MessageOperationListener listener)
	{
		super(context,listener);
	}

	@Override
	protected void initView(View convertView)
	{
		super.initView(convertView);
		mReceiveImage = (GifImageView)convertView.findViewById(R.id.chatmessage_img_hesendimage);
		mReceiveProgressBar = (AVLoadingIndicatorView)convertView.findViewById(R.id.chatmessage_progressbar_he);

		convertView.setTag(R.id.from_msg_image,this);

		// The indicator starts hidden; only onLoadingStarted of a remote load makes it visible.
		mReceiveProgressBar.setVisibility(View.GONE);
	}

	@Override
	protected View inflateView()
	{
		return mInflater.inflate(R.layout.list_say_item_from_image, null);
	}

	@Override
    public void initComponentValue(int position,SimbaChatMessage msg) {
        super.initComponentValue(position,msg);
        displayMseeageImage(msg);

    }

	public void displayMseeageImage(SimbaChatMessage msg) {
		mReceiveImage.setTag(msg);
        // When there are no items or the first item's data is empty, nothing is loaded and the
        // view is left as it was apart from its tag.
        if (msg.getMsgItems()!=null&&msg.getMsgItems().size()>=1 && !TextUtil.isEmpty(msg.getMsgItems().get(0).itemData)){
            String content = msg.getMsgItems().get(0).itemData;

        	// Both branches choose between local and remote in the same way; only when the
        	// indicator was found in the layout does a remote load also report progress and
        	// loading state.
        	if(mReceiveProgressBar != null){
				if (content.startsWith("storage") || content.startsWith("/storage")){
					mReceiveProgressBar.setVisibility(View.GONE);
					SimbaImageLoader.displayChatImage(mReceiveImage, "file://" + content, null,null);
				}else{
					/**
					 * 加载接收图片前，先按照默认宽高（或需要加载的图片的原始宽高）给控件宽高赋值
					 */
					ImageSize imageSize = BitmapWidthAndHeightCache.getInstance().getImageSize(content);
					// Sizing the view before the request gives it the image's cached dimensions up
					// front when they are known, and otherwise a 160 dp square.
					ViewGroup.LayoutParams layoutParams = mReceiveImage.getLayoutParams();
					if (layoutParams != null) {
						if (imageSize != null) {
							layoutParams.width = imageSize.getWidth();
							layoutParams.height = imageSize.getHeight();
						} else {
							layoutParams.width = UIUtils.dp2px(SimbaApplication.mContext, 160);
							layoutParams.height = UIUtils.dp2px(SimbaApplication.mContext, 160);
						}

						mReceiveImage.setLayoutParams(layoutParams);
						convertView.invalidate();
					}

					// Registers this indicator under the content key, which is the same key the
					// progress callback and the loading listener use for their entries.
					ProgressBarCache.getInstance().put(mReceiveProgressBar, content);

					// The progress callback turns bytes into a percentage: for example, 512 of
					// 2048 gives 25. It skips updates while total is 0, because no percentage can
					// be formed then.
					SimbaImageLoader.displayChatImage(mReceiveImage, content, createImageLoadingListener(content), (imageUri, view, current, total) -> {
						if (total != 0) {
							int value = (int) (current * 100.0 / total);
							ProgressBarCache.getInstance().put(imageUri, value);
							if (mReceiveProgressBar != null) {
								mReceiveProgressBar.setProgress(value);
							}
						}
					});
				}
            }else {
				if (content.startsWith("storage") || content.startsWith("/storage")){
					SimbaImageLoader.displayChatImage(mReceiveImage, "file://" + content, null,null);
				}else{
					/**
					 * 加载接收图片前，先按照默认宽高（或需要加载的图片的原始宽高）给控件宽高赋值
					 */
					ImageSize imageSize = BitmapWidthAndHeightCache.getInstance().getImageSize(content);
					ViewGroup.LayoutParams layoutParams = mReceiveImage.getLayoutParams();
					if (layoutParams != null) {
						if (imageSize != null) {
							layoutParams.width = imageSize.getWidth();
							layoutParams.height = imageSize.getHeight();
						} else {
							layoutParams.width = UIUtils.dp2px(SimbaApplication.mContext, 160);
							layoutParams.height = UIUtils.dp2px(SimbaApplication.mContext, 160);
						}

						mReceiveImage.setLayoutParams(layoutParams);
						convertView.invalidate();
					}

					// Without an indicator the remote image loads with no listener, so no progress
					// or ProgressBarCache entries are written for it.
					SimbaImageLoader.displayChatImage(mReceiveImage,content,null,null);
				}

			}
        }
    }

	/**
	 * 创建加载接收图片的监听，在加载图片的各个阶段更新控件宽高和进度条
	 */
	private ImageLoadingListener createImageLoadingListener(String url) {
		// Each call builds a new listener tied to this row's current views and to the url that is
		// used for the size lookup.
		return new ChatImageLoadingListener(url, convertView, mReceiveImage, mReceiveProgressBar);
	}

	/**
	 * 静态内部类：持有软引用，避免出现内存泄露的问题
	 */
	static class ChatImageLoadingListener implements ImageLoadingListener {
		/**
		 * Views are held through soft references and checked for null before each use, because the
		 * listener can outlive the row it was created for.
		 */
		SoftReference<ImageView> receiveImageReference;
		SoftReference<AVLoadingIndicatorView> mReceiveProgressBarReference;
		SoftReference<View> convertViewReference;
		/**
		 * 需要加载的图片地址，用于查询图片的原始宽高
		 */
		String mUrl;

		public ChatImageLoadingListener(String url, View convertView, ImageView receiveImage, AVLoadingIndicatorView receiveProgressBar) {
			receiveImageReference = new SoftReference<>(receiveImage);
			convertViewReference = new SoftReference<>(convertView);
			mReceiveProgressBarReference = new SoftReference<>(receiveProgressBar);
			mUrl = url;
		}

		@Override
		public void onLoadingStarted(String s, View view) {
			// Repeats the pre-sizing from the cached size or a 160 dp square, then shows the
			// indicator; it does nothing if the image view has been cleared or no url was given.
			ImageView imageView = receiveImageReference.get();
			if (imageView == null || mUrl == null)
				return;
			ImageSize imageSize = BitmapWidthAndHeightCache.getInstance().getImageSize(mUrl);
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			if (layoutParams != null) {
				if (imageSize != null) {
					layoutParams.width = imageSize.getWidth();
					layoutParams.height = imageSize.getHeight();
				} else {
					layoutParams.width = UIUtils.dp2px(SimbaApplication.mContext, 160);
					layoutParams.height = UIUtils.dp2px(SimbaApplication.mContext, 160);
				}
				imageView.setLayoutParams(layoutParams);
				if (convertViewReference.get() != null)
					convertViewReference.get().invalidate();
			}

			AVLoadingIndicatorView progressBar = mReceiveProgressBarReference.get();
			if (progressBar != null){
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadingFailed(String url, View view, FailReason failReason) {
			// Failure and cancellation drop the progress entry for the url, while completion
			// stores 100; all three hide the indicator.
			ProgressBarCache.getInstance().remove(url);
			AVLoadingIndicatorView progressBar = mReceiveProgressBarReference.get();
			if (progressBar != null){
				progressBar.setVisibility(View.GONE);
			}
			if (convertViewReference != null && convertViewReference.get() != null)
				convertViewReference.get().invalidate();
		}

		@Override
		public void onLoadingComplete(String url, View view, Bitmap bitmap) {
			ProgressBarCache.getInstance().put(url, 100);
			AVLoadingIndicatorView progressBar = mReceiveProgressBarReference.get();
			if (progressBar != null){
				progressBar.setVisibility(View.GONE);
			}
			if (convertViewReference != null && convertViewReference.get() != null)
				convertViewReference.get().invalidate();
		}

		@Override
		public void onLoadingCancelled(String s, View view) {
			// Unlike failure and completion, cancellation hides the indicator without invalidating
			// the row.
			ProgressBarCache.getInstance().remove(s);
			AVLoadingIndicatorView progressBar = mReceiveProgressBarReference.get();
			if (progressBar != null){
				progressBar.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void initEvent()
	{
		super.initEvent();
		mReceiveImage.setOnLongClickListener(mLongClickListener);
		mReceiveImage.setOnClickListener(imageClickListener);
	}


	/**
	 * Opens the image viewer for whichever message the row holds at tap time, through the
	 * inherited msg field.
	 */
	View.OnClickListener imageClickListener = arg0 -> {
        openImageActivity(msg,mContext);
    };
}
