/*
 * Searches groups by keyword through the group service and emits a SearchGroupResult. The lambda
 * given to wrap sends the keyword as the only positional string through AotImClient.remoteInvoke.
 * It returns what waitNetWorkProcess yields for the request id, and applySchedulers is composed on
 * top.
 */
package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.SearchGroupResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.GroupService;

import rx.Observable;

/**
 * 搜索群
 */
public class SearchGroupRequest extends RxBaseRequest<SearchGroupResult> {

    public final static String METHODNAME = "searchGroup";
    public final static String SERVICENAME = GroupService.class.getName();

    public SearchGroupRequest() {
        super();
    }

    /**
     * 搜索群
     */
    public Observable<SearchGroupResult> searchGroup(final String keyword) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // The keyword is not trimmed or encoded here, and a null keyword stays null in the
            // list.
            paramValueList.add(keyword);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, SearchGroupResult.class);
        }).compose(applySchedulers());
    }
}
