package cn.calnotra.activitys.offlinefile;

/**
 * 离线文件界面里文件被选择或被下载时的通知
 */
public interface FileOperationListener {
    /** 选择的文件有变化 */
    void fileSelect();

    /** 有文件开始下载 */
    void fileDownLoad();
}
