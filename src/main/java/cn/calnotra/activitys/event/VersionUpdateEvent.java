package cn.calnotra.activitys.event;

/**
 * 有新版本
 */
public class VersionUpdateEvent {
}
