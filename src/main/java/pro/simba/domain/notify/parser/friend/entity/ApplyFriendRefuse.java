package pro.simba.domain.notify.parser.friend.entity;

/**
 * 好友申请被拒绝
 */
public class ApplyFriendRefuse extends FriendMsg {
}
