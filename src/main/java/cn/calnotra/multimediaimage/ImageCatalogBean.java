/*
 * Describes one album folder: its name and the file path of its cover image.
 */
package cn.calnotra.multimediaimage;

/**
 * 手机相册中的一个图片目录：目录名和封面图片路径
 */
public class ImageCatalogBean {

	public String mFileName;
	public String mImagePath;

	public ImageCatalogBean(String fileName, String imagePath) {
		mFileName = fileName;
		mImagePath = imagePath;
	}
}
