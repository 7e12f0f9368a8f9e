package cn.calnotra.file.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.activitys.video.Utils;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatMessageType;
import cn.calnotra.bean.MsgItem;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.SendMessageMsgidCache;
import cn.calnotra.cache.disk.DiskCacheFactory;
import cn.calnotra.com.UploadImageFileCom;
import cn.calnotra.com.http.HttpException;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.bean.VideoMsgBodyBean;
import cn.calnotra.im.protocol.AudioRecordMessageBody;
import cn.calnotra.im.send.ImMessageSendStatusCache;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.receiver.AotImCallReceiverHandle;
import cn.calnotra.util.Base64;
import cn.calnotra.util.FileHelper;
import cn.calnotra.util.FileUtils;
import cn.calnotra.util.ImageCompressUtil;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pro.simba.data.source.im.mapper.MessageItemMapper;
import pro.simba.domain.interactor.user.subscribe.EditAvatarSubscribe;
import pro.simba.domain.manager.message.MessageManager;
import pro.simba.imsdk.request.service.userservice.EditAvatarRequest;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

public class UploadFileManager
{
	/**
	 * Capacity of the pending-image queue; once 500 jobs are waiting, offer in uploadImage returns
	 * false and the new job is silently dropped.
	 */
	static final int MAXSIZE = 500;
	/**
	 * Set by UploadImageTask while it drains the queue, so that uploadImage starts a worker only
	 * when none is active.
	 */
	private final AtomicBoolean isRunning;
	private static UploadFileManager instance;
	/**
	 * Shared between the threads that call uploadImage and the single worker task that polls it.
	 */
	private BlockingQueue<UploadImageFile> mQuene;
	protected static final String TAG = "UploadFileManager";
	/**
	 * Filled lazily from SharePrefs by the first upload method that finds it null, then shared by
	 * all upload paths for the rest of the process.
	 */
	public static String fileServerUrl = null;

	private UploadFileManager()
	{
		isRunning = new AtomicBoolean(false);
		mQuene = new ArrayBlockingQueue<UploadImageFile>(MAXSIZE, false);
	}

	public static UploadFileManager getInstance()
	{
		if (instance == null)
		{
			instance = new UploadFileManager();
		}
		return instance;
	}

	/**
	 * Queues one image job and starts a worker on the application thread pool if isRunning is
	 * false; the job is lost without notice if the queue is full.
	 */
	public void uploadImage(File file, boolean isorigial, SimbaChatMessage msg)
	{
		mQuene.offer(new UploadImageFile(file, isorigial, msg));
		if (!isRunning.get()) 
		{
			SimbaApplication.simbaThreadpool.execute(new UploadImageTask());
		}
	}

	public void clearQueue()
	{
		mQuene.clear();
	}

	/**
	 * One queued image job; the two-argument constructor leaves isOriginal true, so the image is
	 * sent without compression.
	 */
	class UploadImageFile
	{
		boolean isOriginal = true;
		File mfile;
		public int imageWidth;
		public int imageHeight;
		SimbaChatMessage msg;

		public UploadImageFile(File file, SimbaChatMessage msg)
		{
			mfile = file;
			this.msg = msg;
		}

		public UploadImageFile(File file, boolean isorigial, SimbaChatMessage msg)
		{
			mfile = file;
			isOriginal = isorigial;
			this.msg = msg;
		}
	}

	/**
	 * Submitted to the thread pool as a Runnable rather than started as its own thread; each
	 * instance drains the queue until it finds it empty.
	 */
	private class UploadImageTask extends Thread
	{
		/**
		 * Poll wait in milliseconds, so an idle worker gives up almost at once instead of blocking
		 * a pool thread.
		 */
		private static final int TIMEOUT = 3;

		volatile boolean mTaskTerminated = false;
		private UploadImageFile uploadImageFile;

		public void run()
		{
			isRunning.set(true);
			try
			{
				while (!mTaskTerminated)
				{
					try
					{
						// Returns null if nothing arrives within 3 ms; a null job is skipped, and
						// the finally block below then ends the loop.
						uploadImageFile = mQuene.poll(TIMEOUT, TimeUnit.MILLISECONDS);
						if (uploadImageFile != null) {
							uploadImageFileSyn(uploadImageFile);
						}

					} catch (InterruptedException e)
					{
						e.printStackTrace();
					} catch (RuntimeException e)
					{
						e.printStackTrace();
					} catch (Exception e)
					{
						e.printStackTrace();
					} catch (Error e)
					{
						e.printStackTrace();
					} finally
					{
						// Checked after every job, success or failure, so the worker exits as soon
						// as the queue is empty.
						if (mQuene.size() <= 0)
						{
							mTaskTerminated = true;
						}
					}
				}
			} finally
			{
				isRunning.set(false);
				// A job offered after the last empty check but before isRunning was cleared saw a
				// running worker and started none, so the queue is checked again here;
				// compareAndSet lets only one caller start the replacement.
				if (mQuene.size() > 0 && isRunning.compareAndSet(false, true))
				{
					SimbaApplication.simbaThreadpool.execute(new UploadImageTask());
				}
			}

		}
	}

	/**
	 * Runs one image job end to end: make a working copy in the image directory, read its size,
	 * upload it, cache the source bytes under the returned key, fill the message's first item and
	 * send. Null input returns before any status is written; every other outcome ends in the
	 * finally block.
	 */
	public void uploadImageFileSyn(UploadImageFile uploadImageFile)
	{
		if (uploadImageFile == null 
				|| uploadImageFile.mfile == null 
				|| uploadImageFile.msg == null) return ;

		SimbaChatMessage msg = uploadImageFile.msg;
		File imageFile = null;
		Bitmap imageBitmap = null;
		boolean succee = false;
		boolean imageflag = false;
		int status = 0;
		FileInputStream fsi = null;
		try {
			// GIF files are copied under their own name and skip rotation and compression.
			if (uploadImageFile.mfile.getName().endsWith(".gif"))
			{
				imageFile = new File(FileHelper.getImagePath(), uploadImageFile.mfile.getName());				
				FileUtils.copyFile(uploadImageFile.mfile, imageFile);
			} else {
				// Builds the name from "upload", the user id, "_" and the current millis, then
				// Base64-encodes it; the source file's extension is appended below.
				String imagefileName = "upload" + GlobalVarData.getInstance().getUserid() + "_" + System.currentTimeMillis();
				imagefileName = Base64.encode(imagefileName);

				// Applied to the source path before the copy, so the copy is taken from whatever
				// this call leaves on disk.
				Bitmaphelper.rotateBitmapByDegree(uploadImageFile.mfile.getPath());
				imageFile = new File(FileHelper.getImagePath(), imagefileName + "." + FileUtils.getFileExtensionName(uploadImageFile.mfile.getPath()));
				FileUtils.copyFile(uploadImageFile.mfile, imageFile);

				//非原图
				if (!uploadImageFile.isOriginal) {
					File copiedFile = imageFile;
					// compareImage returns null on error or after its 20-second timeout, which
					// leads to status 11 below. The uncompressed copy is deleted here whenever a
					// different file (or null) comes back, because the finally block deletes only
					// imageFile.
					imageFile = compareImage(copiedFile);
					if (!copiedFile.equals(imageFile)) {
						copiedFile.delete();
					}
				}
			}
			if (imageFile != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
				// allocates no pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageFile.getPath(), opts);

				int imageHeight = opts.outHeight;
				int imageWidth = opts.outWidth;

				// The server key becomes both the disk-cache key and the item's data, so the
				// sender's cache entry matches the URL the message carries.
				String key = uploadFile(imageFile, uploadImageFile.mfile);
				if (uploadImageFile.mfile != null) {
					// Caches the bytes of the caller's source file, not the compressed copy that
					// was uploaded.
					fsi = new FileInputStream(uploadImageFile.mfile);
					ImageLoader.getInstance().getDiskCache().save(key, fsi, null);
				}else if (imageFile != null && imageFile.exists()){
					fsi = new FileInputStream(imageFile);
					ImageLoader.getInstance().getDiskCache().save(key, fsi, null);
				} else
				{
					Bitmap bt = null;
					ImageLoader.getInstance().getDiskCache().save(key, bt);
				}

				// Reuses the message's first item if there is one; otherwise adds a new IMAGE_TYPE
				// item, so the message always carries the key and dimensions before it is sent.
				MsgItem firstItem = msg.getFirstItem();
				if(firstItem != null){
					firstItem.itemData = key;
					firstItem.width = imageWidth;
					firstItem.height = imageHeight;
				}else{
					firstItem = new MsgItem(key, ChatMessageType.IMAGE_TYPE);
					firstItem.width = imageWidth;
					firstItem.height = imageHeight;
					msg.addItem(firstItem);
				}

				ImageCompressUtil.process(firstItem.width, firstItem.height, firstItem.itemData);
				//发送
				MessageManager.buildMessageContent(msg);
				// The msgid is recorded before the send.
				SendMessageMsgidCache.getInstance().append(msg.msgid);
				succee = MessageManager.sendChatMessage(msg);
				MessageManager.saveImageUrl(msg);
				if (succee) {
					status = 0;
				} else {
					// 11 is the status set on every failure path of this method, including the
					// exception handlers below.
					status = 11;
				}
			} else {
				// compression produced no file
				status = 11;
			}
		} catch (HttpException e) {
			e.printStackTrace();
			status = 11;
		} catch (Exception e) {
			e.printStackTrace();
			status = 11;
		} catch (Error e) {
			e.printStackTrace();
			status = 11;
		} finally
		{
			// The working copy is always removed, because the cache already holds the source bytes
			// under the key.
			if (imageFile != null) {
				imageFile.delete();
			}

			if (imageflag && !imageBitmap.isRecycled()) {
				imageBitmap.recycle();
			}
			if (fsi != null) {
				try {
					fsi.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Runs on success, on failure and on any exception. It writes the status, refreshes
			// the contact, updates the stored row and notifies the status cache for this msgid.
			msg.mMsgSendStatus = status;

			ChatContactData.getInstance().updateContactMsgSendStatus(msg.getContact(true));
			DaoFactory.getInstance().getMessageItemDao().updateMsg(MessageItemMapper.transformSimbaChatMessage(msg));
			ImMessageSendStatusCache.getInstance().callback(msg.msgid, msg);
		}		
	}

	/**
	 * Blocks the worker thread on a latch for up to 20 s while Luban compresses at THIRD_GEAR. The
	 * one-element array carries the result out of the anonymous subscriber. onNext and onError
	 * both release the latch, and the method returns null unless onNext ran in time.
	 */
	private File compareImage(File file) {
		final File[] newFile = new File[1];
		final CountDownLatch latch = new CountDownLatch(1);
		Luban.get(SimbaApplication.mContext).load(file).putGear(Luban.THIRD_GEAR).asObservable().observeOn(Schedulers.immediate())
		.subscribe(new Subscriber<File>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				latch.countDown();
			}

			@Override
			public void onNext(File file) {
				newFile[0] = file;
				latch.countDown();
			}
		});

		try {
			latch.await(20, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return newFile[0];
	}

	/**
	 * Makes up to three upload attempts, stopping at the first success and rethrowing the third
	 * HttpException. It uploads the processed file if it exists and otherwise falls back to the
	 * original file.
	 */
	private String uploadFile(File imageFile, File file) throws HttpException {
		if (fileServerUrl == null) {
			fileServerUrl = SharePrefs.getUploadFileServiceUrl();
		}

		String key = null;
		for (int i = 0; i < 3; i++)
			try {
				if (imageFile != null && imageFile.exists()) {
					key = UploadImageFileCom.uploadFile(imageFile);
				}else {
					key = UploadImageFileCom.uploadFile(file);
				}
				break;
			} catch (HttpException e) {
				if (i == 2) throw e;
			}
		return key;
	}

	/**
	 * Accepts only AUDIO_TYPE messages and does the upload on the thread pool. The server key is
	 * placed in mContent and in the audio body while the content is built and sent, then mContent
	 * is restored. A failed send ends with status 12, and the message is inserted into the
	 * database.
	 */
	public static void uploadAudioFile(final File file, final SimbaChatMessage msg) {
		if (msg == null || file == null || msg == null
				|| msg.mMsgType != ChatMessageType.AUDIO_TYPE) return ;

		SimbaApplication.simbaThreadpool.execute(new Runnable() {

			@Override
			public void run() {
				if (fileServerUrl == null) {
					fileServerUrl = SharePrefs.getUploadFileServiceUrl();
				}

				FileInputStream fsi = null;
				String oldUrl =  msg.mContent;
				boolean succee = false;
				try {
					String key = UploadImageFileCom.uploadFile(file);
					// Temporary: oldUrl is written back both after the send and in the finally
					// block, so the stored message keeps its previous content.
					msg.mContent = key;

					AudioRecordMessageBody audioBody = msg.getAudioRecordMessageBody();
					if(audioBody == null){
						audioBody = new AudioRecordMessageBody();
					}
					audioBody.url = key;
					msg.setAudioRecordMessageBody(audioBody);

					//发送
					MessageManager.buildMessageContent(msg);
					SendMessageMsgidCache.getInstance().append(msg.msgid);
					succee = MessageManager.sendChatMessage(msg);

					fsi = new FileInputStream(file);
					// The audio is cached under the server key after the send, so later lookups by
					// that key find the local bytes.
					DiskCacheFactory.getAudioDiskCache().save(key, fsi, null);
					msg.mContent = oldUrl;
					if (succee) {
						msg.mMsgSendStatus = 0;
						ChatContactData.getInstance().updateContactMsgSendStatus(msg.getContact(true));
					}
				} catch (HttpException e) {
					e.printStackTrace();
					msg.mMsgSendStatus = 12;
					ChatContactData.getInstance().updateContactMsgSendStatus(msg.getContact(true));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally
				{
					if (fsi != null) {
						try {
							fsi.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					msg.mContent = oldUrl;
					// A send that did not succeed ends with status 12, whatever exception, if any,
					// caused it.
					if (!succee) {
						msg.mMsgSendStatus = 12;
					}

					// Audio messages are inserted here, while the image and video paths update an
					// existing row.
					DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
					ImMessageSendStatusCache.getInstance().put(msg.msgid, msg);
					ChatContactData.getInstance().updateContactMsgSendStatus(msg.getContact(true));
				}
			}
		});
	}

	/**
	 * mContent must hold the local video path. If that file is missing, the message is marked 12
	 * and inserted at once. Otherwise the pool thread uploads the video, caches it, uploads a
	 * frame taken from it as the thumbnail, and sends. A failed send sets status 1.
	 */
	public static void uploadVideoFile(final SimbaChatMessage msg) {
		if (msg == null|| msg.mMsgType != ChatMessageType.VIDEO_TYPE ) return;
		final File file = new File(msg.mContent);
		if (file != null && msg != null && file.exists()) {
			SimbaApplication.simbaThreadpool.execute(new Runnable() {
				@Override
				public void run() {
					boolean succee = false;
					if (fileServerUrl == null) {
						fileServerUrl = SharePrefs.getUploadFileServiceUrl();
					}

					boolean imageflag = false;
					File imageFile = null;
					try {
						String fileName = file.getName();
						String filePath = file.getPath();

						String key = UploadImageFileCom.uploadFile(file);
						FileInputStream fsi = null;
						try {
							fsi = new FileInputStream(file);
							DiskCacheFactory.getVideoDiskCache().save(key, fsi, null);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							// the stream is closed below
						}finally{
							if (fsi != null) {
								try {
									fsi.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						
						msg.mContent = filePath;
						if (msg.getVideoBody() != null) {
							// Must run before videoUrl is replaced with the server key below,
							// because the frame is taken from whatever videoUrl holds at this
							// point.
							String imagekey = uploadImageFile(msg.getVideoBody().videoUrl);

							VideoMsgBodyBean videoMsgBody = msg.getVideoBody() ;
							if (videoMsgBody != null) {
								videoMsgBody.videoUrl = key;
								videoMsgBody.imageUrl = imagekey;
								videoMsgBody.fileName = fileName;
							}
							MessageManager.buildMessageContent(msg);
							// With no video body, nothing is sent, succee stays false and the
							// status becomes 1.
							succee = MessageManager.sendChatMessage(msg);
						}
					} catch (HttpException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally
					{
						if (imageflag && imageFile.exists() ) {
							imageFile.delete();
						}
						if (!succee) {
							msg.mMsgSendStatus = 1;
						}
						ChatContactData.getInstance().updateContactMsgSendStatus(msg.getContact(true));

						DaoFactory.getInstance().getMessageItemDao().updateMsg(MessageItemMapper.transformSimbaChatMessage(msg));
						ImMessageSendStatusCache.getInstance().put(msg.msgid, msg);
					}		
				}
			});
		}else {
			msg.mMsgSendStatus = 12;
			ChatContactData.getInstance().updateContactMsgSendStatus(msg.getContact(true));
			MessageManager.buildMessageContent(msg);
			DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
			ImMessageSendStatusCache.getInstance().put(msg.msgid, msg);
		}
	}

	/**
	 * Grabs a frame at position 1 with Utils.getFrameBitmap, writes it as "<millis>.jpg", uploads
	 * it and caches the bitmap under the key. The temporary JPEG is always deleted. Returns null
	 * if the upload or the file I/O fails.
	 */
	private static String uploadImageFile(String imageUrl) {
		String key = null;
		File imageFile = null;
		try {
			Bitmap bitmap = Utils.getFrameBitmap(imageUrl, 1L);
			String imagefileName = System.currentTimeMillis() + ".jpg";
			imageFile = new File(FileHelper.getImagePath(), imagefileName);
			Bitmaphelper.saveMyBitmap(imageFile, bitmap, Bitmap.CompressFormat.JPEG);
			key = UploadImageFileCom.uploadFile(imageFile);
			ImageLoader.getInstance().getDiskCache().save(key, bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} finally {
			if (imageFile != null) {
				imageFile.delete();
			}
		}
		return key;
	}


	/**
	 * 上传头像
	 * @param file
	 */
	public static void uploadHeaderImage(File file) {
		// Uses the default listener, which sets the avatar on success and broadcasts 259 on
		// failure.
		uploadHeaderImage(file, new SimpleUploadImageListener(file));
	}
	/**
	 * 上传头像
	 * @param file
	 */
	public static void uploadHeaderImage(File file, final UploadImageListener uploadImageListener) {
		// Posts the file as multipart field "upfile" with an encoded name and type image/png. The
		// request goes to the face-upload URL and carries the account id under both the "acc_nbr"
		// and "acc-nbr" headers. The call is asynchronous, so the listener runs on OkHttp's
		// callback thread.
		if (file == null) {
			return;
		}
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		String fileName = UploadImageFileCom.getEnCodeFileName(file.getName());
		builder.addFormDataPart("upfile", fileName, RequestBody.create(MediaType.parse("image/png"), file));
		RequestBody requestBody = builder.build();

		String url = SharePrefs.getUploadFaceFileServiceUrl();
		Request request = new Request.Builder().url(url).addHeader("file-name", fileName)
				.addHeader("acc_nbr", GlobalVarData.getInstance().getCurrentSimbaIdStr())
				.addHeader("acc-nbr", GlobalVarData.getInstance().getCurrentSimbaIdStr())
				.post(requestBody)
				.build();
		OkHttpClient client = new OkHttpClient();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (uploadImageListener != null) {
					uploadImageListener.uploadFail();
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read before the code is checked; any code other than 200 counts as
				// failure, whatever the body holds.
				String url = response.body().string();
				if (uploadImageListener != null) {
					if (response.code() == 200) {
						uploadImageListener.uploadSuccee(url);
					}else {
						uploadImageListener.uploadFail();
					}
				}
			}
		});
	}

	/**
	 * Used when the caller gives no listener. On a non-empty URL it sends an edit-avatar request,
	 * registered with RxManager, and caches the local file under that URL so the new avatar is
	 * shown without downloading it.
	 */
	private static class SimpleUploadImageListener implements UploadImageListener {

		private File file;
		public SimpleUploadImageListener(File file) {
			this.file = file;
		}
		@Override
		public void uploadSuccee(String imageUrl) {
			if (!TextUtil.isEmpty(imageUrl)) {
				//设置头像
				RxManager.getInstance().addAllSubscription(
						new EditAvatarRequest().editAvatar(imageUrl)
						.subscribe(new EditAvatarSubscribe(imageUrl)) );

				FileInputStream fsi = null;
				try {
					fsi = new FileInputStream(file);
					//保存到diskCache
					ImageLoader.getInstance().getDiskCache().save(imageUrl, fsi, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}finally {
					if (fsi != null) {
						try {
							fsi.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		@Override
		public void uploadFail() {
			AotImCallReceiverHandle.sendBroadcast(259);
		}
	}

	/**
	 * 上传头像, 结果回调 onResult(头像地址, 0) 或 onResult(null, -1)
	 */
	public static void uploadHeaderImage(File file, final UploadFileCallBack callBack) {
		// Adapts the listener to UploadFileCallBack: success passes the URL with code 0, and
		// failure passes null with code -1.
		uploadHeaderImage(file, new UploadImageListener() {
			@Override
			public void uploadSuccee(String imageUrl) {
				callBack.onResult(imageUrl, 0);
			}

			@Override
			public void uploadFail() {
				callBack.onResult(null, -1);
			}
		});
	}

	public interface UploadFileCallBack {
		void onResult(String token, int code);
	}

	public interface UploadImageListener {
		public void uploadSuccee(String imageUrl);
		public void uploadFail();
	}
}
