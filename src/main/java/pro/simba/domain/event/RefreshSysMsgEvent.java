package pro.simba.domain.event;

/**
 * 验证消息的处理结果已变化，刷新系统消息列表
 */
public class RefreshSysMsgEvent {
}
