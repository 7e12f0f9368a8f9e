/*
 * Changes the local alias shown for a friend as a use case. Params hold the friend's user number
 * and the new alias, and both are forwarded unchanged to the edit request.
 */
package pro.simba.domain.interactor.friendgroup;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.friendgroupservice.EditFriendAliasRequest;

import rx.Observable;

/**
 * 修改好友备注
 */
public class EditFriendAlias extends UseCase<BaseResult, EditFriendAlias.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        // Each execution creates its own request object; the alias string is passed through
        // without any trimming or null check.
        return new EditFriendAliasRequest().editFriendAlias(params.userNumber, params.alias);
    }

    public static class Params {
        public final long userNumber;
        public final String alias;

        private Params(long userNumber, String alias) {
            this.userNumber = userNumber;
            this.alias = alias;
        }

        /**
         * Unlike the sibling use cases, this factory is named forParams. It is the only way to
         * build Params because the constructor is private.
         */
        public static Params forParams(long userNumber, String alias) {
            return new Params(userNumber, alias);
        }
    }
}
