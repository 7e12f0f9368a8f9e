package pro.simba.domain.notify.parser.enter.entity;

/**
 * 企业邀请已接受
 */
public class InviteEnterAccept extends EnterMsg {
}
