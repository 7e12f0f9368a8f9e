package pro.simba.domain.notify.parser.group.entity;

/**
 * 成员退群
 */
public class QuitGroup extends GroupMsg {
}
