package pro.simba.domain.notify.parser.group.entity;

/**
 * 被取消群管理员
 */
public class CancelManagerGroup extends GroupMsg {
}
