/*
 * Fetches the groups the user has joined as a use case. The two entry points differ only in the
 * subscriber they pass: one just stores the groups, and the other also fetches the members of each
 * returned group. Both pass null params, because building the request needs no input.
 */
package pro.simba.domain.interactor.group;

import java.util.List;

import pro.simba.db.enter.excutor.ThreadExecutor;
import pro.simba.domain.executor.PostExecutionThread;
import pro.simba.domain.interactor.UseCase;
import pro.simba.domain.interactor.group.subscriber.GetGroupSubscriber;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.UserGroupsResult;
import pro.simba.imsdk.request.service.groupservice.GetUserGroupsRequest;
import pro.simba.imsdk.types.GroupInfo;

import rx.Observable;

/**
 * 获取用户加入的群组列表，结果由GetGroupSubscriber存入本地数据库
 */
public class GetGroupList extends UseCase<UserGroupsResult, Void> {

    public GetGroupList() {
        super();
    }

    public GetGroupList(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    @Override
    protected Observable<UserGroupsResult> buildUseCaseObservable(Void params) {
        // Params are ignored; a new request is created on each execution.
        return new GetUserGroupsRequest().getUserGroups();
    }

    /**
     * 只更新群组列表
     */
    public void execGetGroup() {
        execute(new GetGroupSubscriber(), null);
    }

    /**
     * 更新群组列表，再逐个更新群成员
     */
    public void execGetGroupAndGroupMember() {
        // An anonymous subclass extends the storing subscriber, so the member fetch runs in
        // addition to the normal group handling.
        execute(new GetGroupSubscriber() {
            @Override
            public void onNext(UserGroupsResult userGroupsResult) {
                // super.onNext runs first, so the group list is handled before any member requests
                // are started.
                super.onNext(userGroupsResult);
                // Member fetches start only for a non-null OK result with a non-null list. An
                // empty list starts none.
                if (userGroupsResult != null && userGroupsResult.getResultCode() == Constant.OK) {
                    List<GroupInfo> groups = userGroupsResult.getResult();
                    if (groups != null) {
                        for (GroupInfo groupInfo : groups) {
                            // A new GetGroupMembers is created for every group, so each fetch runs
                            // as its own use case. A result with 10 groups starts 10 independent
                            // member requests.
                            new GetGroupMembers().execGetGroupMembers(groupInfo.getGroupNumber());
                        }
                    }
                }
            }
        }, null);
    }
}
