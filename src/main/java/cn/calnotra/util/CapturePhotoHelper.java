/*
 * Builds camera, gallery and crop intents for one Activity and turns a finished crop into a saved
 * PNG file. capture() first creates an empty, timestamped .jpg in mPhotoFolder, then hands its
 * file Uri to the camera app; after the result arrives, the caller reads that file through
 * getPhoto(). startPhotoZoom() stores the crop target in cropImageUri. The caller later passes the
 * returned Uri to saveCropPhotoToFilepath(), which decodes, resizes, saves and caches the image,
 * then deletes the crop file. outputX and outputY are shared by both crop steps. getPhoto() and
 * getCropImageUri() only mean something after their launching call has run.
 */
package cn.calnotra.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.taltafen.oapro.R;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.image.Bitmaphelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class CapturePhotoHelper
{
	/**
	 * Request code used by the no-argument capture(), and the initial value of the requestCode
	 * field.
	 */
	public static final int CAPTURE_PHOTO_REQUEST_CODE = 0x1111;
	/**
	 * Names have one-second resolution, so two captures within the same second get the same file
	 * name; createPhotoFile then deletes the earlier file.
	 */
	private static final String TIMESTAMP_FORMAT = "yyyy_MM_dd_HH_mm_ss";

	private int requestCode = CAPTURE_PHOTO_REQUEST_CODE;

	private Activity mActivity;
	private File mPhotoFolder;
	/**
	 * Set by createPhotoFile; null when no folder is set or the file could not be created.
	 */
	private File mPhotoFile;

	/**
	 * If FileHelper.getImagePath throws, mPhotoFolder stays null, and capture() then shows the
	 * not_specify_a_directory toast instead of launching the camera.
	 */
	public CapturePhotoHelper(Activity activity)
	{
		this.mActivity = activity;
		try
		{
			this.mPhotoFolder = FileHelper.getImagePath();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public CapturePhotoHelper(Activity activity, File photoFolder)
	{
		this.mActivity = activity;
		this.mPhotoFolder = photoFolder;
	}

	public void capture()
	{
		capture(CAPTURE_PHOTO_REQUEST_CODE);
	}

	/**
	 * Checks run in a fixed order: the SD card exists, then it is writable, then a camera app
	 * exists, then a file can be made. Each failure shows its own toast and launches nothing.
	 */
	public void capture(int requestCode)
	{
		//检测sd卡是否存在  
		boolean sdCardExist = SdCardUtils.isSdCardExist();
		if (!sdCardExist)
		{
			ToastUtils.display(mActivity, R.string.no_SD_card_camera_temporarily_cannot_use);
			return;
		}
		//检测是否可以写数据  
		boolean writeable = SdCardUtils.isAvailable();
		if (!writeable)
		{
			ToastUtils.display(mActivity, R.string.SD_card_disAvailable);
			return;
		}

		this.requestCode = requestCode;
		if (hasCamera())
		{
			createPhotoFile();

			// createPhotoFile leaves mPhotoFile null when the folder is null or createNewFile
			// threw.
			if (mPhotoFile == null)
			{
				Toast.makeText(mActivity, R.string.SD_card_is_not_available, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = Uri.fromFile(mPhotoFile);
				// With EXTRA_OUTPUT set, the camera app writes the full image into mPhotoFile, so
				// the caller reads the file instead of the result intent.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				mActivity.startActivityForResult(cameraIntent, requestCode);
			}
		}
		else
		{
			Toast.makeText(mActivity, R.string.camera_open_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Ensures the folder exists, removes any same-named file, and creates an empty file as the
	 * camera's output target.
	 */
	private void createPhotoFile()
	{
		if (mPhotoFolder != null)
		{
			if (!mPhotoFolder.exists())
			{
				mPhotoFolder.mkdirs();
			}
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(TIMESTAMP_FORMAT);
			String filename = timeStampFormat.format(new Date());
			mPhotoFile = new File(mPhotoFolder, filename + ".jpg");
			if (mPhotoFile.exists())
			{
				mPhotoFile.delete();
			}
			try
			{
				mPhotoFile.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				mPhotoFile = null;
			}
		}
		else
		{
			mPhotoFile = null;
			Toast.makeText(mActivity, R.string.not_specify_a_directory, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * True when at least one activity resolves ACTION_IMAGE_CAPTURE; this checks for a handler
	 * app, not for camera hardware.
	 */
	public boolean hasCamera()
	{
		PackageManager packageManager = mActivity.getPackageManager();
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolveInfo> list = packageManager.queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
		return (list.size() > 0);
	}

	public File getPhoto()
	{
		return mPhotoFile;
	}

	public void setPhoto(File photoFile)
	{
		this.mPhotoFile = photoFile;
	}

	/*
	 * 打开相册
	 */
	public void openPhotoLibrary(int REQUESTCODE)
	{
		// Multi-select picker: at most 8 images, no camera tile, and an empty preselection list.
		Intent getImage = new Intent(mActivity, MultiImageSelectorActivity.class);

		//传递参数进行配置
		getImage.putExtra("ShowOriginal", true);
		getImage.putExtra("max_select_count", 8);
		getImage.putExtra("show_camera", false);
		//选择模式：多选
		getImage.putExtra("select_count_mode", 1);
		getImage.putStringArrayListExtra("default_list", new ArrayList<String>());
		mActivity.startActivityForResult(getImage, REQUESTCODE);
	}

	/*
	 * 相册选择单张
	 */
	public void selectPhotos(int REQUESTCODE)
	{
		// System content picker limited to image types; the chosen item comes back as a Uri in the
		// activity result.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		mActivity.startActivityForResult(intent, REQUESTCODE);
	}

	private Uri cropImageUri;
	/**
	 * Crop output size in pixels. startPhotoZoom sends both values to the crop activity, and
	 * saveCropPhotoToFilepath resizes using outputX.
	 */
	public int outputX = 200;
	public int outputY = 200;

	/* uri 需要裁剪的图片 */
	public void startPhotoZoom(Uri uri, int REQUESTCODE_CUTTING)
	{
		// On IOException from getImagePath the method returns without launching, and cropImageUri
		// keeps whatever value it had before.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		try
		{
			// The target is named "upload" plus the current milliseconds with a .jpg extension,
			// although the intent asks for PNG output.
			String pathString = "file://" + FileHelper.getImagePath() + File.separator + "upload"+System.currentTimeMillis() + ".jpg";
			cropImageUri = Uri.parse(pathString);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}

		// 裁剪结果写入 cropImageUri，不通过 return-data 返回
		if (cropImageUri != null)
		{
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1); // 裁剪框比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
			// With return-data false, the cropped image is not put in the result intent; it is
			// read back from cropImageUri.
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			mActivity.startActivityForResult(intent, REQUESTCODE_CUTTING);
		}
	}

	/*
	 * 根据裁剪的图片返回的URI，获取对应的路径
	 */
	public File saveCropPhotoToFilepath(Uri imageUri)
	{
		// Decodes the Uri, resizes, saves as PNG under the image folder, and stores a copy in the
		// ImageLoader disk cache. Returns null if decoding or resizing fails; those early returns
		// run before the try block, so the source file is not deleted in those cases.
		File savedFile = null;
		Bitmap bitmap = decodeUriAsBitmap(imageUri);
		if (null == bitmap)
		{
			return null;
		}
		Bitmap resizedBitmap = Bitmaphelper.resizeBitmap(bitmap, outputX, outputX);
		if (resizedBitmap == null || resizedBitmap.isRecycled())
		{
			Toast.makeText(mActivity, "获取裁剪照片错误", Toast.LENGTH_SHORT).show();
			return null;
		}
		FileInputStream fis = null;
		try
		{
			long currentTimeMillis = System.currentTimeMillis();
			// Name pattern is "<current id>_<millis>.png", so repeated calls in different
			// milliseconds never collide.
			String fileName = String.format("%s_%s.%s", GlobalVarData.getInstance().getCurrentSimbaId(), currentTimeMillis, "png");
			// savedFile is always null here, so a new file is created on every call.
			if (null == savedFile || !savedFile.exists())
			{
				savedFile = new File(FileHelper.getImagePath(), fileName);
			}
			Bitmaphelper.saveMyBitmap(savedFile, resizedBitmap, Bitmap.CompressFormat.PNG);
			String imgUrl = savedFile.getPath();
			fis = new FileInputStream(savedFile);
			ImageLoader.getInstance().getDiskCache().save("file://" + imgUrl, fis, null);
			return savedFile;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			// Runs on success and on IOException alike: the crop output at imageUri is deleted and
			// both bitmaps are recycled, so the returned File is the only lasting result.
			File file = new File(imageUri.getPath());
			if (file != null && file.exists())
			{
				file.delete();
			}
			if (resizedBitmap != null && !resizedBitmap.isRecycled())
			{
				resizedBitmap.recycle();
			}
			if (bitmap != null && !bitmap.isRecycled())
			{
				bitmap.recycle();
			}
		}
	}

	//uri转换成Bitmap  
	public Bitmap decodeUriAsBitmap(Uri uri)
	{
		Bitmap bitmap = null;
		InputStream in = null;
		try
		{
			in = mActivity.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Null until startPhotoZoom has built a target Uri.
	 */
	public Uri getCropImageUri()
	{
		return cropImageUri;
	}
}
