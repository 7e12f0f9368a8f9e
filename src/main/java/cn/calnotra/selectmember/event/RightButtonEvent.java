package cn.calnotra.selectmember.event;

/**
 * 选人页面标题栏右边的确认按钮被点击（由子页面发出，SelectUserActivity执行确认）
 */
public class RightButtonEvent {
}
