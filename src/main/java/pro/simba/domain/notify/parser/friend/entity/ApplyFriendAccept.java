package pro.simba.domain.notify.parser.friend.entity;

/**
 * 好友申请已通过
 */
public class ApplyFriendAccept extends FriendMsg {
}
