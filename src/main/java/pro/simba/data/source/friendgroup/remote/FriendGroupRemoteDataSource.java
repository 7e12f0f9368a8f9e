/*
 * Stateless singleton that turns accept and refuse decisions on friend applications into IM
 * requests, returning the Observable each request builds.
 */
package pro.simba.data.source.friendgroup.remote;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.friendgroupservice.AcceptUserApplyFriendRequest;
import pro.simba.imsdk.request.service.friendgroupservice.RefuseUserApplyFriendRequest;

import rx.Observable;

/**
 * 好友相关的IM数据接口
 */
public class FriendGroupRemoteDataSource {

    private static final FriendGroupRemoteDataSource INSTANCE = new FriendGroupRemoteDataSource();

    public static FriendGroupRemoteDataSource getInstance() {
        return INSTANCE;
    }

    private FriendGroupRemoteDataSource() {
    }

    /**
     * 同意好友申请
     *
     * @param applyCode  申请码
     * @param userNumber 申请人
     * @param fgroupId   放入的好友分组
     */
    public Observable<BaseResult> acceptUserApplyFriend(String applyCode, int userNumber, int fgroupId) {
        // Makes a fresh request object for each call, so calls share no state in this class.
        return new AcceptUserApplyFriendRequest().acceptUserApplyFriend(applyCode, userNumber, fgroupId);
    }

    /**
     * 拒绝好友申请，申请人会收到拒绝通知
     */
    public Observable<BaseResult> refuseUserApplyFriend(String applyCode, int userNumber) {
        // Follows the same pattern as acceptUserApplyFriend, without a target friend group.
        return new RefuseUserApplyFriendRequest().refuseUserApplyFriend(applyCode, userNumber);
    }
}
