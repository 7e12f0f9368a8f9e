package pro.simba.domain.notify.parser.enter.entity;

/**
 * 企业邀请被拒绝
 */
public class InviteEnterRefuse extends EnterMsg {
}
