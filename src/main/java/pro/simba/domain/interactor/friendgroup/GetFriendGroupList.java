package pro.simba.domain.interactor.friendgroup;

import cn.calnotra.activitys.event.FriendGroupEvent;
import cn.calnotra.db.DaoFactory;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.friendgroup.mapper.FriendGroupDataMapper;
import pro.simba.db.enter.excutor.ThreadExecutor;
import pro.simba.domain.executor.PostExecutionThread;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.request.service.friendgroupservice.GetFriendsRequest;
import pro.simba.utils.mapper.UserInfoMapper;

import rx.Observable;

/**
 * 获取好友列表并替换本地好友表，完成后发送FriendGroupEvent
 */
public class GetFriendGroupList extends UseCase<String, Void> {

    public GetFriendGroupList() {
        super();
    }

    public GetFriendGroupList(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    @Override
    protected Observable<String> buildUseCaseObservable(Void params) {
        return new GetFriendsRequest().getFriends().map(friendsResult -> {
            FriendGroupEvent event = new FriendGroupEvent();
            if (friendsResult != null && friendsResult.getResultCode() == 200) {
                DaoFactory.getInstance().getFriendDao().deleteAll();
                if (friendsResult.getResult() != null) {
                    DaoFactory.getInstance().getUserInfoDao().insertOrIgnoreUsers(
                            UserInfoMapper.userInfoBean2UserInfoTable(FriendGroupDataMapper.transUserInfos(friendsResult.getResult())));
                    DaoFactory.getInstance().getFriendDao().inserts(FriendGroupDataMapper.transFriendTable(friendsResult.getResult()));
                }
                event.code = 0;
            } else {
                event.code = friendsResult == null ? -1 : friendsResult.getResultCode();
            }
            EventBus.getDefault().postSticky(event);
            return friendsResult == null ? null : friendsResult.getResultMessage();
        });
    }

    /**
     * 后台刷新好友列表，不关心结果
     */
    public void execute() {
        execute(new DefaultSubscriber<>(), null);
    }
}
