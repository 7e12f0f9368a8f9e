package pro.simba.domain.notify.parser.group.entity;

/**
 * 被移出群
 */
public class RemoveGroup extends GroupMsg {
}
