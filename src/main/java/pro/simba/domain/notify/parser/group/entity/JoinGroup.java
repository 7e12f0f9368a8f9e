package pro.simba.domain.notify.parser.group.entity;

/**
 * 新成员入群
 */
public class JoinGroup extends GroupMsg {
}
