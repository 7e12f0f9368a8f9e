package cn.calnotra.activitys.event;

/**
 * 群成员删除完成
 */
public class DeleteGropMemberEvent {
}
