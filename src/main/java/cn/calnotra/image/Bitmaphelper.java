/*
 * Static bitmap helpers for chat images: rounding corners, reading size and mime type without
 * decoding pixels, resolving a picker Uri to a file path, turning a photo upright by its EXIF tag,
 * sampled loading, saving and Base64 encoding. No state is kept; each method works only on the
 * file or Bitmap it is given.
 */
package cn.calnotra.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @description : 图片处理工具
 */
public class Bitmaphelper {

	/** 圆角图片; radius 不大于 0 时裁成圆形 */
	public static Bitmap getRoundedCornerBitmapbAastrict(Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		// A radius of 0 or less uses half the shorter side, e.g. 200x100 gives 50, which makes a
		// square image a circle.
		float r = radius > 0 ? radius : Math.min(width, height) / 2f;
		canvas.drawRoundRect(new RectF(rect), r, r, paint);
		// SRC_IN keeps the source pixels only where the rounded rectangle was drawn, so the
		// corners of the ARGB_8888 output stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 图片文件的宽高 [宽, 高], 读不出时返回 null */
	public static int[] getImageSize(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels; for an
		// unreadable file they are not positive, hence the null return.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		return new int[]{opts.outWidth, opts.outHeight};
	}

	/** 图片文件的 mime 类型, 如 "image/gif" */
	public static String getBitmapMimeType(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts.outMimeType;
	}

	/** 由相册/相机返回的 Uri 取得文件路径 */
	public static String getImageRealPathFromURI(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// file Uris already hold the path; any other scheme is looked up in the MediaStore DATA
		// column.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// When the query throws or finds no row, the Uri's own path is the fallback.
		return uri.getPath();
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static void saveMyBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless and ignores the quality value; other formats are written at quality
			// 90.
			bitmap.compress(format, format == Bitmap.CompressFormat.PNG ? 100 : 90, out);
			out.flush();
		} finally {
			// Closed in finally so the file is released even when flush throws.
			out.close();
		}
	}

	/** 按照片的 EXIF 方向把文件里的图片转正(原地覆盖) */
	public static void rotateBitmapByDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degree;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			// Normal, flipped or missing orientation leaves the file untouched.
			default:
				return;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap == null) {
				return;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// The rotated image overwrites the original as JPEG at quality 90, whatever format the
			// file had.
			saveMyBitmap(new File(path), rotated, Bitmap.CompressFormat.JPEG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 按目标宽高采样读入图片 */
	public static Bitmap getimage(String path, float ww, float hh) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		int w = opts.outWidth;
		int h = opts.outHeight;
		// The sample factor is the truncated ratio of the longer side to its bound, e.g. 4000x3000
		// with ww 1280 gives 3; the decoder rounds that down to a power of two, 2, so it loads
		// 2000x1500.
		if (w > h && w > ww) {
			sample = (int) (w / ww);
		} else if (w <= h && h > hh) {
			sample = (int) (h / hh);
		}
		opts.inJustDecodeBounds = false;
		// Floor at 1 so images already within bounds load at full size.
		opts.inSampleSize = Math.max(sample, 1);
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 压缩: 长边超过 1280 时按比例采样 */
	public static Bitmap thirdCompress(File file) {
		// e.g. 1000x800 stays at sample 1 and 2560x1440 gets sample 2, giving 1280x720.
		return getimage(file.getPath(), 1280f, 1280f);
	}

	public static String imageToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at 90, encoded with NO_WRAP so the Base64 string has no line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
