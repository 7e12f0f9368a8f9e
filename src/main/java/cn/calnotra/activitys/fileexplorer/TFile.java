/*
 * Snapshot of one local file taken at construction: path, name, size, modification time and a type
 * derived from the extension, none of which change afterwards. Identity is the absolute path
 * alone, so the browser and FileManager treat separate TFile objects for the same file as equal.
 * Upload target fields and isUpLoading stay mutable for upload code to set.
 */
package cn.calnotra.activitys.fileexplorer;

import android.net.Uri;

import cn.calnotra.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件浏览器中的一个本地文件，带上传目标(共享空间或 H5 地址)
 */
public class TFile {

    public enum MimeType {
        IMAGE, AUDIO, VIDEO, DOC, XLS, PPT, PDF, TXT, APK, ZIP, UNKNOWN
    }

    /**
     * These fields are final, so a TFile does not notice the file changing on disk after creation.
     */
    private final String filePath;
    private final String fileName;
    private final long fileSize;
    private final long lastModifyTime;
    private final MimeType mimeType;
    private long clan_id;
    private long fold_id;
    private String url_upload;
    /** 已提交上传，不再重复上传 */
    public boolean isUpLoading;

    public TFile(File file) {
        this.filePath = file.getAbsolutePath();
        this.fileName = file.getName();
        this.fileSize = file.length();
        this.lastModifyTime = file.lastModified();
        this.mimeType = mimeTypeOf(fileName);
    }

    /**
     * Lower-cases with Locale.ROOT so, for example, PHOTO.JPG gives jpg and then IMAGE whatever
     * the device language; a null or unlisted extension gives UNKNOWN.
     */
    static MimeType mimeTypeOf(String name) {
        String ext = FileUtils.getFileExtensionName(name);
        if (ext == null) {
            return MimeType.UNKNOWN;
        }
        switch (ext.toLowerCase(Locale.ROOT)) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return MimeType.IMAGE;
            case "mp3": case "amr": case "wav": case "aac": case "m4a": case "ogg":
                return MimeType.AUDIO;
            case "mp4": case "3gp": case "avi": case "mkv": case "mov": case "rmvb":
                return MimeType.VIDEO;
            case "doc": case "docx":
                return MimeType.DOC;
            case "xls": case "xlsx":
                return MimeType.XLS;
            case "ppt": case "pptx":
                return MimeType.PPT;
            case "pdf":
                return MimeType.PDF;
            case "txt":
                return MimeType.TXT;
            case "apk":
                return MimeType.APK;
            case "zip": case "rar": case "7z":
                return MimeType.ZIP;
            default:
                return MimeType.UNKNOWN;
        }
    }

    public String getFilePath() { return filePath; }
    public String getFileName() { return fileName; }
    public long getFileSize() { return fileSize; }
    public String getFileSizeStr() { return FileUtils.getFileSize(fileSize); }

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter is shared between threads; the
     * pattern gives year-month-day with 24-hour time in the default time zone.
     */
    public String getLastModifyTimeStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(lastModifyTime));
    }

    public MimeType getMimeType() { return mimeType; }

    /** 图片的缩略图地址(本地文件) */
    public String getThumbnailUri() {
        return Uri.fromFile(new File(filePath)).toString();
    }

    public long getClan_id() { return clan_id; }
    public void setClan_id(long clan_id) { this.clan_id = clan_id; }
    public long getFold_id() { return fold_id; }
    public void setFold_id(long fold_id) { this.fold_id = fold_id; }
    public String getUrl_upload() { return url_upload; }
    public void setUrl_upload(String url_upload) { this.url_upload = url_upload; }

    /**
     * equals and hashCode both use filePath only, keeping them consistent for list lookups and
     * hash collections; size, time and upload fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof TFile && filePath.equals(((TFile) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath.hashCode();
    }
}
