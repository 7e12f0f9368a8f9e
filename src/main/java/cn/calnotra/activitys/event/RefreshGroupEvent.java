package cn.calnotra.activitys.event;

/**
 * 刷新群组(企业文件下载完成)
 */
public class RefreshGroupEvent {
}
