/*
 * Searches for users by keyword as a use case, forwarding the keyword unchanged to a new search
 * request on each execution.
 */
package pro.simba.domain.interactor.friendgroup;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.SearchFriendResult;
import pro.simba.imsdk.request.service.friendgroupservice.SearchFriendRequest;

import rx.Observable;

/**
 * 搜索用户
 */
public class SearchFriend extends UseCase<SearchFriendResult, SearchFriend.Params> {

    @Override
    protected Observable<SearchFriendResult> buildUseCaseObservable(Params params) {
        // The keyword is not trimmed or checked for null or empty input here, so any such handling
        // rests with the request.
        return new SearchFriendRequest().searchFriend(params.keyword);
    }

    public static class Params {
        public final String keyword;

        private Params(String keyword) {
            this.keyword = keyword;
        }

        /**
         * The sole Params factory, since the constructor is private.
         */
        public static Params toParams(String keyword) {
            return new Params(keyword);
        }
    }
}
