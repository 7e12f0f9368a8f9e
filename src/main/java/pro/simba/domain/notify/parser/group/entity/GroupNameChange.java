package pro.simba.domain.notify.parser.group.entity;

/**
 * 群名称变化
 */
public class GroupNameChange extends GroupMsg {
}
