/*
 * Sends a friend request as a use case. Params carry the target user number, the message shown to
 * that user and the friend group id, and buildUseCaseObservable forwards all three to one request
 * object.
 */
package pro.simba.domain.interactor.friendgroup;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.ApplyFriendResult;
import pro.simba.imsdk.request.service.friendgroupservice.ApplyForFriendRequest;

import rx.Observable;

/**
 * 申请加好友
 */
public class ApplyForFriend extends UseCase<ApplyFriendResult, ApplyForFriend.Params> {

    @Override
    protected Observable<ApplyFriendResult> buildUseCaseObservable(Params params) {
        // The arguments go to the request in the same order Params declares them: user number,
        // message, friend group id. The message is passed through as given, even when it is null.
        return new ApplyForFriendRequest().applyForFriend(params.userNumber, params.message, params.friendGroupId);
    }

    public static class Params {
        public final long userNumber;
        public final String message;
        public final long friendGroupId;

        private Params(long userNumber, String message, long friendGroupId) {
            this.userNumber = userNumber;
            this.message = message;
            this.friendGroupId = friendGroupId;
        }

        /**
         * The constructor is private, so callers go through this factory, and all three fields are
         * final after construction.
         */
        public static Params toParams(long userNumber, String message, long friendGroupId) {
            return new Params(userNumber, message, friendGroupId);
        }
    }
}
