/*
 * Builds the shared image display presets and configures the global image loader singleton,
 * normally once at startup. initImageLoader fills every public static options field and hands the
 * chat image size limits to ImageCompressUtil. It then sizes the memory cache from the device's
 * per-app memory class and passes the finished configuration to ImageLoader. Until that method
 * runs, all option fields are null, and its dp conversions read SimbaApplication.mContext, so that
 * context must already be set. Callers pick a preset by field, and presets differ in placeholder
 * images, bitmap format, scaling, caching and displayer.
 */
package cn.calnotra.application;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import cn.taltafen.oapro.R;
import cn.calnotra.util.ImageCompressUtil;
import cn.calnotra.util.UIUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.ChatBitmapProcessor;
import com.nostra13.universalimageloader.core.display.ChatImageDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.SimbaImageDownloader;

public class ImageConfig {

	private static final String TAG = ImageConfig.class.getName();

	// 初始化图片的缓存对象
	public static DisplayImageOptions options;
	public static DisplayImageOptions inferiorOptions;
	public static DisplayImageOptions drawobleoptions;
	public static DisplayImageOptions serviceMsgOptions;
	public static DisplayImageOptions gifOptions;
	public static DisplayImageOptions multipleGifOption;
	public static DisplayImageOptions videoOptions;
	public static DisplayImageOptions headerOptions;
	public static DisplayImageOptions headerNoDisckCacheOptions;
	public static DisplayImageOptions discussionOptions;
	public static DisplayImageOptions groupOptions;
	public static DisplayImageOptions deviceOptions;
	public static DisplayImageOptions guidOptions;
	public static DisplayImageOptions shareOptions;
	
	public static DisplayImageOptions phoneHeaderOptions;//拨号盘中的图片
	
	public static DisplayImageOptions noticeOptions;
	
	
	/**
	 * Call before any image is displayed; calling it again rebuilds every preset.
	 */
	public static void initImageLoader(Context context) {
		// General-purpose preset: power-of-two subsampling decodes large images at 1/2, 1/4 and so
		// on of their size, and results go to both the memory and disk caches.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_download)
				.showImageForEmptyUri(R.drawable.pic_failed)
				.showImageOnFail(R.drawable.pic_failed)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(true)
				.cacheOnDisk(true).build();
		
		// Same as options except RGB_565, which stores 2 bytes per pixel with no alpha, halving
		// bitmap memory compared with ARGB_8888 at the cost of transparency and some colour depth.
		inferiorOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_download)
		.showImageForEmptyUri(R.drawable.pic_failed)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.pic_failed)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.cacheInMemory(true)
		.cacheOnDisk(true).build();
		
		// Configured exactly like options, and serviceMsgOptions below is the same again.
		drawobleoptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_download)
		.showImageForEmptyUri(R.drawable.pic_failed)
		.showImageOnFail(R.drawable.pic_failed)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.cacheInMemory(true)
		.cacheOnDisk(true).build();
		
		serviceMsgOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_download)
		.showImageForEmptyUri(R.drawable.pic_failed)
		.showImageOnFail(R.drawable.pic_failed)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.cacheInMemory(true)
		.cacheOnDisk(true).build();
		
		// Video thumbnails show the video icon while loading, for an empty URI and on failure, use
		// integer-ratio subsampling, and draw rounded corners of radius 20 with no margin.
		videoOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ct_table_video)
		.showImageForEmptyUri(R.drawable.ct_table_video)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.showImageOnFail(R.drawable.ct_table_video)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedVignetteBitmapDisplayer(20, 0))
		.build();
		
		// EXACTLY scales to the target view size. ChatBitmapProcessor then reshapes the decoded
		// bitmap before caching, using four dp sizes converted to pixels. The same four sizes go
		// to ImageCompressUtil.init below, so change them together.
		gifOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.chat_image_empty)
		.showImageForEmptyUri(R.drawable.pic_failed)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnFail(R.drawable.pic_failed)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.preProcessor(new ChatBitmapProcessor(UIUtils.dp2px(SimbaApplication.mContext, 80), UIUtils.dp2px(SimbaApplication.mContext, 56), UIUtils.dp2px(SimbaApplication.mContext, 160), UIUtils.dp2px(SimbaApplication.mContext, 160)))
		.displayer(new ChatImageDisplayer(false))
		.build();
		
		
		// Same settings as gifOptions, with the builder calls in a different order.
		multipleGifOption = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.chat_image_empty)
		.showImageForEmptyUri(R.drawable.pic_failed)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnFail(R.drawable.pic_failed)
		.preProcessor(new ChatBitmapProcessor(UIUtils.dp2px(SimbaApplication.mContext, 80), UIUtils.dp2px(SimbaApplication.mContext, 56), UIUtils.dp2px(SimbaApplication.mContext, 160), UIUtils.dp2px(SimbaApplication.mContext, 160)))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new ChatImageDisplayer(false))
		.build();
		
		// Passes the chat image sizes, already converted to pixels for this screen's density, to
		// the compression helper.
		ImageCompressUtil.init(UIUtils.dp2px(SimbaApplication.mContext, 80), UIUtils.dp2px(SimbaApplication.mContext, 56), UIUtils.dp2px(SimbaApplication.mContext, 160), UIUtils.dp2px(SimbaApplication.mContext, 160));
		//gif图展示结束
		
		headerOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.face_male)
				.showImageOnFail(R.drawable.face_male)
				.showImageForEmptyUri(R.drawable.face_male)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer())
				.build();
		
		// 电话程序用头像设置
		phoneHeaderOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.calling_default_head)
		.showImageOnFail(R.drawable.calling_default_head)
		.showImageForEmptyUri(R.drawable.calling_default_head)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.displayer(new CircleBitmapDisplayer())
		.build();
		
		//通知用头像图标
		noticeOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_notice)
		.showImageOnFail(R.drawable.icon_notice)
		.showImageForEmptyUri(R.drawable.icon_notice)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.displayer(new CircleBitmapDisplayer())
		.build();

		// Its settings match headerOptions, disk caching included.
		headerNoDisckCacheOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.face_male)
				.showImageOnFail(R.drawable.face_male)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.face_male)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer())
				.build();

		// Group-face placeholders with no disk caching and no circular displayer, unlike
		// groupOptions below.
		discussionOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.face_group)
				.showImageOnFail(R.drawable.face_group)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.face_group)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.build();

		groupOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.face_group)
				.showImageOnFail(R.drawable.face_group)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.face_group)
				.cacheInMemory(true)
				.displayer(new CircleBitmapDisplayer())
				.cacheOnDisk(true)
				.build();

		// Device icons are cached in memory only and drawn with the default square display.
		deviceOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.face_pc_device)
				.showImageOnFail(R.drawable.face_pc_device)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.face_pc_device)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.build();
		
		// No placeholder images are set. ARGB_4444 uses 2 bytes per pixel and keeps alpha at 4
		// bits per channel.
		guidOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.bitmapConfig(Bitmap.Config.ARGB_4444)
		.build();
		
		shareOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.share_pic_default)
				.showImageForEmptyUri(R.drawable.share_pic_default)
				.showImageOnFail(R.drawable.share_pic_default)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(true)
				.cacheOnDisk(true).build();
		
		// getMemoryClass returns the per-app heap limit in megabytes, which drives both memory
		// cache limits below.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int normalMemSize = am.getMemoryClass(); //这个是默认的
		// Converts the limit to bytes. A 128 MB class gives 134217728, so memoryCacheSize gets
		// 67108864 and the frequency-limited cache gets 44739242 bytes, about 42.7 MB.
		normalMemSize *= (1024 * 1024);
		
		// Eight download threads run below normal priority, and LIFO serves the latest request
		// first. Disk files are named by the MD5 of their URI and capped at 100000 files. Bitmaps
		// held in the memory cache are decoded to at most 1080 by 1920.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(8)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				//内存缓存，占用的是这个应用应该占用的内存的1/2
				.memoryCacheSize(normalMemSize / 2)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new SimbaImageDownloader(context))
				.memoryCache(new UsingFreqLimitedMemoryCache(normalMemSize / 3))
				.diskCacheFileCount(100000)
				.memoryCacheExtraOptions(1080,1920)
				.build();
		// From here on, display calls use this configuration; display calls made earlier fail
		// because the singleton is not yet initialized.
		ImageLoader.getInstance().init(config);

	}

}
