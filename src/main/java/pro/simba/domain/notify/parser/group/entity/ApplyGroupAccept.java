package pro.simba.domain.notify.parser.group.entity;

/**
 * 入群申请已通过
 */
public class ApplyGroupAccept extends GroupMsg {
}
