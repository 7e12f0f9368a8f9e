/*
 * Process-wide singleton holding two mutable lists of TFile: files the user has ticked and files
 * being uploaded. The lists are handed out directly, so callers such as the local file browser
 * add, remove and count entries in place, and clear empties only the chosen list. getMimeDrawable
 * builds a sample file name with a matching extension, or none for UNKNOWN, and lets FileHelper
 * choose the icon.
 */
package cn.calnotra.activitys.fileexplorer;

import cn.calnotra.util.FileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件浏览器的选择状态：已选择、正在上传的文件，以及各类文件的图标
 */
public class FileManager {

    private static FileManager instance;

    private final List<TFile> choosedFiles = new ArrayList<>();
    private final List<TFile> updatingFiles = new ArrayList<>();

    /**
     * Lazy creation is synchronized so two threads can't build two instances.
     */
    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    public List<TFile> getChoosedFiles() {
        return choosedFiles;
    }

    public List<TFile> getUpdatingFiles() {
        return updatingFiles;
    }

    /** 清空已选择的文件 */
    public void clear() {
        choosedFiles.clear();
    }

    /** 该类文件的图标资源 */
    public int getMimeDrawable(TFile.MimeType mimeType) {
        String sample;
        switch (mimeType) {
            case IMAGE: sample = "a.jpg"; break;
            case AUDIO: sample = "a.mp3"; break;
            case VIDEO: sample = "a.mp4"; break;
            case DOC: sample = "a.doc"; break;
            case XLS: sample = "a.xls"; break;
            case PPT: sample = "a.ppt"; break;
            case PDF: sample = "a.pdf"; break;
            case TXT: sample = "a.txt"; break;
            case APK: sample = "a.apk"; break;
            case ZIP: sample = "a.zip"; break;
            default: sample = "a"; break;
        }
        return FileHelper.analyzeFileTypeImgResource(sample);
    }
}
