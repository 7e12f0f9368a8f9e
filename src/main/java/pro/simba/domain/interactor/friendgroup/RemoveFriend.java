/*
 * Removes a friend as a use case. Params carry the friend's user number and a short flag, and both
 * are forwarded to the remove request exactly as given.
 */
package pro.simba.domain.interactor.friendgroup;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.friendgroupservice.RemoveFriendRequest;

import rx.Observable;

/**
 * 删除好友
 */
public class RemoveFriend extends UseCase<BaseResult, RemoveFriend.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        // The flag is passed through without checks; its allowed values are whatever the remove
        // request accepts.
        return new RemoveFriendRequest().removeFriend(params.userNumber, params.flag);
    }

    public static class Params {
        public final long userNumber;
        public final short flag;

        private Params(long userNumber, short flag) {
            this.userNumber = userNumber;
            this.flag = flag;
        }

        /**
         * The private constructor makes this the only way to build Params. Both fields are final.
         */
        public static Params toParams(long userNumber, short flag) {
            return new Params(userNumber, flag);
        }
    }
}
