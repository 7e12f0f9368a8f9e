/*
 * Each static method passes ImServer.get().call two lambdas: one runs the operation on the
 * server's accounts store, given the connection c except in searchFriend, and one hands the result
 * r to the matching IFriendGroupServiceHandler callback. The method returns the int from call
 * unchanged.
 */
package pro.simba.imsdk.shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.service.FriendGroupService;

/**
 * Robolectric shadow standing in for the native imsdk library's FriendGroupService: each call goes to the in-memory IM server, which answers through IFriendGroupServiceHandler with the returned reqid.
 */
@Implements(value = FriendGroupService.class, isInAndroidSdk = false)
public class ShadowFriendGroupService {

    @Implementation
    public static int applyForFriend(long userNumber, String message, long friendGroupId) {
        return ImServer.get().call((s, c) -> s.accounts.applyForFriend(c, userNumber, message, friendGroupId),
                (h, id, r) -> h.getFriendGroupServiceHandler().onApplyForFriend(id, r));
    }

    @Implementation
    public static int acceptUserApplyFriend(String applyCode, int userNumber, int friendGroupId) {
        return ImServer.get().call((s, c) -> s.accounts.acceptUserApplyFriend(c, applyCode, userNumber, friendGroupId),
                (h, id, r) -> h.getFriendGroupServiceHandler().onAcceptUserApplyFriend(id, r));
    }

    @Implementation
    public static int refuseUserApplyFriend(String applyCode, int userNumber) {
        return ImServer.get().call((s, c) -> s.accounts.refuseUserApplyFriend(c, applyCode, userNumber),
                (h, id, r) -> h.getFriendGroupServiceHandler().onRefuseUserApplyFriend(id, r));
    }

    @Implementation
    public static int editFriendAlias(long userNumber, String alias) {
        return ImServer.get().call((s, c) -> s.accounts.editFriendAlias(c, userNumber, alias),
                (h, id, r) -> h.getFriendGroupServiceHandler().onEditFriendAlias(id, r));
    }

    @Implementation
    public static int getFriends() {
        return ImServer.get().call((s, c) -> s.accounts.getFriends(c),
                (h, id, r) -> h.getFriendGroupServiceHandler().onGetFriends(id, r));
    }

    @Implementation
    public static int removeFriend(long userNumber, short flag) {
        return ImServer.get().call((s, c) -> s.accounts.removeFriend(c, userNumber, flag),
                (h, id, r) -> h.getFriendGroupServiceHandler().onRemoveFriend(id, r));
    }

    @Implementation
    public static int searchFriend(String keyword) {
        return ImServer.get().call((s, c) -> s.accounts.searchFriend(keyword),
                (h, id, r) -> h.getFriendGroupServiceHandler().onSearchFriend(id, r));
    }

    @Implementation
    public static int getFriendGroups() {
        return ImServer.get().call((s, c) -> s.accounts.getFriendGroups(c),
                (h, id, r) -> h.getFriendGroupServiceHandler().onGetFriendGroups(id, r));
    }

    @Implementation
    public static int addFriendGroup(String groupName) {
        return ImServer.get().call((s, c) -> s.accounts.addFriendGroup(c, groupName),
                (h, id, r) -> h.getFriendGroupServiceHandler().onAddFriendGroup(id, r));
    }

    @Implementation
    public static int editFriendGroupName(int groupId, String groupName) {
        return ImServer.get().call((s, c) -> s.accounts.editFriendGroupName(c, groupId, groupName),
                (h, id, r) -> h.getFriendGroupServiceHandler().onEditFriendGroupName(id, r));
    }

    @Implementation
    public static int changeFriendGroup(long friendNumber, int groupId) {
        return ImServer.get().call((s, c) -> s.accounts.changeFriendGroup(c, friendNumber, groupId),
                (h, id, r) -> h.getFriendGroupServiceHandler().onChangeFriendGroup(id, r));
    }
}
