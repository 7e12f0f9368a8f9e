/*
 * Stateless implementation of the friend and friend-group callbacks: applying, accepting or
 * refusing, alias edits, listing, removal, search and group management. Each method makes the same
 * static ResultHelper call with the request id and result as given, with no null check.
 */
package pro.simba.imsdk.impl.handler;

import pro.simba.imsdk.handler.IFriendGroupServiceHandler;
import pro.simba.imsdk.handler.result.ApplyFriendResult;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.FriendGroupsResult;
import pro.simba.imsdk.handler.result.FriendsResult;
import pro.simba.imsdk.handler.result.SearchFriendResult;
import pro.simba.imsdk.impl.ResultHelper;

/**
 * 把每个结果原样交给 ResultHelper.onNofity(reqid, result)
 */
public class FriendGroupServiceHandler implements IFriendGroupServiceHandler {

    /**
     * The friend application returns an ApplyFriendResult, while the accept and refuse answers
     * that follow get only a BaseResult.
     */
    @Override
    public void onApplyForFriend(int reqid, ApplyFriendResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onAcceptUserApplyFriend(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onRefuseUserApplyFriend(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onEditFriendAlias(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onGetFriends(int reqid, FriendsResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onRemoveFriend(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    /**
     * Search results come as a SearchFriendResult, separate from the FriendsResult of the full
     * list.
     */
    @Override
    public void onSearchFriend(int reqid, SearchFriendResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onGetFriendGroups(int reqid, FriendGroupsResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    /**
     * Group add, rename and change-of-group all forward a plain BaseResult.
     */
    @Override
    public void onAddFriendGroup(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onEditFriendGroupName(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onChangeFriendGroup(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }
}
