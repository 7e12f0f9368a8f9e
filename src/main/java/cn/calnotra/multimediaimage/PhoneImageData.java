/*
 * Groups the device's images by folder and holds the current picking state as a lazily created
 * singleton. init reloads the folders from the media store, and the getters read that map. The
 * toggle methods change the selected URLs and the original-size flag until clear resets them.
 */
package cn.calnotra.multimediaimage;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机里的图片按目录分组，并保存当前的选图状态（选中的图片、是否原图、最多张数）
 */
public class PhoneImageData {

	/**
	 * Stored URLs carry this prefix, and toPath and getImageCatalogBeans strip it to get file
	 * paths.
	 */
	private static final String FILE_SCHEME = "file://";
	private static PhoneImageData instance;

	/** 目录名 -> 该目录下图片的url（file://开头），按时间从新到旧 */
	private final Map<String, List<String>> mCatalogs = new LinkedHashMap<>();
	/**
	 * Selected URLs in the order they were picked.
	 */
	private final List<String> mSelectUrls = new ArrayList<>();
	/**
	 * Whether images are sent at original size. toggleOriginal flips it and clear resets it.
	 */
	public boolean isOriginal;
	/**
	 * Only stored and returned here.
	 */
	private int mSelectType;
	/**
	 * Up to 8 images by default. A value of 1 switches to single select.
	 */
	private int mMaxSelectCount = 8;

	public static synchronized PhoneImageData getInstance() {
		if (instance == null) {
			instance = new PhoneImageData();
		}
		return instance;
	}

	private PhoneImageData() {
	}

	/**
	 * 从媒体库读取所有图片
	 */
	public void init(Context context) {
		// Existing folders are dropped first, so every call is a full reload.
		mCatalogs.clear();
		Cursor cursor = null;
		try {
			// Rows come newest-modified first, so each folder list is ordered new to old and
			// folders appear in the order their newest image was met.
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a path are skipped.
				if (path == null) {
					continue;
				}
				File parent = new File(path).getParentFile();
				// The folder key is only the parent directory's name, so /a/DCIM/x.jpg and
				// /b/DCIM/y.jpg share the key DCIM. A file with no parent gets the key "".
				String catalog = parent == null ? "" : parent.getName();
				List<String> urls = mCatalogs.get(catalog);
				if (urls == null) {
					urls = new ArrayList<>();
					mCatalogs.put(catalog, urls);
				}
				// Every list is created only when an image is added to it, so no folder list is
				// ever empty.
				urls.add(FILE_SCHEME + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public List<ImageCatalogBean> getImageCatalogBeans() {
		List<ImageCatalogBean> beans = new ArrayList<>();
		for (Map.Entry<String, List<String>> entry : mCatalogs.entrySet()) {
			beans.add(new ImageCatalogBean(entry.getKey(), entry.getValue().get(0).substring(FILE_SCHEME.length())));
		}
		return beans;
	}

	public int getImageCount(String catalog) {
		List<String> urls = mCatalogs.get(catalog);
		// An unknown folder gives 0.
		return urls == null ? 0 : urls.size();
	}

	public String[] getImageUrls(String catalog) {
		List<String> urls = mCatalogs.get(catalog);
		// An unknown folder gives an empty array.
		return urls == null ? new String[0] : urls.toArray(new String[urls.size()]);
	}

	/** 清除选择状态 */
	public void clear() {
		// Only the selection and the original flag are reset. The select type and the maximum
		// count stay.
		mSelectUrls.clear();
		isOriginal = false;
	}

	public int getSelectType() {
		return mSelectType;
	}

	public void setSelectType(int selectType) {
		mSelectType = selectType;
	}

	public void setMaxSelectCount(int maxSelectCount) {
		mMaxSelectCount = maxSelectCount;
	}

	public boolean isSingleSelect() {
		// Single select is defined by a maximum of 1, not by the select type.
		return mMaxSelectCount == 1;
	}

	/**
	 * 选中或取消选中；单选时换成新选的这张；已达最多张数时不再选中并返回false
	 */
	public boolean toggleImageUrl(String url) {
		// Selecting a URL that is already selected removes it, and that counts as success.
		if (mSelectUrls.remove(url)) {
			return true;
		}
		if (isSingleSelect()) {
			// In single select, the new image replaces the previous one.
			mSelectUrls.clear();
		} else if (mSelectUrls.size() >= mMaxSelectCount) {
			return false;
		}
		mSelectUrls.add(url);
		return true;
	}

	public boolean hasSelectImageUrl(String url) {
		return mSelectUrls.contains(url);
	}

	public int getSelectUrlCount() {
		return mSelectUrls.size();
	}

	/** 选中图片的url（file://开头），用于预览 */
	public String[] getSelectImageUrls() {
		return mSelectUrls.toArray(new String[mSelectUrls.size()]);
	}

	/** 选中图片的文件路径，用于返回给调用方 */
	public ArrayList<String> getSelectImageUrls2() {
		ArrayList<String> paths = new ArrayList<>();
		for (String url : mSelectUrls) {
			// The prefix is stripped, so the caller gets plain file paths.
			paths.add(toPath(url));
		}
		return paths;
	}

	public long getSelectCurrentImgFileSize(String url) {
		// File.length returns 0 when the file does not exist.
		return new File(toPath(url)).length();
	}

	public void toggleOriginal() {
		isOriginal = !isOriginal;
	}

	private static String toPath(String url) {
		// A URL without the prefix is returned unchanged.
		return url.startsWith(FILE_SCHEME) ? url.substring(FILE_SCHEME.length()) : url;
	}
}
