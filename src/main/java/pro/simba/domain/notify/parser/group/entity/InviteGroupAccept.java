package pro.simba.domain.notify.parser.group.entity;

/**
 * 入群邀请已接受
 */
public class InviteGroupAccept extends GroupMsg {
}
