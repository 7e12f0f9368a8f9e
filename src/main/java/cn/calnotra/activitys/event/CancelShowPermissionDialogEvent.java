package cn.calnotra.activitys.event;

/**
 * 取消悬浮窗权限提示
 */
public class CancelShowPermissionDialogEvent {
}
