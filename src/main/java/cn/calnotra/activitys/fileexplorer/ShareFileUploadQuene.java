/*
 * Lazily created singleton over a CopyOnWriteArrayList of share-space upload records. clear drops
 * the instance reference rather than emptying the list, so the next getInstance builds a fresh
 * empty queue, while a caller still holding the old instance keeps using the old list.
 */
package cn.calnotra.activitys.fileexplorer;

import cn.calnotra.file.upload.ShareSpaceFileData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 正在上传到共享空间的文件队列，上传结束时由上传任务移除
 */
public class ShareFileUploadQuene {

    private static ShareFileUploadQuene instance;

    private final List<ShareSpaceFileData> list = new CopyOnWriteArrayList<>();

    public static synchronized ShareFileUploadQuene getInstance() {
        if (instance == null) {
            instance = new ShareFileUploadQuene();
        }
        return instance;
    }

    /** 退出登录时丢弃队列 */
    public static synchronized void clear() {
        instance = null;
    }

    public void add(ShareSpaceFileData data) {
        list.add(data);
    }

    public void remove(ShareSpaceFileData data) {
        list.remove(data);
    }

    public List<ShareSpaceFileData> getList() {
        return list;
    }
}
