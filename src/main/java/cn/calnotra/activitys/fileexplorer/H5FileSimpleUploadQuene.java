/*
 * Lazily created singleton over a CopyOnWriteArrayList of simple H5 upload records. The
 * copy-on-write list lets one thread iterate getList while upload code adds or removes entries, at
 * the cost of copying the array on every change.
 */
package cn.calnotra.activitys.fileexplorer;

import cn.calnotra.file.upload.H5FileSimpleData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 正在上传到H5页面(简单上传)的文件队列，上传结束时由上传任务移除
 */
public class H5FileSimpleUploadQuene {

    private static H5FileSimpleUploadQuene instance;

    private final List<H5FileSimpleData> list = new CopyOnWriteArrayList<>();

    public static synchronized H5FileSimpleUploadQuene getInstance() {
        if (instance == null) {
            instance = new H5FileSimpleUploadQuene();
        }
        return instance;
    }

    public void add(H5FileSimpleData data) {
        list.add(data);
    }

    public void remove(H5FileSimpleData data) {
        list.remove(data);
    }

    public List<H5FileSimpleData> getList() {
        return list;
    }
}
