package pro.simba.domain.notify.parser.group.entity;

/**
 * 被设为群管理员
 */
public class SetManagerGroup extends GroupMsg {
}
