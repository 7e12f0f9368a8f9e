package pro.simba.domain.notify.parser.group.entity;

/**
 * 入群邀请被拒绝
 */
public class InviteGroupRefuse extends GroupMsg {
}
