/*
 * Callback contract for friend and friend-group requests, each reply tagged with its request's
 * reqid. Friend lists, friend groups and search matches come back as list-bearing results. Apply,
 * accept, refuse, rename, remove and group edits return only a status.
 */
package pro.simba.imsdk.handler;

import pro.simba.imsdk.handler.result.ApplyFriendResult;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.FriendGroupsResult;
import pro.simba.imsdk.handler.result.FriendsResult;
import pro.simba.imsdk.handler.result.SearchFriendResult;
/**
 * 好友服务请求的回调，每个结果带上它所应答请求的 reqid
 */
public interface IFriendGroupServiceHandler {

    /**
     * ApplyFriendResult adds nothing beyond BaseResult's code and message.
     */
    void onApplyForFriend(int reqid, ApplyFriendResult result);

    void onAcceptUserApplyFriend(int reqid, BaseResult result);

    void onRefuseUserApplyFriend(int reqid, BaseResult result);

    void onEditFriendAlias(int reqid, BaseResult result);

    void onGetFriends(int reqid, FriendsResult result);

    void onRemoveFriend(int reqid, BaseResult result);

    /**
     * SearchFriendResult delivers matches as a list of UserPublicInfo, null unless it was set.
     */
    void onSearchFriend(int reqid, SearchFriendResult result);

    void onGetFriendGroups(int reqid, FriendGroupsResult result);

    void onAddFriendGroup(int reqid, BaseResult result);

    void onEditFriendGroupName(int reqid, BaseResult result);

    void onChangeFriendGroup(int reqid, BaseResult result);
}
