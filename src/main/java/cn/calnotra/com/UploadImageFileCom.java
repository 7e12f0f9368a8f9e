/*
 * Posts one local file as multipart form data to the upload URL kept in shared preferences. The
 * request carries the encoded file name and the current account id, and the trimmed response text
 * is returned as the file's key. A non-200 status, an empty body or an I/O failure all become an
 * HttpException.
 */
package cn.calnotra.com;

import cn.calnotra.com.http.HttpException;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.util.SharePrefs;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @description : 上传聊天图片、语音、视频文件到文件服务器, 返回文件的 key
 */
public class UploadImageFileCom {

	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * 同步上传, 服务器以 200 应答时应答正文即文件 key
	 */
	public static String uploadFile(File file) throws HttpException {
		// The encoded name goes both into the form part and into the file-name header.
		String fileName = getEnCodeFileName(file.getName());
		RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("upfile", fileName, RequestBody.create(MediaType.parse("multipart/form-data"), file))
				.build();
		Request request = new Request.Builder().url(SharePrefs.getUploadFileServiceUrl())
				.addHeader("file-name", fileName)
				.addHeader("acc_nbr", GlobalVarData.getInstance().getCurrentSimbaIdStr())
				.addHeader("acc-nbr", GlobalVarData.getInstance().getCurrentSimbaIdStr())
				.post(requestBody)
				.build();
		Response response = null;
		try {
			// execute() blocks until the server answers, so this must run off the main thread.
			response = client.newCall(request).execute();
			String key = response.body() != null ? response.body().string().trim() : "";
			// This HttpException is not an IOException, so it skips the catch below and leaves
			// through finally, which still closes the body.
			if (response.code() != 200 || key.length() == 0) {
				throw new HttpException("upload failed: " + response.code());
			}
			return key;
		} catch (IOException e) {
			throw new HttpException("upload failed", e);
		} finally {
			if (response != null && response.body() != null) {
				response.body().close();
			}
		}
	}

	/** 文件名按 UTF-8 做 URL 编码 */
	public static String getEnCodeFileName(String fileName) {
		try {
			// E.g. "a b.jpg" becomes "a+b.jpg". Every Java platform must support UTF-8, so the
			// fallback below is not reached in practice.
			return URLEncoder.encode(fileName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return fileName;
		}
	}
}
