/*
 * Synchronized lazy singleton over a CopyOnWriteArrayList of H5FileData; remove matches entries by
 * equals and leaves the list unchanged when none matches.
 */
package cn.calnotra.activitys.fileexplorer;

import cn.calnotra.file.upload.H5FileData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 正在上传到H5页面的文件队列，上传结束时由上传任务移除
 */
public class H5FileUploadQuene {

    private static H5FileUploadQuene instance;

    private final List<H5FileData> list = new CopyOnWriteArrayList<>();

    public static synchronized H5FileUploadQuene getInstance() {
        if (instance == null) {
            instance = new H5FileUploadQuene();
        }
        return instance;
    }

    public void add(H5FileData data) {
        list.add(data);
    }

    public void remove(H5FileData data) {
        list.remove(data);
    }

    public List<H5FileData> getList() {
        return list;
    }
}
