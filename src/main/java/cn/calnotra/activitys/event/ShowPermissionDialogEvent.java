package cn.calnotra.activitys.event;

/**
 * 显示悬浮窗权限提示
 */
public class ShowPermissionDialogEvent {
}
