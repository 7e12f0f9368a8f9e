package cn.calnotra.activitys.event;

/**
 * 刷新我的设备
 */
public class RefreshMyDeviceEvent {
}
