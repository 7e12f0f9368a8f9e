/*
 * Searches for users by keyword through the friend-group service. The keyword is the only
 * positional argument to searchFriend, and waitNetWorkProcess resolves the request id from
 * remoteInvoke into a SearchFriendResult.
 */
package pro.simba.imsdk.request.service.friendgroupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.SearchFriendResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.FriendGroupService;

import rx.Observable;

/**
 * 搜索用户
 */
public class SearchFriendRequest extends RxBaseRequest<SearchFriendResult> {

    public final static String METHODNAME = "searchFriend";
    public final static String SERVICENAME = FriendGroupService.class.getName();

    public SearchFriendRequest() {
        super();
    }

    /**
     * 搜索用户
     */
    public Observable<SearchFriendResult> searchFriend(final String keyword) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // The keyword is sent exactly as given; no trimming, length check or null check is
            // done here.
            paramValueList.add(keyword);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, SearchFriendResult.class);
        }).compose(applySchedulers());
    }
}
