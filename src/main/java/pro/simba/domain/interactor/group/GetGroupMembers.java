/*
 * Fetches the member list of one group as a use case. execGetGroupMembers pairs the request with a
 * member subscriber built for the same group number, then posts a list refresh event after each
 * result the subscriber has handled.
 */
package pro.simba.domain.interactor.group;

import org.greenrobot.eventbus.EventBus;

import cn.calnotra.activitys.event.RefreshGroupListEvent;
import pro.simba.domain.interactor.UseCase;
import pro.simba.domain.interactor.group.subscriber.GetGroupMembersSubscriber;
import pro.simba.imsdk.handler.result.GroupMembersResult;
import pro.simba.imsdk.request.service.groupservice.GetGroupMembersRequest;

import rx.Observable;

/**
 * 获取群成员列表
 */
public class GetGroupMembers extends UseCase<GroupMembersResult, GetGroupMembers.Params> {

    @Override
    protected Observable<GroupMembersResult> buildUseCaseObservable(Params params) {
        // Only the group number from Params is used to build the request.
        return new GetGroupMembersRequest().getGroupMembers(params.groupNumber);
    }

    /**
     * 获取群成员并保存到本地数据库, 保存后通知群成员界面刷新(RefreshGroupListEvent)
     */
    public void execGetGroupMembers(long groupNumber) {
        // The same group number goes to both the subscriber and Params, so the stored members are
        // attached to the group that was requested.
        execute(new GetGroupMembersSubscriber(groupNumber) {
            @Override
            public void onNext(GroupMembersResult groupMembersResult) {
                // The parent handling runs before the event is posted, so listeners read data that
                // is already stored.
                super.onNext(groupMembersResult);
                // The event is posted after every onNext, whatever the result code, and it names
                // no group.
                EventBus.getDefault().post(new RefreshGroupListEvent());
            }
        }, Params.toParams(groupNumber));
    }

    public static class Params {
        public final long groupNumber;

        private Params(long groupNumber) {
            this.groupNumber = groupNumber;
        }

        /**
         * The only way to build Params, since the constructor is private.
         */
        public static Params toParams(long groupNumber) {
            return new Params(groupNumber);
        }
    }
}
